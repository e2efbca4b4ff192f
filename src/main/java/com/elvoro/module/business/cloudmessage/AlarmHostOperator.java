/*
 * Registers or clears the HTTP alarm-notification host on a local device, and asks the DDNS server
 * first whether clearing should happen. enableAlarmHost goes straight to updateAlarmHost with
 * isSet true. clearAlarmHost runs hasNoAlarmEvents against the DDNS server and sends the clearing
 * request only when that returns true. updateAlarmHost builds XML bodies and Basic credentials
 * from the LocalDevice and sends them through CloudMsgUtil. hasNoAlarmEvents posts an account
 * query built from the hardware code and app name. Failures return false, and some failure paths
 * also store a code in LastErrorHolder.
 */
package com.elvoro.module.business.cloudmessage;

import android.text.TextUtils;

import com.elvoro.core.utils.Z;
import com.elvoro.core.utils.common.md5.BASE64Encoder;
import com.elvoro.module.business.alarmout.LocalDeviceBusiness;
import com.elvoro.module.business.ddns.DdnsManager;
import com.elvoro.module.business.oblatix.OblatixAccountBusiness;
import com.elvoro.module.entity.LocalDevice;
import com.elvoro.module.error.LastErrorHolder;

import java.util.Locale;

public class AlarmHostOperator {

    private static final String TAG = "DeviceAlarmOperator";

    /**
     * Returns true only when the device answers with a 2xx status. Before that, the DDNS
     * connection must succeed, and the device needs either a refreshed HTTP port or a non-empty
     * domain name.
     */
    private boolean updateAlarmHost(LocalDevice deviceInfo, boolean isSet) {
        boolean result = true;
        if (!DdnsManager.getInstance().connect()) {
            result = false;
        } else {
            // The request goes ahead when the port refresh succeeds or a domain name is already
            // known. Only when both are missing does it give up, and it sets no error code on this
            // path or on the failed DDNS connect.
            if (!LocalDeviceBusiness.getInstance().refreshHttpPort(deviceInfo) && TextUtils.isEmpty(deviceInfo.getDomainName())) {
                result = false;
            } else {
                String deviceAddress = deviceInfo.getDomainName();
                int devicePort = deviceInfo.getHttpPort();
                String setUrl = String.format(Locale.getDefault(), "http://%1$s:%2$d/PSIA/Custom/Event/notification/httpHost", deviceAddress, devicePort);
                String delUrl = String.format(Locale.getDefault(), "http://%1$s:%2$d/PSIA/Custom/Event/notification/httpHost/1", deviceAddress, devicePort);
                String deviceUsername = deviceInfo.getUsername();
                String devicePassword = deviceInfo.getPassword();
                // The credentials are the Base64 of username:password in the platform's default
                // charset. A null username or password is formatted as the text null rather than
                // failing.
                String deviceAuth = "Basic " +
                        new BASE64Encoder()
                                .encode((String.format("%s:%s", deviceUsername, devicePassword)).getBytes());


                String[][] headers = {{"Content-type", "text/xml; charset=utf-8"}, {"Authorization", deviceAuth}};

                String setBody;
                String delBody;

                String alamAddress = DdnsManager.getInstance().getAlarmServer();
                // The interval of 30 goes into the Extensions element of both bodies, whether
                // setting or clearing.
                int intervalBetweenEvents = 30;
                // clearing the alarm host sends an empty address and port 0
                int alarmPort = 7200;
                if (!isSet) {
                    alamAddress = "";
                    alarmPort = 0;
                }

                // isIp picks the addressing form: an IP goes into ipAddress with
                // addressingFormatType ipaddress, and anything else goes into hostName with
                // hostname. When clearing, the check runs on the empty address.
                boolean isIp = Z.utils().ipUtil().isIp(alamAddress);

                if (isIp) {
                    setBody = String.format(Locale.getDefault(), "<?xml version=\"1.0\" encoding=\"UTF-8\"?>" +
                            "<HttpHostNotification version=\"1.0\" xmlns=\"urn:psialliance-org\">" +
                            "<id>1</id>" +
                            "<url>/</url>" +
                            "<protocolType>HTTP</protocolType>" +
                            "<parameterFormatType>XML</parameterFormatType>" +
                            "<addressingFormatType>ipaddress</addressingFormatType>" +
                            "<ipAddress>%1$s</ipAddress>" +
                            "<portNo>%2$d</portNo>" +
                            "<userName></userName>" +
                            "<httpAuthenticationMethod>none</httpAuthenticationMethod>" +
                            "<Extensions xmlns=\"urn:selfextension:psiaext-ver10-xsd\">" +
                            "<intervalBetweenEvents>%3$d</intervalBetweenEvents>" +
                            "</Extensions>" +
                            "</HttpHostNotification>", alamAddress, alarmPort, intervalBetweenEvents);
                } else {
                    setBody = String.format(Locale.getDefault(), "<?xml version=\"1.0\" encoding=\"UTF-8\"?>" +
                            "<HttpHostNotification version=\"1.0\" xmlns=\"urn:psialliance-org\">" +
                            "<id>1</id>" +
                            "<url>/</url>" +
                            "<protocolType>HTTP</protocolType>" +
                            "<parameterFormatType>XML</parameterFormatType>" +
                            "<addressingFormatType>hostname</addressingFormatType>" +
                            "<hostName>%1$s</hostName>" +
                            "<portNo>%2$d</portNo>" +
                            "<userName></userName>" +
                            "<httpAuthenticationMethod>none</httpAuthenticationMethod>" +
                            "<Extensions xmlns=\"urn:selfextension:psiaext-ver10-xsd\">" +
                            "<intervalBetweenEvents>%3$d</intervalBetweenEvents>" +
                            "</Extensions>" +
                            "</HttpHostNotification>", alamAddress, alarmPort, intervalBetweenEvents);
                }

                // This body carries the same single notification wrapped in an
                // HttpHostNotificationList, which is the form sent to the collection URL.
                if (isIp) {
                    Z.log().i("DeviceAlarmOpterator", "isIP");
                    delBody = String.format(Locale.getDefault(), "<?xml version=\"1.0\" encoding=\"UTF-8\"?>" +
                            "<HttpHostNotificationList version=\"1.0\" xmlns=\"urn:psialliance-org\">" +
                            "<HttpHostNotification version=\"1.0\" xmlns=\"urn:psialliance-org\">" +
                            "<id>1</id>" +
                            "<url>/</url>" +
                            "<protocolType>HTTP</protocolType>" +
                            "<parameterFormatType>XML</parameterFormatType>" +
                            "<addressingFormatType>ipaddress</addressingFormatType>" +
                            "<ipAddress>%1$s</ipAddress>" +
                            "<portNo>%2$d</portNo>" +
                            "<userName></userName>" +
                            "<httpAuthenticationMethod>none</httpAuthenticationMethod>" +
                            "<Extensions xmlns=\"urn:selfextension:psiaext-ver10-xsd\">" +
                            "<intervalBetweenEvents>%3$d</intervalBetweenEvents>" +
                            "</Extensions>" +
                            "</HttpHostNotification>" +
                            "</HttpHostNotificationList>", alamAddress, alarmPort, intervalBetweenEvents);
                } else {
                    Z.log().i("DeviceAlarmOpterator", "isNotIP");
                    delBody = String.format(Locale.getDefault(), "<?xml version=\"1.0\" encoding=\"UTF-8\"?>" +
                            "<HttpHostNotificationList version=\"1.0\" xmlns=\"urn:psialliance-org\">" +
                            "<HttpHostNotification version=\"1.0\" xmlns=\"urn:psialliance-org\">" +
                            "<id>1</id>" +
                            "<url>/</url>" +
                            "<protocolType>HTTP</protocolType>" +
                            "<parameterFormatType>XML</parameterFormatType>" +
                            "<addressingFormatType>hostname</addressingFormatType>" +
                            "<hostName>%1$s</hostName>" +
                            "<portNo>%2$d</portNo>" +
                            "<userName></userName>" +
                            "<httpAuthenticationMethod>none</httpAuthenticationMethod>" +
                            "<Extensions xmlns=\"urn:selfextension:psiaext-ver10-xsd\">" +
                            "<intervalBetweenEvents>%3$d</intervalBetweenEvents>" +
                            "</Extensions>" +
                            "</HttpHostNotification>" +
                            "</HttpHostNotificationList>", alamAddress, alarmPort, intervalBetweenEvents);
                }

                // Argument order decides the attempt order. The URL ending in /1 is tried first
                // with the single-notification body. Only if that attempt throws does CloudMsgUtil
                // retry the collection URL with the list body. For example, if the device answers
                // /1 with 404, getInputStream throws, so the status returned here comes from the
                // collection URL.
                int responseCode = CloudMsgUtil
                        .sendRequest(delUrl, setUrl, "PUT", headers, setBody, delBody, true)
                        .getStatusCode();

                Z.log().i("4500_CLOUD_MESSAGE", "4500_CLOUD_MESSAGE  " + "向设备" + (isSet ? "设置报警服务器地址" : "清除报警服务器地址") + " (" + alamAddress + ")" + "  返回值：" + responseCode + " (“200-300”表示成功)");

                // Any status from 200 to 299 counts as success. Otherwise -1 (no status ever read,
                // the Response2 default) maps to 7, 403 maps to 13 and 400 maps to 23. Every other
                // status is stored unchanged in LastErrorHolder.
                if (responseCode >= 200 && responseCode < 300) {
                    result = true;
                } else {
                    result = false;
                    if (responseCode == -1) {
                        LastErrorHolder.getInstance().setCode(7);
                    } else if (responseCode == 403) {
                        LastErrorHolder.getInstance().setCode(13);
                    } else if (responseCode == 400) {
                        LastErrorHolder.getInstance().setCode(23);
                    } else {
                        LastErrorHolder.getInstance().setCode(responseCode);
                    }
                }

            }
        }


        return result;
    }

    /**
     * Returns true when the server's ret is 0 or 2 and totalalarmevents is at most 0, or is
     * exactly 1 with userhavealarmevent equal to true, ignoring case. For example, a total of 0
     * gives true, a total of 1 with false gives false, and a total of 3 gives false. Every other
     * outcome gives false.
     */
    private boolean hasNoAlarmEvents(LocalDevice deviceInfo) {
        boolean result = false;

        String ddnsAddress = DdnsManager.getInstance().getAddress();
        String requestUrl = String.format(Locale.getDefault(), "http://%s/deviceService/queryDeviceAlarmCount.do", ddnsAddress);

        String appName = Z.appInfo().getAppName();
        // The account id is the hardware code joined to the app name by the literal @#$. The
        // password is the md5Base64 digest of that id with a fixed suffix appended, the same
        // scheme DdnsDeviceOperator uses.
        String userId = OblatixAccountBusiness.getInstance().getHardwareCode()+ "@#$" +appName;
        String userPassword = String.format(Locale.getDefault(), "%sexamplecorp", userId);
        String password = Z.utils().str().md5Base64(userPassword);
        // The device's address is what the server receives as its serial.
        String serial = deviceInfo.getAddress();
        String content = String.format(Locale.getDefault(), "<?xml version=\"1.0\" encoding=\"UTF-8\"?><request userid =\"%s\" password=\"%s\" serial=\"%s\" chantype=\"1\" channo=\"1\"></request>",
                userId, password, serial);

        String[][] header = {{"Content-type", "text/xml; charset=utf-8"}, {"Host", ddnsAddress}};


        CloudMsgUtil.Response2 response = CloudMsgUtil.sendRequest(requestUrl, "POST", header, content);

        int responseCode = response.getStatusCode();
        Z.log().i(TAG, "devuser 增加的接口返回结果码：" + responseCode);
        String responseBody = response.getBody();

        Z.log().i(TAG, "devuser 增加的接口返回结果：" + responseBody);


        // A null body means the request threw or returned an error status, because CloudMsgUtil
        // fills the body only after a readable response. This is the only error code this method
        // records.
        if (responseBody == null) {
            LastErrorHolder.getInstance().setCode(7);
        } else {

            // A parse failure, such as a non-numeric ret or count, is caught here. It leaves
            // result false and records no error code.
            try {
                String responseCodeStr = Z.utils().str().getSubString(responseBody, "<ret>", "</ret>");
                // From here on, responseCode holds the server's ret value, not the HTTP status.
                responseCode = Integer.valueOf(responseCodeStr);
                if (responseCode == 0 || 2 == responseCode) {
                    String totalalarmeventsStr = Z.utils().str().getSubString(responseBody, "<totalalarmevents>", "</totalalarmevents>");
                    int totalAlarmEvents = Integer.valueOf(totalalarmeventsStr);
                    if (totalAlarmEvents <= 1) {
                        if (totalAlarmEvents <= 0) {
                            result = true;
                            Z.log().i(TAG, "devuser 清除。。。" + totalAlarmEvents);
                        } else {
                            String userhavealarmeventStr = Z.utils().str().getSubString(responseBody, "<userhavealarmevent>", "</userhavealarmevent>");
                            if (userhavealarmeventStr.equalsIgnoreCase("true")) {
                                result = true;
                                Z.log().i(TAG, "devuser 清除。。。" + totalAlarmEvents + "  --  " + userhavealarmeventStr);
                            }
                        }
                    }
                } else {
                    Z.log().i(TAG, " 1表示参数错误 3表示密码错误 =>" + responseCode);
                }

            } catch (Exception e) {
                e.printStackTrace();
            }

        }

        return result;
    }


    public boolean enableAlarmHost(LocalDevice deviceInfo) {
        return updateAlarmHost(deviceInfo, true);
    }

    /**
     * When hasNoAlarmEvents returns false, this returns true without contacting the device. So a
     * true result does not prove the host was cleared.
     */
    public boolean clearAlarmHost(LocalDevice deviceInfo) {
        if (hasNoAlarmEvents(deviceInfo)) {
            return updateAlarmHost(deviceInfo, false);
        }
        return true;
    }


}
