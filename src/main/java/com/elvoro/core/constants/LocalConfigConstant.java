/*
 * Port bounds, Wi-Fi security labels, Intent keys, the version text and support contacts for local
 * settings, plus enums for the password action and the security-type index.
 */
package com.elvoro.core.constants;

/**
 * localconfig module
 */

public class LocalConfigConstant {
    public static final int MIN_PORT = 1;
    public static final int MAX_PORT = 65535;
    /**
     * SADP_MIN_PORT raises the lower bound to 2000 while the upper bound stays at MAX_PORT, 65535.
     */
    public static final int SADP_MIN_PORT = 2000;
    public static final String PASSWORD_CONFIG_ACTIVITY_ITENT_KEY = "password_mode";
    public static final String PROTOCOL_TYPE_WEP = "WEP";
    public static final String PROTOCOL_TYPE_WPA = "WPA/WPA2";
    public static final String PROTOCOL_TYPE_NONE = "NONE";
    /**
     * The array order WEP, WPA, NONE matches the ordinals 0, 1 and 2 of
     * PASSWORD_ENCRYPTION_TYPE_INDEX. For example, PASSWORD_ENCRYPTION_TYPE[WPA.ordinal()] gives
     * "WPA/WPA2", so reorder both together.
     */
    public static final String[] PASSWORD_ENCRYPTION_TYPE = {PROTOCOL_TYPE_WEP, PROTOCOL_TYPE_WPA, PROTOCOL_TYPE_NONE};
    public static final String IS_FROM_LOADING_ACTIVITY = "IS_FROM_LOADING_ACTIVITY";
    public static final String IS_FROM_ABOUT = "IS_FROM_ABOUT";

    /**
     * The version string fills %s through String.format, followed by the fixed build suffix. For
     * example, "2.0" gives "Version 2.0(Build…)".
     */
    public static final String VERSION_FORMAT = "Version %s(Build20171110)";

    public static final String EMAIL_SUPPORT = "support@helpdesk.example";

    public static final String EMAIL_400 = "400@helpdesk.example";

    /**
     * 密码操作方式
     */
    public enum PASSWORD_MODE {
        CREATE, MODIFY, CLEAR
    }

    /**
     *  密码加密类型索引
     */
    public enum PASSWORD_ENCRYPTION_TYPE_INDEX {
        WEP, WPA, NONE
    }
}
