/*
 * Keeps one process-wide push client in a static field and exposes it through static entry points.
 * initClient builds it once, under a lock on OblatixOpenPushClient.class with a second null check,
 * and ignores new credentials while a client exists. clientStart starts it if it is not already
 * started. clientStop closes a started client and clears the field, so the next initClient builds
 * a new one. Every other step first checks that the field is set, and subscribing or cancelling
 * also needs the started flag; otherwise they fail with NON_STARTED_CLIENT.
 */
package com.oblatix.open.push;

import com.oblatix.open.push.inner.client.OblatixOpenPushClient;
import com.oblatix.open.push.inner.enums.OblatixPushExceptionEnum;
import com.oblatix.open.push.inner.exception.OblatixPushException;
import com.oblatix.open.push.processor.MessageProcessorAdapter;

public final class OblatixOpenPushClientBuilder {

    /**
     * Null before initClient, and null again once clientStop has closed a started client.
     */
    private static OblatixOpenPushClient client;

    private OblatixOpenPushClientBuilder() {

    }

    private static void addCancelSubscribeCallback(SubscribeCallback callback) throws OblatixPushException {
        if (callback == null) {
            throw new OblatixPushException(OblatixPushExceptionEnum.ParamsIllegalException);
        }

        checkClientInit();

        client.addCancelSubscribeCallback(callback);
    }

    private static void addSubscribeCallback(SubscribeCallback callback) throws OblatixPushException {
        if (callback == null) {
            throw new RuntimeException("The callback or SubscribeOperator is null");
        }
        checkClientInit();
        client.addSubscribeCallback(callback);
    }

    private static void cancelSubscribe() throws OblatixPushException {
        checkClientStart();

        client.unsubscribe();
    }

    private static void checkClientInit() throws OblatixPushException {
        if (client == null) {
            throw new OblatixPushException(OblatixPushExceptionEnum.NON_STARTED_CLIENT);
        }
    }

    private static void checkClientStart() throws OblatixPushException {
        checkClientInit();

        if (!client.isStart()) {
            throw new OblatixPushException(OblatixPushExceptionEnum.NON_STARTED_CLIENT);
        }
    }

    /**
     * A closed client cannot be reused, so the field is dropped and the next initClient constructs
     * a fresh one.
     */
    private static void clientClose() throws OblatixPushException {
        checkClientInit();

        client.close();

        client = null;
    }

    public static void clientStart() throws OblatixPushException {
        checkClientInit();

        if (!client.isStart()) {
            client.start();
        }
    }

    /**
     * A client that was created but never started is left in place, so initClient still sees it
     * and does not rebuild it.
     */
    public static void clientStop() throws OblatixPushException {
        checkClientInit();

        if (client.isStart()) {
            clientClose();
        }
    }

    public static void initClient(String appKey, String appSecret, String pushSecret,
                                  MessageProcessorAdapter processor) throws OblatixPushException {
        if (client == null) {
            synchronized (OblatixOpenPushClient.class) {
                if (client == null) {
                    // The constructor already logs in and registers through HttpExecutor, so these
                    // network calls run while the lock is held; if it throws, the field stays
                    // null.
                    client = new OblatixOpenPushClient(appKey, appSecret, pushSecret, processor);
                }
            }
        }
    }

    private static void subscribe() throws OblatixPushException {
        checkClientStart();

        client.subscribe();
    }
}
