/*
 * Persists records of cleaned files in the Clean_File table and reads them back, either as
 * individual records or as per-type totals. Writes and single-row reads go through the BaseDao
 * hooks saveOrUpdate and extractData, which receive an open database from the base class. delete
 * and findCleanResultList open and close their own database. Clean types are stored as enum text,
 * and timestamps are stored as epoch milliseconds.
 */
package com.privonor.wegame.db;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.privonor.wegame.common.CleanType;
import com.privonor.wegame.service.task.CleanResult;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;

public class CleanFileDao extends BaseDao<CleanFile> {

	private static final String TABLE = "Clean_File";
	
	public CleanFileDao(Context context) {
		super(context);
	}

	@Override
	long saveOrUpdate(SQLiteDatabase db, CleanFile cleanFile) {
		if(cleanFile == null){
			return -1;
		}
		
		logger.debug("Save CleanFile: {}", cleanFile);
		
		ContentValues values = new ContentValues();
		values.put("Path", cleanFile.getPath());
		values.put("Size", cleanFile.getSize());
		values.put("Clean_Type", cleanFile.getType().toString());
		// A null creation date is stored as 0, so extractData will later read it back as the epoch
		// date rather than null.
		values.put("Created_At", cleanFile.getCreatedAt() == null ? 0 : 
			cleanFile.getCreatedAt().getTime()); 
		long id = db.replace(TABLE, null, values);
		
		return id;
	}
	
	/**
	 * Matches rows by path and returns the number of rows deleted, or -1 for a null record.
	 */
	public int delete(CleanFile cleanFile) {
		if(cleanFile == null){
			return -1;
		}
		
		SQLiteDatabase db = this.dbHelper.getWritableDatabase();
		int affected = db.delete(TABLE, "Path = ?", new String[]{ String.valueOf(cleanFile.getPath()) });
		db.close();
		return affected;
	}
	
	/**
	 * Returns an empty list for a null type, and otherwise whatever the base find returns for the
	 * query.
	 */
	public List<CleanFile> findByCleanType(CleanType type){
		List<CleanFile> data = new ArrayList<CleanFile>();
		if(type == null){
			return data;
		}
		
		String sql = "select * from " + TABLE + " where Clean_Type = '" + type.toString() + "'";
		data = this.find(sql);
		
		return data;
	}
	
	/**
	 * Builds one CleanResult per clean type, holding its row count and total size, with the most
	 * frequent type first. For example, three JUNK rows of 10, 20 and 30 bytes give count 3 and
	 * size 60. It returns null, not an empty list, when the table has no rows.
	 */
	public List<CleanResult> findCleanResultList() {
		List<CleanResult> data = null;
		String sql = "select Clean_Type, count(*) as _Count, sum(size) as _Size "
				+ "from Clean_File group by Clean_Type order by count(*) desc";
		
		SQLiteDatabase db = this.dbHelper.getReadableDatabase();
		
		Cursor cursor = db.rawQuery(sql, null);
		
		if(cursor != null){
			if(cursor.moveToFirst()){
				data = new ArrayList<CleanResult>();
				do{
					CleanResult result = new CleanResult();
					
					// valueOf throws if the stored text is not a constant name of CleanType.
					CleanType type = CleanType.valueOf(cursor.getString(cursor.getColumnIndex("Clean_Type")));
					result.setType(type);
					
					result.setCount(cursor.getInt(cursor.getColumnIndex("_Count")));
					result.setSize(cursor.getLong(cursor.getColumnIndex("_Size")));
					
					data.add(result);
				}while(cursor.moveToNext());
			}
			
			cursor.deactivate();
			cursor.close();
		}
		
		db.close();
		return data;
	}
	
	@Override
	CleanFile extractData(SQLiteDatabase db, Cursor cursor) {
		CleanFile cleanFile = new CleanFile();
		cleanFile.setPath(cursor.getString(cursor.getColumnIndex("Path")));
		cleanFile.setSize(cursor.getLong(cursor.getColumnIndex("Size")));
		
		CleanType type = CleanType.valueOf(cursor.getString(cursor.getColumnIndex("Clean_Type")));
		cleanFile.setType(type);

		long time = cursor.getLong(cursor.getColumnIndex("Created_At"));
		cleanFile.setCreatedAt(new Date(time));
		
		return cleanFile;
	}
	
}
