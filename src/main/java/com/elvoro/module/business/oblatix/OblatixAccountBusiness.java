/*
 * Manages the cloud video account. initSdk picks the domestic or global keys and hosts,
 * initializes the video SDK and starts push, and, when the saved flag says logged in, runs a
 * background check that can switch the state to logged out. The login state is held in
 * loginStatus. restoreLoginState seeds it from AppSettings in the constructor, and setLoginState
 * changes it, persists the flag and notifies the registered listeners. login, logout, getUserInfo
 * and startPushService go through VideoSdkApi.getApi(), so initSdk has to run before them. Static
 * helpers build a hashed device fingerprint, which getHardwareCode caches in settings.
 */
package com.elvoro.module.business.oblatix;

import android.content.Context;
import android.os.AsyncTask;
import android.os.Build;
import android.telephony.TelephonyManager;
import android.text.TextUtils;

import com.oblatix.push.sdk.OblatixPushSDK;
import com.dalsabex.cmp.function.oblatix.sdk.SdkUrls;
import com.dalsabex.cmp.function.oblatix.sdk.VideoSdkApi;
import com.elvoro.core.constants.DebugConstant;
import com.elvoro.core.utils.Z;
import com.elvoro.module.business.api.AccountManager;
import com.elvoro.module.business.ddns.DdnsManager;
import com.elvoro.module.channel.MemoryChannelManager;
import com.elvoro.module.error.LastErrorHolder;
import com.elvoro.settings.AppSettings;
import com.videogo.exception.BaseException;
import com.videogo.openapi.EZOpenSDKListener;
import com.videogo.openapi.bean.EZAccessToken;
import com.videogo.openapi.bean.EZUserInfo;
import com.videogo.openapi.bean.req.LoginInfo;
import com.videogo.util.MD5Util;

import java.io.IOException;
import java.io.InputStreamReader;
import java.io.LineNumberReader;
import java.util.ArrayList;
import java.util.Locale;

import org.apache.commons.lang3.StringUtils;

import rx.Observable;
import rx.Subscriber;
import rx.android.schedulers.AndroidSchedulers;
import rx.functions.Func0;
import rx.functions.Func1;
import rx.schedulers.Schedulers;

/**
 * 功能:萤石云账号业务类
 */
public class OblatixAccountBusiness implements AccountManager {
    // 国内版萤石的appkey跟appsecret
    public static final String CN_APP_KEY = "YOUR_CN_APP_KEY";
    public static final String CN_APP_SECRET = "YOUR_CN_APP_SECRET";

    // 海外版萤石的appkey跟appsecret
    public static final String GLOBAL_APP_KEY = "YOUR_GLOBAL_APP_KEY";
    public static final String GLOBAL_APP_SECRET = "YOUR_GLOBAL_APP_SECRET";
    // 给SDK配置域名
    public static final String CN_HOST = "https://open.ys7.com";
    public static final String CN_AUTH_HOST = "https://auth.ys7.com";
    public static final String GLOBAL_HOST = "https://open.ezvizlife.com";
    public static final String GLOBAL_AUTH_HOST = "https://openauth.ezvizlife.com";

    /**
     * Shared instance, created on the first getInstance call under the class lock and returned on
     * every later call.
     */
    private static OblatixAccountBusiness instance = null;
    private boolean initialized = false;        // 业务类初始化标志
    /**
     * Guards the account calls in logout and getUserInfo, not the login state or the listener
     * list.
     */
    private final Object lock = new Object();   // 线程锁定对象

    private OblatixUserInfo userInfo = null;      // 萤石云账号信息
    private LoginInfo loginInfo = null;         // 登录信息

    /**
     * Can change from the async login check, from restoreLoginState and from logout, but reads are
     * not synchronized.
     */
    private AccountManager.AccountState loginStatus;     // 登录状态变量
    /**
     * add, remove and setLoginState all take the list lock.
     */
    private final ArrayList<AccountStatusListener> loginStatusListeners = new ArrayList<AccountStatusListener>();   // 登录状态监听集合
    private EZOpenSDKListener.EZPushServerListener pushServerListener; //推送服务监听器
    private boolean pending = false;

    /**
     * 功能：创建账号业务实例
     */
    public OblatixAccountBusiness() {
        // restoreLoginState sets loginStatus on both branches, so getLoginState never returns
        // null, even before initSdk runs.
        restoreLoginState();   // 从本地配置恢复登录状态
    }

    /**
     * 功能：获取账号业务实例
     * @return 账号业务类实例
     */
    public synchronized static AccountManager getInstance() {
        if (instance == null) {     // 判断实例对象是不是为空，是就创建，否则直接返回
            instance = new OblatixAccountBusiness();
        }
        return instance;            // 返回实例对象
    }

    /**
     * 功能：获取CPU序列号
     * @return CPU序列号，通过读取/proc/cpuinfo获取，获取不到时返回全0
     */
    public static String getCpuSerial() {

        // Returned unchanged when no line contains "Serial", when reading fails or when exec
        // throws IOException.
        String cpuSN = "0000000000000000"; //如果不能获取到设备的SN，默认显示全0
        LineNumberReader reader = null;
        InputStreamReader reader1 = null;
        Process process = null;
        try {
            // cat runs as a child process, and the lines of its standard output are read below.
            process = Runtime.getRuntime().exec("cat /proc/cpuinfo"); // 直接调用命令行看cpu信息
            reader1 = new InputStreamReader(process.getInputStream());
            reader = new LineNumberReader(reader1);
            String line = null;
            // Reads at most 99 lines (i runs from 1 to 99) and stops early at end of stream.
            for (int i = 1; i < 100; i++) {
                line = reader.readLine();
                if (line == null) {
                    break;
                }
                if (line.indexOf("Serial") > -1) {
                    // Takes the text after the first colon, trimmed. For example, "Serial :
                    // abc123" gives "abc123". If a line has no colon, indexOf returns -1, so the
                    // start is 0 and the whole line is kept.
                    cpuSN = StringUtils.substring(line, line.indexOf(":") + 1, line.length()).trim();
                    break;
                }
            }
            return cpuSN;
        } catch (IOException ex) {
            ex.printStackTrace();
            return cpuSN;
        } finally {
            // The finally block closes both readers and destroys the process on both the return
            // path and the exception path.
            try {//关闭字符流
                if (reader != null) {
                    reader.close();
                }
            } catch (IOException e) {
                e.printStackTrace();
            }
            try {//关闭字符流
                if (reader1 != null) {
                    reader1.close();
                }
            } catch (IOException e) {
                e.printStackTrace();
            }
            if (process != null)
                process.destroy();
        }
    }

    /**
     * 功能：建立设备指纹，生成唯一的设备识别码
     * 算法：设备序列号、deviceId、cpu序列号分别做MD5，串联起来之后再整体做一次MD5
     * @param context 上下文
     * @return 生成设备识别码
     */
    public static String buildDeviceFingerprint(Context context) {

        // 1,获取设备序列号
        String serialNo = Build.SERIAL;

        // Each of the three inputs falls back to the same default when it is null, empty,
        // "unknown" or "UNKNOWN". getCpuSerial can return an empty string when nothing follows the
        // colon.
        if (serialNo == null ||
                serialNo.equals("") ||
                serialNo.equals("unknown") ||
                serialNo.equals("UNKNOWN")) {
            serialNo = "0000000000000000";
        }

        // Each part is hashed on its own. The three digests are then joined in the order serial,
        // device ID, CPU serial and hashed once more, so changing that order changes every stored
        // fingerprint.
        serialNo = MD5Util.md5Crypto(serialNo);

        // 2,获取设备ID
        TelephonyManager tm = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
        // A null result falls back to the default below instead of failing.
        String deviceId = tm.getDeviceId();

        if (deviceId == null ||
                deviceId.equals("") ||
                deviceId.equals("unknown") ||
                deviceId.equals("UNKNOWN")) {
            deviceId = "0000000000000000";
        }

        deviceId = MD5Util.md5Crypto(deviceId);

        // 3,获取CPU序列号
        String cpuSn = getCpuSerial();

        if (cpuSn == null ||
                cpuSn.equals("") ||
                cpuSn.equals("unknown") ||
                cpuSn.equals("UNKNOWN")) {
            cpuSn = "0000000000000000";
        }

        cpuSn = MD5Util.md5Crypto(cpuSn);

        // 4,返回串联的指纹信息摘要
        StringBuffer fingerPrint = new StringBuffer();
        fingerPrint.append(serialNo).append(deviceId).append(cpuSn);

        // The final digest is what getHardwareCode stores, so it has to stay stable across runs
        // for the same device.
        return MD5Util.md5Crypto(fingerPrint.toString());
    }

    /**
     * 功能：初始化萤石SDK并启动推送服务，已登录时校验登录状态
     * @param type sdk的类型 国内外有不同的
     */
    @Override
    public void initSdk(SdkType type) {

        // The log flag is set before init. init comes before setSdkType and startPushService,
        // because startPushService calls VideoSdkApi.getApi().
        if (type == SdkType.OPENSDK) {
            VideoSdkApi.setSdkLogEnabled(DebugConstant.DEBUG.CUSTOM_LOG.is()); // 设置是否开启SDK的调试日志
            VideoSdkApi.init(Z.app(), CN_APP_KEY, CN_HOST, CN_AUTH_HOST);
            VideoSdkApi.setSdkType(SdkUrls.SdkType.OPEN_SDK_TYPE);
            startPushService(SdkType.OPENSDK);
            Z.log().i("初始化国内萤石");

        } else {

            // The push sender id is set only on the global branch, before init.
            OblatixPushSDK.setSendId("YOUR_PUSH_SENDER_ID");//针对海外sdk的推送适配

            VideoSdkApi.setSdkLogEnabled(DebugConstant.DEBUG.CUSTOM_LOG.is()); // 设置是否开启SDK的调试日志
            VideoSdkApi.init(Z.app(), GLOBAL_APP_KEY, GLOBAL_HOST, GLOBAL_AUTH_HOST);
            VideoSdkApi.setSdkType(SdkUrls.SdkType.GLOBAL_SDK_TYPE);
            startPushService(SdkType.GLOABLESDK);
            Z.log().i("初始化海外萤石");

        }
        // This reads the persisted state. It says nothing about whether the server still accepts
        // the session, which is why LoginCheckTask verifies it.
        boolean login = getLoginState().equals(AccountState.OBLATIX_LOGIN);
        if (login) {
            //启动时如果有登录信息，校验登录
            LoginCheckTask check = new LoginCheckTask();
            // THREAD_POOL_EXECUTOR lets the check run alongside other AsyncTasks instead of
            // queuing on the serial executor.
            check.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
        }
    }


    /**
     * 功能：更新萤石云账号登录状态并通知监听者
     * @param state 登录状态
     */
    @Override
    public void setLoginState(AccountState state) {
        // 接收登录状态，并且刷新界面
        loginStatus = state;
        // The flag is stored as true only for OBLATIX_LOGIN, and restoreLoginState reads it on the
        // next start.
        AppSettings.getInstance().setSp7HasLogin(state.equals(AccountState.OBLATIX_LOGIN));
        // Listeners are called while the list lock is held. A listener that adds or removes a
        // listener from inside onLoginStatusChange changes the list during iteration, and
        // ArrayList's iterator throws ConcurrentModificationException for that.
        synchronized (loginStatusListeners) {
            for (AccountStatusListener listener : loginStatusListeners) {
                listener.onLoginStatusChange(state);
            }
        }
    }



    /**
     * 功能：添加萤石云账号信息监听方法
     * @param listener 添加的新的监听对象
     */
    @Override
    public void addLoginStatusListener(AccountStatusListener listener) {
        synchronized (loginStatusListeners) {
            // Duplicates are kept, so a listener added twice is notified twice.
            // ArrayList.remove(Object) in removeLoginStatusListener drops only the first
            // occurrence.
            loginStatusListeners.add(listener);
        }
    }

    /**
     * 功能: 退出登录
     * @param isSwitchLogin 是否同时删除云端通道，一般是账号切换要传true
     */
    @Override
    public void logout(boolean isSwitchLogin) {
        synchronized (lock) {
            VideoSdkApi.getApi().logout();
            // This runs inside lock, so listeners are notified while lock is held, and a
            // concurrent getUserInfo waits until they return.
            setLoginState(AccountState.OBLATIX_LOGOUT);
            loginInfo = null;
            // When true, cloud channels are also removed from MemoryChannelManager. A plain logout
            // keeps them.
            if (isSwitchLogin) {
                //删除所有的ez设备
                MemoryChannelManager.getInstance().removeCloudChannels();
            }
        }
    }

    /**
     * 功能:根据萤石云的userinfo信息，判断当前登录的账号是否跟之前保存的一致
     * @param info 萤石云的账号信息
     * @return
     */
    @Override
    public boolean isAccountChanged(OblatixUserInfo info) {
        String name = AppSettings.getInstance().getAccountUsername();

        // Returns false when no username is saved. Otherwise the two names are compared without
        // regard to case using the default locale, so a saved "abc" against "ABC" gives false, and
        // against "abd" gives true.
        return !TextUtils.isEmpty(name)&&!name.toUpperCase(Locale.getDefault()).equals(info.getUsername().toUpperCase(Locale.getDefault()));
    }


    /**
     * 功能：从本地配置恢复登录状态
     */
    @Override
    public void restoreLoginState() {
        // Reads only the local flag with no network call.
        if (AppSettings.getInstance().isSp7HasLogin()) {
            loginStatus = AccountState.OBLATIX_LOGIN;
        } else {
            loginStatus = AccountState.OBLATIX_LOGOUT;
        }
    }

    /**
     * 功能：初始化并启动推送服务
     * @param type 当前sdk的类型
     */
    @Override
    public void startPushService(SdkType type) {
        // Only the two SdkType values are handled, and a null type starts nothing.
        if (type == SdkType.OPENSDK) {
            VideoSdkApi.getApi().initPushService(Z.app(), CN_APP_SECRET, pushServerListener);
            VideoSdkApi.getApi().startPushService();
        } else if (type == SdkType.GLOABLESDK) {
            VideoSdkApi.getApi().initPushService(Z.app(), GLOBAL_APP_SECRET, pushServerListener);
            VideoSdkApi.getApi().startPushService();
        }
    }

    /**
     * 功能：移除萤石云登录状态的监听接口
     * @param listener
     */
    @Override
    public void removeLoginStatusListener(AccountStatusListener listener) {
        synchronized (loginStatusListeners) {
            loginStatusListeners.remove(listener);
        }
    }

    /**
     * 功能：萤石云登录方法
     */
    @Override
    public void login() {
        Z.log().i("TAG");

        //若已存在有效的accessToken，先登出，再重新设置accessToken
        Observable.defer(new Func0<Observable<Boolean>>() {
            @Override
            public Observable<Boolean> call() {

                // 检测accessToken是否有效
                EZAccessToken accessToken = VideoSdkApi.getApi().getAccessToken();
                // defer runs this check when the chain is subscribed. Because this subscribeOn is
                // the one nearest the source, the token check runs on the main thread.
                if (accessToken == null) {// 若accessToken为空，则不需要登出，直接进入登录
                    return Observable.just(false);
                }
                if (TextUtils.isEmpty(accessToken.getAccessToken())) {// 若accessToken对应的token字段为空，则不需要登出，直接进入登录
                    return Observable.just(false);
                }
                return Observable.just(true);// 若accessToken存在且有效，则需要进行登出操作
            }
        }).subscribeOn(AndroidSchedulers.mainThread()).
                observeOn(Schedulers.io()).
                map(new Func1<Boolean, Boolean>() {
                    @Override
                    public Boolean call(Boolean aBoolean) {
                        // If a token exists, this logs out and emits false. Otherwise it waits 300
                        // ms and emits true. Both branches emit exactly one value, so the login
                        // page opens once per call.
                        if (aBoolean) {
                            VideoSdkApi.getApi().logout();
                            return false;
                        } else {
                            try {
                                // If the sleep is interrupted, the exception is only logged and
                                // true is still returned.
                                Thread.sleep(300);
                            } catch (Exception e) {
                                Z.log().i("sleep 失败");
                            }
                        }
                        return true;
                    }
                }).subscribeOn(Schedulers.io()).
                subscribe(new Subscriber<Boolean>() {
                    @Override
                    public void onCompleted() {

                    }

                    @Override
                    public void onError(Throwable e) {
                        // An exception in the token check or the map step ends here, and the login
                        // page is not opened.
                        Z.log().e("OblatixAccoutBusiness.openLoginPage()错误---" + e.getMessage());
                    }

                    @Override
                    public void onNext(Boolean aBoolean) {
                        // This runs on an io thread, because observeOn(Schedulers.io()) is the
                        // last thread switch before subscribe.
                        openLoginPage(aBoolean);
                    }

                    private void openLoginPage(Boolean aBoolean) {
                        // The boolean from the step above is ignored; the SDK login page is opened
                        // with the stored OBLATIX country value.
                        VideoSdkApi.getApi().openLoginPage( DdnsManager.getInstance().getOblatixCountryValue());
                    }
                });


    }



    /**
     * 功能：查看萤石云账号登录或者登出的状态
     * @return 登录或登出状态
     */
    @Override
    public AccountState getLoginState() {
        return loginStatus;
    }


    /**
     * 功能：获取当前登录中的萤石云账号信息
     * @return 当前登录的萤石云账号信息，失败返回null
     */
    @Override
    public OblatixUserInfo getUserInfo() {
        // Holds the same lock as logout, so a user-info read cannot interleave with it.
        synchronized (lock) {  // 使用线程锁，操作萤石云账号可能出现多线程访问的风险，必须加锁
            // On BaseException the SDK error code goes to LastErrorHolder and null is returned. On
            // success the username is also saved to AppSettings.
            try {
                // 获取登录信息
                EZUserInfo userInfo = VideoSdkApi.getApi().getUserInfo();
                // 保存账号信息到本地，方便获取和显示
                OblatixUserInfo info = new OblatixUserInfo(userInfo);
                AppSettings.getInstance().setOblatixUserName(userInfo.getUsername());
                return info;    // 返回获取的账号信息
            } catch (BaseException e) {  // 抓取萤石sdk规定异常
                LastErrorHolder.getInstance().setCode(e.getErrorCode());         // 设置最后错误码，方便排错
                e.printStackTrace();                        // 打印异常信息
            }
        }
        return null;
    }


    /**
     * 功能：获取设备硬件识别码，本地没有时生成并保存
     * @return
     */
    @Override
    public String getHardwareCode(){
        // A null or empty stored value triggers one fingerprint build. The result is saved, so
        // later calls return the same code without rebuilding.
        String hardwareCode = AppSettings.getInstance().getHardwareCode();  // 从本地配置查找已当前设备对应的硬件识别码
        if (hardwareCode == null || "".equals(hardwareCode)) {              // 如果本地没有保存，则需要重新创建，并保存到本地
            hardwareCode = buildDeviceFingerprint(Z.app().getApplicationContext());   // 建立设备指纹识别码，使用唯一标识方式标识设备
            AppSettings.getInstance().setHardwareCode(hardwareCode);         // 保存设备指纹的识别码
        }
        return hardwareCode;
    }


    /**
     * 功能：刷新本地存储，萤石sdk这里提供的默认实现
     */
    @Override
    public void refresh() {

    }

    /**
     * 功能:打开萤石云修改密码页面
     */
    @Override
    public void openChangePasswordPage() {
        VideoSdkApi.getApi().openChangePasswordPage();
    }


    /**
     * 功能：查看当前的账号是否处于登录状态
     * @return true：当前已经登录，false当前没有登录
     */
    @Override
    public boolean isLoggedIn() {
        // 1,获取登录状态
        AccountState state = getLoginState();

        // Only OBLATIX_LOGIN counts as logged in. Any other state, including OBLATIX_LOGOUT, gives
        // false.
        if (state == AccountState.OBLATIX_LOGIN) {
            return true;
        }
        return false;
    }


    /**
     * 功能:萤石云在服务器登录检查异步任务
     */
    private class LoginCheckTask extends AsyncTask {
        /**
         * Stays 0 unless checkLogin fails. It is written on the background thread and read in
         * onLoginResult after doInBackground has returned.
         */
        public int errorCode = 0;

        /**
         * Runs on the AsyncTask worker thread through doInBackground. A false result means the
         * refresh failed, and LastErrorHolder's code at that moment is kept.
         */
        protected Boolean checkLogin(Object... params) {
            // The check result comes from refreshDeviceList(false) on the device list business.
            boolean result = DeviceListBusiness.getInstance().refreshDeviceList(false);  // 检查登录状态
            if (!result) {     // 登录失败
                errorCode = LastErrorHolder.getInstance().getCode();// 保存错误码，方便排查问题
            }
            return result;
        }

        protected void onLoginResult(Boolean result) {
            // Runs on the main thread through onPostExecute. Only the four listed codes switch the
            // state to logged out, and setLoginState then persists the flag and notifies
            // listeners. Any other failure leaves the login state unchanged.
            if (!result) {
                // 这些错误码表示登录已失效，切换为登出状态
                if (errorCode == 110018 || errorCode == 110002 ||
                        errorCode == 110003 || errorCode == 400902) {
                    setLoginState(AccountState.OBLATIX_LOGOUT);
                }
            }
        }

        @Override
        protected Object doInBackground(Object[] params) {
            return checkLogin(params);
        }

        @Override
        protected void onPostExecute(Object o) {
            // doInBackground always returns the Boolean from checkLogin, so this cast holds.
            onLoginResult((Boolean) o);
        }
    }
}
