/*
 * Runs the MQTT side of push for one app over the fusesource callback API. The constructor wraps
 * the message processor, runs OblatixPushInitClient for the token, registration and ticket, and
 * configures an MQTT object from the cached registration. start repeats that bootstrap and
 * connects. Each successful connect subscribes to "/<appKey>" and "/<appKey>/ticket/<ticket>" at
 * QoS 2. Each incoming publish is acknowledged and passed to MessageProcessTemplate, which parses
 * it and dispatches by type. stop unsubscribes, disconnects, logs out and drops the init client,
 * so it works only once and start cannot follow it.
 */
package com.oblatix.open.push.inner.client;

import com.alibaba.fastjson.JSON;
import com.oblatix.open.push.SubscribeCallback;
import com.oblatix.open.push.inner.cache.DefaultCacheClient;
import com.oblatix.open.push.inner.config.InternalConfig;
import com.oblatix.open.push.inner.config.InternalConfigBuilder;
import com.oblatix.open.push.inner.config.SdkConfig;
import com.oblatix.open.push.inner.domain.bo.AlarmMessage;
import com.oblatix.open.push.inner.domain.bo.DeviceMessage;
import com.oblatix.open.push.inner.domain.bo.MessageInfo;
import com.oblatix.open.push.inner.domain.bo.TransparentMessage;
import com.oblatix.open.push.inner.enums.OblatixPushExceptionEnum;
import com.oblatix.open.push.inner.exception.OblatixPushException;
import com.oblatix.open.push.inner.http.response.ClientInfo;
import com.oblatix.open.push.inner.utils.NetworkUtils;
import com.oblatix.open.push.inner.utils.StringUtils;
import com.oblatix.open.push.processor.MessageProcessor;
import com.oblatix.open.push.processor.MessageProcessorAdapter;

import java.net.URISyntaxException;

import org.fusesource.hawtbuf.Buffer;
import org.fusesource.hawtbuf.UTF8Buffer;
import org.fusesource.hawtdispatch.Dispatch;
import org.fusesource.mqtt.client.Callback;
import org.fusesource.mqtt.client.CallbackConnection;
import org.fusesource.mqtt.client.Listener;
import org.fusesource.mqtt.client.MQTT;
import org.fusesource.mqtt.client.QoS;
import org.fusesource.mqtt.client.Topic;

/**
 *
 * 推送客户端实现类
 *
 */
public class OblatixPushProtocolClient {

    /**
     * Null until start calls connect; cancelSubscribe allows that, but disconnect, stop and close
     * dereference it, so they need an earlier start.
     */
    private CallbackConnection callbackConnection;

    /**
     * 取消订阅回调
     */
    private SubscribeCallback cancelCallback;

    private SdkConfig config;

    private OblatixPushInitClient initClient;

    /**
     * Configured once in the constructor; every connect creates a new connection from it.
     */
    private MQTT mqtt;

    private MessageProcessTemplate processTemplate;

    /**
     * 订阅回调
     */
    private SubscribeCallback subscribeCallback;

    /**
     * 订阅标志位  是否已订阅
     */
    private volatile boolean subscribeFlag = false;

    /**
     * Order matters: the init client must cache the registration before initProtocolClient reads
     * it, or construction fails with GetClientIdError.
     */
    public OblatixPushProtocolClient(SdkConfig config, MessageProcessor messageProcessor)
            throws OblatixPushException {

        // A null processor is replaced by an empty anonymous MessageProcessorAdapter subclass, so
        // process never calls through null.
        this.processTemplate = new MessageProcessTemplate(messageProcessor == null ? new MessageProcessorAdapter() {
        } : messageProcessor);
        this.config = config;

        // 初始化相关连接
        initClient = new OblatixPushInitClient(config);

        // 设置推送连接
        initProtocolClient();
    }

    /**
     * Builds a new connection, attaches the listener, then connects asynchronously; subscribing
     * happens only in the connect success callback. Exceptions thrown synchronously here become
     * PushClientConnectError, while asynchronous failures arrive in the callbacks instead.
     */
    private void connect() {
        try {
            callbackConnection = mqtt.callbackConnection();

            // 连接状态的监听
            callbackConnection.listener(new Listener() {
                @Override
                public void onConnected() {
                }

                public void onDisconnected() {
                }

                @Override
                public void onFailure(Throwable value) {
                    // A connection-level failure only disconnects, with no completion callback,
                    // and nothing is reported to the subscribe callback.
                    callbackConnection.disconnect(null);
                }

                @Override
                public void onPublish(UTF8Buffer topic, Buffer payload, Runnable ack) {
                    // The ack runs before processing, so a message is acknowledged even when
                    // processing then throws.
                    ack.run();
                    if (processTemplate != null) {
                        processTemplate.process(topic.toString(), Buffer.utf8(payload).toString());
                    }
                }
            });

            callbackConnection.connect(new Callback<Void>() {
                public void onFailure(Throwable value) {
                    // A connect failure is reported to the subscribe callback, if one is set.
                    if (subscribeCallback == null) {
                        return;
                    }
                    // Topics in the report are rebuilt from the cached ticket; with app key "k"
                    // and no ticket cached, the second one is "/k/ticket/null".
                    String ticket = DefaultCacheClient.getTicket(config.getAppKey());
                    subscribeCallback.onFailure(new Topic[]{
                            new Topic("/" + config.getAppKey(), QoS.EXACTLY_ONCE),
                            new Topic("/" + config.getAppKey() + "/ticket/" + ticket, QoS.EXACTLY_ONCE),
                    }, value);
                }

                public void onSuccess(Void v) {
                    try {
                        // Runs after every successful connect; an OblatixPushException here is
                        // rethrown wrapped in a RuntimeException on the dispatch queue.
                        subscribe();
                    } catch (OblatixPushException exception) {
                        throw new RuntimeException(exception);
                    }
                }
            });
        } catch (Exception e) {
            throw new OblatixPushException(OblatixPushExceptionEnum.PushClientConnectError.code,
                    OblatixPushExceptionEnum.PushClientConnectError.msg + ":" + e.getMessage() );
        }
    }

    /**
     * The MAC is looked up again here and must match the one OblatixPushInitClient used, or the
     * lookup misses.
     */
    private void initProtocolClient() {
        // Uses the cache entry that OblatixPushInitClient registered under appKey + ":" + MAC.
        ClientInfo client = DefaultCacheClient.getClient(config.getAppKey() + ":" + NetworkUtils.getLocalMac());
        if (client == null) {
            throw new OblatixPushException(OblatixPushExceptionEnum.GetClientIdError);
        }

        mqtt = new MQTT();
        try {
            // getMqtts supplies a URI string; setHost parses it, and a malformed value raises the
            // URISyntaxException caught below.
            mqtt.setHost(client.getMqtts());
            mqtt.setClientId(client.getClientId());
            mqtt.setUserName(config.getAppKey());
            mqtt.setPassword(config.getPushSecret());
            mqtt.setWillQos(QoS.EXACTLY_ONCE);
            mqtt.setWillRetain(true);
            mqtt.setVersion("3.1.1");
            // Keep-alive is 10 seconds; with clean session off, the broker keeps this client id's
            // subscriptions and queued QoS 1 and 2 messages across reconnects.
            mqtt.setKeepAlive((short) 10);
            mqtt.setCleanSession(false);

            // Reconnect settings
            mqtt.setConnectAttemptsMax(10);
            // The first connect is tried up to 10 times; after a drop, up to 30 reconnects follow.
            // The wait starts at 1000 ms and doubles each time up to 30000 ms: 1, 2, 4, 8, 16,
            // then 30 seconds.
            mqtt.setReconnectAttemptsMax(30);
            mqtt.setReconnectDelay(1000);
            mqtt.setReconnectDelayMax(30 * 1000);
            mqtt.setReconnectBackOffMultiplier(2);

            // Socket settings
            mqtt.setReceiveBufferSize(65536);
            mqtt.setSendBufferSize(65536);
            mqtt.setTrafficClass(8);

            mqtt.setMaxReadRate(0);
            mqtt.setMaxWriteRate(0);
            // Connection callbacks, including message processing and the retry sleep in subscribe,
            // run on this serial queue named after the app key.
            mqtt.setDispatchQueue(Dispatch.createQueue(config.getAppKey()));

        } catch (URISyntaxException e) {
            throw new OblatixPushException(OblatixPushExceptionEnum.PushClientInitError.code,
                    OblatixPushExceptionEnum.PushClientInitError.msg + ":" + e.getMessage() );
        }
    }

    // 取消订阅
    public void cancelSubscribe() {
        // Returns quietly before the first connect, and sends nothing unless a subscription was
        // confirmed.
        if (callbackConnection == null) {
            return;
        }

        try {
            if (subscribeFlag) {
                // The ticket topic is rebuilt from the currently cached ticket, so it names the
                // subscribed topic only while that ticket is unchanged.
                String ticket = DefaultCacheClient.getTicket(config.getAppKey());
                UTF8Buffer[] topics = new UTF8Buffer[]{
                        UTF8Buffer.utf8("/" + config.getAppKey()),
                        UTF8Buffer.utf8("/" + config.getAppKey() + "/ticket/" + ticket),
                };

                final Topic[] callbackTopics = new Topic[]{
                        new Topic("/" + config.getAppKey(), QoS.EXACTLY_ONCE),
                        new Topic("/" + config.getAppKey() + "/ticket/" + ticket, QoS.EXACTLY_ONCE),
                };

                callbackConnection.unsubscribe(topics, new Callback<Void>() {
                    public void onSuccess(Void v) {
                        // Cleared only when the broker confirms, which lets a later subscribe run
                        // again.
                        subscribeFlag = false;
                        if (cancelCallback != null) {
                            cancelCallback.onSuccess(callbackTopics);
                        }
                    }

                    public void onFailure(Throwable value) {
                        if (cancelCallback == null) {
                            // Without a cancel callback, the failure is thrown on the dispatch
                            // queue.
                            throw new RuntimeException(value);
                        }

                        cancelCallback.onFailure(callbackTopics, value);
                    }
                });
            }
        } catch (Exception e) {
            throw new OblatixPushException(OblatixPushExceptionEnum.CancelSubscribeError.code,
                    OblatixPushExceptionEnum.CancelSubscribeError.msg + ":" + e.getMessage() );
        }
    }

    public void close() {
        stop();

        // kill drops the connection at once, after stop has already requested a disconnect.
        callbackConnection.kill(null);
    }

    // 断开连接
    void disconnect() {
        // The unsubscribe is asynchronous, and disconnect is sent right after it without waiting
        // for its callback.
        cancelSubscribe();

        callbackConnection.disconnect(null);
    }

    void setCancelSubscribeCallback(SubscribeCallback callback) {
        this.cancelCallback = callback;
    }

    void setSubcribeCallback(SubscribeCallback subscribeCallback) {
        this.subscribeCallback = subscribeCallback;
    }

    public void start() {
        // Reruns the bootstrap before connecting; steps whose results are still cached send no
        // request.
        initClient.init();

        connect();
    }

    public void stop() {
        disconnect();

        // Logout reads the cached registration, token and user; the init client is then dropped,
        // so a second stop or a later start dereferences null.
        initClient.logout();

        initClient = null;
    }

    // 订阅
    public void subscribe() {
        // The flag is set only in the success callback, so two calls made before the broker
        // confirms both send a subscribe.
        if (subscribeFlag) {
            return;
        }

        try {
            String ticket = DefaultCacheClient.getTicket(config.getAppKey());
            if (ticket == null) {
                try {
                    // loginToServer may fetch a ticket; the ticket is then read again from the
                    // cache, so it reaches the topic only if HttpExecutor stored it there.
                    initClient.loginToServer(config);
                    ticket = DefaultCacheClient.getTicket(config.getAppKey());
                } catch (OblatixPushException e) {
                    throw e;
                }
            }
            // With app key "k" and ticket "t", the topics are "/k" and "/k/ticket/t".
            Topic[] topics = new Topic[]{
                    new Topic("/" + config.getAppKey(), QoS.EXACTLY_ONCE),
                    new Topic("/" + config.getAppKey() + "/ticket/" + ticket, QoS.EXACTLY_ONCE),
            };

            callbackConnection.subscribe(topics, new Callback<byte[]>() {
                public void onSuccess(byte[] qoses) {
                    subscribeFlag = true;

                    if (subscribeCallback != null) {
                        subscribeCallback.onSuccess(topics);
                    }
                }

                public void onFailure(Throwable value) {
                    if (subscribeCallback != null) {
                        subscribeCallback.onFailure(topics, value);

                    } else {
                        // With no subscribe callback, a failure sleeps 2 seconds on the dispatch
                        // queue and then retries, with no limit on attempts.
                        try {
                            Thread.sleep(2000);
                            subscribe();
                        } catch (Exception exception) {
                            throw new RuntimeException(exception);
                        }
                    }
                }
            });
        } catch (Exception e) {
            // Any exception here is rethrown as SubscribeError with its message appended.
            throw new OblatixPushException(OblatixPushExceptionEnum.SubscribeError.code,
                    OblatixPushExceptionEnum.SubscribeError.msg + ":" + e.getMessage() );
        }

    }

    /**
     * Maps the first ext field to a type: "1" alarm, "3" device, "99" transparent; any other
     * value, null included, falls to OTHER_MSG, which process ignores.
     */
    enum MsgTypeEnum {
        ALARM_MSG("1"),
        DEVICE_MSG("3"),
        TRANSPARENT_MSG("99"),
        OTHER_MSG("-1");

        public String type;

        MsgTypeEnum(String type) {
            this.type = type;
        }

        static MsgTypeEnum get(String type) {
            for (MsgTypeEnum value : values()) {
                if (value.type.equals(type)) {
                    return value;
                }
            }

            return OTHER_MSG;
        }
    }

    private class MessageProcessTemplate {

        MessageProcessor processor;

        MessageProcessTemplate(MessageProcessor processor) {
            this.processor = processor;
        }

        /**
         * Needs at least nine fields, with the device serial at index 2 and the URL at index 5; a
         * shorter array throws ArrayIndexOutOfBoundsException, which process rethrows.
         */
        private AlarmMessage buildAlarmMsg(String[] split) {
            if (split == null || split.length == 0) {
                return null;
            }

            boolean isEncryptUrl = false;
            InternalConfig config = InternalConfigBuilder.getInternalConfig();
            String url = split[5];
            String deviceSerial = split[2];

            if (StringUtils.areNotEmpty(url)) {
                // A trailing "_e" marks an encrypted URL: "abc_e" becomes "abc" and isEncryptUrl
                // becomes true.
                if (!url.endsWith("_e")) {
                    //非加密
                } else {
                    //加密地址转换
                    isEncryptUrl = true;
                    url = url.substring(0, url.lastIndexOf("_e"));
                }

                // URLs with the WhSus prefix get the serial and a fresh session appended: "P/x"
                // with serial "D1" becomes "P/x_D1_" plus the session.
                if (url.startsWith(config.getWhSusPrefix())) {
                    url = url + "_" + deviceSerial+"_"+ StringUtils.genSession();
                } else if (url.startsWith(config.getYsSusPrefix())) {
                    // URLs with the YsSus prefix are wrapped in the open API URL: prefix "O", URL
                    // "Y/a", serial "D" and token "T" give "O?susUrl=Y/a_D?accessToken=T".
                    String originUrl = url + "_" + deviceSerial + "?accessToken=" + DefaultCacheClient
                            .getAccessToken(OblatixPushProtocolClient.this.config.getAppKey());
                    url = config.getOpenApiPrefix() + "?susUrl=" + originUrl;
                }
            }

            // The rewritten URL replaces field 5, and the other fields pass through by position.
            return new AlarmMessage(split[0], split[1], split[2], split[3], split[4], url,
                    split[6], split[7], split[8], isEncryptUrl);
        }

        /**
         * Parses the JSON body, skips messages without ext, hands the raw message to
         * processMessage first, then splits ext and dispatches a typed message.
         */
        public void process(String topic, String message) {
            try {
                MessageInfo messageInfo = JSON.parseObject(message, MessageInfo.class);
                if (messageInfo.getExt() == null) {
                    return;
                }

                // 设置原始消息
                processor.processMessage(messageInfo);

                // A limit of -1 keeps trailing empty fields, so positions stay fixed: "3,a,b,,"
                // gives five elements.
                String[] split = messageInfo.getExt().split(",", -1);
                if (split == null || split.length <= 0) {
                    return;
                }

                MsgTypeEnum msgType = MsgTypeEnum.get(split[0]);
                AlarmMessage alarmMessage;
                DeviceMessage deviceMessage;
                TransparentMessage transparentMessage;

                switch (msgType) {
                    case ALARM_MSG:
                        alarmMessage = buildAlarmMsg(split);

                        // 设置告警消息
                        processor.processAlarmMessage(alarmMessage);
                        break;
                    case DEVICE_MSG:
                        deviceMessage = new DeviceMessage(split[0], split[1], split[2], split[3], split[4]);

                        // 设置设备操作消息
                        processor.processDeviceMessage(deviceMessage);
                        break;
                    case TRANSPARENT_MSG:
                        // Transparent messages keep the first two fields and also pass on the raw
                        // T, ext and extras.
                        transparentMessage = new TransparentMessage(split[0], split[1], messageInfo.getT(),
                                messageInfo.getExt(), messageInfo.getExtras());
                        processor.processTransparentMessage(transparentMessage);
                        break;
                    default:
                        break;
                }

            } catch (Exception e) {
                // Parse errors, field arrays that are too short and processor exceptions all
                // surface here, after the ack has already run.
                throw new RuntimeException("处理消息异常", e);
            }
        }

    }

}
