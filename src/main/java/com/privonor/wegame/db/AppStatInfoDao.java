/*
 * Keeps per-app launch counts and last launch times in the App_Stat_Info table. addStartCount
 * reads the current record through getByAppId, increments it and writes it back with replace. The
 * getters map rows into AppStatInfo.
 */
package com.privonor.wegame.db;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.shejiaomao.core.util.ListUtil;
import com.shejiaomao.core.util.StringUtil;

import java.util.Date;
import java.util.List;

public class AppStatInfoDao extends BaseDao<AppStatInfo> {

	private static final String TABLE = "App_Stat_Info";

	public AppStatInfoDao(Context context) {
		super(context);
	}

	/**
	 * Returns the updated record, or null for an empty id. An app with no row starts from 0, so
	 * its first call stores a count of 1 with the current time.
	 */
	public AppStatInfo addStartCount(String appId) {
		if (StringUtil.isEmpty(appId)) {
			return null;
		}

		AppStatInfo appStatInfo = getByAppId(appId);
		if (appStatInfo == null) {
			appStatInfo = new AppStatInfo();
			appStatInfo.setAppId(appId);
			appStatInfo.setStartCount(0);
		}

		int startCount = appStatInfo.getStartCount();
		appStatInfo.setStartCount(startCount + 1);
		appStatInfo.setLastStartedAt(new Date());

		// Opens its own writable connection for the write and closes it afterwards.
		SQLiteDatabase db = dbHelper.getWritableDatabase();
		saveOrUpdate(db, appStatInfo);
		db.close();

		return appStatInfo;
	}

	public AppStatInfo getByAppId(String appId) {
		if (StringUtil.isEmpty(appId)) {
			return null;
		}

		// escape quotes so the id cannot break out of the SQL literal
		String sql = "select * from " + TABLE + " where App_ID ='" + appId.replace("'", "''") + "'";
		List<AppStatInfo> appStatInfoList = find(sql);
		AppStatInfo appStatInfo = null;
		if (ListUtil.isNotEmpty(appStatInfoList)) {
			appStatInfo = appStatInfoList.get(0);
		}

		return appStatInfo;
	}

	public List<AppStatInfo> getAppStatInfoList() {
		// Most-started apps come first; the result is null when the table is empty.
		String sql = "select * from " + TABLE + " order by Start_Count desc";
		List<AppStatInfo> appStatInfoList = find(sql);
		return appStatInfoList;
	}

	@Override
	AppStatInfo extractData(SQLiteDatabase db, Cursor cursor) {
		if (cursor == null) {
			return null;
		}

		AppStatInfo appStatInfo = new AppStatInfo();
		appStatInfo.setAppId(cursor.getString(cursor.getColumnIndex("App_ID")));
		appStatInfo.setStartCount(cursor.getInt(cursor.getColumnIndex("Start_Count")));

		// Last_Started_At holds epoch milliseconds; a stored 0 reads back as a Date at the epoch
		// rather than as null.
		long lastStartedTime = cursor.getLong(cursor.getColumnIndex("Last_Started_At"));
		appStatInfo.setLastStartedAt(new Date(lastStartedTime));

		return appStatInfo;
	}

	@Override
	long saveOrUpdate(SQLiteDatabase db, AppStatInfo t) {
		if (t == null) {
			return -1;
		}

		logger.debug("Save AppStatInfo: {}", t);
		
		ContentValues contentValues = new ContentValues();
		contentValues.put("App_ID", t.getAppId());
		contentValues.put("Start_Count", t.getStartCount());

		// A missing start time is written as 0.
		long lastStartedTime = (t.getLastStartedAt() == null ? 0 : t.getLastStartedAt().getTime());
		contentValues.put("Last_Started_At", lastStartedTime);

		return db.replace(TABLE, null, contentValues);
	}

}
