/*
 * Moves ChannelItem rows of the saved live-view table through a SQLiteDatabase supplied by the
 * caller. toContentValues maps an item onto the columns for writes, queryAll maps rows back by
 * column index, and two selection builders pick rows by the local key or the cloud key, with the
 * subtype fixed in the arguments. Deletes run in a transaction, but inserts and updates do not;
 * exceptions are printed and turned into -1, null or false.
 */
package com.elvoro.storage;

import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteException;

import com.elvoro.core.utils.Z;
import com.elvoro.dao.model.ChannelItem;

import java.util.ArrayList;

/**
 * Data access for the saved live-view channels (table saveliveplayiteminfo). A row of device
 * subtype 0 (local device channel) is keyed by device id, channel number and channel type
 * (nStreamType); a row of subtype 1 (cloud channel) by the cloud device name kept in chReserve1
 * and the channel number.
 */
public class MemoryChannelDao {
    public static final String tableName = "saveliveplayiteminfo";
    public static final String deviceIdColumn = "nDeviceID";
    public static final String channelNoColumn = "nChannelNo";
    public static final String windowSerialNoColumn = "nWindowSerialNo";
    public static final String streamTypeColumn = "nStreamType";
    public static final String reserve1Column = "nReserve1";
    public static final String reserve2Column = "nReserve2";
    public static final String chReserve1Column = "chReserve1";
    public static final String chReserve2Column = "chReserve2";
    private static final String logTag = "MemoryChannelTable";
    /**
     * Stored in nReserve1 to tell local rows from cloud rows, and every filter below starts with
     * it.
     */
    private static final int SUBTYPE_LOCAL = 0;
    private static final int SUBTYPE_CLOUD = 1;
    /**
     * Query results are read by index, so this order must match the cursor reads in queryAll.
     */
    private final String[] columns = {deviceIdColumn, channelNoColumn, windowSerialNoColumn,
            streamTypeColumn, reserve1Column, reserve2Column, chReserve1Column, chReserve2Column};
    private SQLiteDatabase database = null;

    public MemoryChannelDao(SQLiteDatabase db) {
        database = db;
    }

    /**
     * The channel type goes to nStreamType, the device subtype (0 local, 1 cloud) to nReserve1,
     * the stream type to nReserve2 and the device serial to chReserve1.
     */
    private ContentValues toContentValues(ChannelItem model) {
        ContentValues values = new ContentValues();
        // All eight columns are written, so an update replaces every field of the matched row,
        // window serial included.
        values.put(deviceIdColumn, model.getDeviceId());
        values.put(channelNoColumn, model.getChannelNo());
        values.put(windowSerialNoColumn, model.getWindowSerial());
        values.put(streamTypeColumn, model.getChannelType());
        values.put(reserve1Column, model.getDeviceSubType());
        values.put(reserve2Column, model.getStreamType());
        values.put(chReserve1Column, model.getSerialNumber());
        values.put(chReserve2Column, "");
        return values;
    }

    /**
     * Four placeholders, which keyArgs fills in this order: subtype, device id, channel number,
     * channel type.
     */
    private String keySelection() {
        return reserve1Column + "=? and " + deviceIdColumn + "=? and " + channelNoColumn + "=? and "
                + streamTypeColumn + "=?";
    }

    private String[] keyArgs(ChannelItem model) {
        // The subtype is fixed at SUBTYPE_LOCAL rather than read from the model, so only local
        // rows can match; for example, device id 7, channel 2 and type 0 give {"0","7","2","0"}.
        return new String[]{String.valueOf(SUBTYPE_LOCAL), String.valueOf(model.getDeviceId()),
                String.valueOf(model.getChannelNo()), String.valueOf(model.getChannelType())};
    }

    private String chReserveSelection() {
        // Three placeholders filled by chReserveArgs; device id and channel type take no part in
        // the match.
        return reserve1Column + "=? and " + chReserve1Column + "=? and " + channelNoColumn + "=?";
    }

    private String[] chReserveArgs(ChannelItem model) {
        // The subtype is fixed at SUBTYPE_CLOUD; for example, serial "X" on channel 3 gives
        // {"1","X","3"}.
        return new String[]{String.valueOf(SUBTYPE_CLOUD), String.valueOf(model.getSerialNumber()),
                String.valueOf(model.getChannelNo())};
    }

    /**
     * Returns the new row id, or -1 on failure.
     */
    public long insert(ChannelItem model) {
        long id = -1;
        try {
            // SQLiteDatabase.insert itself returns -1 on failure, so the caller sees a failed
            // insert and a caught exception the same way.
            id = database.insert(tableName, null, toContentValues(model));
        } catch (Exception e) {
            e.printStackTrace();
        }
        return id;
    }

    /**
     * Returns null on a query error or an empty table, never an empty list.
     */
    public ArrayList<ChannelItem> queryAll() {
        ArrayList<ChannelItem> items = null;
        Cursor cursor = null;
        try {
            cursor = database.query(tableName, columns, null, null, null, null, null);
        } catch (SQLiteException e) {
            e.printStackTrace();
            return null;
        }

        if (cursor == null) {
            Z.log().e(logTag, "Query saved live play item info failed");
        } else {
            // moveToFirst is false on an empty result, so the list is created only once a row
            // exists.
            if (cursor.moveToFirst()) {
                items = new ArrayList<ChannelItem>();
                do {
                    ChannelItem item = new ChannelItem();
                    // Indexes 0 to 6 follow the columns array, so reordering that array shifts
                    // every value read here.
                    item.setDeviceId(cursor.getLong(0));
                    item.setChannelNo(cursor.getInt(1));
                    item.setWindowSerial(cursor.getInt(2));
                    item.setChannelType(cursor.getInt(3));
                    item.setDeviceSubType(cursor.getInt(4));
                    item.setStreamType(cursor.getInt(5));
                    item.setSerialNumber(cursor.getString(6));
                    items.add(item);
                } while (cursor.moveToNext());
            }
            cursor.close();
        }
        return items;
    }

    private boolean delete(String selection, String[] args) {
        try {
            // endTransaction in the finally block commits when setTransactionSuccessful was
            // reached and rolls back when an exception came first.
            database.beginTransaction();
            int count = database.delete(tableName, selection, args);
            database.setTransactionSuccessful();
            // SQLiteDatabase.delete returns the number of rows removed, which is zero or more, so
            // this is true whenever no exception was thrown, even when nothing matched.
            if (count > -1) {
                return true;
            }
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            database.endTransaction();
        }
        return false;
    }

    private boolean update(ChannelItem model, String selection, String[] args) {
        try {
            // No transaction is used here; a zero row count still returns true, and only an
            // exception returns false.
            if (-1 < database.update(tableName, toContentValues(model), selection, args)) {
                return true;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return false;
    }

    /**
     * Removes every saved channel.
     */
    public boolean deleteAll() {
        return delete(null, null);
    }

    /**
     * Removes the saved channels of the cloud device with this name.
     */
    public boolean deleteByChReserve1(String deviceName) {
        // Matches on subtype and serial only, so every channel number of that device is removed.
        return delete(reserve1Column + "=? and " + chReserve1Column + "=?",
                new String[]{String.valueOf(SUBTYPE_CLOUD), deviceName});
    }

    /**
     * Removes every saved cloud channel.
     */
    public boolean deleteReserved() {
        return delete(reserve1Column + "=?", new String[]{String.valueOf(SUBTYPE_CLOUD)});
    }

    /**
     * Removes the saved channels of the local device with this id.
     */
    public boolean deleteByDeviceId(long deviceId) {
        // The subtype is part of the filter, so a cloud row that shares the device id value is
        // kept.
        return delete(reserve1Column + "=? and " + deviceIdColumn + "=?",
                new String[]{String.valueOf(SUBTYPE_LOCAL), String.valueOf(deviceId)});
    }

    public boolean updateByKey(ChannelItem model) {
        // The key comes from the model's current values, so changing its device id, channel number
        // or channel type before the call makes it miss the old row.
        return update(model, keySelection(), keyArgs(model));
    }

    public boolean updateByChReserve(ChannelItem model) {
        return update(model, chReserveSelection(), chReserveArgs(model));
    }

    public boolean deleteByKey(ChannelItem model) {
        return delete(keySelection(), keyArgs(model));
    }

    public boolean deleteByChReserve(ChannelItem model) {
        return delete(chReserveSelection(), chReserveArgs(model));
    }
}
