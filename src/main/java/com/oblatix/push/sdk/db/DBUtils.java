/*
 * Keeps a SQLite table, push_timestamp, of received push timestamps through a lazily created
 * shared DBUtils. Creating the instance also purges every row older than the start of the current
 * UTC day. addTimestamp stores a value, and getIsExist checks for an exact match, which lets
 * callers detect repeats. Each method opens the database and closes it before returning.
 */
package com.oblatix.push.sdk.db;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.oblatix.push.sdk.utils.Logger;

public class DBUtils {
	public DBSqlHelper mDBSqlHelper;
	private static DBUtils mDButils;
	/**
	 * The current time is truncated to whole days here, and deletTimestamp scales it back to
	 * milliseconds to get the purge cutoff.
	 */
	public DBUtils(Context context){
		if(mDBSqlHelper==null){
			mDBSqlHelper=new DBSqlHelper(context);
		}
		
		//建立数据连接时，清除数据库旧的timestamp，单位：天
		deletTimestamp(System.currentTimeMillis()/(24*3600*1000));
	}
	
	/**
	 * The instance is created on first use and then reused, so only the first caller's context
	 * builds the helper.
	 */
	public static DBUtils getInstance(Context context){
		if(mDButils==null){
			mDButils= new DBUtils(context);
		}
		
		return mDButils;
	}
	
	/**
	 * This builds the same shared instance as getInstance without returning it.
	 */
	public static void init(Context context){
		if(mDButils==null){
			mDButils= new DBUtils(context);
		}
	}
	
	public void addTimestamp(long timestamp){
		ContentValues values = new ContentValues();
		values.put("timestamp", timestamp);
		SQLiteDatabase database = mDBSqlHelper.getWritableDatabase();
		database.insert("push_timestamp", null, values);
		database.close();
	}
	
	/**
	 * The argument is a day count, not milliseconds. For example, currentTimeMillis 1,000,000,000
	 * gives day 11 and a cutoff of 950,400,000, and every row below that cutoff is deleted.
	 */
	public void deletTimestamp(long timestamp){
		long aHours = 24*3600*1000;
		SQLiteDatabase database = mDBSqlHelper.getWritableDatabase();
		Logger.d("DBUTILS", "dbtuils  delete timestamp  = "+timestamp);
		int count = database.delete("push_timestamp", "timestamp<?", new String[]{String.valueOf(timestamp*aHours)});
		Logger.d("DBUTILS", "delete  count = "+count);
		database.close();
	}
	
	/**
	 * Only rows with timestamp above 0 are logged, and nothing is returned.
	 */
	public void getAllTimestamp(){
		Cursor cursor = null;
		Logger.d("DBUTILS", "dbtuils  timestamp getAllTimestamp");
		SQLiteDatabase database = mDBSqlHelper.getReadableDatabase();
		try{
			cursor = database.query("push_timestamp", new String[]{"timestamp"}, "timestamp>?", new String[]{String.valueOf(0)}, null, null, null);
			if(cursor.moveToFirst()){
				do{
					Logger.d("DBUTILS", "dbtuils  getAllTimestamp   = "+cursor.getLong(cursor.getColumnIndex("timestamp")));
				}while(cursor.moveToNext());
			}
		}catch(Exception e){
			e.printStackTrace();
		}finally{
			database.close();
			if(cursor!=null){
				cursor.close();
			}
		}
	}
	
	/**
	 * This is an exact-value match, and any query exception is printed and leaves the result
	 * false.
	 */
	public boolean getIsExist(long message){
		boolean isExist=false;
		Cursor cursor = null;
		Logger.d("DBUTILS", "dbtuils  timestamp getIsExist  = "+message);
		SQLiteDatabase database=mDBSqlHelper.getReadableDatabase();
		try{
			cursor=database.query("push_timestamp", new String[]{"timestamp"}, "timestamp=?", new String[]{String.valueOf(message)}, 
					null, null, null);
			if(cursor!=null&&cursor.getCount()>0){
				isExist=true;
			}
		}catch(Exception e){
			e.printStackTrace();
		}finally{
			database.close();
			if(cursor!=null){
				cursor.close();
			}
		}
		Logger.d("DBUTILS", "dbtuils  timestamp getIsExist  = "+isExist);
		return isExist;
			
	}
}
