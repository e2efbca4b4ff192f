/*
 * Hands out access-token strings from a process-wide pool, one per call, removing each as it is
 * given out. getToken takes the head of the pool; when the pool is empty it first fetches the
 * current access token from the video SDK and adds it if non-empty. Failures leave a code for
 * getLastErrorCode, and removeToken and clearTokens drop entries; all pool access locks the single
 * instance.
 */
package com.elvoro.module.business.media.render.cloud.token;

import android.text.TextUtils;

import com.dalsabex.cmp.function.oblatix.sdk.VideoSdkApi;
import com.elvoro.core.error.AppErrorCode;
import com.elvoro.core.utils.AppUtils;
import com.videogo.openapi.bean.EZAccessToken;

import java.util.ArrayList;

public class TokenManager {

    private static TokenManager instance = null;
    private static final String TAG = "TokenBusiness";
    private static final int MAX_TOKENS = 10;

    private final ArrayList<String> tokens = new ArrayList<>();
    private int lastErrorCode = 0;

    /**
     * Created lazily; the class lock keeps two threads from building two pools.
     */
    public static synchronized TokenManager getInstance() {
        if (instance == null) {
            instance = new TokenManager();
        }

        return instance;
    }

    private void setLastErrorCode(int lastErrorCode) {
        this.lastErrorCode = lastErrorCode;
    }

    public synchronized void removeToken(String token) {
        if (!TextUtils.isEmpty(token)) {
            // ArrayList.remove(Object) drops only the first equal entry.
            tokens.remove(token);
        }
    }

    public synchronized String getToken() {
        String token;

        // An empty pool asks the SDK for the session's token and adds it, then re-checks the
        // pool.
        if (tokens.size() <= 0) {
            try {
                //没有可用的token，调用SDK获取
                EZAccessToken accessToken = VideoSdkApi.getApi().getAccessToken();
                // A null token or an empty string adds nothing, so the size check below falls to
                // the error branch.
                if (accessToken != null && !TextUtils.isEmpty(accessToken.getAccessToken())) {
                    tokens.add(accessToken.getAccessToken());
                }
            } catch (IllegalArgumentException e) {
                e.printStackTrace();
                // The SDK's IllegalArgumentException becomes an unchecked exception after the
                // error code is recorded, so callers get a throw rather than null and the pool
                // stays empty.
                setLastErrorCode(AppErrorCode.ERROR_NETWORK_NOT_REACHABLE);
                throw new RuntimeException("获取token失败，参数异常");
            }

            if (tokens.size() > 0) {
                //有可用的token，消耗掉一个token
                token = tokens.get(0);
                // Removing the token means each one is given out once; the next call on an empty
                // pool fetches again.
                tokens.remove(0);

                AppUtils.log().i(TAG, TAG + " B消耗一个token: " + token);
            } else {
                //出错了
                setLastErrorCode(-1);
                // With no signed-in session the SDK gives no token: null is returned with error -1.
                token = null;
            }
        } else {
            //有可用的token，消耗掉一个token
            token = tokens.get(0);
            tokens.remove(0);

            AppUtils.log().i(TAG, TAG + " A消耗一个token: " + token);
        }

        return token;
    }

    public synchronized void clearTokens() {
        tokens.clear();
    }

    /**
     * Unsynchronized, and never reset on success, so it reports the latest failure.
     */
    public int getLastErrorCode() {
        return lastErrorCode;
    }
}
