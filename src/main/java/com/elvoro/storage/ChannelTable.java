/*
 * Maps StreamSettings per-channel stream settings to and from rows of the channelinfo SQLite
 * table, keyed by device id, channel number and channel type. Every write goes through
 * toContentValues. queryByDeviceId reads rows back by position in the columns array, so the write
 * layout and the read indexes must change together. The class only holds a caller-supplied
 * SQLiteDatabase and neither opens nor closes it. Write methods catch and print exceptions and
 * report failure as false rather than throwing.
 */
package com.elvoro.storage;

import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteException;

import com.elvoro.dao.model.StreamSettings;

import java.util.ArrayList;
import java.util.List;

public class ChannelTable
{
	public static final String tableName = "channelinfo";
	public static final String deviceIdColumn = "nDeviceID";
	public static final String channelNoColumn = "nChannelNo";
	public static final String channelNameColumn = "chChannelName";
	public static final String streamTypeColumn = "nStreamType";
	public static final String enableColumn = "nEnable";
	public static final String favoritedColumn = "nFavorited";
	public static final String reserve1Column = "nReserve1";
	public static final String reserve2Column = "nReserve2";
	public static final String textReserve1Column = "chReserve1";
	public static final String textReserve2Column = "chReserve2";
	
	private static final String localTableName = "LocalChannelTable";
	
	// 数据表所有字段
	private final String[] columns = { deviceIdColumn, channelNoColumn, channelNameColumn, streamTypeColumn, enableColumn,
			favoritedColumn, reserve1Column, reserve2Column, textReserve1Column, textReserve2Column };
	
	/**
	 * Set once by the constructor. Every method here uses it directly, so it must already be open
	 * and writable when any of them is called.
	 */
	private SQLiteDatabase database = null;

    public ChannelTable(SQLiteDatabase database)
    {
        this.database = database;
    }
    
    /**
     * Unlike the device tables, nDeviceID is written explicitly from getId. nReserve1 carries the
     * channel type and nReserve2 the playable flag, and the update filters depend on that.
     */
    private ContentValues toContentValues(StreamSettings streamSettings)
    {
        ContentValues values = new ContentValues();
        values.put(deviceIdColumn, streamSettings.getId());
        values.put(channelNoColumn, streamSettings.getChannelNo());
        values.put(channelNameColumn, streamSettings.getName());
        values.put(streamTypeColumn, streamSettings.getStreamType());
        // Enabled and playable are written as explicit 1 or 0. queryByDeviceId treats any nonzero
        // integer as true.
        if (streamSettings.isEnabled())
        	values.put(enableColumn, 1);
        else
        	values.put(enableColumn, 0);
        // Favorited is put as a Boolean rather than an explicit 1 or 0. The read side still reads
        // it with getInt and treats any nonzero value as true.
        values.put(favoritedColumn, streamSettings.isFavorited());
        values.put(reserve1Column, streamSettings.getChannelType());
        if (streamSettings.isPlayable())
        	values.put(reserve2Column, 1);
        else
        	values.put(reserve2Column, 0);
        // The text reserve columns are overwritten on every insert and update, so any value stored
        // there by other code is lost on the next write.
        values.put(textReserve1Column, "");
        values.put(textReserve2Column, "");
        return values;
    }
    
    public boolean deleteByDeviceId(long deviceId)
    {
    	int retCode = 0;
    	// The delete runs in its own transaction. If it throws, setTransactionSuccessful is
    	// skipped and endTransaction in finally rolls the delete back, while the catch has already
    	// chosen false as the return value.
    	database.beginTransaction();
    	try
        {
    		retCode = database.delete(tableName, deviceIdColumn+"=?", new String[]{String.valueOf(deviceId)});
    		database.setTransactionSuccessful();
    	} 
    	catch (Exception e)
        {
            e.printStackTrace();
            return false;
        }
    	finally
        {
    		database.endTransaction();
    		}
    		// delete returns a row count, never a negative one. So for a device with no channels,
    		// the count is 0 and the result is still true.
    		return (retCode > -1);
    	}
    
    public boolean insert(StreamSettings streamSettings)
    {
    	boolean ret = false;
    	try
        {
    		ContentValues values = toContentValues(streamSettings);
            // SQLiteDatabase.insert returns -1 when the row cannot be inserted, which is the only
            // failure reported besides a thrown exception.
            long rowId = database.insert(tableName, null, values);
            if (-1 != rowId) 
            	ret = true;
        }
    	catch (Exception e)
        {
            e.printStackTrace();
        }
    	
        return ret;
    }
    
    /**
     * Rows are inserted one at a time with no shared transaction. If the third of five fails, the
     * first two stay in the table, the last two are never tried, and false is returned. An empty
     * list returns true.
     */
    public boolean insertAll(List<StreamSettings> streamSettingsList)
    {
    	boolean ret = true;    	
    	for (StreamSettings streamSettings : streamSettingsList)
    	{
    		if (!insert(streamSettings))
    		{
    			ret = false;
    			break;
    		}
    		else
    		{
    			ret = true;
    		}
    	}    	
    	return ret;
    }
    
    /**
     * Returns null both when the query throws and when no row matches the device. Callers must
     * handle null rather than an empty list.
     */
    public ArrayList<StreamSettings> queryByDeviceId(long deviceId)
    {
        ArrayList<StreamSettings> streamSettingsList = null;
        Cursor cursor = null;
        try
        {
        	// The device id is a long concatenated straight into the where clause, so no selection
        	// arguments are needed.
        	cursor = database.query(tableName, columns, deviceIdColumn+"="+deviceId, null, null, null, null);
        }
        catch (SQLiteException e)
        {
            e.printStackTrace();
            return null;
        }
        // Indexes follow the columns array: 6 is nReserve1, read as the channel type, and 7 is
        // nReserve2, read as playable. Indexes 8 and 9, the text reserves, are never read.
        if (cursor.moveToFirst())
        {
        	streamSettingsList = new ArrayList<StreamSettings>();
        	do
            {
        		StreamSettings streamSettings = new StreamSettings();
                Long nDeviceId = cursor.getLong(0);
                int channelNo = cursor.getInt(1);
                String channelName = cursor.getString(2);
                int streamType = cursor.getInt(3);
                boolean enabled = cursor.getInt(4) != 0;
                boolean favorited = cursor.getInt(5) != 0;
                int channelType = cursor.getInt(6);
                boolean playable = cursor.getInt(7) != 0;
                
                streamSettings.setId(nDeviceId);
                streamSettings.setChannelNo(channelNo);
                streamSettings.setName(channelName);
                streamSettings.setChannelType(channelType);
                streamSettings.setEnabled(enabled);
                streamSettings.setPlayable(playable);
                streamSettings.setStreamType(streamType);
                streamSettings.setFavorited(favorited);
                
                streamSettingsList.add(streamSettings);
            }
        	while (cursor.moveToNext());
        }
        cursor.close();
        return streamSettingsList;
    }
    
    /**
     * Targets only channel 1 with channel type 0 (analog) for this device. Whatever channel type
     * the settings carry is still written, so that row can stop matching this filter afterwards.
     */
    public boolean updateDefaultChannel(StreamSettings streamSettings)
    {
    	boolean ret = false;
    	ContentValues values = toContentValues(streamSettings);
    	try
        {
            int retCode = database.update(tableName, values, deviceIdColumn + "=" + streamSettings.getId() + 
            		" and " + channelNoColumn + "=1" + " and " + reserve1Column + "=0", null);
            // A match count of 0 still passes this test. So when the stored row has already left
            // the analog filter, the method still reports true.
            if (retCode > -1)
                ret = true;
        }
        catch (Exception e)
        {
            e.printStackTrace();
        }
    	return ret;
    }
    
    /**
     * The filter includes the current channel type. A row whose stored nReserve1 differs from
     * getChannelType() is not updated, yet the method still returns true because the update count
     * is at least 0.
     */
    public boolean update(StreamSettings streamSettings)
    {
    	boolean ret = false;
    	ContentValues values = toContentValues(streamSettings);
        try
        {
            int retCode = database.update(tableName, values, deviceIdColumn + "=" + streamSettings.getId() + 
            		" and " + channelNoColumn + "=" + streamSettings.getChannelNo() + " and " + reserve1Column + "=" + streamSettings.getChannelType(), null);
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
