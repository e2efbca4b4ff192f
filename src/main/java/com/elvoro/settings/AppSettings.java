/*
 * Keeps app-wide settings in one private SharedPreferences file, reached through a single lazily
 * created instance. init must receive a Context before the preference accessors run, because they
 * open the file through mContext. Setters open an editor, write their keys and call apply. Getters
 * read a key and return a fixed default when it is absent. Account username and password go
 * through CipherHelper on the way in and out, and resaveAccount reads stored credentials with
 * decryptLegacy and writes them back through encrypt. init also records whether this is a first
 * launch and creates a random string once.
 */
package com.elvoro.settings;

import android.content.Context;
import android.content.SharedPreferences;
import android.text.TextUtils;

import com.elvoro.core.utils.Z;
import com.elvoro.data.storage.crypto.CipherHelper;

public class AppSettings {
    /**
     * The accessors open this file name with MODE_PRIVATE, and every key below is an entry inside
     * it.
     */
    public static final String preferenceName = "ivms_preference";

    public static final String currentVersionCode = "current_version_code";
    public static final String password = "password";
    public static final String updateVersion = "update_version";
    /**
     * The product is computed in int arithmetic: 259200000 * 2 = 518400000, below the int limit of
     * 2147483647, so nothing overflows before the result widens to long.
     */
    public static final long cacheValidityMs = 259200000 * 2;
    public static final String gcmRegisterId = "gcmRegisterID";
    public static final String lastLanguageChinese = "is_last_language_chinese";
    public static final String sp7AccountAutoLogin = "is_sp7_account_auto_login";
    public static final String sp7AccountUsername = "sp7_account_username";
    public static final String sp7AccountPassword = "sp7_account_password";
    public static final String mobileTodayTraffic = "mobile_today_traffic";
    public static final String mobileMonthTraffic = "mobile_month_traffic";
    public static final String mobileHistoryTraffic = "mobile_history_traffic";
    public static final String currentTime = "current_time";
    public static final String windowMode = "window_mode";
    public static final String countryValue = "country_value";
    public static final String regionDdnsAddr = "region_ddns_addr";
    public static final String regionAlarmAddr = "region_alarm_addr";
    public static final String correntAlarmSetAboutHikOnline = "corrent_alarm_set_about_hik_online";
    public static final String oblatixUserName = "oblatix_user_name";
    public static final String hardDecode = "hard_decode";
    public static final String notificationId = "notification_id";
    public static final String oblatixCountryValue = "oblatix_country_value";
    /**
     * These keys are private, so other classes reach these entries only through the methods below
     * rather than by key name.
     */
    private static final String sp7HasLoginKey = "sp7_has_login";
    private static final String hardwareCodeKey = "hardware_code";
    private static final String serverExpirationKey = "onServerExpirationTimeMs";
    private static final String randomStrKey = "random_str";
    /**
     * Created on the first getInstance call and then reused; it holds no Context until init runs.
     */
    private static AppSettings mInstance = null;
    /**
     * Holds a value only in the run where init generated it; getRandomStr reads the stored entry,
     * not this field.
     */
    private String randomStr;
    private Context mContext;
    /**
     * Computed once in init, so a language flag written later in the same run does not change it
     * until init runs again.
     */
    private boolean isFirstLaunch = false;

    public static AppSettings getInstance() {
        if (mInstance == null) {
            mInstance = new AppSettings();
        }
        return mInstance;
    }

    /**
     * getCurrentVersionCode reads this key first and falls back to update_version only while this
     * one is 0 or unset.
     */
    public void setCurrentVersionCode(int versionCode) {
        SharedPreferences.Editor mEditor = mContext.getSharedPreferences(preferenceName, Context.MODE_PRIVATE).edit();
        mEditor.putInt(currentVersionCode, versionCode);
        mEditor.apply();
    }

    /**
     * All four values go through one editor and a single apply, so they are written together;
     * nameVar is stored under the current_time key and comes back from getCurrentTime.
     */
    public void saveMobileTraffic(long todayTrafficVar, long monthTrafficVar, long historyTrafficVar, String nameVar) {
        SharedPreferences.Editor mEditor = mContext.getSharedPreferences(preferenceName, Context.MODE_PRIVATE).edit();
        mEditor.putLong(mobileTodayTraffic, todayTrafficVar);
        mEditor.putLong(mobileMonthTraffic, monthTrafficVar);
        mEditor.putLong(mobileHistoryTraffic, historyTrafficVar);
        mEditor.putString(currentTime, nameVar);
        mEditor.apply();
    }

    /**
     * Must run before the preference accessors, because they all open the file through mContext
     * and throw NullPointerException while it is null.
     */
    public void init(Context appContext) {
        mContext = appContext;
        SharedPreferences mSharedPreferences = mContext.getSharedPreferences(preferenceName, Context.MODE_PRIVATE);
        // The language flag is written only after the first start
        isFirstLaunch = !mSharedPreferences.contains(AppSettings.lastLanguageChinese);
        // The random string is created only when its key is absent, so once stored it stays the
        // same across launches. apply updates the in-memory preferences at once, so getRandomStr
        // sees the new value immediately.
        if (!mSharedPreferences.contains(randomStrKey)) {
            randomStr = Z.utils().str().randomStr();
            saveRandomStr();
        }
    }

    /**
     * Writing this key with either value makes the next init report isFirstLaunch as false. The
     * Boolean is unboxed for putBoolean, so passing null throws NullPointerException.
     */
    public void setLastLanguageChinese(Boolean isLastLanguageChinese) {
        SharedPreferences.Editor mEditor = mContext.getSharedPreferences(preferenceName, Context.MODE_PRIVATE).edit();
        mEditor.putBoolean(lastLanguageChinese, isLastLanguageChinese);
        mEditor.apply();
    }

    /**
     * Only the encrypt output is stored under the password key; no method in this class reads it
     * back.
     */
    public void setPassword(String passwordVar) {
        SharedPreferences.Editor mEditor = mContext.getSharedPreferences(preferenceName, Context.MODE_PRIVATE).edit();
        mEditor.putString(password, CipherHelper.getInstance().encrypt(passwordVar));
        mEditor.apply();
    }

    /**
     * Both values are encrypted before they are stored. getAccountUsername and getAccountPassword
     * reverse them with decrypt, and resaveAccount also writes through this method.
     */
    public void saveAccount(String usernameVar, String passwordVar) {
        String encryptedPassword = CipherHelper.getInstance().encrypt(passwordVar);
        usernameVar = CipherHelper.getInstance().encrypt(usernameVar);
        SharedPreferences.Editor mEditor = mContext.getSharedPreferences(preferenceName, Context.MODE_PRIVATE).edit();
        mEditor.putString(sp7AccountUsername, usernameVar);
        mEditor.putString(sp7AccountPassword, encryptedPassword);
        mEditor.apply();
    }

    /**
     * isSp7AccountAutoLogin reads this back and treats an unset key as false.
     */
    public void setSp7AccountAutoLogin(boolean boolVar) {
        SharedPreferences.Editor mEditor = mContext.getSharedPreferences(preferenceName, Context.MODE_PRIVATE).edit();
        mEditor.putBoolean(sp7AccountAutoLogin, boolVar);
        mEditor.apply();
    }

    /**
     * Example: with current_version_code unset and update_version at 57, the first getInt gives 0
     * and the second returns 57. With both keys unset it returns 0, and a stored 0 behaves the
     * same as unset.
     */
    public int getCurrentVersionCode() {
        SharedPreferences mSharedPreferences = mContext.getSharedPreferences(preferenceName, Context.MODE_PRIVATE);
        int versionCode = mSharedPreferences.getInt(AppSettings.currentVersionCode, 0);
        if (versionCode == 0) {
            versionCode = mSharedPreferences.getInt(AppSettings.updateVersion, 0);
        }
        return versionCode;
    }

    /**
     * getCountryValue returns -1 when the key is unset, so a stored -1 cannot be told apart from
     * no value.
     */
    public void setCountryValue(int value) {
        SharedPreferences.Editor mEditor = mContext.getSharedPreferences(preferenceName, Context.MODE_PRIVATE).edit();
        mEditor.putInt(countryValue, value);
        mEditor.apply();
    }

    /**
     * isSp7HasLogin returns false until this stores true; a null argument throws
     * NullPointerException when it is unboxed.
     */
    public void setSp7HasLogin(Boolean hasLogin) {
        SharedPreferences.Editor mEditor = mContext.getSharedPreferences(preferenceName, Context.MODE_PRIVATE).edit();
        mEditor.putBoolean(sp7HasLoginKey, hasLogin);
        mEditor.apply();
    }

    /**
     * Stored as given, without encryption; getHardwareCode returns an empty string when the key is
     * unset.
     */
    public void setHardwareCode(String hardwareCode) {
        SharedPreferences.Editor mEditor = mContext.getSharedPreferences(preferenceName, Context.MODE_PRIVATE).edit();
        mEditor.putString(hardwareCodeKey, hardwareCode);
        mEditor.apply();
    }

    /**
     * isHardDecode returns false until this stores true.
     */
    public void setHardDecode(boolean isHardDecode) {
        SharedPreferences.Editor mEditor = mContext.getSharedPreferences(preferenceName, Context.MODE_PRIVATE).edit();
        mEditor.putBoolean(hardDecode, isHardDecode);
        mEditor.apply();
    }

    /**
     * Reads the entry written by saveAccount and returns it through decrypt, the counterpart of
     * the encrypt call there.
     */
    public String getAccountUsername() {
        SharedPreferences mSharedPreferences = mContext.getSharedPreferences(preferenceName, Context.MODE_PRIVATE);
        String username = mSharedPreferences.getString(sp7AccountUsername, "");
        return CipherHelper.getInstance().decrypt(username);
    }

    /**
     * Kept separate from country_value; getOblatixCountryValue also returns -1 when its key is
     * unset.
     */
    public void setOblatixCountryValue(int value) {
        SharedPreferences.Editor mEditor = mContext.getSharedPreferences(preferenceName, Context.MODE_PRIVATE).edit();
        mEditor.putInt(oblatixCountryValue, value);
        mEditor.apply();
    }

    /**
     * getNotificationId returns an empty string when this was never called.
     */
    public void setNotificationId(String notificationIdVar) {
        SharedPreferences.Editor mEditor = mContext.getSharedPreferences(preferenceName, Context.MODE_PRIVATE)
                .edit();
        mEditor.putString(notificationId, notificationIdVar);
        mEditor.apply();
    }

    public void setCorrentAlarmSetAboutHikOnline(boolean isCorrentYoseeAlarm) {
        SharedPreferences.Editor mEditor = mContext.getSharedPreferences(preferenceName, Context.MODE_PRIVATE)
                .edit();
        mEditor.putBoolean(correntAlarmSetAboutHikOnline, isCorrentYoseeAlarm);
        mEditor.apply();
    }

    /**
     * Mirrors getAccountUsername: it reads the saveAccount entry and uses decrypt, not the
     * decryptLegacy call in getDecryptedAccountPassword.
     */
    public String getAccountPassword() {
        SharedPreferences mSharedPreferences = mContext.getSharedPreferences(preferenceName, Context.MODE_PRIVATE);
        String encryptedPassword = mSharedPreferences.getString(sp7AccountPassword, "");
        return CipherHelper.getInstance().decrypt(encryptedPassword);
    }

    public void setGcmRegisterId(String value) {
        // TextUtils.isEmpty is true for null and for a zero-length string, so such values are
        // ignored and any id stored earlier is kept.
        if (!TextUtils.isEmpty(value)) {
            SharedPreferences.Editor mEditor = mContext.getSharedPreferences(preferenceName, Context.MODE_PRIVATE).edit();
            mEditor.putString(gcmRegisterId, value);
            mEditor.apply();
        }
    }

    // Writes the stored account credentials again through saveAccount
    public void resaveAccount() {
        if (hasAccountCredentials()) {
            // Both values are read with decryptLegacy, and saveAccount encrypts them again with
            // encrypt, so the stored entries must be in the form decryptLegacy reads when this
            // runs.
            String username = CipherHelper.getInstance().decryptLegacy(getStoredUsername());
            String password = getDecryptedAccountPassword();
            saveAccount(username, password);
        }
    }

    /**
     * Stored as given; getRegionDdnsAddr returns an empty string when the key is unset, and the
     * alarm address below works the same way.
     */
    public void setRegionDdnsAddr(String region) {
        SharedPreferences.Editor mEditor = mContext.getSharedPreferences(preferenceName, Context.MODE_PRIVATE).edit();
        mEditor.putString(regionDdnsAddr, region);
        mEditor.apply();
    }

    public void setRegionAlarmAddr(String region) {
        SharedPreferences.Editor mEditor = mContext.getSharedPreferences(preferenceName, Context.MODE_PRIVATE).edit();
        mEditor.putString(regionAlarmAddr, region);
        mEditor.apply();
    }

    public boolean isSp7AccountAutoLogin() {
        SharedPreferences mSharedPreferences = mContext.getSharedPreferences(preferenceName, Context.MODE_PRIVATE);
        return mSharedPreferences.getBoolean(sp7AccountAutoLogin, false);
    }

    /**
     * Reads the stored entry, not the randomStr field. The fixed fallback comes back only when the
     * key is absent, which cannot happen after init has run on these preferences.
     */
    public String getRandomStr() {
        SharedPreferences mSharedPreferences = mContext.getSharedPreferences(preferenceName, Context.MODE_PRIVATE);
        return mSharedPreferences.getString(randomStrKey, "10000000");
    }

    public void setOblatixUserName(String userName) {
        SharedPreferences.Editor mEditor = mContext.getSharedPreferences(preferenceName, Context.MODE_PRIVATE).edit();
        mEditor.putString(oblatixUserName, userName);
        mEditor.apply();
    }

    /**
     * Defaults to true when nothing was stored, so it reads true on a first launch until
     * setLastLanguageChinese runs.
     */
    public boolean isLastLanguageChinese() {
        SharedPreferences mSharedPreferences = mContext.getSharedPreferences(preferenceName, Context.MODE_PRIVATE);
        return mSharedPreferences.getBoolean(lastLanguageChinese, true);
    }

    public String getHardwareCode() {
        SharedPreferences mSharedPreferences = mContext.getSharedPreferences(preferenceName, Context.MODE_PRIVATE);
        return mSharedPreferences.getString(hardwareCodeKey, "");
    }

    public String getCurrentTime() {
        SharedPreferences mSharedPreferences = mContext.getSharedPreferences(preferenceName, Context.MODE_PRIVATE);
        return mSharedPreferences.getString(currentTime, "");
    }

    /**
     * This and the month and history getters return 0 until saveMobileTraffic has stored values.
     */
    public long getMobileTodayTraffic() {
        SharedPreferences mSharedPreferences = mContext.getSharedPreferences(preferenceName, Context.MODE_PRIVATE);
        return mSharedPreferences.getLong(mobileTodayTraffic, 0L);
    }

    public long getMobileMonthTraffic() {
        SharedPreferences mSharedPreferences = mContext.getSharedPreferences(preferenceName, Context.MODE_PRIVATE);
        return mSharedPreferences.getLong(mobileMonthTraffic, 0L);
    }

    public long getMobileHistoryTraffic() {
        SharedPreferences mSharedPreferences = mContext.getSharedPreferences(preferenceName, Context.MODE_PRIVATE);
        return mSharedPreferences.getLong(mobileHistoryTraffic, 0L);
    }

    /**
     * Returns the value cached by init without reading preferences, so it needs no Context but
     * stays false if init never ran.
     */
    public boolean isFirstLaunch() {
        return isFirstLaunch;
    }

    public boolean isHardDecode() {
        SharedPreferences mSharedPreferences = mContext.getSharedPreferences(preferenceName, Context.MODE_PRIVATE);
        return mSharedPreferences.getBoolean(AppSettings.hardDecode, false);
    }

    public String getNotificationId() {
        SharedPreferences mSharedPreferences = mContext.getSharedPreferences(preferenceName, Context.MODE_PRIVATE);
        return mSharedPreferences.getString(AppSettings.notificationId, "");
    }

    /**
     * Logs the id on every call and returns an empty string when setGcmRegisterId never stored
     * one.
     */
    public String getLoggedGcmRegisterId() {
        SharedPreferences mSharedPreferences = mContext.getSharedPreferences(preferenceName, Context.MODE_PRIVATE);
        String registerId = mSharedPreferences.getString(gcmRegisterId, "");
        Z.log().i("4500_CLOUD_MESSAGE", "4500_CLOUD_MESSAGE registerID " + registerId);

        return registerId;
    }

    public int getCountryValue() {
        SharedPreferences mSharedPreferences = mContext.getSharedPreferences(preferenceName, Context.MODE_PRIVATE);
        return mSharedPreferences.getInt(AppSettings.countryValue, -1);
    }

    public int getOblatixCountryValue() {
        SharedPreferences mSharedPreferences = mContext.getSharedPreferences(preferenceName, Context.MODE_PRIVATE);
        return mSharedPreferences.getInt(AppSettings.oblatixCountryValue, -1);
    }

    public String getRegionDdnsAddr() {
        SharedPreferences mSharedPreferences = mContext.getSharedPreferences(preferenceName, Context.MODE_PRIVATE);
        return mSharedPreferences.getString(regionDdnsAddr, "");
    }

    public String getRegionAlarmAddr() {
        SharedPreferences mSharedPreferences = mContext.getSharedPreferences(preferenceName, Context.MODE_PRIVATE);
        return mSharedPreferences.getString(regionAlarmAddr, "");
    }

    public boolean isCorrentAlarmSetAboutHikOnline() {
        SharedPreferences mSharedPreferences = mContext.getSharedPreferences(preferenceName, Context.MODE_PRIVATE);
        return mSharedPreferences.getBoolean(correntAlarmSetAboutHikOnline, false);

    }

    public boolean isSp7HasLogin() {
        SharedPreferences mSharedPreferences = mContext.getSharedPreferences(preferenceName, Context.MODE_PRIVATE);
        return mSharedPreferences.getBoolean(sp7HasLoginKey, false);
    }

    public String getOblatixUserName() {
        SharedPreferences mSharedPreferences = mContext.getSharedPreferences(preferenceName, Context.MODE_PRIVATE);
        return mSharedPreferences.getString(oblatixUserName, "");
    }

    /**
     * Unlike getAccountPassword, this decrypts with decryptLegacy; resaveAccount is its only
     * caller.
     */
    private String getDecryptedAccountPassword() {
        SharedPreferences mSharedPreferences = mContext.getSharedPreferences(preferenceName, Context.MODE_PRIVATE);
        String encryptedPassword = mSharedPreferences.getString(sp7AccountPassword, "");
        return CipherHelper.getInstance().decryptLegacy(encryptedPassword);
    }

    /**
     * Writes the randomStr field, so init sets that field before it calls this.
     */
    private void saveRandomStr() {
        SharedPreferences.Editor mEditor = mContext.getSharedPreferences(preferenceName, Context.MODE_PRIVATE).edit();
        mEditor.putString(randomStrKey, randomStr);
        mEditor.apply();
    }

    /**
     * Returns true if either key exists; only when both are absent is the result false, so
     * resaveAccount still runs for a half-stored pair and reads the missing side as the empty
     * default.
     */
    private boolean hasAccountCredentials() {
        SharedPreferences mSharedPreferences = mContext.getSharedPreferences(preferenceName, Context.MODE_PRIVATE);
        boolean containPassword = mSharedPreferences.contains(sp7AccountPassword);
        boolean containUsername = mSharedPreferences.contains(sp7AccountUsername);
        return containPassword || containUsername;
    }

    /**
     * Returns the raw stored username without decrypting, so that resaveAccount can pass it to
     * decryptLegacy.
     */
    private String getStoredUsername() {
        SharedPreferences mSharedPreferences = mContext.getSharedPreferences(preferenceName, Context.MODE_PRIVATE);
        return mSharedPreferences.getString(sp7AccountUsername, "");
    }

}
