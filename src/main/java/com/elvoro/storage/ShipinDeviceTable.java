/*
 * Keeps DeviceDetail records (account, name, type, serial number and login credentials) in the
 * shipin7_deviceinfo table. insert copies SQLite's row id into the model, but update and
 * deleteBySerialNo match rows by serial number, and deleteAll clears the table. Only the login
 * password is encrypted on write. queryAll's type argument decides how it is decoded, while every
 * other field is stored and read as plain values. Reads use fixed indexes into the columns array,
 * so the array order and queryAll must stay in step.
 */
package com.elvoro.storage;

import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteException;

import com.elvoro.dao.model.DeviceDetail;
import com.elvoro.data.storage.crypto.CipherHelper;

import java.util.ArrayList;

public class ShipinDeviceTable
{
	public static final String tableName = "shipin7_deviceinfo";
	public static final String deviceIdColumn = "nDeviceID";
	public static final String accountColumn = "chAccount";
	public static final String nameColumn = "chDeviceName";
	public static final String typeColumn = "nDeviceType";
	public static final String serialNoColumn = "chDeviceSerialNo";
	public static final String loginNameColumn = "chDeviceLoginName";
	public static final String loginPwdColumn = "chDeviceLoginPwd";
	public static final String reserve1Column = "nReserve1";
	public static final String reserve2Column = "nReserve2";
	public static final String reserve3Column = "nReserve3";
	public static final String textReserve1Column = "chReserve1";
	public static final String textReserve2Column = "chReserve2";
	public static final String textReserve3Column = "chReserve3";
	
	private static final String localTableName = "OBLATIXDeviceTable";
	
	// 数据表所有字段
	private static final String[] columns = { deviceIdColumn, accountColumn, nameColumn,
            typeColumn, serialNoColumn, loginNameColumn, loginPwdColumn,        
            reserve1Column, reserve2Column, reserve3Column,
            textReserve1Column, textReserve2Column, textReserve3Column };
	
	/**
	 * Supplied by the caller and never opened or closed here.
	 */
	private SQLiteDatabase database = null;
	
	public ShipinDeviceTable(SQLiteDatabase database)
    {
        this.database = database;
    }
	
	/**
	 * nDeviceID is not written, so the id stays whatever SQLite assigned at insert, and update
	 * does not change it.
	 */
	private ContentValues toContentValues(DeviceDetail deviceDetail)
    {
        ContentValues values = new ContentValues();
        values.put(accountColumn, deviceDetail.getAccount());
        values.put(nameColumn, deviceDetail.getName());
        values.put(typeColumn, deviceDetail.getType());
        values.put(serialNoColumn, deviceDetail.getSerialNo());
        // The login name is stored as plain text, unlike in the local device table.
        values.put(loginNameColumn, deviceDetail.getLoginName());
        // The login password is always written through encrypt, whatever decoding type the caller
        // later passes to queryAll.
        values.put(loginPwdColumn, CipherHelper.getInstance().encrypt(deviceDetail.getLoginPassword()));
        values.put(reserve1Column, 0);
        values.put(reserve2Column, 0);
        values.put(reserve3Column, 0);        
        values.put(textReserve1Column, "");
        values.put(textReserve2Column, "");
        values.put(textReserve3Column, "");        
        return values;
    }
	
	public long insert(DeviceDetail deviceDetail)
	{
		// The values are built before the try, so an exception from encrypt escapes insert instead
		// of returning -1.
		ContentValues values = toContentValues(deviceDetail);
		long ret = -1;
		try
		{
			ret = database.insert(tableName, null, values);
			// The id is set even when insert returns -1, so a failed insert leaves the model with
			// id -1.
			deviceDetail.setId(ret);
		}
		catch (Exception e)
		{
			e.printStackTrace();
		}
		return ret;
	}
	
	/**
	 * Returns null on a query error, a missing cursor or an empty table. A list is created only
	 * once a first row exists.
	 */
	public ArrayList<DeviceDetail> queryAll(int type)
    {
        ArrayList<DeviceDetail> deviceList = null;
        Cursor cursor = null;
        try
        {
            cursor = database.query(tableName, columns, null, null, null, null, null);
            if (null == cursor)
            	return deviceList;
        }
        catch (SQLiteException e)
        {
            e.printStackTrace();
            return deviceList;
        }
            
        if (cursor.moveToFirst())
        {
        	deviceList = new ArrayList<DeviceDetail>();
        	do
            {
        		// Indexes 0 through 6 follow the columns array. The reserve columns at 7 to 12 are
        		// selected but never read.
        		Long deviceId = cursor.getLong(0);
        		String account = cursor.getString(1);
        		String name = cursor.getString(2);
        		Integer nDeviceType = cursor.getInt(3);
        		String serialNo = cursor.getString(4);
        		String loginName = cursor.getString(5);
        		String loginPwd = cursor.getString(6);
        		
        		DeviceDetail deviceDetail = new DeviceDetail();
        		deviceDetail.setId(deviceId);
        		deviceDetail.setAccount(account);
        		deviceDetail.setName(name);
        		deviceDetail.setType(nDeviceType);
        		deviceDetail.setSerialNo(serialNo);
        		deviceDetail.setLoginName(loginName);
        		// The type argument chooses how the stored login value is turned back into the
        		// login password: 1 uses decrypt, 2 uses decryptAlt, and any other value returns the
        		// stored text unchanged.
        		if (1 == type)
        			deviceDetail.setLoginPassword(CipherHelper.getInstance().decrypt(loginPwd));
        		else if (2 == type)
        			deviceDetail.setLoginPassword(CipherHelper.getInstance().decryptAlt(loginPwd));
        		else
        			deviceDetail.setLoginPassword(loginPwd);
        	
        		deviceList.add(deviceDetail);
            }
        	while (cursor.moveToNext());
        }
        
        // The cursor is closed only on this path. The earlier returns never opened one.
        cursor.close();
        
        return deviceList;
    }
	
	/**
	 * A null where clause removes every row. An empty table gives a count of 0, which still
	 * returns true.
	 */
	public boolean deleteAll()
	{
		boolean ret = false;
		try
		{
			int count = database.delete(tableName, null, null);
			if (count > -1) ret = true;
		}
		catch (Exception e)
		{
			e.printStackTrace();
		}
		return ret;
	}
	
	public boolean deleteBySerialNo(String serialNo)
	{
		boolean ret = false;
		try
		{
			// The serial number is bound as a selection argument. String.valueOf turns a null
			// serial into the text "null", so it matches a row with that text, not a NULL column.
			int count = database.delete(tableName, "chDeviceSerialNo=?", new String[]{String.valueOf(serialNo)});
			if (count > -1) ret = true;
		}
		catch (Exception e)
		{
			e.printStackTrace();
		}
		return ret;
	}
	
	/**
	 * Rows are matched by serial number (getSerialNo), not by id, so every row sharing that serial
	 * number is overwritten.
	 */
	public boolean update(DeviceDetail deviceDetail)
	{
		boolean ret = false;
		try
		{
			ContentValues values = toContentValues(deviceDetail);
			// The serial number from the model is both the filter and a written value. Changing
			// getSerialNo before calling update therefore targets a different row set instead of
			// renaming the existing row.
			int count = database.update(tableName, values, "chDeviceSerialNo=?", new String[]{String.valueOf(deviceDetail.getSerialNo())});
			if (count > -1) ret = true;
		}
		catch (Exception e)
		{
			e.printStackTrace();
		}		
		return ret;
	}
	
}
