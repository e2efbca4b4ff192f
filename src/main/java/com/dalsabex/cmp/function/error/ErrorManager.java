/*
 * Resolves numeric error codes into message text and keeps the last error raised on each thread,
 * calling listeners that asked for a given type and code. init must run once with a Context: it
 * initialises six per-type mappers and appends them to a list, and buildError and getErrorMessage
 * use the first mapper whose type matches. raiseError builds a pair with buildError, stores it in
 * a ThreadLocal and then calls notifyCared, so getLastError and getLastErrorMessage only see
 * errors raised on the calling thread. A listener must be registered with addCaredErrorListener
 * before addCaredError can attach type and code pairs to it.
 */
package com.dalsabex.cmp.function.error;

import android.content.Context;
import android.util.Log;

import com.dalsabex.cmp.function.error.base.ErrorListener;
import com.dalsabex.cmp.function.error.base.ErrorMapper;
import com.dalsabex.cmp.function.error.base.ErrorPair;
import com.dalsabex.cmp.function.error.base.ErrorType;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Set;

/**
 * Description:统一错误管理，所有错误码获取统一接口
 */

public class ErrorManager {
    private final static String TAG = "ErrorManager";

    /**
     * Volatile so the double-checked locking in getInstance never hands another thread a partly
     * built instance.
     */
    private static volatile ErrorManager instance = null;
    /**
     * Stays null until init, and its nullness is what checkInitialized and the repeat-init guard
     * test.
     */
    private Context context = null;
    /**
     * Lookups return on the first mapper whose type equals the requested one, so an earlier entry
     * shadows a later one of the same type.
     */
    private final List<ErrorMapper> errorSources = new ArrayList<>();
    /**
     * Each listener maps to the pairs it wants; a listener whose list is empty is registered but
     * never called.
     */
    private final Map<ErrorListener, List<ErrorPair>> caredMap = new HashMap<>();

    private boolean debugEnabled = true;
    private boolean keepListeners = true;

    /**
     * Per-thread slot, so an error raised on one thread is invisible to getLastError on another.
     */
    private final ThreadLocal<ErrorPair> currentError = new ThreadLocal<>();

    private ErrorManager() {
    }

    public static ErrorManager getInstance() {
        // Double Check
        if (instance == null) {
            synchronized (ErrorManager.class) {
                if (instance == null) {
                    instance = new ErrorManager();
                }
            }
        }
        return instance;
    }

    private void setCurrentError(ErrorPair errorPair) {
        if (errorPair == null) return;
        // Stored before notifying, so a listener that calls getLastError inside onError on this
        // thread already sees this pair.
        currentError.set(errorPair);
        notifyCared(errorPair.type, errorPair.code);
    }

    /**
     * Description:自定义抛出错误，并返回错误类
     */
    public ErrorPair raiseError(ErrorType type, int code) {
        ErrorPair errorPair = buildError(type, code);
        setCurrentError(errorPair);
        return errorPair;
    }

    /**
     * Synchronized with removeCaredErrorListener so a removal cannot change caredMap during this
     * scan.
     */
    private synchronized boolean notifyCared(ErrorType type, int code) {
        boolean isNotify = false;
        Set<ErrorListener> set = caredMap.keySet();
        Iterator<ErrorListener> iterator = set.iterator();
        while (iterator.hasNext()) {
            ErrorListener errorListener = iterator.next();
            List<ErrorPair> errorList = caredMap.get(errorListener);
            for (int i = 0, len = errorList.size(); i < len; i++) {
                ErrorPair pair = errorList.get(i);
                // Both type and code must be equal; the break means a listener holding the same
                // pair twice is still called once per raise.
                if (pair.type == type && pair.code == code) {
                    errorListener.onError(type, code);
                    isNotify = true;
                    break;
                }
            }
        }

        if (debugEnabled) {
            Log.d(TAG, "notifyCared: mCaredMap.size = " + set.size());
            Log.d(TAG, "isNotify：" + isNotify);
        }

        return isNotify;
    }

    /**
     * Description:异常获取组件初始化
     */
    public void init(Context context) {
        if (context == null) {
            throw new RuntimeException("上下文不能为空！");
        }

        // Because the context doubles as the initialized flag, a second init fails here before
        // anything is cleared.
        if (this.context != null) {
            throw new UnsupportedOperationException("不能重复初始化！");
        }

        // Listeners and cared pairs registered before init are wiped here.
        errorSources.clear();
        caredMap.clear();

        // Only the application context is kept, not the one passed in.
        this.context = context.getApplicationContext();

        // Each mapper is initialised with the context before being appended; this append order is
        // the lookup order.
        NetSdkErrorMapper.getInstance().init(this.context);
        errorSources.add(NetSdkErrorMapper.getInstance());

        DeviceErrorSource.getInstance().init(this.context);
        errorSources.add(DeviceErrorSource.getInstance());

        SadpErrorMapper.getInstance().init(this.context);
        errorSources.add(SadpErrorMapper.getInstance());

        CommonErrorSource.getInstance().init(this.context);
        errorSources.add(CommonErrorSource.getInstance());

        OblatixErrorSource.getInstance().init(this.context);
        errorSources.add(OblatixErrorSource.getInstance());

        StreamErrorSource.getInstance().init(this.context);
        errorSources.add(StreamErrorSource.getInstance());
    }

    /**
     * Description:添加对错误对象的监听
     */
    public void addCaredErrorListener(ErrorListener listener) {
        if (listener == null) {
            throw new RuntimeException("OnCaredErrorListener cannot be null!");
        }

        // With keepListeners on, a repeat registration is ignored and keeps its existing cared
        // list; with it off, every earlier listener and its pairs are dropped first.
        if (keepListeners) {
            if (caredMap.containsKey(listener)) {
                if (debugEnabled)
                    Log.w(TAG, "已存在该监听对象 " + listener);
                return;
            }
        } else {
            caredMap.clear();
        }

        // A fresh empty list, so the listener hears nothing until addCaredError adds a pair.
        caredMap.put(listener, new ArrayList<ErrorPair>());

        if (debugEnabled) {
            Log.d(TAG, "new Listener = " + listener);
            Log.d(TAG, "addCaredErrorListener: mCaredMap.size = " + caredMap.size());
        }
    }

    /**
     * Description:添加对某个指定错误的监听
     */
    public void addCaredError(ErrorListener listener, ErrorType type, int code) {
        if (!caredMap.containsKey(listener)) {
            throw new RuntimeException("未找到对应的Listener，请先调用addCaredErrorListener设置Listener");
        }
        caredMap.get(listener).add(new ErrorPair(type, code));
    }

    public void setDebugEnabled(boolean enabled) {
        debugEnabled = enabled;
    }

    public ErrorPair getLastError() {
        checkInitialized();

        ErrorPair pair = currentError.get();
        if (pair == null) {
            // Fallback when this thread has raised nothing: type UNKNOWN, code -1 and a localized
            // text.
            return new ErrorPair(ErrorType.UNKNOWN, -1, context.getString(ResourceIds.StringRes.kErrorUnknownError));
        }

        return pair;
    }

    public ErrorPair buildError(ErrorType type, int code) {
        // Unlike getErrorMessage this skips checkInitialized; before init the list is empty, so
        // every call ends in the literal fallback below.
        for (ErrorMapper info : errorSources) {
            if (type == info.getErrorType()) {
                return new ErrorPair(type, code, info.getErrorMessage(code));
            }
        }

        return new ErrorPair(type, code, "Unknown Error");
    }

    public synchronized void removeCaredErrorListener(ErrorListener listener) {
        if (listener != null) {
            caredMap.remove(listener);
        }
    }

    /**
     * Description:设置是否保留已添加的Listener；不保留时，添加新Listener会清空原有Listener。
     */
    public void setKeepListeners(boolean keep) {
        keepListeners = keep;
    }

    public String getLastErrorMessage() {
        checkInitialized();

        ErrorPair pair = currentError.get();
        return pair == null ? context.getString(ResourceIds.StringRes.kErrorUnknownError) : pair.description;
    }

    /**
     * Description:组件统一接口，根据错误类型和错误码，返回错误描述
     */
    public String getErrorMessage(ErrorType type, int code) {
        checkInitialized();

        for (ErrorMapper info : errorSources) {
            if (type == info.getErrorType()) {
                return info.getErrorMessage(code);
            }
        }

        // No mapper for the type: the text is the localized kErrorCode label plus the code, so
        // code 42 gives that label followed by ": 42".
        return context.getString(ResourceIds.StringRes.kErrorCode) + ": " + code;
    }

    private void checkInitialized() {
        // Only prints a stack trace; it does not throw, so callers carry on after it.
        if (context == null) {
            try {
                throw new Exception("error component has not initiated!");
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }
}
