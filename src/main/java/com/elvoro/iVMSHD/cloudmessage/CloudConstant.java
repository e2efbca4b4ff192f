/*
 * Shared constants for cloud push messaging: service endpoints and timeout, broadcast action and
 * extra keys, the per-device push flag values, DDNS operation codes, HTTP method names, and alarm
 * types as both numbers and names. In the code shown, AlarmPushFragment compares device flags with
 * CLOUDMESSAGE_OPEN and CLOUDMESSAGE_CLOSE and passes ADD_DEVICE_TO_DDNS or DELETE_DEVICE_TO_DDNS
 * to the DDNS call.
 */
package com.elvoro.iVMSHD.cloudmessage;

public class CloudConstant
{
    /**
     * 15 * 1000 gives 15000.
     */
    public final static int TIMEOUT_DDNS = 15 * 1000;
    public final static String DDNS_SERVICE_ADDRESS = "www.ddns-service.example";
    public final static String ALARM_SERVICE_ADDRESS = "alarm.ddns-service.example";
    public final static int ALARM_SERVICE_PORT = 7200;
    /**
     * Sender id for GCM registration.
     */
    public final static String SENDER_ID = "YOUR_GCM_SENDER_ID";
    public final static int ALARM_INTERVAL = 30;

    /**
     * Action string for broadcasts to the cloud message receiver; NOTIFICATION_TYPE,
     * NOTIFICATION_ID, NOTIFICATION_EXT and NOTIFICATION_API_KEY name the extras that go with it.
     */
    public final static String NOTIFICATION_ACTION = "com.elvoro.iVMSHD.cloudmessage.CloudMessageReceiver";
    public final static String NOTIFICATION_TYPE = "NOTIFICATION_MESSAGE";
    public final static String NOTIFICATION_ID = "NOTIFICATION_ID";
    public final static String NOTIFICATION_EXT = "NOTIFICATION_EXT";
    public final static String NOTIFICATION_API_KEY = "NOTIFICATION_API_KEY";

    /**
     * Keys of fields in an incoming cloud message.
     */
    public static String KEY_MESSAGE = "message";
    public static String KEY_EXT = "ext";
    public static String KEY_FROM = "from";
    public static String KEY_COLLAPSE_KEY = "collapse_key";
    /**
     * Keys under which the parsed message fields are stored.
     */
    public static final String CLOUDMESSAGE_INFO_VERSION = "notification_version";
    public static final String CLOUDMESSAGE_INFO_MESSAGE_TYPE_INDEX = "notification_message_type_index";
    public static final String CLOUDMESSAGE_INFO_DEVICE_NAME = "notification_device_name";
    public static final String CLOUDMESSAGE_INFO_DEVICE_SERIAL = "notification_device_serial";
    public static final String CLOUDMESSAGE_INFO_CHANNEL_NAME = "notification_channel_name";
    public static final String CLOUDMESSAGE_INFO_CHANNEL_NUMBER = "notification_channel_number";
    public static final String CLOUDMESSAGE_INFO_MESSAGE_TYPE = "notification_message_type";
    public static final String CLOUDMESSAGE_INFO_MESSAGE_TIME = "notification_message_time";

    public static final String CLOUD_ACCOUNT_MISSING = "ACCOUNT_MISSING";
    public static final String CLOUD_INFO_ERROR = "get_registerid_error";
    /**
     * Action string for error broadcasts, with CLOUD_INFO_ERROR and CLOUD_ACCOUNT_MISSING as the
     * values they carry.
     */
    public static final String CLOUD_INFO_ACTION = "com.elvoro.iVMSHD.cloudmessage.ERROR_INFO";

    /**
     * Values of a device's push flag (getMsgPushRcvFlag). The fragment treats anything other than
     * 1 as off.
     */
    public static final int CLOUDMESSAGE_OPEN = 1;
    public static final int CLOUDMESSAGE_CLOSE = 0;

    /**
     * Operation codes for addOrDeleteOneDeviceToDDNS: 1 adds one device, 2 deletes one, 3 deletes
     * all.
     */
    public static final int ADD_DEVICE_TO_DDNS = 1;
    public static final int DELETE_DEVICE_TO_DDNS = 2;
    public static final int DELETE_ALL_DEVICE_TO_DDNS = 3;

    // CloudMessage-infos
    public static final String IS_TO_CLOUDMESSAGE = "IS_TO_CLOUDMESSAGE";
    public static final String MOTIFY_IS_FROM_CLOUDMESSAGE = "IS_FROM_CLOUDMESSAGE";

    // HTTP
    public static final String HTTP_METHOD_POST = "POST";
    public static final String HTTP_METHOD_PUT = "PUT";

    // 报警类型
    public static final int ALARM_TYPE_VMD_VALUE = 0;
    public static final int ALARM_TYPE_IO_VALUE = 1;
    public static final int ALARM_TYPE_VIDEOLOSS_VALUE = 2;
    public static final int ALARM_TYPE_SHELTERALARM_VALUE = 3;
    public static final int ALARM_TYPE_FACE_DETECTION_VALUE = 4;
    public static final int ALARM_TYPE_DEFOCUS_VALUE = 5;
    public static final int ALARM_TYPE_AUDIO_EXCEPTION_VALUIE = 6;
    public static final int ALARM_TYPE_SCENE_CHANGED_VALUE = 7;
    public static final int ALARM_TYPE_FIELD_DETECTION_VALUE = 8;
    public static final int ALARM_TYPE_LINE_DETECTION_VALUE = 9;
    public static final int ALARM_TYPE_PIR_VALUE = 10;

    // 报警类型
    public static final String ALARM_TYPE_VMD = "vmd";
    public static final String ALARM_TYPE_IO = "io";
    public static final String ALARM_TYPE_VIDEOLOSS = "videoloss";
    public static final String ALARM_TYPE_SHELTERALARM = "shelteralarm";
    public static final String ALARM_TYPE_FACE_DETECTION = "facedetection";
    public static final String ALARM_TYPE_DEFOCUS = "defocus";
    public static final String ALARM_TYPE_AUDIO_EXCEPTION = "audioexception";
    public static final String ALARM_TYPE_SCENE_CHANGED = "scenechangedetection";
    public static final String ALARM_TYPE_FIELD_DETECTION = "fielddetection";
    public static final String ALARM_TYPE_LINE_DETECTION = "linedetection";
    public static final String ALARM_TYPE_TAMPERDETECTION = "tamperdetection";
    public static final String ALARM_TYPE_PIR = "PIR";

}
