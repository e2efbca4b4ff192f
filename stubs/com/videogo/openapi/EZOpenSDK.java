/*
 * Stand-in for the cloud SDK (mainland flavour), written from the app's calls (not the maker's code).
 * The shared work is in CloudSdk; this adds the static set-up calls and the voice-message calls of this flavour.
 * The simulated account holds no voice messages.
 */
package com.videogo.openapi;

import android.app.Application;
import android.os.Handler;

import com.videogo.exception.BaseException;
import com.videogo.openapi.bean.EZLeaveMessage;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;

import simulation.SimulatedCloud;

public class EZOpenSDK extends CloudSdk {
    private static final String VERSION = "1.0.0-standin";
    private static final Instance<EZOpenSDK> instance = new Instance<>();

    private EZOpenSDK(Application application, String appKey, String clientType) {
        super(application, appKey, clientType);
    }

    public static String getVersion() {
        return VERSION;
    }

    public static boolean initLib(Application application, String appKey, String clientType) {
        return instance.init(() -> new EZOpenSDK(application, appKey, clientType));
    }

    public static void finiLib() {
        instance.fini();
    }

    /** null before initLib and after finiLib. */
    public static EZOpenSDK getInstance() {
        return instance.get();
    }

    public void openLoginPage() {
        signInThroughLoginPage();
    }

    private String getHTTPPublicParam(String name) {
        return publicParam(name);
    }

    public List<EZLeaveMessage> getLeaveMessageList(String deviceSerial, int page, int pageSize, Calendar startTime,
                                                    Calendar stopTime) throws BaseException {
        cloud().device(token(), deviceSerial);
        return new ArrayList<>();
    }

    public boolean deleteLeaveMessages(List<String> messageIds) throws BaseException {
        requireLeaveMessages(messageIds);
        return true;
    }

    public boolean setLeaveMessageStatus(List<String> messageIds, EZConstants.EZMessageStatus status) throws BaseException {
        requireLeaveMessages(messageIds);
        return true;
    }

    /** There is no voice message to fetch, so the callback is never reached. */
    public void getLeaveMessageData(Handler handler, EZLeaveMessage message,
                                    EZOpenSDKListener.EZLeaveMessageFlowCallback callback) {
        log("no voice message data to fetch");
    }

    private void requireLeaveMessages(List<String> messageIds) {
        cloud().requireSession(token());
        if (messageIds != null && !messageIds.isEmpty()) {
            throw new BaseException("leave message does not exist", SimulatedCloud.ERR_LEAVE_MESSAGE_NOT_EXIST,
                    messageIds.get(0));
        }
    }
}
