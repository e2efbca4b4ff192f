/*
 * Fetches stream tokens once for any number of waiting loaders. The first addCallback on an empty
 * list starts a worker thread, later calls join the list, and the worker hands one result to every
 * queued callback before clearing the list. On success the tokens are installed in the EZStream
 * client manager; a null or empty list becomes APP code 2, and an SDK BaseException becomes an
 * OBLATIX exception with the SDK's code and object. All access to the callback list holds lock.
 */
package com.dalsabex.cmp.function.stream.loader;

import com.oblatix.stream.EZStreamClientManager;
import com.dalsabex.cmp.function.oblatix.sdk.VideoSdkApi;
import com.dalsabex.cmp.function.error.base.ErrorType;
import com.videogo.exception.BaseException;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

class StreamTokenHandler {
    private static final String TAG = "StreamTokenHandler";

    interface TokenCallback {
        /**
         * deliver token result
         *
         * @param succeeded
         * @param exception
         */
        void onTokenResult(boolean succeeded, StreamException exception);
    }

    private static StreamTokenHandler instance;
    /**
     * Guards pendingCallbacks; addCallback and notifyCallbacks both hold it, so no callback can be
     * added between delivery and clearing.
     */
    private final Object lock;
    private ArrayList<TokenCallback> pendingCallbacks;

    private StreamTokenHandler() {
        lock = new Object();
        pendingCallbacks = new ArrayList<>();
    }

    /*
     * Accessor of StreamTokenHandler instance.
     */
    public static StreamTokenHandler getInstance() {
        if (instance == null) {
            synchronized (StreamTokenHandler.class) {
                if (instance == null) {
                    instance = new StreamTokenHandler();
                }
            }
        }

        return instance;
    }

    /**
     * Deliver result
     *
     * @param succeeded
     * @param e StreamException
     */
    private void notifyCallbacks(boolean succeeded, StreamException e) {
        // Delivery and clearing happen under one lock hold, so each queued callback gets exactly
        // one result and the next addCallback starts a fresh fetch.
        synchronized (lock) {
            Iterator<TokenCallback> iterator = pendingCallbacks.iterator();
            while (iterator.hasNext()) {
                TokenCallback callback = iterator.next();
                callback.onTokenResult(succeeded, e);
            }
            pendingCallbacks.clear();
        }
    }


    /**
     * Add a callback.
     */
    public void addCallback(TokenCallback callback) {
        synchronized (lock) {
            // A non-empty list means a fetch is already running, so this callback only waits for
            // that fetch's result.
            if (!pendingCallbacks.isEmpty()) {
                pendingCallbacks.add(callback);
            } else {
                pendingCallbacks.add(callback);

                // Use a Thread to get token network service.
                new Thread(new Runnable() {

                    @Override
                    public void run() {
                        StreamException exception = null;

                        try {
                            // The network call runs off the caller's thread, while the caller
                            // stays blocked on its own latch.
                            List<String> tokens = VideoSdkApi.getApi().getStreamTokenList();

                            if (tokens == null || tokens.isEmpty()) {
                                StreamLog.log(TAG, "get stream token failed");
                                exception = new StreamException(ErrorType.APP, 2, this);
                                notifyCallbacks(false, exception);
                            } else {
                                // setTokens takes an array, so the list is copied into one of
                                // matching size.
                                final String[] arr = tokens.toArray(new String[tokens.size()]);

                                EZStreamClientManager manager = EZStreamClientManager.create(null);
                                // Tokens are set before any waiter is notified, so they are in
                                // place before a waiting loader retries.
                                manager.setTokens(arr);
                                notifyCallbacks(true, null);
                            }
                        } catch (BaseException e) {
                            // The SDK's error code and its attached object become the exception's
                            // code and payload.
                            exception = new StreamException(ErrorType.OBLATIX, e.getErrorCode(), e.getObject());
                            notifyCallbacks(false, exception);
                        }
                    }
                }).start();
            }
        }
    }

}
