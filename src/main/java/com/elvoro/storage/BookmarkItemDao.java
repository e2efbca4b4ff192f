/*
 * Stores and reads bookmark entries in the bookmarkiteminfo table of a SQLiteDatabase supplied by
 * the caller, mapping each row to and from a DeviceStatus. Inserts go through toContentValues, and
 * queryByBookmarkId reads rows back by column position, in the order of the columns array. Each
 * delete method removes the rows that match one column inside its own transaction and reports
 * success whenever no exception occurs. The class neither opens nor closes the database.
 */
package com.elvoro.storage;

import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteException;

import com.elvoro.core.utils.Z;
import com.elvoro.dao.model.DeviceStatus;

import java.util.ArrayList;
import java.util.List;

public class BookmarkItemDao {
    public static final String tableName = "bookmarkiteminfo";
    public static final String bookMarkIdColumn = "nBookMarkID";
    public static final String deviceIdColumn = "nDeviceID";
    public static final String channelNoColumn = "nChannelNo";
    public static final String windowSerialNoColumn = "nWindowSerialNo";
    public static final String streamTypeColumn = "nStreamType";
    public static final String reserve1Column = "nReserve1";
    public static final String reserve2Column = "nReserve2";
    public static final String chReserve1Column = "chReserve1";
    public static final String chReserve2Column = "chReserve2";
    private static final String logTag = "BookmarkItemTable";
    /**
     * The query reads columns by index, so this order fixes the mapping: index 0 is the bookmark
     * id and index 7 is chReserve1. chReserve2 at index 8 is fetched but never read.
     */
    private final String[] columns = {bookMarkIdColumn, deviceIdColumn,
            channelNoColumn, windowSerialNoColumn, streamTypeColumn, reserve1Column, reserve2Column,
            chReserve1Column, chReserve2Column};
    private SQLiteDatabase database = null;

    public BookmarkItemDao(SQLiteDatabase db) {
        database = db;
    }

    /**
     * Besides the plainly named columns, nReserve1 takes the channel type, nReserve2 the device
     * type and chReserve1 the serial, while chReserve2 is always an empty string.
     */
    private ContentValues toContentValues(DeviceStatus model) {
        ContentValues values = new ContentValues();
        values.put(bookMarkIdColumn, model.getBookmarkId());
        values.put(deviceIdColumn, model.getDeviceId());
        values.put(channelNoColumn, model.getChannelNo());
        values.put(windowSerialNoColumn, model.getWindowSerial());
        values.put(streamTypeColumn, model.getStreamType());
        values.put(reserve1Column, model.getChannelType());
        values.put(reserve2Column, model.getDeviceType());
        values.put(chReserve1Column, model.getSerial());
        values.put(chReserve2Column, "");
        return values;
    }

    public ArrayList<DeviceStatus> queryByBookmarkId(long bookmarkId) {
        ArrayList<DeviceStatus> bookmarkItems = null;
        Cursor cursor = null;
        try {
            // The id is concatenated into the selection as a number. A SQLiteException returns
            // null before any cursor exists.
            cursor = database.query(tableName, columns, bookMarkIdColumn + "=" + bookmarkId,
                    null, null, null, null);
        } catch (SQLiteException e) {
            e.printStackTrace();
            return bookmarkItems;
        }

        if (cursor == null) {
            Z.log().e(logTag, "Query bookmark item info failed");
        } else {
            // Returns null rather than an empty list when no rows match, so callers must check for
            // null. Example: two matching rows give a list of two items in cursor order.
            if (cursor.moveToFirst()) {
                bookmarkItems = new ArrayList<DeviceStatus>();
                do {
                    DeviceStatus item = new DeviceStatus();
                    item.setBookmarkId(cursor.getLong(0));
                    item.setDeviceId(cursor.getLong(1));
                    item.setChannelNo(cursor.getInt(2));
                    item.setWindowSerial(cursor.getInt(3));
                    item.setStreamType(cursor.getInt(4));
                    item.setChannelType(cursor.getInt(5));
                    item.setDeviceType(cursor.getInt(6));
                    item.setSerial(cursor.getString(7));
                    bookmarkItems.add(item);
                } while (cursor.moveToNext());
            } else {
                bookmarkItems = null;
            }
            // Closed only on this non-null path; the catch above returns before any cursor exists.
            cursor.close();
        }
        return bookmarkItems;
    }

    // Removes the cloud items (nReserve2, the device type, is 1)
    public boolean deleteCloudItems() {
        try {
            database.beginTransaction();
            int count = database.delete(tableName, reserve2Column + "=?",
                    new String[]{String.valueOf(1)});
            // Marking the transaction successful before returning lets endTransaction in finally
            // commit the delete; an exception skips this line, so the delete is rolled back.
            database.setTransactionSuccessful();
            // delete returns the number of rows removed, which is zero or more, so this is true
            // whenever no exception was thrown, even when nothing matched.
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

    public boolean insert(DeviceStatus model) {
        boolean result = false;
        try {
            // SQLiteDatabase.insert returns -1 on failure and the new row id otherwise; an
            // exception is caught here and also yields false.
            if (-1L != database.insert(tableName, null, toContentValues(model))) {
                result = true;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return result;
    }

    /**
     * Matches on the chReserve1 column, which toContentValues fills from getSerial.
     */
    public boolean deleteByReserve1(String reserve1) {
        try {
            database.beginTransaction();
            int count = database.delete(tableName, chReserve1Column + "=?",
                    new String[]{reserve1});
            database.setTransactionSuccessful();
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

    /**
     * Stops at the first failed insert and returns false. Rows inserted before that failure stay
     * in the table, since no transaction wraps the loop. An empty list returns true.
     */
    public boolean insertAll(List<DeviceStatus> list) {
        for (DeviceStatus model : list) {
            if (!insert(model)) {
                return false;
            }
        }
        return true;
    }

    public boolean deleteByDeviceId(long deviceId) {
        try {
            database.beginTransaction();
            int count = database.delete(tableName, deviceIdColumn + "=?",
                    new String[]{String.valueOf(deviceId)});
            database.setTransactionSuccessful();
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

    public boolean deleteByBookmarkId(long bookmarkId) {
        try {
            database.beginTransaction();
            // Builds the condition by concatenating the numeric id, whereas deleteByDeviceId binds
            // its id as an argument.
            int count = database.delete(tableName, bookMarkIdColumn + "="
                    + String.valueOf(bookmarkId), null);
            database.setTransactionSuccessful();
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
}
