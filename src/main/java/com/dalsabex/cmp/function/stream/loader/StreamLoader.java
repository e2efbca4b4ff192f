/*
 * Opens one EZStream session (live preview, playback or voice talk) and turns the SDK's
 * asynchronous callbacks into a blocking result for start. start creates the client, attaches a
 * forwarder that reaches this loader through a weak reference, and calls startStream, which waits
 * up to 15 seconds on resultLatch for the first media data or a failure message. When the open
 * call returns one of a fixed set of codes, the loader asks StreamTokenHandler for fresh tokens,
 * blocks on startLatch until onTokenResult fires, then retries startStream. stop releases both
 * latches so a blocked start returns, then closes the session.
 */
package com.dalsabex.cmp.function.stream.loader;

import com.oblatix.stream.EZStreamCallback;
import com.oblatix.stream.EZStreamClient;
import com.oblatix.stream.EZStreamClientManager;
import com.oblatix.stream.InitParam;
import com.dalsabex.cmp.function.error.base.ErrorType;

import java.lang.ref.WeakReference;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

public class StreamLoader implements StreamTokenHandler.TokenCallback {
    private static final String TAG = "StreamLoader";
    private EZStreamClient client;
    private StreamModes.StreamMode mode;
    private InitParam initParam;
    /**
     * Counted down by onTokenResult or releaseLatches, and recreated for each token wait.
     */
    private CountDownLatch startLatch;
    /**
     * Created just before each 15-second wait; onData, onMessage and releaseLatches count it down
     * only while its count is above zero, so it is released at most once.
     */
    private CountDownLatch resultLatch;
    private EZStreamCallback callback;
    private StreamLoadListener listener;
    private boolean tokenResult;
    private boolean loadSuccess;
    /**
     * Failure reported by a callback or the token handler; startStream throws it instead of the
     * generic timeout when it is set.
     */
    private StreamException pendingException;
    /**
     * Raw return of startVoiceTalk; set only in INTERCOM mode, otherwise it stays -1.
     */
    private int lastResult;
    /**
     * Playback window: setTimeRange must supply both before start in PLAYBACK mode, because
     * startStream formats them.
     */
    private Calendar startTime;
    private Calendar endTime;

    public StreamLoader(StreamLoadListener listener, StreamModes.StreamMode mode, InitParam initParam) {
        this.listener = listener;
        this.mode = mode;
        this.initParam = initParam;
        this.lastResult = -1;
        this.tokenResult = false;
        // The SDK holds this forwarder, not the loader, and the forwarder holds the loader only
        // weakly.
        callback = new CallbackForwarder(this);
    }

    private void onMessage(int messageCode, int errorCode) {
        StreamLog.log(TAG, "message = " + messageCode + ", result = " + errorCode);

        // Message 1 with a nonzero error ends a pending wait as a failure, and its code becomes an
        // EZSTREAM exception that startStream rethrows; outside a wait it is only forwarded.
        if (messageCode == 1 && errorCode != 0) {
            if (resultLatch != null && resultLatch.getCount() > 0) {
                loadSuccess = false;
                pendingException = new StreamException(ErrorType.EZSTREAM, errorCode, this);
                resultLatch.countDown();

                StreamLog.log(TAG, "取流失败并解锁");
            }
        }

        // Every message, including a failure that released the latch, still reaches the listener.
        if (listener != null) {
            listener.onMessage(messageCode, errorCode);
        }
    }

    private void onStatistics(int id, String info) {
        if (listener != null) {
            listener.onStatistics(id, info);
        }
    }

    private void onData(int type, byte[] data, int length) {
        // Only data types 1, 2, 3 and 100 count as a first frame and are forwarded; any other type
        // is dropped without reaching the listener.
        switch (type) {
            case 1:
            case 2:
            case 3:
            case 100:
                if (resultLatch != null && resultLatch.getCount() > 0) {
                    loadSuccess = true;
                    resultLatch.countDown();

                    StreamLog.log(TAG, "取流成功并解锁");
                }

                if (listener != null) {
                    listener.onData(type, data, length);
                }
                break;
            default:
                break;
        }
    }

    /**
     * Registers with the shared token handler and blocks with no timeout until onTokenResult or
     * releaseLatches counts startLatch down. On failure it throws the handler's exception, or APP
     * code 0x30 when there is none (as after stop); on success it retries startStream, which can
     * come back here if the SDK asks for a token again.
     */
    private boolean waitForToken() throws StreamException {
        startLatch = new CountDownLatch(1);
        // Reset so a result left from an earlier attempt cannot count as success for this one.
        tokenResult = false;

        StreamTokenHandler.getInstance().addCallback(this);

        try {
            startLatch.await();
        } catch (InterruptedException e) {
            // ignore
        }

        if (tokenResult == false) {
            if (pendingException == null) {
                final int kCodeTimeout = 0x30;
                StreamLog.log(TAG, "handle stream token time out");
                pendingException = new StreamException(ErrorType.APP, kCodeTimeout, this);
            }

            throw pendingException;
        } else {
            return startStream();
        }
    }

    /**
     * Opens the session for the current mode and blocks until the outcome is known, returning true
     * on success and throwing StreamException otherwise; a null mode or one not listed throws APP
     * code 5 before any SDK call.
     */
    private boolean startStream() throws StreamException {
        StreamLog.log(TAG, "start load stream");

        int openResult;
        loadSuccess = false;

        if (mode == StreamModes.StreamMode.REALPLAY) {
            openResult = client.startPreview();
            StreamLog.log(TAG, "mStreamClient开始预览结果=" + openResult);
        } else if (mode == StreamModes.StreamMode.PLAYBACK) {
            SimpleDateFormat format = new SimpleDateFormat("yyyyMMdd HHmmss");
            // The format's space becomes T and a Z is appended, so a time of 08:30:05 ends in
            // "T083005Z".
            String strStartTime = format.format(startTime.getTime()).replace(" ", "T") + "Z";
            String strEndTime = format.format(endTime.getTime()).replace(" ", "T") + "Z";
            openResult = client.startPlayback(strStartTime, strEndTime, null);
        } else if (mode == StreamModes.StreamMode.INTERCOM) {
            openResult = client.startVoiceTalk();
        } else {
            throw new StreamException(ErrorType.APP, 5, this);
        }

        boolean ret = false;
        // Voice talk signals failure with a negative return, while preview and playback treat any
        // nonzero value as failure, so it has its own branch.
        if (mode == StreamModes.StreamMode.INTERCOM) {
            lastResult = openResult;
            if (openResult < 0) {
                // The half-opened talk session is stopped before either refetching tokens or
                // throwing.
                client.stopVoiceTalk();
                // Negated so it is checked against the same code list as the other modes; a return
                // of -7 becomes 7.
                int xErrorCode = -openResult;
                // 这些错误码需要重新获取取流token
                if (xErrorCode == 8
                        || xErrorCode == 7
                        || xErrorCode == 25411
                        || xErrorCode == 25406
                        || xErrorCode == 25413) {
                    StreamLog.log(TAG, "need stream token");
                    ret = waitForToken();
                } else {
                    StreamLog.log(TAG, "load stream failed : " + xErrorCode);
                    throw new StreamException(ErrorType.EZSTREAM, xErrorCode, this);
                }
            } else {
                // Created only after the open call returned; the wait ends early when onData or
                // onMessage counts it down, or when stop calls releaseLatches.
                resultLatch = new CountDownLatch(1);

                try {
                    resultLatch.await(15, TimeUnit.SECONDS);
                } catch (InterruptedException e) {
                    // ignore
                }

                // Reached on timeout, on a failure message, or after stop released the latch; a
                // local copy is used because stop may set client to null meanwhile.
                if (!loadSuccess) {
                    EZStreamClient current = client;
                    if (current != null) {
                        current.stopVoiceTalk();
                    }

                    // A failure message has already stored its own exception; otherwise the
                    // generic APP timeout code 0x30 is thrown.
                    if (pendingException == null) {
                        final int kCodeTimeout = 0x30;
                        StreamLog.log(TAG, "load stream time out");
                        pendingException = new StreamException(ErrorType.APP, kCodeTimeout, this);
                    }

                    throw pendingException;
                } else {
                    StreamLog.log(TAG, "load stream success");

                    ret = true;
                }
            }
        } else if (openResult != 0) {
            // The partly opened session is closed before the token retry or the error, so the next
            // attempt starts from a stopped client.
            if (mode == StreamModes.StreamMode.REALPLAY) {
                client.stopPreview();
            } else if (mode == StreamModes.StreamMode.PLAYBACK) {
                client.stopPlayback();
            }

            // 这些错误码需要重新获取取流token
            if (openResult == 8
                    || openResult == 7
                    || openResult == 25411
                    || openResult == 25406
                    || openResult == 25413) {
                StreamLog.log(TAG, "need stream token");
                ret = waitForToken();
            } else {
                StreamLog.log(TAG, "load stream failed : " + openResult);
                throw new StreamException(ErrorType.EZSTREAM, openResult, this);
            }
        } else {
            // Same wait as in voice talk: success comes only from onData, failure from onMessage,
            // timeout or stop.
            resultLatch = new CountDownLatch(1);

            try {
                resultLatch.await(15, TimeUnit.SECONDS);
            } catch (InterruptedException e) {
                // ignore
            }

            // Only the session for this mode is closed, then the stored failure or the 0x30
            // timeout is thrown.
            if (loadSuccess == false) {
                EZStreamClient current = client;
                if (current != null && mode == StreamModes.StreamMode.REALPLAY) {
                    current.stopPreview();
                } else if (current != null && mode == StreamModes.StreamMode.PLAYBACK) {
                    current.stopPlayback();
                }

                if (pendingException == null) {
                    final int kCodeTimeout = 0x30;
                    StreamLog.log(TAG, "load stream time out");
                    pendingException = new StreamException(ErrorType.APP, kCodeTimeout, this);
                }

                throw pendingException;
            } else {
                StreamLog.log(TAG, "load stream success");

                ret = true;
            }
        }

        return ret;
    }

    /**
     * Lets a thread blocked in waitForToken or startStream continue; with no success recorded,
     * that thread then throws the pending exception or the 0x30 timeout.
     */
    private void releaseLatches() {
        if (startLatch != null && startLatch.getCount() > 0) {
            startLatch.countDown();
        }

        if (resultLatch != null && resultLatch.getCount() > 0) {
            resultLatch.countDown();
        }
    }

    /**
     * Feeds captured audio to the talk session; returns -1 when there is no client, otherwise the
     * SDK's result.
     */
    public int inputVoiceData(byte[] buffer, int size, int count) {
        if (client != null) {
            return client.inputVoiceTalkData(buffer, size, count);
        } else {
            return -1;
        }
    }

    public void setTimeRange(Calendar startTime, Calendar endTime) {
        this.startTime = startTime;
        this.endTime = endTime;
    }

    /**
     * Runs on the token handler's worker thread. A success stores a null exception, which clears
     * any earlier one, and both fields are written before startLatch is released, so the waiting
     * thread reads them after await returns.
     */
    @Override
    public void onTokenResult(boolean succeeded, StreamException e) {
        tokenResult = succeeded;
        pendingException = e;

        if (startLatch != null && startLatch.getCount() > 0) {
            startLatch.countDown();
        }
    }

    /**
     * Blocks the caller until the stream opens, fails or times out (up to 15 seconds per attempt,
     * plus any token wait); each call creates a new client and replaces the previous reference.
     */
    public boolean start() throws StreamException {
        EZStreamClientManager manager = EZStreamClientManager.create(null);
        client = manager.createClient(initParam);

        client.setCallback(callback);

        return startStream();
    }

    /**
     * Releases waiting threads first, then stops the session for this mode, detaches the callback
     * and drops the client; a nonzero stop result is thrown as EZSTREAM after the client is
     * already cleared. Without a client it just returns true.
     */
    public boolean stop() throws StreamException {
        if (client != null) {
            releaseLatches();
            int loadResult = -1;
            if (client != null) {
                if (mode == StreamModes.StreamMode.REALPLAY) {
                    loadResult = client.stopPreview();
                    StreamLog.log(TAG, "mStreamClient关闭预览结果=" + loadResult);
                } else if (mode == StreamModes.StreamMode.PLAYBACK) {
                    loadResult = client.stopPlayback();
                    StreamLog.log(TAG, "mStreamClient关闭回放结果=" + loadResult);
                } else if (mode == StreamModes.StreamMode.INTERCOM) {
                    loadResult = client.stopVoiceTalk();
                    StreamLog.log(TAG, "mStreamClient关闭对讲结果=" + loadResult);
                }

                // Detached so late SDK callbacks no longer reach this loader.
                client.setCallback(null);
                client = null;
            }

            if (loadResult != 0) {
                StreamLog.log(TAG, "stop load stream failed : " + loadResult);
                throw new StreamException(ErrorType.EZSTREAM, loadResult, this);
            }
        }

        return true;
    }

    public int getLastResult() {
        return lastResult;
    }

    /**
     * Receives every SDK message and statistic, but only the data types that onData accepts.
     */
    public interface StreamLoadListener {
        void onMessage(int messageCode, int errorCode);

        void onStatistics(int id, String statistics);

        void onData(int type, byte[] buffer, int size);
    }

    /**
     * Holds the loader weakly, so callbacks that arrive once the loader is no longer reachable are
     * dropped.
     */
    private static class CallbackForwarder implements EZStreamCallback {
        private final WeakReference<StreamLoader> loaderRef;

        public CallbackForwarder(StreamLoader loader) {
            this.loaderRef = new WeakReference<>(loader);
        }

        @Override
        public void onDataCallBack(int dataType, byte[] buffer, int length) {
            if (loaderRef.get() != null) {
                loaderRef.get().onData(dataType, buffer, length);
            }
        }

        @Override
        public void onMessageCallBack(int messageCode, int errorCode) {
            if (loaderRef.get() != null) {
                loaderRef.get().onMessage(messageCode, errorCode);
            }
        }

        @Override
        public void onStatisticsCallBack(int id, String statistic) {
            if (loaderRef.get() != null) {
                loaderRef.get().onStatistics(id, statistic);
            }
        }
    }
}
