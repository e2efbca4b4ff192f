/*
 * Gathers the fixed values of a push-notification feature: action and key strings, on/off flags,
 * timeouts, DDNS operation codes, field names for stored notifications, alarm type names and
 * numbers, and error codes. Alarm types come in two numeric schemes: a local range 0 to 17 with
 * matching lower-case names, and OBLATIX codes starting at 10000 that are not contiguous, for
 * example motion 10002, video loss 10012, scene change 10020 and shelter alarm 12002. In the
 * OBLATIX scheme each per-input I/O code is the generic I/O code 10100 plus the input number, so
 * input 5 is 10105 and input 16 is 10116. All members are static, so callers read them without
 * creating an instance.
 */
package com.elvoro.core.constants;

public class CloudMessageConstant {

    /**
     * Action string for error-information messages; it shares its prefix with NOTIFICATION_ACTION
     * below, so the two differ only in their last segment.
     */
    public static final String CLOUD_INFO_ACTION = "com.elvoro.iVMSHD.app.receiver.ERROR_INFO";

    public static final String CLOUD_MESSAGE_TAG = "4500_CLOUD_MESSAGE";

    /**
     * Push switch values, 0 for closed and 1 for open; DeviceConstant holds the same numbers as
     * CLOUD_MESSAGE_CLOSE and CLOUD_MESSAGE_OPEN, but as separate literals that must be kept equal
     * by hand.
     */
    public static final int CLOUDMESSAGE_CLOSE = 0;
    public static final int CLOUDMESSAGE_OPEN = 1;
    public static final String SENDER_ID = "YOUR_SENDER_ID";
    public static final String CLOUD_INFO_ERROR = "get_registerid_error";

    /**
     * The push timeout and the DDNS timeout both hold 10000 but are separate literals, so changing
     * one leaves the other as it is.
     */
    public static final int TIMEOUT_PUSH = 10000;

    public static final int TIMEOUT_DDNS = 10000;

    /**
     * DDNS operation codes 1, 2 and 3 for adding one device, deleting one device and deleting
     * every device; 0 is not assigned.
     */
    public static final int ADD_DEVICE_TO_DDNS = 1;

    public static final int DELETE_DEVICE_TO_DDNS = 2;

    public static final int DELETE_ALL_DEVICE_TO_DDNS = 3;

    public static final String CLOUD_ACCOUNT_MISSING = "ACCOUNT_MISSING";

    //////////////////////////////////////////////////////////
    //////////////PUSH SERVER API ACTIVITY////////////////////
    //////////////////////////////////////////////////////////
    public static final String NOTIFICATION_ACTION = "com.elvoro.iVMSHD.app.receiver.CloudMessageReceiver";

    /**
     * Action string in the push SDK's own intent namespace, kept apart from the app's
     * NOTIFICATION_ACTION.
     */
    public static final String NOTIFICATION_ACTION_OBLATIX = "com.oblatix.push.sdk.android.intent.action.MESSAGE";



    /**
     * Key names for notification data; NOTIFICATION_EXT and NOTIFICATION_TYPE hold the same text
     * as KEY_EXT and KEY_MESSAGE below, "ext" and "message".
     */
    public static final String NOTIFICATION_EXT = "ext";

    public static final String NOTIFICATION_ID = "id";

    public static final String NOTIFICATION_API_KEY = "key";

    public static final String NOTIFICATION_TYPE = "message";

    /**
     * These keys are not final, so they are read at runtime instead of being inlined by the
     * compiler, and an assignment from any class changes them for every reader.
     */
    public static String KEY_MESSAGE = "message";
    public static String KEY_EXT = "ext";
    public static String KEY_FROM = "from";
    public static String KEY_COLLAPSE_KEY = "collapse_key";

    /**
     * MESSAGE_FROM and OBLATIX_MESSAGE are also non-final and follow the same rule as the keys
     * above.
     */
    public static String MESSAGE_FROM = "message_from";

    public static String OBLATIX_MESSAGE = "oblatix_message";
    public static final int MSG_COUNT_MAX = 1000;

    //////////////////////////////////////////////////////////
    //////////////PUSH DB/////////////////////////////////////
    //////////////////////////////////////////////////////////

    public static final String CLOUDMESSAGE_INFO_ID = "notification_id";

    /**
     * Database field names for one stored notification, all prefixed notification_: id, device
     * serial, channel number and name, alarm output number, device name, two times, type, type
     * index and version.
     */
    public static final String CLOUDMESSAGE_INFO_DEVICE_SERIAL = "notification_device_serial";

    /**
     * notification_channel_number
     */
    public static final String CLOUDMESSAGE_INFO_CHANNEL_NUMBER = "notification_channel_number";

    public static final String CLOUDMESSAGE_INFO_CHANNEL_NAME = "notification_channel_name";

    public static final String CLOUDMESSAGE_INFO_ALARM_OUTPUT_NUMBER = "notification_alarm_output_number";

    public static final String CLOUDMESSAGE_INFO_DEVICE_NAME = "notification_device_name";

    /**
     * Two separate time fields are kept, one for the time reported by the device and one for the
     * time taken on the app side.
     */
    public static final String CLOUDMESSAGE_INFO_MESSAGE_DEVICE_TIME = "notification_message_device_time";

    public static final String CLOUDMESSAGE_INFO_MESSAGE_APP_TIME = "notification_message_app_time";

    public static final String CLOUDMESSAGE_INFO_MESSAGE_TYPE = "notification_message_type";

    public static final String CLOUDMESSAGE_INFO_MESSAGE_TYPE_INDEX = "notification_message_type_index";

    public static final String CLOUDMESSAGE_INFO_VERSION = "notification_version";

    /**
     * Success is written two ways, the one-character string "1" and the word "SUCCESS"; both are
     * strings, so compare them with equals rather than ==.
     */
    public static final String PUSH_VALUE_SUCCESS = "1";

    public static final String PUSH_STRING_SUCCESS = "SUCCESS";

    public static final String IS_FROM_NOTIFICATION = "is_from_notification";

    /**
     * Lower-case alarm type names; each is tied to its number only through the shared name stem,
     * for example ALARM_TYPE_PIR "pir" and ALARM_TYPE_PIR_VALUE 10.
     */
    public static final String ALARM_TYPE_VMD = "vmd";

    public static final String ALARM_TYPE_IO = "io";

    public static final String ALARM_TYPE_VIDEOLOSS = "videoloss";

    public static final String ALARM_TYPE_TAMPERDETECTION = "tamperdetection";

    public static final String ALARM_TYPE_SHELTERALARM = "shelteralarm";

    public static final String ALARM_TYPE_FACE_DETECTION = "facedetection";

    public static final String ALARM_TYPE_DEFOCUS = "defocus";

    public static final String ALARM_TYPE_SCENE_CHANGED = "scenechangedetection";

    public static final String ALARM_TYPE_AUDIO_EXCEPTION = "audioexception";

    public static final String ALARM_TYPE_LINE_DETECTION = "linedetection";

    public static final String ALARM_TYPE_FIELD_DETECTION = "fielddetection";

    public static final String ALARM_TYPE_PIR = "pir";

    public static final String ALARM_TYPE_FIREDETECTION = "firedetection";

    public static final String ALARM_TYPE_DIFFTEMPERATUREALARM = "difftemperaturealarm";

    public static final String ALARM_TYPE_PREWARNTEMPERATURE = "prewarntemperature";

    public static final String ALARM_TYPE_TEMPERATUREALARM = "temperaturealarm";

    /**
     * Local alarm numbers run 0 to 17 with no gaps and no repeats; the order differs from the name
     * list above, for example shelter alarm is 3, face detection 4, and the temperature alarms
     * close the range at 15, 16 and 17.
     */
    public static final int ALARM_TYPE_VMD_VALUE = 0;

    public static final int ALARM_TYPE_IO_VALUE = 1;

    public static final int ALARM_TYPE_VIDEOLOSS_VALUE = 2;

    public static final int ALARM_TYPE_SHELTERALARM_VALUE = 3;

    public static final int ALARM_TYPE_FACE_DETECTION_VALUE = 4;

    public static final int ALARM_TYPE_DEFOCUS_VALUE = 5;

    /**
     * The constant must be referenced with its spelling VALUIE as written; its OBLATIX counterpart
     * ends the same way.
     */
    public static final int ALARM_TYPE_AUDIO_EXCEPTION_VALUIE = 6;

    public static final int ALARM_TYPE_SCENE_CHANGED_VALUE = 7;

    public static final int ALARM_TYPE_FIELD_DETECTION_VALUE = 8;

    public static final int ALARM_TYPE_LINE_DETECTION_VALUE = 9;

    public static final int ALARM_TYPE_PIR_VALUE = 10;

    public static final int ALARM_TYPE_FIREDETECTION_VALUE = 11;

    /**
     * Region entrance 12, region exiting 13 and ship detection 14 have their string names declared
     * after the numbers, at the end of this list.
     */
    public static final int ALARM_TYPE_REGIONENTRANCE_VALUE = 12;

    public static final int ALARM_TYPE_REGIONEXITING_VALUE = 13;

    public static final int ALARM_TYPE_SHIPDETECTION_VALUE = 14;

    public static final int ALARM_TYPE_PREWARNTEMPERATURE_VALUE = 15;

    public static final int ALARM_TYPE_TEMPERATUREALARM_VALUE = 16;

    public static final int ALARM_TYPE_DIFFTEMPERATUREALARM_VALUE = 17;

    public static final String ALARM_TYPE_REGIONENTRANCE = "regionentrance";

    public static final String ALARM_TYPE_REGIONEXITING = "regionexiting";

    public static final String ALARM_TYPE_SHIPDETECTION = "shipdetection";

    // PIR报警
    public static final int ALARM_TYPE_OBLATIX_PIR_VALUE = 10000;

    // 运动检测
    public static final int ALARM_TYPE_OBLATIX_MOTION_VALUE = 10002;

    // 视频丢失
    public static final int ALARM_TYPE_OBLATIX_VIDEO_LOSS_VALUE = 10012;

    // 线侦异常
    public static final int ALARM_TYPE_OBLATIX_LINE_DECTION_VALUE = 10013;

    // 区域侦测
    public static final int ALARM_TYPE_OBLATIX_FILED_DECTION_VALUE = 10014;

    // 人脸识别
    public static final int ALARM_TYPE_OBLATIX_FACE_DETECTION_VALUE = 10015;

    // 离焦报警
    public static final int ALARM_TYPE_OBLATIX_DEFOCUS_VALUE = 10021;

    // 声音异常
    public static final int ALARM_TYPE_AUDIO_OBLATIX_EXCEPTION_VALUIE = 10022;

    // 场景变化
    public static final int ALARM_TYPE_SCENE_OBLATIX_CHANGED_VALUE = 10020;

    // 遮挡报警
    public static final int ALARM_TYPE_OBLATIX_SHELTERALARM_VALUE = 12002;

    // I/O报警
    public static final int ALARM_TYPE_OBLATIX_IO_VALUE = 10100;

    /**
     * IO1报警
     */
    public static final int ALARM_TYPE_OBLATIX_IO_1_VALUE = 10101;

    /**
     * IO2报警
     */
    public static final int ALARM_TYPE_OBLATIX_IO_2_VALUE = 10102;

    /**
     * IO3报警
     */
    public static final int ALARM_TYPE_OBLATIX_IO_3_VALUE = 10103;

    /**
     * IO4报警
     */
    public static final int ALARM_TYPE_OBLATIX_IO_4_VALUE = 10104;

    /**
     * IO5报警
     */
    public static final int ALARM_TYPE_OBLATIX_IO_5_VALUE = 10105;

    /**
     * IO6报警
     */
    public static final int ALARM_TYPE_OBLATIX_IO_6_VALUE = 10106;

    /**
     * IO7报警
     */
    public static final int ALARM_TYPE_OBLATIX_IO_7_VALUE = 10107;

    /**
     * IO8报警
     */
    public static final int ALARM_TYPE_OBLATIX_IO_8_VALUE = 10108;

    /**
     * IO9报警
     */
    public static final int ALARM_TYPE_OBLATIX_IO_9_VALUE = 10109;

    /**
     * IO10报警
     */
    public static final int ALARM_TYPE_OBLATIX_IO_10_VALUE = 10110;

    /**
     * IO11报警
     */
    public static final int ALARM_TYPE_OBLATIX_IO_11_VALUE = 10111;

    /**
     * IO12报警
     */
    public static final int ALARM_TYPE_OBLATIX_IO_12_VALUE = 10112;

    /**
     * IO13报警
     */
    public static final int ALARM_TYPE_OBLATIX_IO_13_VALUE = 10113;

    /**
     * IO14报警
     */
    public static final int ALARM_TYPE_OBLATIX_IO_14_VALUE = 10114;

    /**
     * IO15报警
     */
    public static final int ALARM_TYPE_OBLATIX_IO_15_VALUE = 10115;

    /**
     * IO16报警
     */
    public static final int ALARM_TYPE_OBLATIX_IO_16_VALUE = 10116;

    // 进入区域
    public static final int ALARM_TYPE_OBLATIX_REGIONENTRANCE_VALUE = 10029;

    // 离开区域
    public static final int ALARM_TYPE_OBLATIX_REGIONEXITING_VALUE = 10030;

    // 报警端口
    public static final int ALARM_SERVICE_PORT = 7200;

    // 报警间隔
    public static final int ALARM_INTERVAL = 30;

    public static final String XMPP_RESOURCE_NAME = "HIK";

    ///////////////////////////////////////////////////////////////
    ///////////////////ERROR MESSAGE CODE /////////////////////////
    ///////////////////////////////////////////////////////////////
    public static final String EXCEPTION_STRING_PARAMETER_ERROR = "100";

    /**
     * The error codes "100" and "101" are strings while the success code below is the int 1, so
     * error checks compare text and the success check compares numbers.
     */
    public static final String EXCEPTION_STRING_INTERNAL_ERROR = "101";

    public static final int EXCEPTION_VALUE_LEADER_RESPONSE_SUCCESS = 1;
}
