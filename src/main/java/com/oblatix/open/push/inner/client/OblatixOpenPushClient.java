/*
 * Wraps one OblatixPushProtocolClient and tracks whether it was started. Either constructor builds
 * the protocol client at once, and that already logs in, registers and configures MQTT, so
 * construction does network work and can throw OblatixPushException. start and stop forward to the
 * protocol client and flip the volatile flag. close stops the protocol client, wipes the shared
 * cache and drops the protocol client, so any later call on this instance dereferences null.
 */
package com.oblatix.open.push.inner.client;

import com.oblatix.open.push.SubscribeCallback;
import com.oblatix.open.push.inner.cache.DefaultCacheClient;
import com.oblatix.open.push.inner.config.SdkConfig;
import com.oblatix.open.push.inner.exception.OblatixPushException;
import com.oblatix.open.push.processor.MessageProcessorAdapter;

/**
 * 推送客户端实现类
 *
 */
public class OblatixOpenPushClient {

    /**
     * 开始标志位,只有在{@link #start()}之后才为true,{@link #stop()} 之后为false
     */
    private volatile boolean startFlag;

    private SdkConfig config;

    private OblatixPushProtocolClient protocolClient;

    public OblatixOpenPushClient(SdkConfig sdkConfig, MessageProcessorAdapter callback)
            throws OblatixPushException {
        this.config = sdkConfig;

        protocolClient = new OblatixPushProtocolClient(sdkConfig, callback);
    }

    public OblatixOpenPushClient(String appKey, String appSecret, String pushSecret,
                               MessageProcessorAdapter callback) throws OblatixPushException {
        this.config = new SdkConfig(appKey, appSecret, pushSecret);

        protocolClient = new OblatixPushProtocolClient(config, callback);
    }


    /**
     * 取消订阅回调  操作失败或成功情况下，调用 cancelCallback#onFailure 或 #onSuccess
     *
     * @param cancelCallback 回调
     */
    public void addCancelSubscribeCallback(SubscribeCallback cancelCallback) {
        protocolClient.setCancelSubscribeCallback(cancelCallback);
    }

    /**
     * 订阅回调  操作失败或成功情况下，调用 subscribeCallback#onFailure 或 #onSuccess
     *
     * @param subscribeCallback 回调
     */
    public void addSubscribeCallback(SubscribeCallback subscribeCallback) {
        protocolClient.setSubcribeCallback(subscribeCallback);
    }

    /**
     * 关闭连接
     * 在调用close方法后，OblatixOpenPushClient 对象不可在使用
     */
    public void close() {
        protocolClient.stop();

        // Clears entries for every app key, so the next client that is built fetches a new token,
        // registration and ticket.
        DefaultCacheClient.clear();

        protocolClient = null;

    }

    public boolean isStart() {
        return this.startFlag;
    }

    /**
     * 启动  会自动进行订阅操作，登录，注册等操作
     */
    public void start() {
        protocolClient.start();
        // Set only after protocolClient.start returns; if that throws, the flag stays false and
        // the builder's clientStart will try again.
        startFlag = true;
    }

    /**
     * 停止连接
     */
    public void stop() {
        protocolClient.stop();

        startFlag = false;
    }

    /**
     * 订阅 调用该方法   走订阅逻辑
     * 必须先调用前start方法
     */
    public void subscribe() {
        // A successful connect already subscribes, and once a subscription is confirmed further
        // calls return early.
        protocolClient.subscribe();
    }

    /**
     * 取消订阅
     */
    public void unsubscribe() {
        protocolClient.cancelSubscribe();
    }


}
