/*
 * Writes app status records into the App_Status table with replace and reads back all records that
 * have a given status value.
 */
package com.privonor.wegame.db;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.shejiaomao.core.entity.AppStatus;

import java.util.List;

public class AppStatusDao extends BaseDao<AppStatus>{

	public AppStatusDao(Context context) {
		super(context);
	}

	private static final String TABLE = "App_Status";

	/**
	 * The status number is placed directly into the SQL; the result is null when no row matches.
	 */
	public List<AppStatus> getAppStatusList(int appStatus) {
		String sql = "select * from " + TABLE + " where App_Status =" + appStatus ;
		List<AppStatus> appStatusList = find(sql);
		return appStatusList;
	}
	
	@Override
	long saveOrUpdate(SQLiteDatabase db, AppStatus t) {
		if (t == null) {
			return -1;
		}

		logger.debug("Save AppStatus: {}", t);
		
		ContentValues contentValues = new ContentValues();
		contentValues.put("App_ID", t.getAppId());
		contentValues.put("Public_Key", t.getPublicKey());
		contentValues.put("Version", t.getVersion());
		contentValues.put("App_Status", t.getAppStatus());
		// The flag is stored as 1 for true and -1 for false, and extractData turns only 1 back
		// into true.
		contentValues.put("Is_Last_Version", t.isLastVersion() ? 1 : -1);

		// Returns the replace row id, or -1 for a null status or a failed write.
		return db.replace(TABLE, null, contentValues);
	}

	@Override
	AppStatus extractData(SQLiteDatabase db, Cursor cursor) {
		AppStatus appStatus = new AppStatus();
		
		appStatus.setAppId(cursor.getString(cursor.getColumnIndex("App_ID")));
		appStatus.setPublicKey(cursor.getString(cursor.getColumnIndex("Public_Key")));
		appStatus.setVersion(cursor.getString(cursor.getColumnIndex("Version")));
		appStatus.setAppStatus(cursor.getInt(cursor.getColumnIndex("App_Status")));
		int lastVersion = cursor.getInt(cursor.getColumnIndex("Is_Last_Version"));
		appStatus.setLastVersion(lastVersion == 1);
		
		return appStatus;
	}

}
