/*
 * Shared base for the SQLite DAOs. Subclasses supply the row-to-object mapping and the write. The
 * base opens a writable database for each call, runs raw SQL, and closes the cursor and database
 * afterwards.
 */
package com.privonor.wegame.db;

import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import java.util.ArrayList;
import java.util.List;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public abstract class BaseDao<T> {

	protected Context context;

	protected DBHelper dbHelper;
	
	protected Logger logger;

	/**
	 * A null context fails at once. Each DAO instance builds its own DBHelper, and the logger is
	 * named after the concrete subclass.
	 */
	public BaseDao(Context context) {
		super();
		if (context == null) {
			throw new NullPointerException("context should not be null");
		}

		this.context = context;
		this.dbHelper = new DBHelper(context);
		this.logger = LoggerFactory.getLogger(getClass());
	}

	abstract long saveOrUpdate(SQLiteDatabase db, T t);

	public void save(T t) {
		if (t == null) {
			return;
		}

		SQLiteDatabase db = dbHelper.getWritableDatabase();
		saveOrUpdate(db, t);
		db.close();
	}

	/**
	 * Pages are 1-based: pageIndex 3 with pageSize 20 wraps the query and adds limit 20 offset 40.
	 */
	protected List<T> find(String sqlSegment, int pageIndex, int pageSize) {
		int offset = (pageIndex - 1) * pageSize;
		String pageSql = "select * from (" + sqlSegment + ") limit " + pageSize + " offset " + offset;
		List<T> result = find(pageSql);
		return result;
	}

	protected List<T> find(String sql) {
		List<T> result = null;
		SQLiteDatabase db = dbHelper.getWritableDatabase();
		result = find(db, sql);
		db.close();
		return result;
	}

	/**
	 * Returns null rather than an empty list when the query yields no rows; otherwise every row
	 * goes through extractData in cursor order.
	 */
	List<T> find(SQLiteDatabase db, String sql) {
		logger.debug("SQLiteDatabase Query: {}", sql);
		
		List<T> result = null;
		Cursor cursor = db.rawQuery(sql, null);
		if (cursor != null) {
			if (cursor.moveToFirst()) {
				result = new ArrayList<T>();
				do {
					T t = extractData(db, cursor);
					result.add(t);
				} while (cursor.moveToNext());
			}
			cursor.deactivate();
			cursor.close();
		}

		return result;
	}

	abstract T extractData(SQLiteDatabase db, Cursor cursor);

	public T query(String sql) {
		T result = null;
		SQLiteDatabase db = dbHelper.getWritableDatabase();
		result = query(db, sql);
		db.close();

		return result;
	}

	/**
	 * Maps only the first row, or returns null when there is none.
	 */
	T query(SQLiteDatabase db, String sql) {
		T result = null;
		Cursor cursor = db.rawQuery(sql, null);

		if (cursor != null) {
			if (cursor.moveToFirst()) {
				result = extractData(db, cursor);
			}

			cursor.deactivate();
			cursor.close();
		}

		return result;
	}

}
