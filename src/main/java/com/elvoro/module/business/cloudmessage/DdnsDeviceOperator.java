/*
 * Registers, unregisters or clears devices for this app's account on a DDNS server. The public
 * methods pick an operation type (1 add, 2 remove, 3 clear all) and hand it to sendDdnsRequest.
 * sendDdnsRequest builds the XML request, posts it through CloudMsgUtil and judges the ret code in
 * the reply. On failure, reportOperation records an error code chosen by the operation type.
 */
package com.elvoro.module.business.cloudmessage;

import com.elvoro.core.error.AppErrorCode;
import com.elvoro.core.utils.Z;
import com.elvoro.module.business.ddns.DdnsManager;
import com.elvoro.module.business.oblatix.OblatixAccountBusiness;
import com.elvoro.module.entity.LocalDevice;
import com.elvoro.module.error.LastErrorHolder;

import java.util.Locale;

public class DdnsDeviceOperator {

    /**
     * Type 1 records the register-device error, types 2 and 3 share the unregister-device error,
     * and other values record nothing.
     */
    private void reportOperation(int operatorType) {
        switch (operatorType) {
            case 1:
                LastErrorHolder.getInstance().setCode(AppErrorCode.ERROR_NOTIFICATION_DDNS_SERVER_REG_DEVICE);
                break;
            case 2:
            case 3:
                LastErrorHolder.getInstance().setCode(AppErrorCode.ERROR_NOTIFICATION_DDNS_SERVER_UNREG_DEVICE);
                break;
            default:
                break;
        }
    }

    /**
     * Returns true when the reply's ret is 0 or 2. It returns false when there is no body, ret is
     * another value, or parsing throws, and each false path calls reportOperation. For example,
     * ret 2 returns true with no error, and ret 3 returns false.
     */
    private boolean sendDdnsRequest(LocalDevice deviceInfo, int operatorType, String ddnsAddress) {
        boolean result = true;
        String ddnsRequestUrl = String.format(Locale.getDefault(), "http://%s/mobileService/modifyUserDevice.do", ddnsAddress);
        String appName = Z.appInfo().getAppName();
        String userid = OblatixAccountBusiness.getInstance().getHardwareCode()+ "@#$" +appName;
        String userpasswsd = String.format(Locale.getDefault(), "%sexamplecorp", userid);
        String password = Z.utils().str().md5Base64(userpasswsd);
        // Type 3 sends an empty serial and never reads deviceInfo, which is why clearDevices can
        // pass null.
        String serial = 3 == operatorType ? "" : deviceInfo.getAddress();
        String version = Z.appInfo().getAppVersion();
        // clientversion is the app name directly followed by its version.
        String ddnsRequestBody = String.format(Locale.getDefault(), "<?xml version=\"1.0\" encoding=\"UTF-8\"?><request type=\"%s\" userid=\"%s\" password=\"%s\" serial=\"%s\" chantype=\"1\" channo=\"1\" version=\"%s\" clientversion=\"%s\"></request>"
                , operatorType, userid, password, serial, version, appName + version);

        String[][] header = {{"Content-type", "text/xml; charset=utf-8"}};

        String responseBody = CloudMsgUtil.sendRequest(ddnsRequestUrl, "POST", header, ddnsRequestBody)
                .getBody();

        String operatorTip = "";

        switch (operatorType) {
            case 1:
                operatorTip = "新增设备 ";
                break;
            case 2:
                operatorTip = "删除设备 ";
                break;
            case 3:
                operatorTip = "清空所有设备 ";
                break;
            default:
                break;
        }

        Z.log().i("4500_CLOUD_MESSAGE", "4500_CLOUD_MESSAGE  " + "向DDNS服务器(" + ddnsAddress + ")  " + operatorTip + " 返回信息： " + responseBody + "  (" +
                "0-成功，" +
                "1-参数错误，" +
                "2-无此记录；" +
                " 3-密码认证不通过)");

        // A null body covers both a thrown request and an HTTP error status, since the body is
        // filled only after a readable response.
        if (responseBody == null) {
            result = false;
            reportOperation(operatorType);
        } else {
            int responseCode = -1;
            try {
                String responseCodeStr = Z.utils().str().getSubString(responseBody, "<ret>", "</ret>");
                responseCode = Integer.valueOf(responseCodeStr);
                if (responseCode != 0 && 2 != responseCode) {
                    result = false;
                    reportOperation(operatorType);
                }

            } catch (Exception e) {
                e.printStackTrace();
                result = false;
                reportOperation(operatorType);
            }

        }

        return result;
    }

    public boolean addDevice(LocalDevice deviceInfo) {
        return sendDdnsRequest(deviceInfo, 1, DdnsManager.getInstance().getAddress());
    }

    public boolean removeDevice(LocalDevice deviceInfo) {
        return sendDdnsRequest(deviceInfo, 2, DdnsManager.getInstance().getAddress());
    }

    /**
     * Posts to the given DDNS address instead of the one DdnsManager currently holds.
     */
    public boolean clearDevices(String ddnsAddress) {
        return sendDdnsRequest(null, 3, ddnsAddress);
    }


}
