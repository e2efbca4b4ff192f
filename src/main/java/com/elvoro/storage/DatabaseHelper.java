/*
 * Creates and migrates the app's SQLite schema through Android's SQLiteOpenHelper. On a fresh
 * database file, onCreate builds all eight tables, each from a private method that assembles a
 * CREATE TABLE statement, runs it, and logs a failure. On an older database file, onUpgrade picks
 * one migration path by the stored version. That path rewrites local device and config rows,
 * re-reading them with the decrypt mode suited to that version. It also creates or migrates the
 * shipin7 tables. Table objects for the rewrites are built on the same SQLiteDatabase handle the
 * helper passes in, so all work happens inside the helper's open or upgrade call.
 */
package com.elvoro.storage;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import com.elvoro.core.utils.Z;
import com.elvoro.settings.AppSettings;
import com.elvoro.dao.model.DeviceDetail;
import com.elvoro.dao.model.DeviceRef;
import com.elvoro.dao.model.PlayParams;

import java.util.ArrayList;

public class DatabaseHelper extends SQLiteOpenHelper {

    private static final String LOG_TAG = "DatabaseHelper";

    /**
     * File name handed to SQLiteOpenHelper; changing it makes the helper open or create a
     * different file, and existing rows stay in the old one.
     */
    private static final String DATABASE_NAME = "database.hik";
    /**
     * Raising this makes SQLiteOpenHelper call onUpgrade with the stored version as oldVersion;
     * onUpgrade only acts when that value is 2, 3 or 4.
     */
    private static final int DATABASE_VERSION = 5;

    //升级数据库
    private static final int VERSION_2 = 2;
    private static final int VERSION_3 = 3;
    private static final int VERSION_4 = 4;

    /**
     * Compared with the app's own version code from AppSettings, not with a database version.
     */
    private static final int LOCAL_VERSION_3 = 3;

    /**
     * Compared with the running app's package name in the version-2 upgrade to choose a decrypt
     * mode.
     */
    private static final String APP_PACKAGE = "com.elvoro.iVMSHD";

    //数据库升级需要解密的条件
    public static final int DECRYPT_NONE = 0x00;
    /**
     * Decrypt modes handed to the table classes' queryAll and query; migrations pass DECRYPT_NONE
     * or DECRYPT_ALT, while DatabaseManager reads with DECRYPT_ALL.
     */
    public static final int DECRYPT_ALT  = 0x01;
    public static final int DECRYPT_ALL  = 0x02;


    /**
     * Only records name and version; the file is opened, created or upgraded later, when
     * getWritableDatabase or getReadableDatabase is first called.
     */
    public DatabaseHelper(Context context) {
        super(context, DatabaseHelper.DATABASE_NAME, null, DatabaseHelper.DATABASE_VERSION);
    }

    /**
     * Reads every local device row decoded with the given mode, then writes each one back through
     * update, so after the loop every row is stored in the form that update writes.
     */
    private void migrateLocalDevices(SQLiteDatabase db, int decrypt){
        ArrayList<PlayParams> accounts = new ArrayList<PlayParams>();

        LocalDeviceTable deviceTable = new LocalDeviceTable(db);
        Z.log().i(LOG_TAG, "lwt===updateLocalDeviceTable"+"    decryptType："+decrypt);
        accounts = deviceTable.queryAll(decrypt);
        // A null result skips the rewrite entirely; an empty list just runs no updates.
        if (null != accounts) {
            for (PlayParams item : accounts) {
                deviceTable.update(item);
            }
        }
    }

    /**
     * nDeviceID is an autoincrement primary key, so SQLite hands out increasing ids that are not
     * reused after deletes. A failure is logged and reported as false, but onCreate ignores the
     * result, so the remaining tables are still attempted.
     */
    private boolean createDeviceTable(SQLiteDatabase db){
        boolean result = true;
        StringBuilder sql = new StringBuilder();
        sql.append("CREATE TABLE ").append("deviceinfo").append(" (");
        sql.append("nDeviceID").append(" INTEGER primary key autoincrement, ");
        sql.append("chDeviceName").append(" text not null, ");
        sql.append("chDeviceAliasName").append(" text not null, ");
        sql.append("chDeviceSerialNo").append(" text ").append(",");
        sql.append("nDeviceType").append(" INTEGER").append(", ");
        sql.append("nRegMode").append(" INTEGER").append(", ");
        sql.append("chDeviceAddr").append(" text").append(", ");
        sql.append("nDevicePort").append(" INTEGER").append(", ");
        sql.append("chDeviceLoginName").append(" text").append(", ");
        sql.append("chDeviceLoginPwd").append(" text").append(", ");
        sql.append("nChannelNum").append(" INTEGER").append(", ");
        sql.append("nStartChan").append(" INTEGER").append(", ");
        sql.append("nIPChannelNum").append(" INTEGER").append(", ");
        sql.append("nStartIPChan").append(" INTEGER").append(", ");
        sql.append("chDDNSAddress").append(" text ").append(",");
        sql.append("nDDNSPort").append(" INTEGER").append(", ");
        sql.append("nAlarmRcvFlag").append(" INTEGER").append(", ");
        sql.append("nMsgPushFlag").append(" INTEGER").append(", ");
        sql.append("nReserve1").append(" INTEGER").append(", ");
        sql.append("nReserve2").append(" INTEGER").append(", ");
        sql.append("nReserve3").append(" INTEGER").append(", ");
        sql.append("chReserve1").append(" text").append(", ");
        sql.append("chReserve2").append(" text").append(", ");
        sql.append("chReserve3").append(" text");
        sql.append(" );");

        Z.log().i(LOG_TAG, sql.toString());
        // Any exception from execSQL, such as a table that already exists, is caught here so that
        // table creation never aborts the helper's open.
        try{
            db.execSQL(sql.toString());
        }catch(Exception e){
            Z.log().e(LOG_TAG, "Create local deviceinfo table failed!");
            e.printStackTrace();
            result = false;
        }
        return result;
    }

    /**
     * Same read-decode-rewrite pattern as migrateLocalDevices, applied to the shipin7 device rows.
     * Only the version-4 upgrade calls it; the version-2 and version-3 paths create that table
     * instead.
     */
    private void migrateShipin7Devices(SQLiteDatabase db, int decrypt){
        ArrayList<DeviceDetail> shipinAccounts = new ArrayList<>();
        ShipinDeviceTable shipinDeviceTable = new ShipinDeviceTable(db);
        shipinAccounts = shipinDeviceTable.queryAll(decrypt);
        if (null != shipinAccounts) {
            for (DeviceDetail item : shipinAccounts) {
                shipinDeviceTable.update(item);
            }
        }
    }

    /**
     * The table has no primary key; channel rows are tied to their device only by the nDeviceID
     * value that the caller stores in them.
     */
    private boolean createChannelTable(SQLiteDatabase db){
        boolean result = true;
        StringBuilder sql = new StringBuilder();
        sql.append("CREATE TABLE ").append("channelinfo").append(" (");
        sql.append("nDeviceID").append(" INTEGER").append(", ");
        sql.append("nChannelNo").append(" INTEGER").append(", ");
        sql.append("chChannelName").append(" text").append(", ");
        sql.append("nStreamType").append(" INTEGER").append(", ");
        sql.append("nEnable").append(" INTEGER").append(", ");
        sql.append("nFavorited").append(" INTEGER").append(", ");
        sql.append("nReserve1").append(" INTEGER").append(", ");
        sql.append("nReserve2").append(" INTEGER").append(", ");
        sql.append("chReserve1").append(" text ").append(",");
        sql.append("chReserve2").append(" text");
        sql.append(" );");

        Z.log().i(LOG_TAG, sql.toString());
        try{
            db.execSQL(sql.toString());
        }catch(Exception e){
            Z.log().e(LOG_TAG, "Create local channelinfo table failed!");
            e.printStackTrace();
            result = false;
        }
        return result;
    }

    /**
     * Reads the single config record decoded with the given mode and writes it back through
     * update. Unlike the device migrations, this passes on whatever query returns without a null
     * check.
     */
    private void migrateLocalConfig(SQLiteDatabase db, int decrypt){
        DeviceRef account = new DeviceRef();

        LocalConfigTable configTable = new LocalConfigTable(db);
        account = configTable.query(decrypt);
        configTable.update(account);
    }

    /**
     * nBookMarkID autoincrements. This id is what bookmarkiteminfo rows carry in their own
     * nBookMarkID column to belong to a bookmark.
     */
    private boolean createBookmarkTable(SQLiteDatabase db){
        boolean result = true;
        StringBuilder sql = new StringBuilder();
        sql.append("CREATE TABLE ").append("bookmarkinfo").append(" (");
        sql.append("nBookMarkID").append(" INTEGER primary key autoincrement, ");
        sql.append("chBookMarkName").append(" text not null, ");
        sql.append("nReserve1").append(" INTEGER").append(", ");
        sql.append("nReserve2").append(" INTEGER").append(", ");
        sql.append("chReserve1").append(" text ").append(",");
        sql.append("chReserve2").append(" text");
        sql.append(" );");

        Z.log().i(LOG_TAG, sql.toString());
        try{
            db.execSQL(sql.toString());
        }catch(Exception e){
            Z.log().e(LOG_TAG, "Create bookmarkinfo table failed!");
            e.printStackTrace();
            result = false;
        }
        return result;
    }

    /**
     * Each row places one device channel into a window slot of a bookmark. The rows are grouped by
     * nBookMarkID, and the table has no key of its own.
     */
    private boolean createBookmarkItemTable(SQLiteDatabase db){
        boolean result = true;
        StringBuilder sql = new StringBuilder();
        sql.append("CREATE TABLE ").append("bookmarkiteminfo").append(" (");
        sql.append("nBookMarkID").append(" INTEGER").append(", ");
        sql.append("nDeviceID").append(" INTEGER ").append(",");
        sql.append("nChannelNo").append(" INTEGER ").append(",");
        sql.append("nWindowSerialNo").append(" INTEGER ").append(",");
        sql.append("nStreamType").append(" INTEGER").append(", ");
        sql.append("nReserve1").append(" INTEGER").append(", ");
        sql.append("nReserve2").append(" INTEGER").append(", ");
        sql.append("chReserve1").append(" text ").append(",");
        sql.append("chReserve2").append(" text");
        sql.append(" );");

        Z.log().i(LOG_TAG, sql.toString());
        try{
            db.execSQL(sql.toString());
        }catch(Exception e){
            Z.log().e(LOG_TAG, "Create bookmarkiteminfo table failed!");
            e.printStackTrace();
            result = false;
        }
        return result;
    }

    /*
    节点 nOpenProtect chPassword nReserve chReserve, 类型int,text
     */
    private boolean createLocalConfigTable(SQLiteDatabase db){
        // Builds the table that holds the local configuration, which migrateLocalConfig later
        // reads and writes as a single record.
        boolean result = true;
        StringBuilder sql = new StringBuilder();
        sql.append("CREATE TABLE ").append("localconfigure").append(" (");
        sql.append("nOpenProtect").append(" INTEGER").append(", ");
        sql.append("chPassword").append(" text ").append(",");
        sql.append("nReserve1").append(" INTEGER").append(", ");
        sql.append("nReserve2").append(" INTEGER").append(", ");
        sql.append("chReserve1").append(" text ").append(",");
        sql.append("chReserve2").append(" text");
        sql.append(" );");

        Z.log().i(LOG_TAG, sql.toString());
        try{
            db.execSQL(sql.toString());
        }catch(Exception e){
            Z.log().e(LOG_TAG, "Create localconfigure table failed!");
            e.printStackTrace();
            result = false;
        }
        return result;
    }


    /**
     * Same column layout as bookmarkiteminfo without a bookmark id; it holds the window-to-channel
     * layout saved from live play.
     */
    private boolean createSaveLivePlayTable(SQLiteDatabase db){
        boolean result = true;
        StringBuilder sql = new StringBuilder();
        sql.append("CREATE TABLE ").append("saveliveplayiteminfo").append(" (");
        sql.append("nDeviceID").append(" INTEGER").append(", ");
        sql.append("nChannelNo").append(" INTEGER").append(", ");
        sql.append("nWindowSerialNo").append(" INTEGER").append(", ");
        sql.append("nStreamType").append(" INTEGER").append(", ");
        sql.append("nReserve1").append(" INTEGER").append(", ");
        sql.append("nReserve2").append(" INTEGER").append(", ");
        sql.append("chReserve1").append(" text").append(", ");
        sql.append("chReserve2").append(" text");
        sql.append(" );");

        Z.log().i(LOG_TAG, "saveliveplayiteminfo_sql: " + sql.toString());
        Z.log().i(LOG_TAG, "openDb 4");
        try{
            db.execSQL(sql.toString());
        }catch(Exception e){
            Z.log().e(LOG_TAG, "Create saveliveplayiteminfo table failed!");
            e.printStackTrace();
            result = false;
        }
        return result;
    }

    /**
     * nDeviceID autoincrements, and chAccount is the only column declared not null, so an insert
     * without it fails.
     */
    private boolean createShipin7DeviceTable(SQLiteDatabase db){
        boolean result = true;
        StringBuilder sql = new StringBuilder();
        sql.append("CREATE TABLE ").append("shipin7_deviceinfo").append(" (");
        sql.append("nDeviceID").append(" INTEGER primary key autoincrement, ");
        sql.append("chAccount").append(" text not null, ");
        sql.append("chDeviceName").append(" text, ");
        sql.append("nDeviceType").append(" INTEGER").append(", ");
        sql.append("chDeviceSerialNo").append(" text").append(", ");
        sql.append("chDeviceLoginName").append(" text").append(", ");
        sql.append("chDeviceLoginPwd").append(" text").append(", ");

        sql.append("nReserve1").append(" INTEGER").append(", ");
        sql.append("nReserve2").append(" INTEGER").append(", ");
        sql.append("nReserve3").append(" INTEGER").append(", ");
        sql.append("chReserve1").append(" text").append(", ");
        sql.append("chReserve2").append(" text").append(", ");
        sql.append("chReserve3").append(" text");
        sql.append(" );");

        // Unlike the other create methods, the statement text is not logged here; only a failure
        // is.
        try{
            db.execSQL(sql.toString());
        }catch(Exception e){
            Z.log().e(LOG_TAG, "Create shipin7_deviceinfo table failed!");
            e.printStackTrace();
            result = false;
        }
        return result;
    }
    //////////////////////////////////////////////////////
    private boolean createShipin7ChannelTable(SQLiteDatabase db){
        boolean result = true;
        StringBuilder sql = new StringBuilder();
        // Table and column names come from Shipin7ChannelDao's constants, so the DDL and the DAO's
        // queries stay in step when a name changes.
        sql.append("CREATE TABLE ").append(Shipin7ChannelDao.TABLE_NAME).append("(");
        sql.append(Shipin7ChannelDao.COLUMN_DEVICE_ID).append(" INTEGER").append(",");
        sql.append(Shipin7ChannelDao.COLUMN_CHANNEL_NO).append(" INTEGER").append(",");
        sql.append(Shipin7ChannelDao.COLUMN_CHANNEL_NAME).append(" text").append(",");
        sql.append(Shipin7ChannelDao.COLUMN_CHANNEL_SERIAL).append(" text").append(",");
        sql.append(Shipin7ChannelDao.COLUMN_STREAM_TYPE).append(" INTEGER").append(",");
        sql.append(Shipin7ChannelDao.COLUMN_FAVORITED).append(" INTEGER").append(",");
        sql.append(Shipin7ChannelDao.COLUMN_RESERVE1).append(" INTEGER").append(",");
        sql.append(Shipin7ChannelDao.COLUMN_RESERVE2).append(" INTEGER").append(",");
        sql.append(Shipin7ChannelDao.COLUMN_TEXT_RESERVE1).append(" text").append(",");
        sql.append(Shipin7ChannelDao.COLUMN_TEXT_RESERVE2).append(" text");
        sql.append(");");
        Z.log().i(LOG_TAG, sql.toString());
        try{
            db.execSQL(sql.toString());
        }catch(Exception e){
            Z.log().e(LOG_TAG, "Create shipin7_channelinfo table failed!");
            result = false;
        }
        return result;
    }
    /////////////////////////////////////////////////////
    @Override
    public void onCreate(SQLiteDatabase db) {
        Z.log().i(LOG_TAG, "onCreate");

        // SQLiteOpenHelper runs onCreate only for a database with no version yet. Every table is
        // created at the current schema here, so a fresh install never passes through onUpgrade.
        createDeviceTable(db);
        createChannelTable(db);
        createBookmarkTable(db);
        createBookmarkItemTable(db);
        createLocalConfigTable(db);
        createSaveLivePlayTable(db);

        createShipin7DeviceTable(db);
        createShipin7ChannelTable(db);
    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
        Z.log().i(LOG_TAG, "onUpgrade oldVersion: "+oldVersion+" ,newVersion: "+newVersion);

        // The cases have no fallthrough, so each one takes a database of that version straight to
        // DATABASE_VERSION. For example, stored version 3 runs only the VERSION_3 branch. Any
        // other old version, such as 1, changes nothing.
        switch (oldVersion) {
            case VERSION_2:
                // 版本号为3的com.mcu.iVMSHD使用DECRYPT_ALT解密本地设备
                if (AppSettings.getInstance().getCurrentVersionCode() == LOCAL_VERSION_3
                        && APP_PACKAGE.equals(Z.appInfo().getAppPackageName())) {
                    migrateLocalDevices(db, DECRYPT_ALT);
                } else {
                    migrateLocalDevices(db, DECRYPT_NONE);
                }

                migrateLocalConfig(db, DECRYPT_NONE);

                // Version-2 databases get both shipin7 tables created here, because this path has
                // no shipin7 migration step.
                createShipin7DeviceTable(db);
                createShipin7ChannelTable(db);
                break;
            case VERSION_3:
                // Version-3 databases always read local devices with ALT, without the package
                // check used for version 2.
                migrateLocalDevices(db, DECRYPT_ALT);

                migrateLocalConfig(db, DECRYPT_NONE);

                createShipin7DeviceTable(db);
                createShipin7ChannelTable(db);
                break;
            case VERSION_4:
                migrateLocalDevices(db, DECRYPT_ALT);

                migrateLocalConfig(db, DECRYPT_NONE);

                // For version 4, the shipin7 device rows are re-read with ALT and rewritten
                // instead of the table being created, while the shipin7 channel table is still
                // created fresh.
                migrateShipin7Devices(db, DECRYPT_ALT);
                createShipin7ChannelTable(db);
                // Runs after the table rewrites in this branch, so the account data is saved again
                // once the migrated rows are in place.
                AppSettings.getInstance().resaveAccount();
                break;
            default:
                break;
        }
    }
}
