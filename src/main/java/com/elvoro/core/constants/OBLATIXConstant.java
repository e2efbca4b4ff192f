/*
 * Holds fixed values for an account and device service: region selectors, web and API addresses,
 * page sizes, account type codes, and operation and result codes. Several fields are non-final
 * statics, so they can be reassigned while the app runs.
 */
package com.elvoro.core.constants;

public class OBLATIXConstant {
    public static final String OBLATIX_TYPE = "TYPE";
    public static final int OBLATIX_INTER = 1;
    public static final int OBLATIX_CHINA = 0;
    /**
     * Domestic address is used for OBLATIX_CHINA (0) and the abroad address for OBLATIX_INTER (1).
     */
    public static final String OBLATIX_WEB_ADDRESS = "https://i.ys7.com";
    public static final String OBLATIX_ADROAD_WEB_ADDRESS = "https://i.oblatix7.com";
    public static final int OBLATIX_ENCRYPT_ENABLE = 1;
    public static final int OBLATIX_ENCRYPT_DISABLE = 0;
    /**
     * Page sizes: 20 devices per list page and 15 messages per message page.
     */
    public static final int OBLATIX_DEVICE_LIST_SIZE = 20;
    public static final int OBLATIX_MESSAGE_PAGE_SIZE = 15;
    // 0 is main account, 1 is enterprise account, 2 is sub account
    public static final int USER_TYPE_MAIN = 0;
    public static final int USER_TYPE_ENTERPRISE = 1;
    public static final int USER_TYPE_SUB = 2;
    /**
     * HTTP_URL spells out OBLATIX_SERVER_ADDRESS, OBLATIX_SERVER_PORT and HTTP_URL_PATH as one
     * literal, so changing any of those three does not update it.
     */
    public static String HTTP_URL_PATH = "/api/device/transmission";
    public static String HTTP_URL = "https://open.ys7.com:443/api/device/transmission";
    public static String OBLATIX_SERVER_ADDRESS = "https://open.ys7.com";
    public static int OBLATIX_SERVER_PORT = 443;
    public static final int CANCLE_PASSWORD_TIME = 500;
    public static final String OBLATIX_ACCOUNT = "Account";
    public static final int DEFAULT_ERROR_CODE = -1;
    public static final String EZ_REGISTER = "OBLATIX_REGISTER";
    public static final String EZ_FORGET_PWD = "OBLATIX_FORGET_PWD";
    /**
     * Holds the same path text as HTTP_URL_PATH, but it is final, so the compiler inlines it.
     */
    public static final String HTTP_API_URL = "/api/device/transmission";
    /**
     * Operation codes 10 to 13, with OBLATIX_RESULT_OK 2 as the result code.
     */
    public static final int OBLATIX_REGISTER = 11;
    public static final int OBLATIX_FORGET_PWD = 12;
    public static final int OBLATIX_VERIFY_SMS = 13;
    public static final int OBLATIX_LOGIN = 10;
    public static final int OBLATIX_RESULT_OK = 2;
    public static boolean isFirst = false;
}
