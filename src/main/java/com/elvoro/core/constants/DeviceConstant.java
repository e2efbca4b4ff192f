/*
 * Collects fixed values for device management: input length caps, the port range, demo and default
 * login data, activity request and result codes, string keys, status and type codes, and a
 * registration-mode enum. The enum pairs each mode number with a display label, and its getMode
 * method turns a stored number back into an enum constant, returning null for any number it does
 * not map. One date formatter is built when the class loads and is shared by every user of the
 * class.
 */
package com.elvoro.core.constants;

import java.text.SimpleDateFormat;
import java.util.Locale;

public class DeviceConstant {
    /**
     * Length caps of 128 for a device address and a DDNS address, and 64 for a DDNS identifier.
     */
    public static final int DEVICE_ADDR_MAX = 128;
    public static final int DDNS_ADDR_MAX = 128;
    public static final int DDNS_IDENTIFY_MAX = 64;
    /**
     * Port bounds 1 to 65535; 65535 is the largest unsigned 16-bit port number, and 0 lies outside
     * the range.
     */
    public static final int MIN_PORT = 1;
    public static final int MAX_PORT = 65535;

    public static final String OLD_DEMO_IP = "203.0.113.18";
    public static final int OLD_DEMO_PORT = 8800;
    public static final String OLD_HiDDNS_ADDRESS = "www.legacy-ddns.example";

    /**
     * Demo connection data; DEMO_PORT and OLD_DEMO_PORT are separate literals that both hold 8800.
     */
    public static final String DEMO_IP = "203.0.113.5";
    public static final int DEMO_PORT = 8800;
    public static final String DEFAULT_USERNAME = "";
    public static final String DEFAULT_PASSWORD = "";
    public static final String DEMO_NAME = "Hangzhou, China";
    public static final String DEMO_USERNAME = "guest";
    public static final String DEMO_PASSWORD = "DEMO_PASSWORD_PLACEHOLDER";
    /**
     * Default ports per registration mode: 8000 for the IP or domain mode and 7071 for the IP
     * server mode.
     */
    public static final int DEFAULT_PORT_IP_DOMAIN = 8000;
    public static final int DEFAULT_PORT_IPSERVER = 7071;
    public static final int SCAN_DEVICE_QRCODE_FROM_DCIM = 404;

    public static final String DEFAULT_USERNAME_NOTICE = "admin";

    public static final String DEFAULT_PASSWORD_NOTICE = "12345";

    public static final String DEMO = "Demo";
    /**
     * Input caps of 32 for device name and user name, and 16 for password.
     */
    public static final int DEVICE_NAME_MAX = 32;
    public static final int DEVICE_USERNAME_MAX = 32;
    public static final int DEVICE_PASSWORD_MAX = 16;

    public static final String LOCAL_DEVICE = "local_device";
    public static final int DEFAULT_CHANNEL_NUMBER = 1;

    public static final int ACTIVITY_REQUEST_CODE_MODIFY_PWD = 2;
    public static final String ACTIVITY_RESULT_KEY_ACTIVATE_STATUS = "activate_status";
    public static final String ACTIVITY_RESULT_KEY_DB_ID = "device_id";

    /**
     * Two separate activation schemes: the result of an activation attempt, where 0 is success and
     * 1 means already active, and the activation state, where -1 is unknown, 0 not activated and 1
     * activated; success is 0 in one while 1 means activated in the other.
     */
    public static final int ACTIVATE_STATUS_ALREADY = 1;
    public static final int ACTIVATE_STATUS_SUCC = 0;

    public static final int ACTIVATE_STATUS_TYPE_UNKNOW = -1;
    public static final int ACTIVATE_STATUS_TYPE_NOT = 0;
    public static final int ACTIVATE_STATUS_TYPE_ACTIVATED = 1;

    /**
     * The add result uses the same convention as the activation result: 0 for success, 1 for
     * failure.
     */
    public static final int DEVICE_ADD_STATUS_SUCC = 0;
    public static final int DEVICE_ADD_STATUS_FAIL = 1;

    public static final String DEVICE_ACTION_KEY = "device_action_key";
    /**
     * Action codes that go with DEVICE_ACTION_KEY by name: 0 add, 1 view, 2 edit, 3 save.
     */
    public static final int DEVICE_ACTION_ADD = 0;
    public static final int DEVICE_ACTION_VIEW = 1;
    public static final int DEVICE_ACTION_EDIT = 2;
    public static final int DEVICE_ACTION_SAVE = 3;

    public static final String SCAN_TWO_DIMENSIONS = "scan_device_info";
    public static final String TWO_DIMENSION_CODE_KEY = "two_dimension_code_key";
    public static final String DEVICE_ADD_RESULT_KEY_STATUS = "device_add_status";
    public static final String DEVICE_ITEM_NAME = "device_item_name";
    public static final String DEVICE_ITEM_DEVICE_ID = "device_item_device_id";
    public static final String DEVICE_ITEM_CHANNAL_COUNT = "device_item_channal_count";
    // ten minutes, in milliseconds
    public static final long DEVICE_TIMING_TIMEOUT = 10 * 60 * 1000;

    public static final String IS_FROM_SADP_KEY = "from_sadp_key";
    public static final String IS_FROM_WIFI_CONFIG_KEY = "from_wifi_config_key";
    // video encript, 1 is on, 0 is off
    public static final int VIDEO_ENCRYPT = 1;
    public static final int VIDEO_UNENCRYPT = 0;

    /**
     * A default channel count of 0, unlike DEFAULT_CHANNEL_NUMBER, which is 1.
     */
    public static final int DEFAULT_CHANNEL_COUNT = 0;

    public static final String SCAN_DEVICE_QRCODE_TYPE = "scan_device_qrcode_type";

    public static final int CHANGE_DEMO_VERSION = 3;

    public static final String OBLATIX_VREIFY_CODE = "OBLATIX_VERIFY_CODE";

    /**
     * EMPTY_STRING holds one space character, so its length is 1, not 0.
     */
    public static final String EMPTY_STRING = " ";

    public static final String BRACKETS_LEFT = "(";

    public static final String BRACKETS_RIGHT = ")";

    public static final String OBLATIX = "OBLATIX";

    public enum DDNS_DEVICE_SERVER_STATUS {

        NORMAL, UN_EXIST, OFFLINE, NOT_IN_CURRENT_AREA;
    }

    public enum DEVICE_LIST_STATE {
        NORMAL, SELECT_DEVICE
    }

    /**
     * Device source types: 0 local, 1 OBLATIX, 2 the 5200 type.
     */
    public static final int DEVICE_TYPE_LOCAL = 0;
    public static final int DEVICE_TYPE_OBLATIX = 1;
    public static final int DEVICE_TYPE_5200 = 2;

    public static final String IP_CHANNEL = "IP";

    public static final String BITRATE_UNIT = "K";

    /**
     * Holds 32 like ChannelListConstant.MAX_FAVORITE_COUNT, but as a separate literal, so both
     * must be changed together to stay equal.
     */
    public static final int MAX_FAVORITE_COUNT = 32;

    public static final int FAVORITE_NAME_MAX = 32;

    /**
     * Strength levels rise from 0 for danger to 3 for strong, so a larger number means a stronger
     * level.
     */
    public static final int DANGER_LEVEL = 0;

    public static final int WEAK_LEVEL = 1;

    public static final int NORMAL_LEVEL = 2;

    public static final int STRONG_LEVEL = 3;

    public static final int STATE_VIEW = 0;

    public static final int STATE_EDIT = 1;

    /**
     * QR limits: up to 30 devices, a save size of 512 and a display size of 256, the display size
     * being half the save size.
     */
    public static final int QR_DEVICE_MAX_COUNT = 30;

    public static final int QR_DEVICE_SAVE_MAX_SIZE = 512;

    public static final int QR_DEVICE_SHOW_MAX_SIZE = 256;

    /**
     * Request and result codes 1 through 10 each appear once in this block; 10 is declared between
     * 3 and 4.
     */
    public static final int REQUEST_CODE_ADD_DEVICE = 1;
    public static final int REQUEST_CODE_ACTIVATE_DEVICE = 2;
    public static final int RESULT_CODE_ADD_OBLATIX = 3;
    public static final int REQUEST_CODE_ENABLE_HIKCONNECT = 10;
    public static final int REQUEST_CODE_SCAN = 4;
    public static final int REQUEST_CODE_SCAN_RESULT = 5;
    public static final int RESULT_CODE_SCAN = 6;
    public static final int REQUEST_CODE_ONLINE_DEVICE = 7;
    public static final int REQUEST_CODE_ONLINE_DEVICE_INFO = 8;
    public static final int RESULT_CODE_ONLINE_DEVIC = 9;

    public static final int MAX_LOCAL_DEVICE_COUNT = 256;

    public static final int CHANNEL_UNENABLE = 0;

    /**
     * Built once when the class loads, using the default locale at that moment; HH in the pattern
     * gives a 24-hour clock, down to seconds.
     */
    public static final SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.getDefault());

    public static final int CLOUD_MESSAGE_OPEN = 1;
    public static final int CLOUD_MESSAGE_CLOSE = 0;

    /**
     * Private labels and mode numbers that feed REG_MODE_TYPE_ENUM; the numbers are 0, 1, 2 and 4,
     * so 3 is not a mode.
     */
    private static final String REG_EASY_DDNS = "HiDDNS";

    private static final String REG_IP_DOMAIN = "IP/Domain";

    private static final String REG_IPSERVER = "IP Server";

    private static final String REG_HIKCONNECT = "Hik-Connect Domain";

    private static final int REG_MODE_EASY_DDNS = 0;

    private static final int REG_MODE_IP_DOMAIN = 1;

    private static final int REG_MODE_IPSERVER = 2;

    private static final int REG_MODE_HIKCONNECT = 4;

    public enum REG_MODE_TYPE_ENUM {
        /**
         * Each constant stores its number and label through the constructor, and getModeValue and
         * getModeStr read them back.
         */
        DDNS(REG_MODE_EASY_DDNS, REG_EASY_DDNS), IP_DOMAIN(REG_MODE_IP_DOMAIN, REG_IP_DOMAIN), IPSERVER(REG_MODE_IPSERVER, REG_IPSERVER), HIK_CONNECT(REG_MODE_HIKCONNECT, REG_HIKCONNECT);

        /**
         * Maps a number to its constant by switching on the private REG_MODE_ values; for example
         * getMode(4) gives HIK_CONNECT, while getMode(3) or any negative number falls to default
         * and returns null, so callers must handle null.
         */
        public static REG_MODE_TYPE_ENUM getMode(int modeValue) {
            REG_MODE_TYPE_ENUM modeType = null;
            switch (modeValue) {
                case REG_MODE_EASY_DDNS:
                    modeType = REG_MODE_TYPE_ENUM.DDNS;
                    break;
                case REG_MODE_IP_DOMAIN:
                    modeType = REG_MODE_TYPE_ENUM.IP_DOMAIN;
                    break;
                case REG_MODE_IPSERVER:
                    modeType = REG_MODE_TYPE_ENUM.IPSERVER;
                    break;
                case REG_MODE_HIKCONNECT:
                    modeType = REG_MODE_TYPE_ENUM.HIK_CONNECT;
                    break;
                default:
                    break;
            }
            return modeType;
        }

        private int mModeValue = 0;
        private String mModeStr = "";

        private REG_MODE_TYPE_ENUM(int value, String mode) {
            mModeValue = value;
            mModeStr = mode;
        }

        public String getModeStr() {
            return mModeStr;
        }

        public int getModeValue() {
            return mModeValue;
        }
    }

}
