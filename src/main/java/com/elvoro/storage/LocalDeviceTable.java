/*
 * Persists PlayParams device connection settings in the deviceinfo table. insert never writes
 * nDeviceID itself. It copies the row id returned by SQLite back into the model as the device id,
 * and update and deleteByDeviceId later match on that id. Alias, address, login name, login
 * password, DDNS address and verification code are encrypted on write. queryAll's type argument
 * selects how those six are decoded on read. Reads rely on the position of each column in the
 * columns array.
 */
package com.elvoro.storage;

import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteException;

import com.elvoro.dao.model.PlayParams;
import com.elvoro.data.storage.crypto.CipherHelper;

import java.util.ArrayList;

public class LocalDeviceTable
{
	public static final String tableName = "deviceinfo";
	public static final String deviceIdColumn = "nDeviceID";
	public static final String nameColumn = "chDeviceName";
	public static final String aliasColumn = "chDeviceAliasName";
	public static final String serialNoColumn = "chDeviceSerialNo";
	public static final String typeColumn = "nDeviceType";
	public static final String regModeColumn = "nRegMode";
	public static final String addressColumn = "chDeviceAddr";
	public static final String portColumn = "nDevicePort";
	public static final String loginNameColumn = "chDeviceLoginName";
	public static final String loginPwdColumn = "chDeviceLoginPwd";
	public static final String channelNumColumn = "nChannelNum";
	public static final String startChanColumn = "nStartChan";
	public static final String ipChannelNumColumn = "nIPChannelNum";
	public static final String startIpChanColumn = "nStartIPChan";
	public static final String ddnsAddressColumn = "chDDNSAddress";
	public static final String ddnsPortColumn = "nDDNSPort";
	public static final String alarmRcvFlagColumn = "nAlarmRcvFlag";
	public static final String msgPushFlagColumn = "nMsgPushFlag";
	public static final String reserve1Column = "nReserve1";
	public static final String reserve2Column = "nReserve2";
	public static final String reserve3Column = "nReserve3";
	public static final String textReserve1Column = "chReserve1";
	public static final String textReserve2Column = "chReserve2";
	public static final String textReserve3Column = "chReserve3";
	
	private static final String localTableName = "LocalDeviceTable";
	
	// 数据表所有字段
	private final String[] columns = { deviceIdColumn, nameColumn, aliasColumn, serialNoColumn, typeColumn,
            regModeColumn, addressColumn, portColumn, loginNameColumn, loginPwdColumn,
            channelNumColumn, startChanColumn, 
            ipChannelNumColumn, startIpChanColumn, 
            ddnsAddressColumn, ddnsPortColumn, alarmRcvFlagColumn, msgPushFlagColumn,           
            reserve1Column, reserve2Column, reserve3Column,
            textReserve1Column, textReserve2Column, textReserve3Column };
	
	/**
	 * Supplied by the caller and used directly by every method. This class never opens or closes
	 * it.
	 */
	private SQLiteDatabase database = null;
	
	public LocalDeviceTable(SQLiteDatabase database)
    {
        this.database = database;
    }
	
	/**
	 * The field-to-column mapping is positional, and queryAll must mirror it. Alias name, address,
	 * login name, login password, DDNS address and verification code are encrypted on every write;
	 * the other fields are stored as plain values.
	 */
	private ContentValues toContentValues(PlayParams playParams)
    {
        ContentValues values = new ContentValues();
        
        // nDeviceID is left out here, so neither insert nor update ever changes the stored id.
        values.put(nameColumn, playParams.getName());
        values.put(aliasColumn, CipherHelper.getInstance().encrypt(playParams.getAliasName()));
        values.put(serialNoColumn, playParams.getSerialNo());
        values.put(typeColumn, playParams.getDeviceType());
        values.put(regModeColumn, playParams.getRegMode());
        values.put(addressColumn, CipherHelper.getInstance().encrypt(playParams.getAddress()));
        values.put(portColumn, playParams.getPort());
        values.put(loginNameColumn, CipherHelper.getInstance().encrypt(playParams.getLoginName()));
        values.put(loginPwdColumn, CipherHelper.getInstance().encrypt(playParams.getLoginPassword()));
        
        values.put(channelNumColumn, playParams.getChannelNum());
        values.put(startChanColumn, playParams.getStartChannel());
        values.put(ipChannelNumColumn, playParams.getIpChannelNum());
        values.put(startIpChanColumn, playParams.getStartIpChannel());
        values.put(ddnsAddressColumn, CipherHelper.getInstance().encrypt(playParams.getDdnsAddress()));
        values.put(ddnsPortColumn, playParams.getDdnsPort());
        values.put(alarmRcvFlagColumn, playParams.getAlarmRcvFlag());
        values.put(msgPushFlagColumn, playParams.getMsgPushFlag());
        
        // nReserve1 holds the video encrypt status and chReserve1 the encrypted verification code.
        // nReserve2, nReserve3, chReserve2 and chReserve3 are always reset.
        values.put(reserve1Column, playParams.getVideoEncryptStatus());
        values.put(reserve2Column, 0);
        values.put(reserve3Column, 0);
        
        values.put(textReserve1Column, CipherHelper.getInstance().encrypt(playParams.getVerificationCode()));
        values.put(textReserve2Column, "");
        values.put(textReserve3Column, "");
        
        return values;
    }
	
	/**
	 * Inserts the row and stores the new row id as the device id, which update and
	 * deleteByDeviceId later use as nDeviceID. Returns -1 on failure.
	 */
	public long insert(PlayParams playParams)
    {
		// The values are built before the try. An exception from CipherHelper therefore propagates
		// out of insert instead of producing -1.
		ContentValues values = toContentValues(playParams);
    	long ret = -1;
    	try
        {
    		ret = database.insert(tableName, null, values);
    		// The id is written back even on failure. A failed insert leaves the model with device
    		// id -1.
    		playParams.setDeviceId(ret);
    	}
    	catch (Exception e)
        {
            e.printStackTrace();
        }
    	return ret;
    }
	
	/**
	 * Returns null when the query throws, when it yields no cursor, or when the table is empty,
	 * never an empty list.
	 */
	public ArrayList<PlayParams> queryAll(int type)
    {
        ArrayList<PlayParams> playParamsList = null;
        Cursor cursor = null;
        try
        {
            cursor = database.query(tableName, columns, null, null, null, null, null);
            if (null == cursor)
            	return null;
        }
        catch (SQLiteException e)
        {
            e.printStackTrace();
            return null;
        }
            
        if (cursor.moveToFirst())
        {
        	playParamsList = new ArrayList<PlayParams>();
        	do
            {
        		PlayParams playParams = new PlayParams();
        		// Indexes follow the columns array: 0 is the id, 9 is the login password, 18 is
        		// nReserve1, and 21 is chReserve1 holding the verification code. Indexes 19 and 20
        		// are skipped.
        		Long id = cursor.getLong(0);
        		String  name = cursor.getString(1);
                // Index 2 is the alias column. The value read there is later set as the alias
                // name, not as a host.
                String host = cursor.getString(2);
                String serialNo = cursor.getString(3);
                int type_ = cursor.getInt(4);
                int regMode = cursor.getInt(5);
                String addr = cursor.getString(6);
                int port = cursor.getInt(7);
                String loginName = cursor.getString(8);
                String loginPwd = cursor.getString(9);
                
                int channelNum = cursor.getInt(10);
                int startChan = cursor.getInt(11); 
                int ipChannelNum = cursor.getInt(12);
                int startIpChan = cursor.getInt(13);
                String ddnsAddr = cursor.getString(14);
                int ddnsPort = cursor.getInt(15);
                int alarmRcvFlag = cursor.getInt(16);
                int msgPushFlag = cursor.getInt(17);
                // Index 18 is nReserve1. Its value is passed to setVideoEncryptStatus below.
                int maxSize = cursor.getInt(18);
                // The value at index 21 is used as the verification code, decoded under the same
                // type rules as the other encrypted fields.
                String token = cursor.getString(21);
                
                playParams.setDeviceId(id);
                playParams.setName(name);
                playParams.setSerialNo(serialNo);
                playParams.setDeviceType(type_);
                playParams.setRegMode(regMode);
                playParams.setPort(port);
                
                // With type 1, only the login password and the verification code pass through
                // decrypt; alias name, address, login name and DDNS address are returned as stored,
                // still in their encrypted form. Type 2
                // passes all six through decryptAlt, and any other type returns all six as stored.
                if (1 == type)
                {
                	playParams.setLoginPassword(CipherHelper.getInstance().decrypt(loginPwd));
                	playParams.setAddress(addr);
                	playParams.setLoginName(loginName);
                	playParams.setAliasName(host);
                	playParams.setDdnsAddress(ddnsAddr);
                	playParams.setVerificationCode(CipherHelper.getInstance().decrypt(token));
                }
                else if (2 == type)
                {
                	playParams.setAddress(CipherHelper.getInstance().decryptAlt(addr));
                	playParams.setLoginPassword(CipherHelper.getInstance().decryptAlt(loginPwd));
                	playParams.setLoginName(CipherHelper.getInstance().decryptAlt(loginName));
                	playParams.setAliasName(CipherHelper.getInstance().decryptAlt(host));
                	playParams.setDdnsAddress(CipherHelper.getInstance().decryptAlt(ddnsAddr));
                	playParams.setVerificationCode(CipherHelper.getInstance().decryptAlt(token));
                }
                else
                {
                	playParams.setAddress(addr);
                	playParams.setLoginPassword(loginPwd);
                	playParams.setLoginName(loginName);
                	playParams.setAliasName(host);
                	playParams.setDdnsAddress(ddnsAddr);
                	playParams.setVerificationCode(token);
                }
                
                // These numeric fields, the port, the device type and the name are copied the same
                // way for every type, because they were never encrypted.
                playParams.setChannelNum(channelNum);
                playParams.setStartChannel(startChan);
                playParams.setIpChannelNum(ipChannelNum);
                playParams.setStartIpChannel(startIpChan);
                playParams.setDdnsPort(ddnsPort);
                playParams.setAlarmRcvFlag(alarmRcvFlag);
                playParams.setMsgPushFlag(msgPushFlag);
                playParams.setVideoEncryptStatus(maxSize);
                
                playParamsList.add(playParams);
            }
        	while (cursor.moveToNext());
        }
        // The cursor is closed only after the full loop. It is not reached when the query branch
        // returned early.
        cursor.close();
        
        return playParamsList;
    }
	
	/**
	 * There is no transaction and no existence check. Deleting an id with no row gives a count of
	 * 0 and still returns true.
	 */
	public boolean deleteByDeviceId(long deviceId)
    {
        boolean ret = false;
        try
        {
            // The id is a long concatenated into the where clause, so it is matched numerically
            // without selection arguments.
            int count = database.delete(tableName, deviceIdColumn + "=" + deviceId, null);
            if (count > -1)
                ret = true;
        }
        catch (Exception e)
        {
            e.printStackTrace();
        }
        return ret;
    }
	
	public boolean update(PlayParams playParams)
	{
		boolean ret = false;
		// The values are built outside the try, as in insert. An encryption failure propagates to
		// the caller rather than returning false.
		ContentValues values = toContentValues(playParams);
		try
        {
            // Matches on the device id assigned by insert. A model whose device id was never
            // set, or was set to -1, updates no row yet still returns true.
            int retCode = database.update(tableName, values, deviceIdColumn + "=" + playParams.getDeviceId(), null);
            if (retCode > -1)
                ret = true;
        }
        catch (Exception e)
        {
            e.printStackTrace();
        }
        return ret;
    }
	
}
