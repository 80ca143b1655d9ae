package com.privonor.wegame.db;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

/**
 * Opens the app's database. Each table's key (App_ID, or Path for Clean_File) is what the DAOs'
 * replace() clashes on, so a second save of the same key replaces the row.
 */
public class DBHelper extends SQLiteOpenHelper {

	private static final String DATABASE_NAME = "wegame.db";

	private static final int DATABASE_VERSION = 1;

	private static final String[] TABLES = { "App_Info", "App_Stat_Info", "App_Status", "Clean_File" };

	public DBHelper(Context context) {
		super(context, DATABASE_NAME, null, DATABASE_VERSION);
	}

	@Override
	public void onCreate(SQLiteDatabase db) {
		db.execSQL("create table if not exists App_Info (App_ID text primary key, App_Name text, App_Type integer, "
				+ "Package_Name text, Vendor text, Version_Code text, Version_Name text, Os integer)");
		db.execSQL("create table if not exists App_Stat_Info (App_ID text primary key, Start_Count integer, "
				+ "Last_Started_At integer)");
		db.execSQL("create table if not exists App_Status (App_ID text primary key, Public_Key text, Version text, "
				+ "App_Status integer, Is_Last_Version integer)");
		db.execSQL("create table if not exists Clean_File (Path text primary key, Size integer, Clean_Type text, "
				+ "Created_At integer)");
	}

	@Override
	public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
		for (String table : TABLES) {
			db.execSQL("drop table if exists " + table);
		}
		onCreate(db);
	}

}
