/*
 * Reads and writes ChannelConfig records in the shipin7_channelinfo table on a database handle
 * supplied by its creator. A private toContentValues builds every row that is inserted or updated.
 * getAll reads rows back by the column positions in COLUMNS. The table is found by its device id
 * and channel number for updates, by device id or by channel serial for deletes. Its column-name
 * constants are also used by DatabaseHelper to create the table, which keeps the schema and these
 * queries on the same names.
 */
package com.elvoro.storage;

import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteException;

import com.elvoro.dao.model.ChannelConfig;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

/**
 * Maps ChannelConfig onto the shipin7_channelinfo table: id to nDeviceID, channelNo to nChannelNo,
 * channelName to chChannelName, channelSerial to chChannelSerial, streamType to nStreamType,
 * favorited to nFavorited.
 */
public class Shipin7ChannelDao {
    public final static String TABLE_NAME = "shipin7_channelinfo";

    public final static String COLUMN_DEVICE_ID     = "nDeviceID";                          //--设备号-->
    public final static String COLUMN_CHANNEL_NO    = "nChannelNo";  //通道号
    public final static String COLUMN_CHANNEL_NAME  = "chChannelName";  //通道名称
    public final static String COLUMN_CHANNEL_SERIAL  = "chChannelSerial";  //通道序列号
    public final static String COLUMN_STREAM_TYPE   = "nStreamType";    //默认码流类型
    public final static String COLUMN_FAVORITED   = "nFavorited";        //是否为收藏

    public final static String COLUMN_RESERVE1        = "nReserve1";                        //--int类型备用1-->
    public final static String COLUMN_RESERVE2        = "nReserve2";                        //--int类型备用2-->
    public final static String COLUMN_TEXT_RESERVE1  = "chReserve1";
    public final static String COLUMN_TEXT_RESERVE2   = "chReserve2";

    /**
     * The order here fixes the cursor indices in getAll: 0 is device id, 1 channel number, 2 name,
     * 3 serial, 4 stream type, 5 favorited. Reordering this array means changing those indices
     * too.
     */
    private final String[] COLUMNS = {
            COLUMN_DEVICE_ID,
            COLUMN_CHANNEL_NO,
            COLUMN_CHANNEL_NAME,
            COLUMN_CHANNEL_SERIAL,
            COLUMN_STREAM_TYPE,
            COLUMN_FAVORITED,
            COLUMN_RESERVE1,
            COLUMN_RESERVE2,
            COLUMN_TEXT_RESERVE1,
            COLUMN_TEXT_RESERVE2,
    };

    /**
     * Supplied by the creator and used as is; this class never opens or closes it.
     */
    private SQLiteDatabase database = null;

    public Shipin7ChannelDao(SQLiteDatabase database){
        this.database = database;
    }

    /**
     * Every written row gets 0 and empty text in the four reserve columns. An update through this
     * method therefore also resets any reserve values a row held before.
     */
    private ContentValues toContentValues(ChannelConfig channelData){

        ContentValues cv = new ContentValues();
        cv.put(COLUMN_DEVICE_ID,    channelData.getId());
        cv.put(COLUMN_CHANNEL_NO,   channelData.getChannelNo());

        cv.put(COLUMN_CHANNEL_NAME, channelData.getChannelName());
        cv.put(COLUMN_STREAM_TYPE,  channelData.getStreamType());
        // A Boolean put into ContentValues is stored in SQLite as 1 or 0, which getAll turns back
        // into a boolean with != 0.
        cv.put(COLUMN_FAVORITED,    channelData.isFavorited());
        cv.put(COLUMN_CHANNEL_SERIAL,    channelData.getChannelSerial());
        cv.put(COLUMN_RESERVE1,     0);
        cv.put(COLUMN_RESERVE2,     0);
        cv.put(COLUMN_TEXT_RESERVE1,    "");
        cv.put(COLUMN_TEXT_RESERVE2,    "");

        return cv;
    }


    /**
     * 序号对应 COLUMNS数组
     */
    public ArrayList<ChannelConfig> getAll() {

        // Stays null when the query throws and also when the table has no rows, because the list
        // is created only after moveToFirst succeeds; callers get null, not an empty list, for an
        // empty table.
        ArrayList<ChannelConfig> channelList = null;

        Cursor mCursor = null;
        try{
            mCursor =
                    database.query
                            (
                                    TABLE_NAME,
                                    COLUMNS,
                                    null,
                                    null,
                                    null,
                                    null,
                                    null
                            );
        }catch(SQLiteException e){
            e.printStackTrace();
            return channelList;
        }

        if(mCursor.moveToFirst()){
            channelList = new ArrayList<ChannelConfig>();
            do{
                // Only the first six columns are read back; the reserve columns are ignored.
                long id                 = mCursor.getLong(0);
                int channelNo           = mCursor.getInt(1);
                String channelName      = mCursor.getString(2);
                String channelSerial    = mCursor.getString(3);
                int streamType          = mCursor.getInt(4);
                boolean favorited       = (mCursor.getInt(5) != 0);



                ChannelConfig channel = new ChannelConfig();
                channel.setId(id);
                channel.setChannelNo(channelNo);
                channel.setChannelName(channelName);
                channel.setChannelSerial(channelSerial);
                channel.setStreamType(streamType);
                channel.setFavorited(favorited);

                channelList.add(channel);
            }while(mCursor.moveToNext());
        }
        // The cursor is closed only on this path; the early return above happens before any cursor
        // exists.
        mCursor.close();
        return channelList;
    }



    /**
     * 通过deviceID删除所有数据
     */
    public boolean deleteByDeviceId(long deviceID){
        boolean result = true;
        int deleteNum = -1;

        // The delete runs in a transaction. On an exception, finally ends it without
        // setTransactionSuccessful, so the delete is rolled back and false is returned.
        database.beginTransaction();
        try{
            deleteNum = database.delete(
                    TABLE_NAME,
                    COLUMN_DEVICE_ID + "=?",
                    new String[]{String.valueOf(deviceID)}
            );
            database.setTransactionSuccessful();
        }catch(Exception e){
            e.printStackTrace();
            return false;
        }finally{
            database.endTransaction();
        }
        // delete returns the number of rows removed, which is never negative here, so a delete
        // matching zero rows still yields true.
        if(deleteNum <= -1)
            result = false;
        else
            result = true;
        return result;
    }

    /*
    使用数据库插入操作时，若操作失败，返回值为-1
     */
    public boolean insert(ChannelConfig channelData){
        long result = -1;
        try{
            // Both a -1 from insert and any exception thrown while building or inserting the
            // values end up as false.
            ContentValues values = toContentValues(channelData);
            result = database.insert(
                    TABLE_NAME,
                    null,
                    values
            );
        }catch(Exception e){
            e.printStackTrace();
            return false;
        }
        if(result <= -1)
            return false;
        else
            return true;
    }



    /*
    全部执行成功，返回true，有一条失败，返回false
     */
    public boolean insertAll(List<ChannelConfig> channelList){
        boolean result = true;

        // Stops at the first failed insert with no transaction around the loop, so rows inserted
        // before it stay. An empty list returns true.
        Iterator<ChannelConfig> iter = channelList.iterator();
        while(iter.hasNext()){
            if(false == insert(iter.next())){
                result = false;
                break;
            }
        }
        return result;
    }

    /*
    修改成功，返回true，失败，返回false
     */
    public boolean update(ChannelConfig channelData){
        long result = -1;

        try{
            // The where clause is built by concatenating the numeric id and channel number. For
            // example, id 3 and channel 2 give "nDeviceID=3 and nChannelNo=2".
            result = database.update(
                    TABLE_NAME,
                    toContentValues(channelData),
                    COLUMN_DEVICE_ID + "=" + channelData.getId()
                            + " and " + COLUMN_CHANNEL_NO + "=" + channelData.getChannelNo(),
                    null
            );
        }catch(Exception e){
            e.printStackTrace();
            return false;
        }
        // update returns the count of changed rows, so a call that matches no row still reports
        // true.
        if(result <= -1)
            return false;
        else
            return true;
    }

    public boolean deleteBySerial(ChannelConfig channel){
        boolean result = true;
        int deleteNum = -1;

        try{
            // Removes every row with this serial, whatever its device id. A null channel serial
            // turns into the text "null" through String.valueOf.
            deleteNum = database.delete(
                    TABLE_NAME,
                    COLUMN_CHANNEL_SERIAL + "=? ",
                    new String[]{String.valueOf(channel.getChannelSerial())}
            );
        }catch(Exception e){
            e.printStackTrace();
            return false;
        }
        // A delete that matches nothing still leaves result true; only an exception gives false.
        if(deleteNum <= -1)
            result = false;
        return result;
    }
}
