/*
 * Keeps one long-lived XMPP push connection per process. startPushing starts a ReconnectThread
 * that calls connectToServer while the connection is not connected and authenticated. Each attempt
 * runs a DDNS connect, an HTTP query for the push server's ip and port, and an HTTP registration
 * returning a deviceId and the XMPP host:port. It then connects to XMPP and logs in with the
 * deviceId. Results are cached in fields so later attempts skip finished steps, and failures clear
 * fields so those steps repeat. stopPushing's StopThread stops the loop, unregisters, disconnects
 * and clears the cache.
 */
package com.elvoro.module.business.cloudmessage.xmpp;

import android.text.TextUtils;

import com.elvoro.core.utils.Z;
import com.elvoro.module.business.cloudmessage.CloudMsgUtil;
import com.elvoro.module.business.ddns.DdnsManager;
import com.elvoro.settings.AppSettings;

import java.util.Locale;

import org.jivesoftware.smack.ConnectionConfiguration;
import org.jivesoftware.smack.ConnectionListener;
import org.jivesoftware.smack.PacketListener;
import org.jivesoftware.smack.XMPPConnection;
import org.jivesoftware.smack.XMPPException;
import org.jivesoftware.smack.filter.PacketTypeFilter;
import org.jivesoftware.smack.provider.ProviderManager;

public class PushServerOperator {
    private static final String LOG_TAG = "XMPPPushServerOperator";

    private static PushServerOperator instance = null;

    /**
     * Guards reads of the connection and its rebuild in connectToServer; this is a different
     * monitor from the one on this object that startPushing and stopPushing hold.
     */
    private final Object lock = new Object();

    /**
     * XMPP长连接实例
     */
    private XMPPConnection connection = null;

    /**
     * serverIp and serverPort come from fetchServerAddress; xmppHost, xmppPort and deviceId come
     * from registerDevice. Empty or null strings and an xmppPort of -1 mean not yet known.
     */
    private String serverIp = "";
    private String serverPort = "";
    private String xmppHost = "";
    private int xmppPort = -1;
    private String deviceId = "";

    /**
     * 断线重连线程
     */
    private ReconnectThread reconnectThread = null;

    /**
     * 标识是否已经停止
     */
    private boolean stopped = false;

    /**
     * 推送服务的连接状态监听器
     */
    private final ConnectionListener connectionListener = new ConnectionStateListener();

    /**
     * 数据包监听器(用于处理每条推送消息)
     */
    private final PacketListener packetListener = new NotificationPacketListener();

    public static synchronized PushServerOperator getInstance() {
        if (instance == null) {
            instance = new PushServerOperator();
        }
        return instance;
    }

    /**
     * 重置内存内容
     */
    private void resetState() {
        // Clears every cached value, so the next attempt redoes both the address query and the
        // device registration.
        serverIp = null;
        serverPort = null;
        xmppHost = null;
        xmppPort = -1;
        deviceId = null;
    }

    /**
     * 判断当前是否已经存有注册所需信息
     *
     * @return 返回true表示不需要重新注册
     */
    private boolean hasRegistrationInfo() {
        // All five values must be present; e.g. a missing deviceId alone makes registerDevice call
        // the server again.
        boolean flag1 = !TextUtils.isEmpty(serverIp) && !TextUtils.isEmpty(serverPort);
        boolean flag2 = !TextUtils.isEmpty(xmppHost) && xmppPort != -1;
        boolean flag3 = !TextUtils.isEmpty(deviceId);

        return flag1 && flag2 && flag3;
    }

    private boolean isConnectedAndAuthenticated() {
        synchronized (lock) {
            if (connection == null) {
                return false;
            }
            // A socket can be connected before login has succeeded; the reconnect loop treats that
            // state as disconnected.
            return connection.isConnected() && connection.isAuthenticated();
        }
    }

    /**
     * 尝试建立与推送服务器的常连接.
     */
    private void connectToServer() {
        try {
            // Nothing is cleared when DDNS fails, so the next loop pass simply retries from the
            // start.
            if (!DdnsManager.getInstance().connect()) {
                return;
            }

            // 拿到推送服务器地址
            if (!fetchServerAddress()) {
                resetState();
                return;
            }

            // 注册到推送服务器
            if (!registerDevice()) {
                // Only the registration results are dropped; the server address is kept, so the
                // next attempt registers again against the same server.
                xmppHost = null;
                xmppPort = -1;
                deviceId = null;
                return;
            }

            // 已建立连接
            if (isConnectedAndAuthenticated()) {
                return;
            }

            // 开始进行xmpp做连接
            synchronized (lock) {
                // 用于客户端连接到XMPP服务端的配置
                ConnectionConfiguration connConfig = new ConnectionConfiguration(xmppHost, xmppPort);
                // TLS is mandatory for this connection, and with SASL disabled the login uses
                // non-SASL authentication.
                connConfig.setSecurityMode(ConnectionConfiguration.SecurityMode.required);
                connConfig.setSASLAuthenticationEnabled(false);
                connConfig.setCompressionEnabled(false);

                // 连接到XMPP服务端
                if ((connection != null) && connection.isConnected()) {
                    // A previous connection that is still up is closed before the field is
                    // replaced, so only one connection is held.
                    connection.disconnect();
                }
                connection = new XMPPConnection(connConfig);
                // The new connection is already stored in the field, so if connect or login
                // throws, the loop sees it as unauthenticated and tries again. The notification IQ
                // provider is registered between connect and login.
                connection.connect();

                // 注册IQProvider
                ProviderManager.getInstance().addIQProvider("notification",
                        "androidpn:iq:notification", new NotificationIQProvider());

                // 登录到XMPP服务端
                connection.login(deviceId, null, "ACME");

                // 设置按Packet类型过滤
                PacketTypeFilter packetTypeFilter = new PacketTypeFilter(NotificationPacket.class);

                // 注册connection监听器
                connection.addConnectionListener(connectionListener);

                // 注册Packet监听器
                connection.addPacketListener(packetListener, packetTypeFilter);

                Z.log().i(LOG_TAG, LOG_TAG + "  与推送服务器建立常连接      成功");
            }
        } catch (XMPPException xe) {
            xe.printStackTrace();

            // A message containing 401 is taken as a failed login: everything is reset, so the
            // next attempt queries the address and registers again. Other XMPP errors keep the
            // cache.
            if (xe.getMessage().contains("401")) {
                // 登录验证失败，重置内存缓存，重新获取服务器地址
                resetState();
            }
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }

    /**
     * 向服务器获取推送服务器的地址
     *
     * @return false=获取服务器地址失败
     */
    private boolean fetchServerAddress() {
        if (!TextUtils.isEmpty(serverIp) && !TextUtils.isEmpty(serverPort)) {
            return true;
        }

        String requestUrl = String.format(Locale.getDefault(), "http://%s/mobileService/queryServerInfo.do", DdnsManager.getInstance()
                .getAddress());
        String appVersion = Z.appInfo().getAppVersion(); // APP版本号

        // The XML request has servertype 6, and its clientversion is built as name + " V" +
        // version, e.g. name A and version 2.0 give "A V2.0".
        String postParams = "<?xml version=\"1.0\" encoding=\"UTF-8\"?><request servertype=\"6\" version=\"1.0\" clientversion=\""
                + Z.appInfo().getAppName() + " V" + appVersion + "\"></request>";

        String response = CloudMsgUtil.sendRequest(requestUrl, "POST",
                new String[][]{{"Content-type", "text/xml; charset=utf-8"}}, postParams).getBody();

        Z.log().i(LOG_TAG, LOG_TAG + "  获取推送服务器地址      返回值：" + response);

        if (response == null) {
            return false;
        }

        // The port stays a string taken from between the tags and goes into the registration URL
        // as it is.
        serverIp = Z.utils().str().getSubString(response, "<ip>", "</ip>");
        serverPort = Z.utils().str().getSubString(response, "<port>", "</port>");

        // If either tag is missing, all cached values are cleared, so a partial address is never
        // kept.
        if ((TextUtils.isEmpty(serverIp) || TextUtils.isEmpty(serverPort))) {
            resetState();
            return false;
        }
        return true;
    }

    /**
     * 注册设备到推送服务, 并获取推送信息(deviceId等)
     */
    private boolean registerDevice() {
        if (hasRegistrationInfo()) {
            return true;
        }

        String hardwareCode = AppSettings.getInstance().getHardwareCode();
        String appVersion = Z.appInfo().getAppVersion();                    // APP版本号

        StringBuffer buffer = new StringBuffer();
        buffer.append("action=register");
        buffer.append("&").append("username=").append(hardwareCode); // 用户名为硬件码
        // This request uses type 1 and an empty token, and sends the hardware code as both
        // username and sim.
        buffer.append("&").append("type=1");
        buffer.append("&").append("sim=").append(hardwareCode);    // 手机标识为硬件码
        buffer.append("&").append("token=").append("");
        buffer.append("&").append("ver=").append(appVersion);
        buffer.append("&").append("app=").append(Z.appInfo().getAppName()); // 软件名称

        // 向推送服务器发送注册请求
        String requestUrl = String.format(Locale.getDefault(), "http://%s:%s/client_api.do", serverIp, serverPort);
        String[][] headers = {{"Content-type", "application/x-www-form-urlencoded"}};
        Z.log().i(LOG_TAG, LOG_TAG + " buffer = " + buffer.toString());
        String response = CloudMsgUtil.sendRequest(requestUrl, "POST", headers, buffer.toString()).getBody();

        Z.log().i(LOG_TAG, LOG_TAG + "  向推送服务器注册手机      返回值：" + response);

        if (response == null) {
            return false;
        }

        // 返回格式: 状态码,deviceId,ip:port
        String[] splits = response.split(",");
        if ((splits == null) || (splits.length < 3)) {
            return false;
        }

        // 100、101表示注册失败
        if ("100".equals(splits[0]) || "101".equals(splits[0])) {
            return false;
        }

        // 拿到deviceId
        deviceId = splits[1];
        if (TextUtils.isEmpty(deviceId)) {
            return false;
        }

        // 从【ip:port】中拿到xmppHost和xmppPort
        String[] splitIp = splits[2].split(":");
        if ((splitIp == null) || (splitIp.length < 2)) {
            return false;
        }

        xmppHost = splitIp[0];
        if (TextUtils.isEmpty(splitIp[1])) {
            return false;
        }

        // A non-numeric port throws NumberFormatException, which propagates to connectToServer's
        // generic catch; the next attempt then registers again because xmppPort is still -1.
        xmppPort = Integer.valueOf(splitIp[1]);
        if (TextUtils.isEmpty(xmppHost) || (xmppPort == -1)) {
            return false;
        }

        return true;
    }

    /**
     * 向推送服务器注销手机标识.
     */
    private void unregisterDevice() {
        try {
            if (TextUtils.isEmpty(deviceId)) {
                return;
            }
            String hardwareCode = AppSettings.getInstance().getHardwareCode();

            // 向推送服务器发送注销请求
            StringBuffer buffer = new StringBuffer();
            buffer.append("action=logout");
            buffer.append("&").append("username=").append(hardwareCode);
            buffer.append("&").append("type=1");
            buffer.append("&").append("deviceid=").append(deviceId);

            String requestUrl = String.format(Locale.getDefault(), "http://%s:%s/client_api.do", serverIp, serverPort);
            String response = CloudMsgUtil.sendRequest(requestUrl, "POST",
                    new String[][]{{"Content-type", "application/x-www-form-urlencoded"}}, buffer.toString())
                    .getBody();

            Z.log().i(LOG_TAG,
                    LOG_TAG + " 向推送服务器注销手机      返回值: " + response);

            // 如果注销不成功，并不影响当前的退出流程
            if (response != null) {
                // Only a numeric reply of 1 clears deviceId. A non-numeric reply throws and is
                // caught below, and the stop sequence continues either way.
                if (1 == Integer.valueOf(response)) {
                    deviceId = null;
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /*************************************** 开启/停止流程 ******************************************/

    /**
     * 开启消息推送
     */
    public synchronized void startPushing() {
        Z.log().i(LOG_TAG, LOG_TAG + "  执行开启消息推送的流程");

        // Each call creates and starts a new thread and replaces the field. The method holds this
        // object's monitor, which connectionClosedOnError also takes before checking whether the
        // thread is alive.
        reconnectThread = new ReconnectThread();
        reconnectThread.start();
    }

    /**
     * 关闭消息推送
     */
    public synchronized void stopPushing() {
        Z.log().i(LOG_TAG, LOG_TAG + "  执行关闭消息推送的流程");

        new StopThread().start();
    }

    /**
     * 该线程用于做断线重连
     */
    private class ReconnectThread extends Thread {
        @Override
        public void run() {
            try {
                // While disconnected, the loop calls connectToServer again at once after each
                // attempt; while connected, it checks every 3 seconds.
                while (!stopped) {
                    if (!isConnectedAndAuthenticated()) {
                        Z.log().i("未连接到xmpp，重连");
                        connectToServer();
                    } else {
                        Thread.sleep(3000);
                    }
                }
                // stopped is reset after the loop ends, so a later startPushing can run a fresh
                // loop.
                stopped = false;
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * 该线程做断开与推送服务连接的处理
     */
    private class StopThread extends Thread {
        @Override
        public void run() {
            // Listeners are detached first, so no further notifications are broadcast and the
            // error listener cannot start a new reconnect loop during teardown.
            synchronized (reconnectThread) {
                // 解绑所有connection的listener
                if (connection != null) {
                    connection.removeConnectionListener(connectionListener);
                    connection.removePacketListener(packetListener);
                }

                stopped = true;

                // 取消注册
                unregisterDevice();

                // 断开connection连接
                if ((connection != null) && connection.isConnected()) {
                    // The disconnect and reset come after unregisterDevice, which needs deviceId,
                    // serverIp and serverPort; resetState clears them afterwards, so the steps
                    // cannot be reordered.
                    connection.disconnect();
                }

                // 重置内存变量
                resetState();
            }
        }
    }

    /**
     * 推送服务的连接监听器
     */
    private class ConnectionStateListener implements ConnectionListener {

        @Override
        public void connectionClosed() {
            Z.log().i(LOG_TAG, LOG_TAG + "  connectionClosed");
        }

        @Override
        public void connectionClosedOnError(Exception e) {
            Z.log().i(LOG_TAG, LOG_TAG + "  connectionClosedOnError");
            e.printStackTrace();

            // 连接异常断开
            if ((connection != null) && connection.isConnected()) {
                // A new loop is started only when no live ReconnectThread exists. The check runs
                // under the same monitor as startPushing, so this path never starts a second loop
                // beside a running one.
                connection.disconnect();
            }

            // 启用断线重连
            synchronized (PushServerOperator.this) {
                if ((reconnectThread == null) || !reconnectThread.isAlive()) {
                    startPushing();
                }
            }
        }

        @Override
        public void reconnectingIn(int seconds) {
            Z.log().i(LOG_TAG, LOG_TAG + "  reconnectingIn");
        }

        @Override
        public void reconnectionFailed(Exception e) {
            Z.log().i(LOG_TAG, LOG_TAG + "  reconnectionFailed");
        }

        @Override
        public void reconnectionSuccessful() {
            Z.log().i(LOG_TAG, LOG_TAG + "  reconnectionSuccessful");
        }
    }
}
