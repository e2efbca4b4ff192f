/*
 * Turns numeric NetSDK error codes into localized text by filling the inherited errorTable with
 * string resources. The mapper is tagged NETSDK with a zero base code, so a code with no entry is
 * shown as the generic error-code text followed by the code unchanged. getInstance hands out one
 * shared mapper, and its table stays empty until init supplies a Context and runs initErrors.
 */
package com.dalsabex.cmp.function.error;

import com.dalsabex.cmp.function.error.base.ErrorCodes;
import com.dalsabex.cmp.function.error.base.ErrorMapper;
import com.dalsabex.cmp.function.error.base.ErrorType;

/**
 * NetSDK错误映射器
 */
public class NetSdkErrorMapper extends ErrorMapper {
    /**
     * Each of these higher codes is registered in initErrors; like every key here, they are looked
     * up by exact value, with no ranges.
     */
    public static final int SYSTEM_LOCKED = 1957;
    public static final int LOCK_DEVICE_BUSY = 1958;
    public static final int UNOPEN_REMOTE_LOCK = 1959;
    public static final int OBLATIX_TOKEN_INVALID = 6002;
    public static final int OBLATIX_TOKEN_INVALID_2 = 6003;
    public static final int DEVICE_OFFLINE = 7007;
    public static final int OBLATIX_DEVICE_TIMEOUT = 7008;

    public static final int PASSWORD_ERROR = 1;
    public static final int NO_ENOUGH_PRIVILEGE = 2;
    public static final int UNUSED_CODE_3 = 3;
    public static final int CHANNEL_ERROR = 4;
    public static final int OVER_MAX_LINK = 5;
    public static final int NETWORK_CONNECT_FAIL = 7;
    public static final int NETWORK_SEND_ERROR = 8;
    public static final int RECEIVE_ERROR = 9;
    public static final int RECEIVE_TIMEOUT = 10;
    public static final int TRANSFER_DATA_ERROR = 11;
    public static final int OPER_NO_PERMIT = 13;
    public static final int COMMAND_TIMEOUT = 14;
    public static final int NO_SUPPORT = 23;
    public static final int NO_RESOURCE = 28;
    public static final int NO_OPERATION = 29;
    public static final int MAX_USER_NUM = 52;
    /**
     * Declared after 52 although its value is 31; order has no effect because the table is keyed
     * by value.
     */
    public static final int DVR_VOICE_OPENED = 31;

    /**
     * A second code for the connect-fail case, kept apart from NETWORK_CONNECT_FAIL (7).
     */
    public static final int NETWORK_CONNECT_FAIL_ALT = 73;
    public static final int DDNS_DEV_OFFLINE = 96;
    public static final int DDNS_INTER_ERROR = 97;

    /**
     * These two codes repeat the meaning of OPER_NO_PERMIT (13) and OVER_MAX_LINK (5) under other
     * numbers.
     */
    public static final int OPER_NO_PERMIT_ALT = 401;
    public static final int OVER_MAX_LINK_ALT = 426;

    public static final int NOT_ACTIVATE = 250;
    public static final int ALREADY_ACTIVATE = 252;

    public static final int LOCK_PASSWORD_WRONG = 1955;
    public static final int CONTROL_LOCK_FAILED = 1956;

    /**
     * Volatile so the double-checked creation in getInstance publishes a fully built mapper to
     * other threads.
     */
    private static volatile NetSdkErrorMapper INSTANCE = null;

    /**
     * Private so getInstance is the only way to get a mapper; it leaves errorTable empty until
     * init calls initErrors.
     */
    private NetSdkErrorMapper() {
        errorType = ErrorType.NETSDK;
        baseCode = ErrorCodes.NONE;
    }

    /**
     * 获取单例
     *
     * @return 返回NetSdk错误码映射器单例
     */
    static NetSdkErrorMapper getInstance() {
        // The unlocked check skips synchronization once the mapper exists; the second check inside
        // the lock stops two threads that both saw null from each building one.
        if (INSTANCE == null) {
            synchronized (NetSdkErrorMapper.class) {
                if (INSTANCE == null) {
                    INSTANCE = new NetSdkErrorMapper();
                }
            }
        }
        return INSTANCE;
    }

    /**
     * Called by init after the context is stored, so each getResString here resolves real text; a
     * second init re-puts the same keys, replacing the earlier strings instead of adding entries.
     */
    @Override
    protected void initErrors() {
        // Text is resolved now and stored, so a later locale change shows only after init runs
        // again.
        errorTable.put(PASSWORD_ERROR, getResString(ResourceIds.StringRes.kNetDvrErrorPasswordError));
        errorTable.put(NO_ENOUGH_PRIVILEGE, getResString(ResourceIds.StringRes.kNetDvrErrorNoEnoughPri));
        errorTable.put(CHANNEL_ERROR, getResString(ResourceIds.StringRes.kNetDvrErrorChannelError));
        errorTable.put(OVER_MAX_LINK, getResString(ResourceIds.StringRes.kNetDvrErrorOverMaxLink));
        errorTable.put(NETWORK_CONNECT_FAIL, getResString(ResourceIds.StringRes.kNetDvrErrorNetworkConnectFail));
        errorTable.put(NETWORK_SEND_ERROR, getResString(ResourceIds.StringRes.kNetDvrErrorNetworkSendError));
        errorTable.put(RECEIVE_ERROR, getResString(ResourceIds.StringRes.kErrorReceiveError));
        errorTable.put(RECEIVE_TIMEOUT, getResString(ResourceIds.StringRes.kErrorReceiveTimeout));
        errorTable.put(TRANSFER_DATA_ERROR, getResString(ResourceIds.StringRes.kErrorTransferDataError));
        errorTable.put(OPER_NO_PERMIT, getResString(ResourceIds.StringRes.kNetDvrErrorOperNoPermit));
        errorTable.put(COMMAND_TIMEOUT, getResString(ResourceIds.StringRes.kNetDvrErrorCommandTimeout));
        errorTable.put(NO_SUPPORT, getResString(ResourceIds.StringRes.kNetDvrErrorNoSupport));
        errorTable.put(NO_RESOURCE, getResString(ResourceIds.StringRes.kNetDvrErrorNoResource));
        errorTable.put(NO_OPERATION, getResString(ResourceIds.StringRes.kNetDvrErrorNoOperation));
        errorTable.put(MAX_USER_NUM, getResString(ResourceIds.StringRes.kNetDvrErrorMaxUserNum));
        errorTable.put(DVR_VOICE_OPENED, getResString(ResourceIds.StringRes.kNetDvrErrorDvrVoiceOpened));

        // Uses the same resource as code 7, so both codes give identical text and the message
        // alone cannot tell them apart.
        errorTable.put(NETWORK_CONNECT_FAIL_ALT, getResString(ResourceIds.StringRes.kNetDvrErrorNetworkConnectFail));
        errorTable.put(DDNS_DEV_OFFLINE, getResString(ResourceIds.StringRes.kNetDvrErrorDdnsDevOffline));
        errorTable.put(DDNS_INTER_ERROR, getResString(ResourceIds.StringRes.kNetDvrErrorDdnsInterError));

        // Each maps to the same resource as its lower counterpart (13 and 5).
        errorTable.put(OPER_NO_PERMIT_ALT, getResString(ResourceIds.StringRes.kNetDvrErrorOperNoPermit));
        errorTable.put(OVER_MAX_LINK_ALT, getResString(ResourceIds.StringRes.kNetDvrErrorOverMaxLink));

        errorTable.put(NOT_ACTIVATE, getResString(ResourceIds.StringRes.kNetDvrErrorNotActivate));
        errorTable.put(ALREADY_ACTIVATE, getResString(ResourceIds.StringRes.kNetDvrErrorAlreadyActivate));

        errorTable.put(LOCK_PASSWORD_WRONG, getResString(ResourceIds.StringRes.kNetDvrErrorLockPasswordWrong));
        errorTable.put(CONTROL_LOCK_FAILED, getResString(ResourceIds.StringRes.kNetDvrErrorControlLockFailed));
        errorTable.put(SYSTEM_LOCKED, getResString(ResourceIds.StringRes.kNetDvrErrorSystemLocked));
        errorTable.put(LOCK_DEVICE_BUSY, getResString(ResourceIds.StringRes.kNetDvrErrorLockDeviceBusy));
        errorTable.put(UNOPEN_REMOTE_LOCK, getResString(ResourceIds.StringRes.kNetDvrErrorUnopenRemoteLockFuncation));

        // 6002 and 6003 share one resource, so either yields the same token-invalid text.
        errorTable.put(OBLATIX_TOKEN_INVALID, getResString(ResourceIds.StringRes.kNetDvrErrorOblatixTokenInvaild));
        errorTable.put(OBLATIX_TOKEN_INVALID_2, getResString(ResourceIds.StringRes.kNetDvrErrorOblatixTokenInvaild));
        errorTable.put(DEVICE_OFFLINE, getResString(ResourceIds.StringRes.kErrorDeviceOffline));
        errorTable.put(OBLATIX_DEVICE_TIMEOUT, getResString(ResourceIds.StringRes.kOblatixErrorDeviceTimeout));
    }
}
