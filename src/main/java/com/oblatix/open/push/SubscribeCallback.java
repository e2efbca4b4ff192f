package com.oblatix.open.push;

import org.fusesource.mqtt.client.Topic;

/**
 * 订阅以及取消订阅回调 操作回调
 *
 */
public interface SubscribeCallback {
    /**
     * 调用失败
     *
     * @param topics
     * @param throwable
     */
    void onFailure(Topic[] topics, Throwable throwable);

    /**
     * 调用成功
     *
     * @param topics
     */
    void onSuccess(Topic[] topics);
}
