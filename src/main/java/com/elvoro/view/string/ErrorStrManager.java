/*
 * Turns numeric error codes from several sources into localized, user-facing messages read from
 * Android string resources. A lazily created singleton holds the application Context, and the
 * static getErrorString creates it on first use and hands the code to getString. getString
 * compares the code with a series of descending lower bounds to choose which lookup tables to try,
 * in order from the highest range down. Each table is a switch that returns an empty string when
 * it has no entry, and the caller treats that as a signal to try the next table. When no table
 * matches, the message is a generic error-code label followed by the number itself.
 */
package com.elvoro.view.string;

import android.content.Context;

import com.elvoro.core.error.AppErrorCode;
import com.elvoro.core.error.OBLATIXErrorCode;
import com.elvoro.core.error.NetSdkErrorCode;
import com.elvoro.core.error.PlayerSdkErrorCode;
import com.elvoro.core.error.SADPErrorCode;
import com.elvoro.core.error.StreamLoaderCode;
import com.elvoro.core.utils.Z;
import com.elvoro.view.R;

/**
 * Implementing the code interfaces makes their constants members of this class, although the
 * app-code cases below still name AppErrorCode explicitly.
 */
public class ErrorStrManager implements AppErrorCode, OBLATIXErrorCode, NetSdkErrorCode,PlayerSdkErrorCode,SADPErrorCode,StreamLoaderCode {
	/**
	 * Application-scoped Context used for every string lookup; it is set once in the constructor
	 * and never reassigned afterwards.
	 */
	private Context mContext;
	/**
	 * Marked volatile so that a thread which sees a non-null value in getErrorString's unlocked
	 * first check also sees the constructor's write of mContext.
	 */
	private static volatile ErrorStrManager mInstance = null;

	/**
	 * Private, so instances come only from getErrorString, where it runs inside the class lock and
	 * at most once. The Context comes from Z.app().getApplicationContext(), so the singleton keeps
	 * an application Context rather than one tied to a screen.
	 */
	private ErrorStrManager(){
		mContext = Z.app().getApplicationContext();
	}

	/**
	 * Maps codes named in AppErrorCode to their messages. Any code without a case hits default and
	 * returns "", which getString reads as "no match" and passes on to the SADP and NetSdk tables.
	 */
	private String getAppErrorString(int iErrorCode) {
		String errMsg = "";

		switch (iErrorCode) {
			case AppErrorCode.ERROR_DDNS_IDENTITY_NULL:
				errMsg = mContext.getString(R.string.kErrorDdnsIdentityNull);
				break;
			case AppErrorCode.ERROR_DEVICE_ADDR_NULL:
				errMsg = mContext.getString(R.string.kErrorDeviceAddrNull);
				break;
			case AppErrorCode.ERROR_DEVICE_NAME_EXIST:
				errMsg = mContext.getString(R.string.kErrorDeviceNameExist);
				break;
			case AppErrorCode.ERROR_DEVICE_ADDR_EXIST:
				errMsg = mContext.getString(R.string.kErrorDeviceExist);
				break;
			case AppErrorCode.ERROR_DDNS_IDENTITY_EXIST:
				errMsg = mContext.getString(R.string.kErrorDdnsIdentityExist);
				break;
			case AppErrorCode.ERROR_DDNS_ADDR_NULL:
				errMsg = mContext.getString(R.string.kErrorDdnsAddrNull);
				break;
			case AppErrorCode.ERROR_DEVICE_PORT_NULL:
				errMsg = mContext.getString(R.string.kErrorDevicePortNull);
				break;
			case AppErrorCode.ERROR_DEVICE_NUM_FULL:
				errMsg = mContext.getString(R.string.kDeviceCountLimit);
				break;
			case AppErrorCode.ERROR_DEVICE_USER_NAME_NULL:
				errMsg = mContext.getString(R.string.kErrorDeviceUserNameNull);
				break;
			case AppErrorCode.ERROR_DEVICE_NAME_NULL:
				errMsg = mContext.getString(R.string.kErrorDeviceNameNull);
				break;
			case AppErrorCode.ERROR_DEVICE_PASSWORD_NULL:
				errMsg = mContext.getString(R.string.kErrorApplicationPasswordNull);
				break;
			case AppErrorCode.ERROR_APPLICATION_PASSWORD_WRONG:
				errMsg = mContext.getString(R.string.kErrorApplicationPasswordWrong);
				break;
			case AppErrorCode.ERROR_APPLICATION_PASSWORD_NOT_MATCH:
				errMsg = mContext.getString(R.string.kErrorApplicationPasswordNotMatch);
				break;
			case AppErrorCode.ERROR_INTERCOM_START_FAIL:
				errMsg = mContext.getString(R.string.kErrorStartIntercomFail);
				break;
			case AppErrorCode.ERROR_INTERCOM_EXCEPTION:
				errMsg = mContext.getString(R.string.kErrorIntercomException);
				break;
			case AppErrorCode.ERROR_INTERCOM_OCCUPY:
				errMsg = mContext.getString(R.string.kNetDvrErrorDvrVoiceOpened);
				break;
			case AppErrorCode.ERROR_RECORD_START:
				errMsg = mContext.getString(R.string.kErrorStartRecordFail);
				break;
			case AppErrorCode.ERROR_RECORD_FULL:
				errMsg = mContext.getString(R.string.kExternalStoragyInsufficientSpace);
				break;
			case AppErrorCode.ERROR_CAPTURE_EXCEPTION:
				errMsg = mContext.getString(R.string.kErrorCapturePicture);
				break;
			case AppErrorCode.ERROR_NETWORK_NOT_REACHABLE:
				errMsg = mContext.getString(R.string.kPleaseCheckNetwork);
				break;
			case AppErrorCode.ERROR_BOOKMARK_NUM_FULL:
				errMsg = mContext.getString(R.string.kErrorBookmarkNumFull);
				break;
			case AppErrorCode.ERROR_BOOKMARK_NAME_NULL:
				errMsg = mContext.getString(R.string.kErrorBookmarkNameNull);
				break;
			case AppErrorCode.ERROR_BOOKMARK_NAME_EXIST:
				errMsg = mContext.getString(R.string.kErrorBookmarkNameExist);
				break;
			// Favorite-name duplicates reuse the same bookmark-name duplicate message as the case
			// above.
			case AppErrorCode.ERROR_FAVORITE_NAME_EXIST:
				errMsg = mContext.getString(R.string.kErrorBookmarkNameExist);
				break;
			case AppErrorCode.ERROR_INTERCOM_AUDIO_NOT_SUPPORT:
				errMsg = mContext.getString(R.string.kErrorIntercomAudioNotSupport);
				break;
			case AppErrorCode.ERROR_NO_RECORD_FILE:
				errMsg = mContext.getString(R.string.kErrorPlaybackNoRecording);
				break;
			case AppErrorCode.ERROR_PLAYBACK_EXCEPTION:
				errMsg = mContext.getString(R.string.kErrorPlaybackException);
				break;
			case AppErrorCode.ERROR_NOTIFICATION_GET_TOKEN:
				errMsg = mContext.getString(R.string.kErrorNotificationGetToken);
				break;
			case AppErrorCode.ERROR_NOTIFICATION_GET_PUSH_SERVER_ADDRESS:
				errMsg = mContext.getString(R.string.kErrorNotificationGetPushServerAddress);
				break;
			case AppErrorCode.ERROR_NOTIFICATION_PUSH_SERVER_REG_TOKEN:
				errMsg = mContext.getString(R.string.kErrorNotificationPushServerRegToken);
				break;
			case AppErrorCode.ERROR_NOTIFICATION_PUSH_SERVER_UNREG_TOKEN:
				errMsg = mContext.getString(R.string.kErrorNotificationPushServerUnregToken);
				break;
			case AppErrorCode.ERROR_NOTIFICATION_PUSH_SERVER_RESET_BADGE:
				errMsg = mContext.getString(R.string.kErrorNotificationPushServerResetBadge);
				break;
			case AppErrorCode.ERROR_NOTIFICATION_DDNS_SERVER_REG_DEVICE:
				errMsg = mContext.getString(R.string.kErrorNotificationDdnsServerRegDevice);
				break;
			case AppErrorCode.ERROR_NOTIFICATION_DDNS_SERVER_UNREG_DEVICE:
				errMsg = mContext.getString(R.string.kErrorNotificationDdnsServerUnregDevice);
				break;
			case AppErrorCode.ERROR_APP_NOT_SUPPORT_OBLATIX_PTZ:
				// Reads through $, which yields "" when mContext is null. An empty result here
				// makes getString fall through to the lower tables as if this code had no case.
				errMsg =$(R.string.kOblatixNotSupport);
				break;
			case AppErrorCode.ERROR_NOTIFICATION_PHONE_NOT_SUPPORT:
				errMsg = mContext.getString(R.string.kNonsupportGCM);
				break;
			case AppErrorCode.ERROR_VIDEO_ENCRYPT_ERROR:
				errMsg = $(R.string.kStreamEncrptTip1);
				break;
			default:
				break;
		}
		return errMsg;
	}

	/**
	 * Has no cases and returns "" for every input. Codes from 8000 up that reach it therefore
	 * always go on to the app-table check.
	 */
	private String getPlayerSdkErrorString(int iErrorCode) {
		return "";
	}

	/**
	 * Lowest table, tried only for non-negative codes that every higher table left unmatched. Its
	 * keys are plain integer literals rather than interface constants.
	 */
	private String getNetSdkErrorString(int iErrorCode) {
		String errMsg = "";

		switch (iErrorCode) {
			case 1:
				errMsg = mContext.getString(R.string.kNetDvrErrorPasswordError);
				break;
			case 401:
				errMsg = mContext.getString(R.string.kNetDvrErrorNoEnoughPri);
				break;
			case 7:
				errMsg = mContext.getString(R.string.kNetDvrErrorNetworkConnectFail);
				break;
			case 8:
				errMsg = mContext.getString(R.string.kNetDvrErrorNetworkSendError);
				break;
			case 9:
				errMsg = mContext.getString(R.string.kNetDvrErrorNetworkRecvError);
				break;
			case 10:
				errMsg = mContext.getString(R.string.kNetDvrErrorNetworkRecvTimeOut);
				break;
			case 11:
				errMsg = mContext.getString(R.string.kNetDvrErrorNetworkErrorData);
				break;
			// Codes 2 and 13 share one message.
			case 2:
			case 13:
				errMsg = mContext.getString(R.string.kNetDvrErrorOperNoPermit);
				break;
			case 4:
				errMsg = mContext.getString(R.string.kNetDvrErrorChannelError);
				break;
			case 23:
				errMsg = mContext.getString(R.string.kNetDvrErrorNoSupport);
				break;
			case 52:
				errMsg = mContext.getString(R.string.kNetDvrErrorMaxUserNum);
				break;
			case 29:
				errMsg = mContext.getString(R.string.kNetDvrErrorNoOperation);
				break;
			// Codes 5 and 426 share the over-max-link message. The stream loader table maps 25410
			// to the same resource.
			case 5:
			case 426:
				errMsg = mContext.getString(R.string.kNetDvrErrorOverMaxLink);
				break;
			case 252:
				errMsg = mContext.getString(R.string.kAlreadyActivate);
				break;
			case 96:
				errMsg = mContext.getString(R.string.kNetDvrErrorDdnsDevOffline);
				break;
			case 97:
				errMsg = mContext.getString(R.string.kNetDvrErrorDdnsInterError);
				break;
			case 153:
				errMsg = mContext.getString(R.string.kUserAccountLocked);
				break;
			// Reuses the playback "no recording" text that the app table also gives for
			// ERROR_NO_RECORD_FILE.
			case 1001:
				errMsg = mContext.getString(R.string.kErrorPlaybackNoRecording);
				break;
			default:
				break;
		}
		return errMsg;
	}

	/**
	 * Tried for codes from 2000 up that the app table did not resolve. Code 2024 shares the
	 * wrong-password string used for ERROR_APPLICATION_PASSWORD_WRONG, and 2005 shares the
	 * parameter-error string with OBLATIX code 110001.
	 */
	private String getSADPErrorString(int iErrorCode) {
		String errMsg = "";

		switch (iErrorCode) {
			case 2011:
				errMsg = mContext.getString(R.string.kOblatixErrorDeviceTimeout);
				break;
			case 2005:
				errMsg = mContext.getString(R.string.kOblatixErrorParam);
				break;
			case 2033:
				errMsg = mContext.getString(R.string.kErrorIllegalVerificationCode);
				break;
			case 2018:
				errMsg = mContext.getString(R.string.kErrorDeviceLock);
				break;
			case 2024:
				errMsg = mContext.getString(R.string.kErrorApplicationPasswordWrong);
				break;
			default:
				break;
		}
		return errMsg;
	}

	/**
	 * OBLATIX platform codes, tried only for codes of 100000 and above. Some codes share a message:
	 * 102003 and 120007, 120003 and 120004, and 120006 and 400031. Both 102030 and 160000 reuse
	 * the NetDvr "not supported" text.
	 */
	private String getOBLATIXErrorString(int iErrorCode) {
		// Any code without a case falls to default and returns "". getString then goes on to the
		// stream loader check, which a code of 100000 or more always passes.
		String errMsg = "";

		switch (iErrorCode) {
			case 110001:
				errMsg = mContext.getString(R.string.kOblatixErrorParam);
				break;
			case 102003:
			case 120007:
				errMsg = mContext.getString(R.string.kErrorDeviceOffline);
				break;
			case 102030:
				errMsg = $(R.string.kNetDvrErrorNoSupport);
				break;
			case 150000:
				errMsg = $(R.string.kOblatixErrorServer);
				break;
			case 110002:
				errMsg = $(R.string.kErrorAccessTokenError);
				break;
			case 110004:
				errMsg = mContext.getString(R.string.kUserNameOrEmailNotExist);
				break;
			case 110006:
				errMsg = mContext.getString(R.string.kOblatixErrorIp);
				break;
			case 110013:
				errMsg = mContext.getString(R.string.kOblatixErrorNoPermission);
				break;
			case 120001:
				errMsg = mContext.getString(R.string.kOblatixErrorNoChannel);
				break;
			case 120002:
				errMsg = mContext.getString(R.string.kDeviceNotExist);
				break;
			case 120003:
			case 120004:
				errMsg = mContext.getString(R.string.kOblatixErrorLowSDK);
				break;
			case 120005:
				errMsg = mContext.getString(R.string.kOblatixErrorSDKSecurity);
				break;
			case 110003:
				errMsg = $(R.string.kOblatixErrorTokenTimeout);
				break;
			case 110005:
				errMsg = mContext.getString(R.string.kOblatixErrorAppkey);
				break;
			case 110007:
				errMsg = mContext.getString(R.string.kOblatixErrorAPIMax);
				break;
			case 110008:
				errMsg = mContext.getString(R.string.kOblatixErrorCodeSign);
				break;
			case 110009:
				errMsg = mContext.getString(R.string.kOblatixErrorCodeSignParam);
				break;
			case 110010:
				errMsg = mContext.getString(R.string.kOblatixErrorCodeSignTimeOut);
				break;
			case 110012:
				errMsg = mContext.getString(R.string.kOblatixErrorBindByThirdPart);
				break;
			case 110014:
				errMsg = mContext.getString(R.string.kOblatixErrorAppkeyNotBind);
				break;
			case 149999:
				errMsg = $(R.string.kOblatixErrorData);
				break;
			case 120006:
			case 400031:
				errMsg = mContext.getString(R.string.kOblatixErrorNet);
				break;
			case 110011:
				errMsg = mContext.getString(R.string.kOblatixErrorCloudServe);
				break;
			case 110019:
				errMsg = mContext.getString(R.string.kOblatixErrorPassword);
				break;
			case 110020:
				errMsg = mContext.getString(R.string.kOblatixErrorEmptyMehtod);
				break;
			case 110021:
				errMsg = mContext.getString(R.string.kOblatixErrorTicket);
				break;
			case 110027:
				errMsg = mContext.getString(R.string.kOblatixErrorPassFail);
				break;
			case 110028:
				errMsg = mContext.getString(R.string.kOblatixErrorParseCallback);
				break;
			case 120015:
				errMsg = $(R.string.kOblatixErrorNoSupport);
				break;
			case 120012:
				errMsg = $(R.string.kOblatixErrorDeviceAdd);
				break;
			case 120013:
				errMsg = $(R.string.kDeviceHasAdded);
				break;
			case 120014:
				errMsg = $(R.string.kOblatixErrorSerialNo);
				break;
			case 120016:
				errMsg = $(R.string.kOblatixErrorFormating);
				break;
			case 120017:
				errMsg = $(R.string.kErrorDeviceExist);
				break;
			case 120018:
				errMsg = $(R.string.kOblatixErrorUnOwned);
				break;
			case 110017:
				errMsg = mContext.getString(R.string.kOblatixErrorAppkeyNotExist);
				break;
			case 110018:
				errMsg = mContext.getString(R.string.kOblatixErrorTokenErrorWithAppKey);
				break;
			case 120019:
				errMsg = $(R.string.kOblatixErrorNoCloud);
				break;
			case 120020:
				errMsg = $(R.string.kOblatixErrorOnlineAddBySelf);
				break;
			case 120021:
				errMsg = $(R.string.kOblatixErrorOnlineUnAdded);
				break;
			case 120022:
				errMsg = $(R.string.kOblatixErrorOnlineAdded);
				break;
			case 120023:
				errMsg = $(R.string.kOblatixErrorOfflineUnAdded);
				break;
			case 120024:
				errMsg = $(R.string.kOblatixErrorOfflineAdded);
				break;
			case 120025:
				errMsg = $(R.string.kOblatixErrorShare);
				break;
			case 120026:
				errMsg = $(R.string.kOblatixErrorNoVideo);
				break;
			case 120029:
				errMsg = $(R.string.kOblatixErrorOfflineAddBySelf);
				break;
			case 120032:
				errMsg = $(R.string.kOblatixErrorChannelNoExist);
				break;
			case 120031:
				errMsg = $(R.string.kOblatixErrorFeatureCode);
				break;
			case 120201:
				errMsg = $(R.string.kOblatixErrorAlarmMsg);
				break;
			case 120202:
				errMsg = $(R.string.kOblatixErrorLeaveMsg);
				break;
			case 160000:
				errMsg = $(R.string.kNetDvrErrorNoSupport);
				break;
			case 160002:
				errMsg = $(R.string.kOblatixErrorUpperLimit);
				break;
			case 160003:
				errMsg = $(R.string.kOblatixErrorFloorLimit);
				break;
			case 160004:
				errMsg = $(R.string.kOblatixErrorLeftLimit);
				break;
			case 160005:
				errMsg = $(R.string.kOblatixErrorRightLimit);
				break;
			case 160006:
				errMsg = $(R.string.kOblatixErrorPtzFail);
				break;
			case 160009:
				errMsg = $(R.string.kOblatixErrorPtzResetting);
				break;
			case 160001:
				errMsg = $(R.string.kOblatixErrorPtzNoPermission);
				break;
			case 120010:
				errMsg = $(R.string.kOblatixErrorDeviceCode);
				break;
			case 120009:
				errMsg = $(R.string.kOblatixErrorSubAccountAdd);
				break;
			case 110029:
				errMsg = $(R.string.kOblatixErrorFrequentRequest);
				break;
			case 160020:
				errMsg = $(R.string.kOblatixErrorPtzCommodNotSupport);
				break;
			case 120008:
				errMsg = $(R.string.kOblatixErrorDeviceTimeout);
				break;
			case 400077:
				errMsg = $(R.string.kOblatixErrorMultipleTalkAtSameTime);
				break;
			case 400902:
				errMsg = $(R.string.kErrorAccessTokenError);
				break;
			case 380121:
				errMsg = $(R.string.kOblatixErrorCameraOffline);
				break;
			case 106002:
				errMsg = $(R.string.kOblatixErrorCloseTerminalToRetry);
				break;
			default:
				break;
		}
		return errMsg;
	}

	/**
	 * getString calls this for every code from 20000 up, including codes of 100000 or more that
	 * the OBLATIX table did not match. All keys here are below 100000, so those larger codes
	 * always get "" and continue down. Codes 25545 and 25600 share the share-timeout message.
	 */
	private String getStreamLoaderError(int iErrorCode) {
		String errMsg = "";

		switch (iErrorCode) {
			case 25404:
				errMsg = $(R.string.kErrorDeviceOffline);
				break;
			case 25410:
				errMsg = $(R.string.kNetDvrErrorOverMaxLink);
				break;
			case 25545:
			case 25600:
				errMsg = $(R.string.kOblatixErrorDeviceShareTimeOut);
				break;
			case 25406:
				errMsg = $(R.string.kErrorAccessTokenError);
				break;
			case 25454:
				errMsg = $(R.string.kStreamErrorSessionNotExist);
				break;
			case 25546:
				errMsg = $(R.string.kStreamErrorOverMaxLink);
				break;
			case 25451:
				errMsg = $(R.string.kStreamTypeNotSupport);
				break;
			default:
				break;
		}
		return errMsg;
	}

	// 获取错误
	public static String getErrorString(int retCode){
		if(mInstance == null){
			synchronized (ErrorStrManager.class){
				if(mInstance == null){
					mInstance = new ErrorStrManager();
				}
			}
		}
		// Delegates to the instance method, so callers never need a reference to the manager.
		return mInstance.getString(retCode);
	}

	/**
	 * Null-guarded lookup: a missing Context gives "" instead of a NullPointerException, and
	 * getString treats that "" the same as an unmatched code.
	 */
	protected String $(int id) {
		return mContext == null ? "" : mContext.getString(id);
	}

	/**
	 * Resolves an error code to a localized message by trying the lookup tables from the highest
	 * code range down. Each table is consulted only when the code reaches its lower bound, and an
	 * unmatched code keeps falling to the lower tables. For example, 25404 skips the OBLATIX table
	 * (below 100000) and matches in the stream loader table. An unmatched 100001 passes through
	 * every table and ends at the generic fallback.
	 */
	public String getString(int errorCode) {

		// The empty string marks "not found yet" for the whole chain, so each table must return ""
		// and not null on a miss, or the isEmpty checks would throw.
		String errorStr = "";

		// The do/while(false) runs exactly once, and each break skips the remaining tables as soon
		// as a message has been found.
		do {
			// Never taken on the single pass, because errorStr was just set to "".
			if (!errorStr.isEmpty()) {
				break;
			}
			// Example: 400031 is at least 100000 and matches here with the network-error text, and
			// the break below then skips every other table.
			if (errorCode >= 100000) {
				errorStr = getOBLATIXErrorString(errorCode);
			}

			if (!errorStr.isEmpty()) {
				break;
			}

			// Only a lower bound is checked. An unmatched 120030 therefore also reaches this
			// table, gets "", and keeps falling.
			if (errorCode >= 20000) {
				errorStr = getStreamLoaderError(errorCode);
			}

			if (!errorStr.isEmpty()) {
				break;
			}

			// Codes from 8000 up reach the player table, which yields "" for all of them, so
			// control always reaches the app check next.
			if (errorCode >= 8000) {
				errorStr = getPlayerSdkErrorString(errorCode);
			}
			if (!errorStr.isEmpty()) {
				break;
			}

			// The bound is the ERROR_APP_BASE_ERROR constant, so where this table sits among the
			// 8000 and 2000 bounds depends on that constant's value.
			if (errorCode >= AppErrorCode.ERROR_APP_BASE_ERROR) {
				errorStr = getAppErrorString(errorCode);
			}

			if (!errorStr.isEmpty()) {
				break;
			}

			// Example: 2011 fails the 100000, 20000 and 8000 bounds. Unless the app table has a
			// case for it, it arrives here and gets the device-timeout text.
			if (errorCode >= 2000) {
				errorStr = getSADPErrorString(errorCode);
			}

			if (!errorStr.isEmpty()) {
				break;
			}

			// Negative codes skip every table. For example, -1 fails all the bounds, so errorStr
			// stays "" and goes straight to the fallback.
			if (errorCode >= 0) {
				errorStr = getNetSdkErrorString(errorCode);
			}

		}while(false);

		// Fallback for any code no table resolved. For example, -1 yields the kErrorCode text
		// followed by ": -1", so the raw number still reaches the user.
		if(errorStr.isEmpty()){
			errorStr = mContext.getString(R.string.kErrorCode) + ": "+errorCode;
		}

		return errorStr;
	}
}
