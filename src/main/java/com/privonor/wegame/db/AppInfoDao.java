/*
 * Stores app descriptions in the App_Info table and reads them back, loads a bundled JSON list of
 * apps from the assets, and orders app lists by a usage score. Rows are written through replace
 * and read by mapping each cursor row column by column. The sort takes start counts from
 * AppStatInfoDao.
 */
package com.privonor.wegame.db;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.shejiaomao.core.entity.AppInfo;
import com.shejiaomao.core.entity.Os;
import com.shejiaomao.core.util.ListUtil;
import com.shejiaomao.core.util.StringUtil;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.lang.reflect.Type;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class AppInfoDao extends BaseDao<AppInfo> {

	public AppInfoDao(Context context) {
		super(context);

	}

	private static final String TABLE = "App_Info";

	/**
	 * Each app is saved with its own open and close of the database; a null or empty list does
	 * nothing.
	 */
	public void save(List<AppInfo> appInfoList) {
		if (ListUtil.isEmpty(appInfoList)) {
			return;
		}

		for (AppInfo appInfo : appInfoList) {
			save(appInfo);
		}
	}

	/**
	 * Sorts the given list in place, highest score first, and returns that same list. The score is
	 * 10 for app type 2 plus twice the stored start count. A type 2 app started 3 times scores 16,
	 * so it sorts before a type 1 app started 7 times, which scores 14. Equal scores keep their
	 * input order because Collections.sort is stable.
	 */
	public List<AppInfo> sortAppList(List<AppInfo> appInfoList) {
		if (!ListUtil.isEmpty(appInfoList)) {
			AppStatInfoDao appStatInfoDao = new AppStatInfoDao(context);
			final Map<String, Integer> importanceMap = new HashMap<String, Integer>();

			for (AppInfo appInfo : appInfoList) {
				// One database query per app in the list.
				AppStatInfo appStatInfo = appStatInfoDao.getByAppId(appInfo.getAppId());
				int importance = 0;
				if (appInfo.getAppType() != null && appInfo.getAppType() == 2) {
					importance += 10;
				}
				
				if (appStatInfo != null) { // 每次启动次数*2
					importance += (appStatInfo.getStartCount() * 2);
				}
				
				// Apps sharing an id share one entry, and the last one's score wins.
				importanceMap.put(appInfo.getAppId(), importance);
			}

			Collections.sort(appInfoList, new Comparator<AppInfo>() {
				@Override
				public int compare(AppInfo lhs, AppInfo rhs) {
					Integer limportance = importanceMap.get(lhs.getAppId());
					limportance = limportance==null ? 0 : limportance;
					Integer rimportance = importanceMap.get(rhs.getAppId());
					rimportance = rimportance==null ? 0 : rimportance;
					// Reversed subtraction puts larger scores first.
					return rimportance - limportance;
				}
			});
		}

		return appInfoList;
	}

	/**
	 * Returns null, not an empty list, when the table has no rows.
	 */
	public List<AppInfo> findAll() {
		String sql = "select * from " + TABLE;
		List<AppInfo> appInfoList = find(sql);
		return appInfoList;
	}

	public AppInfo getByAppId(String appId) {
		if (StringUtil.isEmpty(appId)) {
			return null;
		}

		// escape quotes so the id cannot break out of the SQL literal
		String sql = "select * from " + TABLE + " where App_ID ='" + appId.replace("'", "''") + "'";
		List<AppInfo> appInfoList = find(sql);
		AppInfo appInfo = null;
		if (ListUtil.isNotEmpty(appInfoList)) {
			appInfo = appInfoList.get(0);
		}

		return appInfo;
	}

	/**
	 * Reads the game.txt asset in full and parses it with Gson as a JSON array of AppInfo. A read
	 * error is logged, and any bytes read before it are still parsed.
	 */
	public List<AppInfo> getAppInfoListFromAsset() {
		InputStream is = null;
		// Bytes are gathered whole and decoded once, so a character split across two reads stays whole.
		ByteArrayOutputStream bos = new ByteArrayOutputStream();
		try {
			is = context.getAssets().open("game.txt");
			byte[] buffer = new byte[4096];
			for (int count = is.read(buffer); count > 0; count = is.read(buffer)) {
				bos.write(buffer, 0, count);
			}
		} catch (IOException e) {
			logger.debug("io", e);
		} finally {
			if (is != null) {
				try {
					is.close();
				} catch (IOException e) {}
			}
		}

		// The anonymous TypeToken subclass keeps the List<AppInfo> element type, so Gson builds
		// AppInfo objects instead of maps.
		Type type = new TypeToken<List<AppInfo>>() {}.getType();
		Gson gson = new Gson();
		List<AppInfo> appInfoList = gson.fromJson(bos.toString(), type);
		return appInfoList;
	}

	@Override
	AppInfo extractData(SQLiteDatabase db, Cursor cursor) {
		if (cursor == null) {
			return null;
		}

		AppInfo appInfo = new AppInfo();
		appInfo.setAppId(cursor.getString(cursor.getColumnIndex("App_ID")));
		appInfo.setAppName(cursor.getString(cursor.getColumnIndex("App_Name")));
		appInfo.setAppType(cursor.getInt(cursor.getColumnIndex("App_Type")));
		appInfo.setPackageName(cursor.getString(cursor.getColumnIndex("Package_Name")));
		appInfo.setVendor(cursor.getString(cursor.getColumnIndex("Vendor")));
		appInfo.setVersionCode(cursor.getString(cursor.getColumnIndex("Version_Code")));
		appInfo.setVersionName(cursor.getString(cursor.getColumnIndex("Version_Name")));

		// Os is stored as its number and turned back into the enum by Os.getOs.
		int osNo = cursor.getInt(cursor.getColumnIndex("Os"));
		appInfo.setOs(Os.getOs(osNo));
		return appInfo;
	}

	@Override
	long saveOrUpdate(SQLiteDatabase db, AppInfo t) {
		if (t == null) {
			return -1;
		}

		logger.debug("Save AppInfo: {}", t);
		
		ContentValues contentValues = new ContentValues();
		contentValues.put("App_ID", t.getAppId());
		contentValues.put("App_Name", t.getAppName());
		contentValues.put("App_Type", t.getAppType());
		contentValues.put("Package_Name", t.getPackageName());
		contentValues.put("Vendor", t.getVendor());
		contentValues.put("Version_Code", t.getVersionCode());
		contentValues.put("Version_Name", t.getVersionName());
		// An app with no Os is stored as Android.
		contentValues.put("Os", (t.getOs() == null) ? Os.Android.getOsNo() : t.getOsNo());

		return db.replace(TABLE, null, contentValues);
	}

}
