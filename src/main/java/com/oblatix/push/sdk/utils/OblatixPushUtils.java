/*
 * Keeps the push client's settings and session data in one private SharedPreferences file, drives
 * the MQTT service through action intents, and handles device identification, client registration
 * and a local log file. Registration reads the stored app key and secret, derives or reuses a
 * device id, posts to the server with Basic authentication, and stores the returned clientId and
 * mqtts under keys tied to the current server URL. It then starts or stops the MQTT service
 * depending on the GCM flag. Log text is appended to a file in the app's files directory by
 * background threads, then later uploaded and deleted by sendLog, with reads and writes passing
 * through one class-wide lock. Every method is static, so all callers share the same preference
 * file and log file.
 */
package com.oblatix.push.sdk.utils;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Build;
import android.telephony.TelephonyManager;
import android.text.TextUtils;
import android.util.Base64;

import com.oblatix.push.sdk.OblatixPushSDK;
import com.oblatix.push.sdk.net.HttpUtils;
import com.oblatix.push.sdk.net.JSONUtils;
import com.oblatix.push.sdk.net.request.ClientIdRequest;
import com.oblatix.push.sdk.net.request.UpLoadLogRequest;
import com.oblatix.push.sdk.net.response.ClientIdData;
import com.oblatix.push.sdk.service.MQTTDaemonService;
import com.oblatix.push.sdk.service.MQTTService;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileWriter;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.LineNumberReader;
import java.io.UnsupportedEncodingException;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

import org.json.JSONObject;

/**
 * Static-only helper with no instance state; shared state lives in SharedPreferences, the log file
 * and the static fields below.
 */
public class OblatixPushUtils {

    /**
     * Log tag passed to Logger; holds the simple class name.
     */
    private static String TAG = OblatixPushUtils.class.getSimpleName();

    /**
     * Public and not final, so other code can assign a value at runtime; no method in this class
     * reads it.
     */
    public static String GCM_SEND_ID = "YOUR_GCM_SEND_ID";

    /**
     * Name of the private preference file that every getter and setter here opens; key strings are
     * stored exactly as written, so renaming this or any key makes previously saved values
     * unreachable.
     */
    private static final String PUSH_ANDROID_PREFERENCE_NAME = "ezvizpushlocalinfo";
    /**
     * File name of the append-only log inside the app's files directory, shared by writeLog,
     * getLog and removeLog.
     */
    private static final String PUSH_ANDROID_LOG = "ezvizpush_log";

    private static final String OBLATIX_PUSH_CLEAR_SESSION = "oblatix_push_clear_session";

    /**
     * Base key only: the stored key is this plus "_" plus the current server URL, so each server
     * URL keeps its own clientId.
     */
    private static final String OBLATIX_PUSH_CLIENTID = "oblatix_push_clientId";
    private static final String OBLATIX_PUSH_LOGIN_TICKET = "oblatix_push_login_ticket";
    private static final String OBLATIX_PUSH_NEW_LOGIN_TICKET = "oblatix_push_new_login_ticket";
    private static final String OBLATIX_PUSH_OLD_TICKET = "oblatix_push_old_ticket";
    /**
     * Scoped the same way as the clientId key, with "_" and the current server URL appended.
     */
    private static final String OBLATIX_PUSH_MQTTS = "oblatix_push_mqtts";
    private static final String OBLATIX_PUSH_PRIVATE_TOPIC = "oblatix_push_private_topic";
    /**
     * Holds the cached device id, written once by getDeviceId and reused afterwards.
     */
    private static final String OBLATIX_PUSH_DEVICEID = "oblatix_push_deviceId";

    private static final String OBLATIX_PUSH_LAST_MESSAGETIME = "oblatix_push_last_message_time";

    private static final String OBLATIX_PUSH_GCM = "oblatix_push_gcm";
    private static final String OBLATIX_PUSH_GCM_SEND_ID = "oblatix_push_gcm_send_id";

    private static final String OBLATIX_PUSH_LOGIN_STATUS = "oblatix_push_login_status";

    private static final String OBLATIX_PUSH_START = "oblatix_push_start";

    private static final String OBLATIX_PUSH_APPKEY = "OBLATIX_PUSH_APPKEY";
    private static final String OBLATIX_PUSH_APPSECRET = "OBLATIX_PUSH_APPSECRET";

    /**
     * When set, this value overrides CLIENT_SERVER_URL and also becomes part of the clientId and
     * mqtts keys.
     */
    private static final String OBLATIX_PUSH_CLIENT_SERVER_URL = "oblatix_push_client_server_url";  //推送服务器地址

    public static final int OBLATIX_PUSH_HTTP_SUCCESS = 200;

    /**
     * Fallback returned by getClientServerUrl when no URL has been stored.
     */
    private static String CLIENT_SERVER_URL = "https://push.example";    //推送服务器地址

    /**
     * Sent as the string "1" in the registration request's client type field.
     */
    private static final int CLIENT_TYPE = 1;

    //设置推送服务器地址
    public static void setClientServerUrl(Context context, String url) {
        // commit() writes synchronously, so a following getClientServerUrl sees the new URL;
        // clientId and mqtts stored for the previous URL stay under their old keys and no longer
        // match.
        SharedPreferences mSharedPreferences = context.getSharedPreferences(PUSH_ANDROID_PREFERENCE_NAME, Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = mSharedPreferences.edit();
        editor.putString(OBLATIX_PUSH_CLIENT_SERVER_URL, url);
        editor.commit();
    }

    //获取推送服务器地址
    public static String getClientServerUrl(Context context) {
        SharedPreferences mSharedPreferences = context.getSharedPreferences(PUSH_ANDROID_PREFERENCE_NAME, Context.MODE_PRIVATE);
        // Falls back to CLIENT_SERVER_URL only when nothing is stored; a stored empty string is
        // returned as is.
        return mSharedPreferences.getString(OBLATIX_PUSH_CLIENT_SERVER_URL, CLIENT_SERVER_URL);
    }

    //设置推送appKey
    public static void setAppKey(Context context, String appkey) {
        SharedPreferences mSharedPreferences = context.getSharedPreferences(PUSH_ANDROID_PREFERENCE_NAME, Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = mSharedPreferences.edit();
        editor.putString(OBLATIX_PUSH_APPKEY, appkey);
        editor.commit();
    }

    //获取推送appKey
    public static String getAppKey(Context context) {
        SharedPreferences mSharedPreferences = context.getSharedPreferences(PUSH_ANDROID_PREFERENCE_NAME, Context.MODE_PRIVATE);
        // Returns an empty string when unset; registClientId and sendLog both build the Basic
        // credential from this value and the secret.
        return mSharedPreferences.getString(OBLATIX_PUSH_APPKEY, "");
    }

    //设置推送appSecret
    public static void setAppSecret(Context context, String appkey) {
        SharedPreferences mSharedPreferences = context.getSharedPreferences(PUSH_ANDROID_PREFERENCE_NAME, Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = mSharedPreferences.edit();
        editor.putString(OBLATIX_PUSH_APPSECRET, appkey);
        editor.commit();
    }

    //获取推送appSecret
    public static String getAppSecret(Context context) {
        SharedPreferences mSharedPreferences = context.getSharedPreferences(PUSH_ANDROID_PREFERENCE_NAME, Context.MODE_PRIVATE);
        return mSharedPreferences.getString(OBLATIX_PUSH_APPSECRET, "");
    }

    /**
     * Stores the flag that startGCMorMQTT reads to choose between stopping and starting the MQTT
     * service.
     */
    public static void setIsUseGCM(Context context, boolean isUseGCM) {
        SharedPreferences mSharedPreferences = context.getSharedPreferences(PUSH_ANDROID_PREFERENCE_NAME, Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = mSharedPreferences.edit();
        editor.putBoolean(OBLATIX_PUSH_GCM, isUseGCM);
        editor.commit();
    }

    public static boolean isUseGCM(Context context) {
        SharedPreferences mSharedPreferences = context.getSharedPreferences(PUSH_ANDROID_PREFERENCE_NAME, Context.MODE_PRIVATE);
        // Defaults to false, so the MQTT path is taken until the flag is set.
        return mSharedPreferences.getBoolean(OBLATIX_PUSH_GCM, false);
    }

    //设置推送客户端id
    public static void setClientId(Context context, String clientId) {
        SharedPreferences mSharedPreferences = context.getSharedPreferences(PUSH_ANDROID_PREFERENCE_NAME, Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = mSharedPreferences.edit();
        // With server URL U the key becomes base + "_" + U, so switching URLs leaves the old id
        // stored but invisible to getClientId.
        editor.putString(OBLATIX_PUSH_CLIENTID + "_" + getClientServerUrl(context), clientId);
        editor.commit();
    }

    //获取推送客户端id
    public static String getClientId(Context context) {
        SharedPreferences mSharedPreferences = context.getSharedPreferences(PUSH_ANDROID_PREFERENCE_NAME, Context.MODE_PRIVATE);
        // Returns "" when no id exists for the current URL, which makes hasLastConnectInfo false
        // and leads registClientId to register again.
        return mSharedPreferences.getString(OBLATIX_PUSH_CLIENTID + "_" + getClientServerUrl(context), "");
    }

    //设置登录ticket
    public static void setLoginTicket(Context context, String ticket) {
        SharedPreferences mSharedPreferences = context.getSharedPreferences(PUSH_ANDROID_PREFERENCE_NAME, Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = mSharedPreferences.edit();
        editor.putString(OBLATIX_PUSH_LOGIN_TICKET, ticket);
        editor.commit();
    }

    //获取登陆ticket
    public static String getLoginTicket(Context context) {
        SharedPreferences mSharedPreferences = context.getSharedPreferences(PUSH_ANDROID_PREFERENCE_NAME, Context.MODE_PRIVATE);
        return mSharedPreferences.getString(OBLATIX_PUSH_LOGIN_TICKET, "");
    }

    //设置旧ticket
    public static void setOldTicket(Context context, String ticket) {
        SharedPreferences mSharedPreferences = context.getSharedPreferences(PUSH_ANDROID_PREFERENCE_NAME, Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = mSharedPreferences.edit();
        editor.putString(OBLATIX_PUSH_OLD_TICKET, ticket);
        editor.commit();
    }

    //获取旧ticket
    public static String getOldTicket(Context context) {
        SharedPreferences mSharedPreferences = context.getSharedPreferences(PUSH_ANDROID_PREFERENCE_NAME, Context.MODE_PRIVATE);
        return mSharedPreferences.getString(OBLATIX_PUSH_OLD_TICKET, "");
    }

    //设置新登录ticket
    public static void setNewLoginTicket(Context context, String ticket) {
        SharedPreferences mSharedPreferences = context.getSharedPreferences(PUSH_ANDROID_PREFERENCE_NAME, Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = mSharedPreferences.edit();
        editor.putString(OBLATIX_PUSH_NEW_LOGIN_TICKET, ticket);
        editor.commit();
    }

    //获取新登录ticket
    public static String getNewLoginTicket(Context context) {
        SharedPreferences mSharedPreferences = context.getSharedPreferences(PUSH_ANDROID_PREFERENCE_NAME, Context.MODE_PRIVATE);
        return mSharedPreferences.getString(OBLATIX_PUSH_NEW_LOGIN_TICKET, "");
    }

    //设置推送客户端mqtts
    public static void setMqtts(Context context, String mqtts) {
        SharedPreferences mSharedPreferences = context.getSharedPreferences(PUSH_ANDROID_PREFERENCE_NAME, Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = mSharedPreferences.edit();
        editor.putString(OBLATIX_PUSH_MQTTS + "_" + getClientServerUrl(context), mqtts);
        editor.commit();
    }

    //获取推送客户端mqtts
    public static String getMqtts(Context context) {
        SharedPreferences mSharedPreferences = context.getSharedPreferences(PUSH_ANDROID_PREFERENCE_NAME, Context.MODE_PRIVATE);
        // Together with getClientId, this value is what hasLastConnectInfo checks.
        return mSharedPreferences.getString(OBLATIX_PUSH_MQTTS + "_" + getClientServerUrl(context), "");
    }

    //设置推送是否清除session
    public static void setClearSeeion(Context context, boolean isClear) {
        SharedPreferences mSharedPreferences = context.getSharedPreferences(PUSH_ANDROID_PREFERENCE_NAME, Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = mSharedPreferences.edit();
        editor.putBoolean(OBLATIX_PUSH_CLEAR_SESSION, isClear);
        editor.commit();
    }

    //获取推送是否清除session
    public static boolean isClearSession(Context context) {
        SharedPreferences mSharedPreferences = context.getSharedPreferences(PUSH_ANDROID_PREFERENCE_NAME, Context.MODE_PRIVATE);
        // Defaults to true when never set.
        return mSharedPreferences.getBoolean(OBLATIX_PUSH_CLEAR_SESSION, true);
    }

    //设置用户是否已登陆
    public static void setLoginStatus(Context context, boolean isLogin) {
        SharedPreferences mSharedPreferences = context.getSharedPreferences(PUSH_ANDROID_PREFERENCE_NAME, Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = mSharedPreferences.edit();
        editor.putBoolean(OBLATIX_PUSH_LOGIN_STATUS, isLogin);
        editor.commit();
    }

    //获取用户是否已登陆
    public static boolean getLoginStatus(Context context) {
        SharedPreferences mSharedPreferences = context.getSharedPreferences(PUSH_ANDROID_PREFERENCE_NAME, Context.MODE_PRIVATE);
        // Defaults to false when never set.
        return mSharedPreferences.getBoolean(OBLATIX_PUSH_LOGIN_STATUS, false);
    }

    //设置SDK是否在激活
    public static void setStartPush(Context context, boolean isStart) {
        SharedPreferences mSharedPreferences = context.getSharedPreferences(PUSH_ANDROID_PREFERENCE_NAME, Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = mSharedPreferences.edit();
        editor.putBoolean(OBLATIX_PUSH_START, isStart);
        editor.commit();
    }

    //获取SDK是否在激活
    public static boolean getStartPush(Context context) {
        SharedPreferences mSharedPreferences = context.getSharedPreferences(PUSH_ANDROID_PREFERENCE_NAME, Context.MODE_PRIVATE);
        // Defaults to true, so on a fresh install startGCMorMQTT acts until setStartPush(false) is
        // stored.
        return mSharedPreferences.getBoolean(OBLATIX_PUSH_START, true);
    }

    //获取设备deviceId
    public static String getDeviceId(Context context) {
        SharedPreferences mSharedPreferences = context.getSharedPreferences(PUSH_ANDROID_PREFERENCE_NAME, Context.MODE_PRIVATE);
        String deviceId = mSharedPreferences.getString(OBLATIX_PUSH_DEVICEID, "");
        // The id is generated once and committed, so its timestamp suffix stays fixed across later
        // calls and app restarts; clearing app data removes it and a new one is generated.
        if (TextUtils.isEmpty(deviceId)) {
            deviceId = getHardwareCodeFromware(context);
            mSharedPreferences.edit().putString(OBLATIX_PUSH_DEVICEID, deviceId).commit();
        }
        return deviceId;
    }

    //开启服务
    public static void startGCMorMQTT(Context context) {
        //判断是否开启服务
        if (getStartPush(context)) {
            //判断启动哪个服务
            if (OblatixPushUtils.isUseGCM(context)) {
                // With GCM enabled, the MQTT connection and its daemon are shut down rather than
                // started.
                OblatixPushUtils.actionStop(context);
            } else {
                // Otherwise both the MQTT service and the daemon service are started.
                OblatixPushUtils.actionStart(context);
            }
        }
    }

    //创建服务
    public static void actionCreate(Context context) {
        // Actions reach MQTTService as Intent action strings through startService, so the service
        // must handle this exact string; calling startService on a running service only delivers
        // another intent.
        Intent intent = new Intent(context, MQTTService.class);
        intent.setAction("MqttService.CREATE");
        context.startService(intent);
        // The daemon service is started alongside MQTTService.
        context.startService(new Intent(context, MQTTDaemonService.class));
    }

    public static void actionReset(Context context) {
        // The STOP intent is queued before CREATE, so the service receives them in that order.
        OblatixPushUtils.actionStop(context);
        OblatixPushUtils.actionCreate(context);
    }

    public static void actionPrivateSub(Context context) {
        Intent intent = new Intent(context, MQTTService.class);
        intent.setAction("MqttService.PRIVATE_SUB");
        context.startService(intent);
    }

    public static void actionPrivateUnSub(Context context) {
        Intent intent = new Intent(context, MQTTService.class);
        intent.setAction("MqttService.PRIVATE_UNSUB");
        context.startService(intent);
    }

    public static void actionSwitchPrivateUnSub(Context context) {
        Intent intent = new Intent(context, MQTTService.class);
        intent.setAction("MqttService.SWITCH_PRIVATE_UNSUB");
        context.startService(intent);
    }

    public static void actionStart(Context context) {
        Intent intent = new Intent(context, MQTTService.class);
        intent.setAction("MqttService.START");
        context.startService(intent);
        context.startService(new Intent(context, MQTTDaemonService.class));
    }

    public static void actionStop(Context context) {
        Intent intent = new Intent(context, MQTTService.class);
        intent.setAction("MqttService.STOP");
        // STOP goes through startService so MQTTService receives the action itself; only the
        // daemon is stopped directly with stopService.
        context.startService(intent);
        context.stopService(new Intent(context, MQTTDaemonService.class));
    }

    //获取CPU序列号
    public static String getCPUSerial() {
        // cpuAddress starts as a fixed placeholder and is returned unchanged when no Serial line
        // is read or reading fails.
        String str = "", strCPU = "", cpuAddress = "0000000000000000";
        InputStreamReader ir = null;
        LineNumberReader input = null;
        Process pp = null;
        try {
            //读取CPU信息
            Process pp0 = Runtime.getRuntime().exec("cat /proc/cpuinfo");
            pp = pp0;
            InputStreamReader ir2 = new InputStreamReader(pp.getInputStream());
            ir = ir2;
            LineNumberReader input2 = new LineNumberReader(ir2);
            input = input2;
            //查找CPU序列号
            for (int i = 1; i < 100; i++) {
                str = input.readLine();
                if (str != null) {
                    //查找到序列号所在行
                    if (str.indexOf("Serial") > -1) {
                        //提取序列号
                        strCPU = str.substring(str.indexOf(":") + 1, str.length());
                        //去空格
                        cpuAddress = strCPU.trim();
                        break;
                    }
                } else {
                    //文件结尾
                    break;
                }
            }
        } catch (IOException ex) {
            ex.printStackTrace();
        } catch (Exception ex) {
        } finally {
            // Closes the line reader, then the underlying reader, then destroys the process, each
            // step guarded so one failure does not skip the rest.
            if (input != null) {
                try {
                    input.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
            if (ir != null) {
                try {
                    ir.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
            if (pp != null) {
                pp.destroy();
            }
        }
        return cpuAddress;
    }

    public static String getHardwareCodeFromware(Context context) {
        //SERIAL
        String android_serial = Build.SERIAL;
        // Missing, empty or unknown serials are replaced by the same placeholder, so devices
        // lacking an identifier share that part of the hash input.
        if (android_serial == null || android_serial.equals("") || android_serial.equals("unknown") || android_serial.equals("UNKNOWN")) {
            android_serial = "0000000000000000";
        }
        Logger.d(TAG, "android.os.Build.SERIAL:" + android_serial);
        // Each raw value is hashed to 32 hex characters before the three are combined.
        android_serial = stringToMD5(android_serial);
        Logger.d(TAG, "android.os.Build.SERIAL:" + android_serial);

        //DEVICEID

        String deviceId = null;
        try {
            // getDeviceId can throw, for example when the phone-state permission is missing; the
            // catch leaves deviceId null so the placeholder path below applies.
            deviceId = ((TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE)).getDeviceId();
        } catch (Exception e) {
            e.printStackTrace();
            Logger.e(TAG, "deviceId error");
        }

        if (deviceId == null || deviceId.equals("") || deviceId.equals("unknown") || deviceId.equals("UNKNOWN")) {
            deviceId = "0000000000000000";
        }
        Logger.d(TAG, "deviceId:" + deviceId);
        deviceId = stringToMD5(deviceId);
        Logger.d(TAG, "deviceId:" + deviceId);

        //CPUSERIAL
        String mac = getCPUSerial();
        // The CPU serial gets the same fallback check and hashing as the other two sources.
        if (mac == null || mac.equals("") || mac.equals("unknown") || mac.equals("UNKNOWN")) {
            mac = "0000000000000000";
        }
        Logger.d(TAG, mac);

        mac = stringToMD5(mac);
        Logger.d(TAG, mac);

        // Concatenates three 32-character hashes (96 characters) and hashes the result again,
        // giving 32 hex characters.
        StringBuffer hardCode = new StringBuffer();
        hardCode.append(android_serial);
        hardCode.append(deviceId);
        hardCode.append(mac);

        StringBuffer hardWareCode = new StringBuffer();
        hardWareCode.append(stringToMD5(hardCode.toString()));
        // The result has the form <32 hex>#$<epoch millis>, currently 13 digits after "#$"; the
        // time part makes two generations on the same device differ.
        hardWareCode.append("#$");
        hardWareCode.append(System.currentTimeMillis());
        return hardWareCode.toString();
    }

    //字符串MD5，失败时抛出异常
    public static String getMD5(String str) {
        byte[] hash;
        try {
            // Hashes the UTF-8 bytes; both checked exceptions are rethrown unchecked, unlike
            // stringToMD5, which returns null instead.
            hash = MessageDigest.getInstance("MD5").digest(str.getBytes("UTF-8"));
        } catch (NoSuchAlgorithmException e) {
            throw new RuntimeException("Huh, MD5 should be supported?", e);
        } catch (UnsupportedEncodingException e) {
            throw new RuntimeException("Huh, UTF-8 should be supported?", e);
        }
        String md5 = null;
        if (hash != null && hash.length > 0) {
            StringBuilder hex = new StringBuilder(hash.length * 2);
            for (byte b : hash) {
                // Pads bytes below 0x10 with a leading zero, so 0x0a gives "0a" rather than "a",
                // and a negative byte such as -1 masks to 255, giving "ff"; output is two
                // characters per byte, 32 for MD5.
                if ((b & 0xFF) < 0x10) {
                    hex.append("0");
                }
                hex.append(Integer.toHexString(b & 0xFF));
            }
            md5 = hex.toString();
        }
        return md5;
    }

    //字符串MD5，失败时返回null
    public static String stringToMD5(String str) {
        byte[] hash;
        // Stays null if either checked exception occurs; a null str throws NullPointerException,
        // which is not caught.
        String md5 = null;
        try {
            hash = MessageDigest.getInstance("MD5").digest(str.getBytes("UTF-8"));

            // Uses the same zero-padded hex encoding as getMD5.
            StringBuilder hex = new StringBuilder(hash.length * 2);
            for (byte b : hash) {
                if ((b & 0xFF) < 0x10) {
                    hex.append("0");
                }
                hex.append(Integer.toHexString(b & 0xFF));
            }
            md5 = hex.toString();
        } catch (NoSuchAlgorithmException e) {
            e.printStackTrace();
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        }

        return md5;
    }

    public static boolean hasLastConnectInfo(Context context) {
        //判断是否有必填参数
        if (TextUtils.isEmpty(OblatixPushUtils.getClientId(context)) || TextUtils.isEmpty(OblatixPushUtils.getMqtts(context))) {
            return false;
        }else {
            return true;
        }
    }

    //注册ClientId
    public static synchronized void registClientId(final Context context) {
        //判断是否已经注册过
        if (!hasLastConnectInfo(context)) {
            //请求post参数
            final ClientIdRequest req = new ClientIdRequest();
            // Runs under the class lock, because the method is static synchronized, so concurrent
            // callers go one at a time and a caller after a success takes the else branch; the
            // request carries the app key, the device id (generated on first use), the token, the
            // version and client type "1".
            req.setAppKey(OblatixPushUtils.getAppKey(context));
            req.setDeviceId(OblatixPushUtils.getDeviceId(context));
            req.setToken(OblatixPushSDK.getToken(context));
            req.setVersion(OblatixPushSDK.getVersion(context));
            req.setClientType(String.valueOf(CLIENT_TYPE));

                //三次请求
                for (int i = 3; i > 0; i--) {
                    try {
                        JSONObject retJson = null;
                        // The credential is Base64 of "appKey:appSecret", with NO_WRAP so no
                        // newline enters the header; for example key k and secret s encode "k:s".
                        String mAuth = Base64.encodeToString((getAppKey(context) + ":" + getAppSecret(context)).getBytes(), Base64.NO_WRAP);
                        // Blocking POST to the server URL plus "/v1/getClientId"; the calling
                        // thread waits for the result.
                        retJson = HttpUtils.post(getClientServerUrl(context), "/v1/getClientId", req.getMap(), "Basic " + mAuth);
                        ClientIdData date = null;

                        // The body is parsed only when JSONUtils reports success; otherwise date
                        // stays null and nothing is stored.
                        if (JSONUtils.isHttpSuccess(retJson)) {
                            date = JSONUtils.getClientIdDate(retJson);
                        }
                        //判断是否请求成功
                        if (date != null) {
                            Logger.d(TAG, "regist success clientid = " + date.getClientId());
                            // Both values are stored under URL-scoped keys before the callback and
                            // service start, so those steps read back the new id.
                            OblatixPushUtils.setClientId(context, date.getClientId());
                            OblatixPushUtils.setMqtts(context, date.getMqtts());
                            if (OblatixPushSDK.mClientIdCallBack != null) {
                                OblatixPushSDK.mClientIdCallBack.clientId(OblatixPushUtils.getClientId(context));
                            }
                            OblatixPushUtils.startGCMorMQTT(context);
                        }
                        // The loop ends after any attempt that returns without throwing, whether
                        // or not a clientId came back; only an exception leads to the next of the
                        // three attempts.
                        break;
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
        } else {
            //直接开启具有客户端id
            Logger.d(TAG, "have clientid = " + getClientId(context));
            // Already registered: the callback gets the stored id and the service starts without a
            // network call.
            if (OblatixPushSDK.mClientIdCallBack != null) {
                OblatixPushSDK.mClientIdCallBack.clientId(OblatixPushUtils.getClientId(context));
            }
            OblatixPushUtils.startGCMorMQTT(context);
        }
    }

    public static String getPackageName(Context context) {
        String mPackageName = null;
        try {
            // Returns null if getPackageName throws.
            mPackageName = context.getPackageName();
        } catch (Exception e) {
            e.printStackTrace();
        }
        return mPackageName;
    }

    //手机是否联网
    public static boolean isNetworkAvailable(Context context) {
        ConnectivityManager connectivity = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo info = connectivity.getActiveNetworkInfo();
        // A null active network is reported as not connected.
        return info == null ? false : info.isConnected();
    }

    /**
     * 异步写入日志文件
     *
     * @param context
     */
    public static void writeLogObservable(final Context context, final String log) {
        // Each call starts a new thread, so the order between separate calls is not fixed, though
        // optionLogFile serializes the file access itself.
        new Thread(new Runnable() {
            @Override
            public void run() {
                optionLogFile(context, log);
            }
        }).start();
    }

    /**
     * 读取或写入日志，text为空时读取
     *
     * @param context
     */
    public static synchronized String optionLogFile(Context context, String text) {
        String log = "";
        // Null or empty text selects the read path; a write returns "", and a read returns
        // getLog's result, which may be null.
        if (TextUtils.isEmpty(text)) {
            log = getLog(context);
        } else {
            writeLog(context, text);
        }
        return log;
    }

    /**
     * Appends the text as given, with no separator or newline added, to the log file in the app's
     * files directory.
     */
    public static void writeLog(Context context, String log) {
        File dir = context.getFilesDir();
        if (!dir.exists() || dir.isDirectory()) {
            dir.mkdirs();
        }
        File file = new File(context.getFilesDir(), PUSH_ANDROID_LOG);
        if (!file.exists() || file.isDirectory()) {
            try {
                file.createNewFile();
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
        FileWriter fileWriter = null;
        //获取文件输出流
        try {
            // Append mode keeps earlier entries; FileWriter encodes with the platform default
            // charset.
            fileWriter = new FileWriter(file, true);
            //写入读取的信息
            fileWriter.write(log);
            fileWriter.flush();
        } catch (IOException e) {
            e.printStackTrace();
        } finally {
            //关闭文件输出流
            if (fileWriter != null) {
                try {
                    fileWriter.flush();
                    fileWriter.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }
    }

    /**
     * 读取日志文件
     *
     * @param context
     */
    public static String getLog(Context context) {
        String content = null;
        File file = new File(context.getFilesDir(), PUSH_ANDROID_LOG);
        // A missing, non-regular or unreadable file leaves content null.
        if (file == null || !file.exists() || !file.isFile() || !file.canRead()) {
            Logger.d(TAG, "log is null");
        } else {
            //获取FileInputStream对象
            FileInputStream fis = null;
            try {
                fis = new FileInputStream(file);
                //读取FileInputStream所有内容
                int available = fis.available();
                //一次性读取
                if (available > 0) {
                    byte[] buffer = new byte[available];
                    fis.read(buffer);
                    // Decoded with the platform default charset, matching what FileWriter wrote.
                    content = new String(buffer);
                }
            } catch (FileNotFoundException e) {
                e.printStackTrace();
            } catch (IOException e) {
                e.printStackTrace();
            } finally {
                if (TextUtils.isEmpty(content)) {
                    Logger.d(TAG, "log is null");
                } else {
                    Logger.d("haha", content);
                }
                //关闭FileInputStream对象
                if (fis != null) {
                    try {
                        fis.close();
                    } catch (IOException e) {
                        e.printStackTrace();
                    }
                }
            }
        }
        return content;
    }

    /**
     * 删除日志文件
     */
    public static void removeLog(Context context) {
        // Deletes only an existing, regular, writable file; otherwise it does nothing.
        File file = new File(context.getFilesDir(), PUSH_ANDROID_LOG);
        if (file == null || !file.exists() || !file.isFile() || !file.canWrite()) {
        } else {
            file.delete();
        }
    }

    /**
     * 上传日志文件
     */
    public static void sendLog(final Context context) {
        // Upload needs a clientId, app key and app secret; if any is empty nothing happens and the
        // log stays on disk.
        if (!TextUtils.isEmpty(OblatixPushUtils.getClientId(context)) &&!TextUtils.isEmpty(OblatixPushUtils.getAppKey(context)) && !TextUtils.isEmpty(OblatixPushUtils.getAppSecret(context))) {
            new Thread(new Runnable() {
                @Override
                public void run() {
                    // Reads through optionLogFile so the read waits for any write in progress.
                    String text = OblatixPushUtils.optionLogFile(context, null);
                    if (!TextUtils.isEmpty(text)) {
                        UpLoadLogRequest req = new UpLoadLogRequest();
                        req.setAppKey(OblatixPushUtils.getAppKey(context));
                        req.setClientId(OblatixPushUtils.getClientId(context));
                        req.setLog(text);

                        JSONObject retJson = null;
                        try {
                            String mAuth = Base64.encodeToString((getAppKey(context) + ":" + getAppSecret(context)).getBytes(), Base64.NO_WRAP);
                            // Posts the whole log to the server URL plus "/v1/callback" with the
                            // same Basic credential as registration.
                            retJson = HttpUtils.post(getClientServerUrl(context), "/v1/callback", req.getMap(), "Basic " + mAuth);
                            if(JSONUtils.isHttpSuccess(retJson)){
                                Logger.d("sendLog", "sendLog success");
                                Logger.d(TAG, "upload log success");
                            }
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                        // Runs after the upload attempt whether it succeeded, failed or threw, so
                        // the log is deleted either way.
                        OblatixPushUtils.removeLog(context);
                    }
                }
            }).start();
        }


    }

}
