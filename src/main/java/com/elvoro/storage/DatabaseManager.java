/*
 * Acts as the process-wide entry point to the app's database, implementing DatabaseApi over one
 * SQLiteDatabase. open creates DatabaseHelper, which creates or upgrades the schema, then builds
 * one table or DAO object per table on that shared handle. Every other method forwards to one of
 * those objects, so open must succeed before any data call. Compound operations, such as a device
 * with its channels or a bookmark with its items, stamp the parent's new id onto the child objects
 * before inserting them. Most methods are synchronized on the singleton.
 */
package com.elvoro.storage;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;

import com.elvoro.dao.model.ChannelConfig;
import com.elvoro.dao.model.ChannelItem;
import com.elvoro.dao.model.DeviceDetail;
import com.elvoro.dao.model.DeviceRef;
import com.elvoro.dao.model.DeviceStatus;
import com.elvoro.dao.model.PlayParams;
import com.elvoro.dao.model.PlayWindowInfo;
import com.elvoro.dao.model.StreamSettings;
import com.elvoro.data.storage.api.DatabaseApi;

import java.util.ArrayList;

public class DatabaseManager implements DatabaseApi {
    private static final String TAG = "DBManager";

    /**
     * Lazily created by getInstance and typed as the interface, so callers only see DatabaseApi
     * methods.
     */
    private static DatabaseApi instance = null;
    /**
     * Set true only after getWritableDatabase succeeds in open, and reset by close; open and the
     * guarded methods test it.
     */
    private boolean initialized = false;

    private DatabaseHelper databaseHelper = null;
    private SQLiteDatabase database = null;

    private LocalDeviceTable localDeviceDao   = null;
    private ChannelTable localChannelDao      = null;
    private BookmarkDao bookmarkDao           = null;
    private BookmarkItemDao bookmarkItemDao   = null;
    private MemoryChannelDao saveLivePlayDao   = null;
    private LocalConfigTable localConfigDao = null;
    private ShipinDeviceTable shipin7AccountDao   = null;
    private Shipin7ChannelDao shipin7ChannelDao   = null;

    /**
     * Synchronized so that two threads calling it at the same time cannot each build a manager.
     */
    public static synchronized DatabaseApi getInstance(){
        if(null == instance) {
            instance = new DatabaseManager();
        }
        return instance;
    }

    private void setInitialized(boolean initialized){
        this.initialized = initialized;
    }

    private boolean isInitialized(){
        return this.initialized;
    }

    @Override
    public synchronized boolean open(Context context){
        boolean result = true;
        if (isInitialized())
            return result;

        databaseHelper = new DatabaseHelper(context);
        if(null == databaseHelper)
            result = false;
        else{
            try{
                // This first call to getWritableDatabase is where SQLiteOpenHelper runs onCreate
                // or onUpgrade, so a schema or migration failure surfaces here as an exception.
                database = databaseHelper.getWritableDatabase();
            }catch(Exception ex){
                result = false;
                // The flag stays false on this path, so a later open builds a new helper and tries
                // again.
                return result;
            }

            setInitialized(true);

            // All eight DAOs share this single database handle, so they are rebuilt together each
            // time open succeeds after a close.
            localDeviceDao   = new LocalDeviceTable(database);
            localChannelDao  = new ChannelTable(database);
            bookmarkDao      = new BookmarkDao(database);
            bookmarkItemDao  = new BookmarkItemDao(database);
            saveLivePlayDao   = new MemoryChannelDao(database);
            localConfigDao  = new LocalConfigTable(database);
            shipin7AccountDao  = new ShipinDeviceTable(database);
            shipin7ChannelDao  = new Shipin7ChannelDao(database);

        }
        return result;
    }

    @Override
    public synchronized void close(){
        if (!isInitialized())
            return;

        databaseHelper.close();
        setInitialized(false);
    }

    @Override
    public synchronized ArrayList<PlayParams> getLocalDevices(){
        // Reads with DECRYPT_ALL, whereas the schema migrations use NONE or ALT. This needs a
        // prior successful open, because localDeviceDao is only assigned there.
        return localDeviceDao.queryAll(DatabaseHelper.DECRYPT_ALL);
    }

    @Override
    public synchronized boolean updateLocalDevice(PlayParams deviceData){
        if (null == deviceData)
            return false;

        return localDeviceDao.update(deviceData);
    }

    @Override
    public synchronized long addLocalDeviceWithChannels(PlayParams deviceData,
                                                        ArrayList<StreamSettings> channelList){
        if (null == deviceData)
            return -1;

        // The new row id, or -1 on failure, serves both as the return value and as the key that
        // links the channels to the device.
        long deviceID = localDeviceDao.insert(deviceData);
        if (-1 != deviceID) {
            if (null != channelList) {
                for (StreamSettings item : channelList) {
                    // Every channel is stamped with the new device id before the bulk insert. For
                    // example, if the device insert returns 7, each channel is saved with
                    // nDeviceID 7.
                    item.setId(deviceID);
                }
                localChannelDao.insertAll(channelList);
            }
        }
        // The device id is returned even when the channel insert fails, so a non-negative result
        // does not prove that the channels were stored.
        return deviceID;
    }

    @Override
    public synchronized boolean deleteLocalDeviceWithChannels(long deviceID){
        if (!isInitialized())
            return false;

        boolean result = true;
        // Channels are removed only after the device row delete succeeds. If the first channel
        // delete reports false, it is tried exactly once more, and that second result is not used.
        if (localDeviceDao.deleteByDeviceId(deviceID)) {
            if (!localChannelDao.deleteByDeviceId(deviceID)) {
                localChannelDao.deleteByDeviceId(deviceID);
            }
        }else
            result = false;
        // The result reflects only the device row delete.
        return result;
    }

    @Override
    public synchronized boolean deleteShipin7Accounts(){
        if (!isInitialized())
            return false;
        return shipin7AccountDao.deleteAll();
    }
    @Override
    public synchronized boolean deleteShipin7Account(String serialNo){
        if (!isInitialized())
            return false;

        return shipin7AccountDao.deleteBySerialNo(serialNo);
    }
    @Override
    public synchronized long addShipin7Account(DeviceDetail item){

        // A null item gives -1 without touching the database; otherwise the DAO's insert result is
        // passed through.
        return (null == item) ? -1 : shipin7AccountDao.insert(item);
    }
    @Override
    public synchronized ArrayList<DeviceDetail> getShipin7Accounts(){

        return shipin7AccountDao.queryAll(DatabaseHelper.DECRYPT_ALL);
    }
    @Override
    public synchronized boolean updateShipin7Account(DeviceDetail item){

        return (null==item) ? false : shipin7AccountDao.update(item);
    }

    /////////////////////////////////////////////////////////////////////
    @Override
    public boolean addShipin7Channel(ChannelConfig item) {

        return shipin7ChannelDao.insert(item);
    }

    @Override
    public boolean updateShipin7Channel(ChannelConfig item) {

        return shipin7ChannelDao.update(item);
    }

    @Override
    public boolean removeShipin7Channel(ChannelConfig item) {

        // Removes by channel serial rather than by device and channel number, so matching rows
        // under any device go as well.
        return shipin7ChannelDao.deleteBySerial(item);
    }

    @Override
    public ArrayList<ChannelConfig> getShipin7Channels() {

        return shipin7ChannelDao.getAll();
    }

    ///////////////////////////////////////////////////////////////////////

    @Override
    public synchronized ArrayList<StreamSettings> getLocalChannels(long deviceId){
        return localChannelDao.queryByDeviceId(deviceId);
    }

    @Override
    public boolean removeLocalChannel(StreamSettings channelData){
        // Removal is done through the channel DAO's updateDefaultChannel rather than through a
        // delete call.
        if (null == channelData)
            return false;

        return localChannelDao.updateDefaultChannel(channelData);
    }

    @Override
    public synchronized boolean updateLocalChannel(StreamSettings channelData){
        if (null == channelData)
            return false;
        return localChannelDao.update(channelData);
    }

    @Override
    public synchronized boolean addLocalChannel(StreamSettings channelData){
        // A negative id means the channel has not been tied to a device, so it is rejected before
        // any insert.
        if (null == channelData || 0 > channelData.getId())
            return false;
        return localChannelDao.insert(channelData);
    }

    @Override
    public synchronized ArrayList<PlayWindowInfo> getBookmarks(){
        return bookmarkDao.queryAll();
    }

    @Override
    public synchronized long addBookmarkWithItems(PlayWindowInfo bookmarkData,
                                                  ArrayList<DeviceStatus> bookmarkItems){
        // A bookmark with a null or empty item list is refused outright, so no bookmark row can be
        // created without items through this method.
        if (null == bookmarkData || null == bookmarkItems || bookmarkItems.size() <= 0)
            return -1;

        long insertID = -1;
        // The do/while(false) block gives a single exit: break skips the item insert when the
        // bookmark insert returns -1, and insertID is returned in both cases.
        do {
            if (-1 == (insertID = bookmarkDao.insert(bookmarkData)))
                break;
            for (DeviceStatus item : bookmarkItems)
                item.setBookmarkId(insertID);

            bookmarkItemDao.insertAll(bookmarkItems);
        }while(false);
        // The bookmark id is returned whatever insertAll reports for the items.
        return insertID;
    }

    @Override
    public boolean updateBookmark(PlayWindowInfo bookmarkData){
        return bookmarkDao.update(bookmarkData);
    }

    @Override
    public synchronized boolean deleteBookmarkWithItems(long bookmarkID){
        // Because && short-circuits, items are deleted only when the bookmark delete returns true;
        // otherwise they are left in place and false is returned.
        return (bookmarkDao.deleteById(bookmarkID) && bookmarkItemDao.deleteByBookmarkId(bookmarkID));
    }

    @Override
    public boolean deleteBookmarkItems(long bookmarkID){
        return bookmarkItemDao.deleteByBookmarkId(bookmarkID);
    }

    @Override
    public boolean deleteBookmarkItemsByDevice(long deviceId){
        return bookmarkItemDao.deleteByDeviceId(deviceId);
    }

    @Override
    public boolean deleteCloudBookmarkItems(){
        return bookmarkItemDao.deleteCloudItems();
    }

    @Override
    public boolean deleteBookmarkItemsBySerial(String serial){
        // The serial is matched through the item DAO's reserve-1 delete.
        return bookmarkItemDao.deleteByReserve1(serial);
    }

    @Override
    public ArrayList<DeviceStatus> getBookmarkItems(long bookmarkID){
        return bookmarkItemDao.queryByBookmarkId(bookmarkID);
    }

    @Override
    public synchronized boolean deleteAllSaveLivePlays(){
        return saveLivePlayDao.deleteAll();
    }

    @Override
    public synchronized boolean deleteCloudSaveLivePlays(String deviceSerial){
        // The device serial is matched through the DAO's chReserve1 delete.
        return saveLivePlayDao.deleteByChReserve1(deviceSerial);
    }

    @Override
    public boolean deleteAllCloudSaveLivePlays(){
        return saveLivePlayDao.deleteReserved();
    }

    @Override
    public boolean updateSaveLivePlay(ChannelItem item){
        // Dispatches on device subtype: 0 updates by key, 1 updates by the reserve column, and any
        // other subtype returns false without touching the table.
        return item.getDeviceSubType() == 0
                ? saveLivePlayDao.updateByKey(item)
                : (item.getDeviceSubType() == 1
                ? saveLivePlayDao.updateByChReserve(item)
                : false);
    }

    @Override
    public synchronized boolean deleteSaveLivePlaysByDevice(long deviceID) {

        return saveLivePlayDao.deleteByDeviceId(deviceID);
    }

    @Override
    public long addSaveLivePlay(ChannelItem item) {

        return saveLivePlayDao.insert(item);
    }

    @Override
    public boolean deleteSaveLivePlay(ChannelItem item){
        // Same subtype dispatch as updateSaveLivePlay: 0, 1, otherwise false.
        return item.getDeviceSubType() == 0
                ? saveLivePlayDao.deleteByKey(item)
                : (item.getDeviceSubType() == 1
                ? saveLivePlayDao.deleteByChReserve(item)
                : false);
    }

    @Override
    public synchronized ArrayList<ChannelItem> getSaveLivePlays(){
        return saveLivePlayDao.queryAll();
    }

    @Override
    public synchronized boolean deleteLocalConfig(){
        if (!isInitialized())
            return false;
        return localConfigDao.deleteAll();
    }

    @Override
    public synchronized boolean addLocalConfig(DeviceRef config){
        if (null == config)
            return false;
        return localConfigDao.insert(config);
    }

    @Override
    public synchronized boolean updateLocalConfig(DeviceRef config){
        if (null == config)
            return false;
        return localConfigDao.update(config);
    }

    @Override
    public synchronized DeviceRef getLocalConfig(){
        // Before open, localChannelDao is null and this returns null. open assigns it together
        // with localConfigDao, so after a successful open the config is read with DECRYPT_ALL.
        return null == localChannelDao
                ? null
                : localConfigDao.query(DatabaseHelper.DECRYPT_ALL);
    }
}
