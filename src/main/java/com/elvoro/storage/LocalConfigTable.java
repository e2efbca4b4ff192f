/*
 * Stores one protection setting, an open-protect flag plus a password, in the localconfigure table
 * and reads it back as a DeviceRef. query reads only the first row, while update and deleteAll use
 * no where clause and touch every row, so callers rely on the table holding a single row. insert
 * adds a row without checking whether one exists. The password is encrypted through CipherHelper
 * on every write, and query's type argument decides how it is decoded.
 */
package com.elvoro.storage;

import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.elvoro.dao.model.DeviceRef;
import com.elvoro.data.storage.crypto.CipherHelper;

public class LocalConfigTable
{
	public static final String tableName = "localconfigure";
	public static final String openProtectColumn = "nOpenProtect";
	public static final String passwordColumn = "chPassword";
	public static final String reserve1Column = "nReserve1";
	public static final String reserve2Column = "nReserve2";
	public static final String textReserve1Column = "chReserve1";
	public static final String textReserve2Column = "chReserve2";
	
	private static final String localTableName = "LocalConfigTable";
	
	// 数据表所有字段
	private final String[] columns = { openProtectColumn, passwordColumn, reserve1Column, 
			reserve2Column, textReserve1Column, textReserve2Column };
	
	private SQLiteDatabase database = null;
	
	public LocalConfigTable(SQLiteDatabase database)
    {
        this.database = database;
    }
	
	/**
	 * Public, unlike the other tables' helpers. Only the flag and the encrypted password come from
	 * the model, and all four reserve columns are reset on every write.
	 */
	public ContentValues toContentValues(DeviceRef deviceref)
    {
        ContentValues values = new ContentValues();
        values.put(openProtectColumn, deviceref.getOpenProtect());
        // The password is always encrypted on write.
        values.put(passwordColumn, CipherHelper.getInstance().encrypt(deviceref.getPassword()));
        values.put(reserve1Column, 0);
        values.put(reserve2Column, 0);
        values.put(textReserve1Column, ""); 
        values.put(textReserve2Column, ""); 
        return values;
    }
	
	/**
	 * type 2 decodes the password with decryptAlt; any other type, including 1, returns the stored
	 * text as it is. Returns null when the table is empty.
	 */
	public DeviceRef query(int type)
    {
		Cursor cursor = null;
        try
        {
        	// No selection and no ordering are given. With more than one row, which row
        	// moveToFirst lands on is up to SQLite.
        	cursor = database.query(tableName, columns, null, null, null, null, null);
            if (cursor.moveToFirst())
            {
            	int openProtect = cursor.getInt(0);
                String password = cursor.getString(1); 
                DeviceRef deviceRef = new DeviceRef();
                deviceRef.setOpenProtect(openProtect);                
                if (2 == type)
                	deviceRef.setPassword(CipherHelper.getInstance().decryptAlt(password));
                else
                	deviceRef.setPassword(password);
                return deviceRef;
            }
            else
                return null;
        }
        finally
        {
            // Runs even when decryptAlt or a cursor read throws, so the cursor is closed before
            // the exception leaves query.
            if (cursor != null && !cursor.isClosed())
                cursor.close();
        }
    }
	
	public boolean deleteAll()
	{
		boolean ret = false;
		try
		{
			// A null where clause deletes every row and returns the count. An already empty table
			// gives 0 and still returns true.
			long rowId = database.delete(tableName, null, null);
			if (-1 < rowId)
				ret = true;			
		}
		catch (Exception e)
		{
			e.printStackTrace();
		}		
		return ret;
	}
	
	public boolean insert(DeviceRef deviceref)
    {
    	boolean ret = false;
    	try
        {
    		ContentValues values = toContentValues(deviceref);
            // A result of -1 means SQLite rejected the row. Any value of 0 or more counts as
            // success.
            long rowId = database.insert(tableName, null, values);
            if (-1 < rowId)
            	ret = true;
        }
    	catch (Exception e)
        {
            e.printStackTrace();
        }    	
        return ret;
    }
	
	public boolean update(DeviceRef deviceref)
    {
		boolean ret = false;
		try
        {
            ContentValues values = toContentValues(deviceref);
            // With no where clause, every stored row is overwritten. On an empty table nothing is
            // written, yet the count of 0 still returns true, so the first save must go through
            // insert.
            long rowId = database.update(tableName, values, null, null);
            if (-1 < rowId)
                ret = true;
        }
        catch (Exception e)
        {
            e.printStackTrace();
        }
        return ret;
    }

}
