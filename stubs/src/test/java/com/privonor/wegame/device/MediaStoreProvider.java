// Stands in for the device's media provider (authority "media"): its files table, rebuilt on each
// call from the files under external storage.
package com.privonor.wegame.device;

import android.content.ContentProvider;
import android.content.ContentValues;
import android.database.Cursor;
import android.database.CursorWrapper;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteStatement;
import android.net.Uri;
import android.os.Environment;

import java.io.File;

public class MediaStoreProvider extends ContentProvider {

	@Override
	public boolean onCreate() {
		return true;
	}

	/** The cursor keeps its table alive: closing the cursor drops it. */
	@Override
	public Cursor query(Uri uri, String[] projection, String selection, String[] selectionArgs, String sortOrder) {
		SQLiteDatabase db = scan();
		return new CursorWrapper(db.query("files", projection, selection, selectionArgs, null, null, sortOrder)) {
			@Override
			public void close() {
				super.close();
				db.close();
			}
		};
	}

	/** Deletes the files whose rows match and returns how many were deleted. */
	@Override
	public int delete(Uri uri, String selection, String[] selectionArgs) {
		int deleted = 0;
		try (Cursor cursor = query(uri, new String[] { "_data" }, selection, selectionArgs, null)) {
			while (cursor.moveToNext()) {
				if (new File(cursor.getString(0)).delete()) {
					deleted++;
				}
			}
		}
		return deleted;
	}

	@Override
	public Uri insert(Uri uri, ContentValues values) {
		return null;
	}

	@Override
	public int update(Uri uri, ContentValues values, String selection, String[] selectionArgs) {
		return 0;
	}

	@Override
	public String getType(Uri uri) {
		return null;
	}

	private static SQLiteDatabase scan() {
		SQLiteDatabase db = SQLiteDatabase.create(null);
		db.execSQL("CREATE TABLE files (_id INTEGER PRIMARY KEY, _data TEXT, _size INTEGER)");
		SQLiteStatement insert = db.compileStatement("INSERT INTO files (_data, _size) VALUES (?, ?)");
		add(insert, Environment.getExternalStorageDirectory());
		insert.close();
		return db;
	}

	private static void add(SQLiteStatement insert, File dir) {
		File[] files = dir.listFiles();
		if (files == null) {
			return;
		}
		for (File file : files) {
			if (file.isDirectory()) {
				add(insert, file);
			} else {
				insert.bindString(1, file.getAbsolutePath());
				insert.bindLong(2, file.length());
				insert.executeInsert();
			}
		}
	}
}
