/*
 * Holds fixed server addresses for three environments (online, PB and test). Each environment has
 * a platform URL, an auth URL, a device transmission URL, a gateway host and a port, and the class
 * also declares enums naming the SDK variant and the server region. In each group, the
 * transmission URL is the group's host with the port and the path /api/device/transmission
 * appended, and that port equals the group's port constant (443, 443, 65).
 */
package com.dalsabex.cmp.function.oblatix.sdk;

/**
 * SDK访问的域名地址
 */
public class SdkUrls {

    /** OpenSDK环境，平台地址 */
    public static final String OPEN_URL = "https://open.ys7.com";
    /** OpenSDK环境，认证授权地址 */
    public static final String AUTH_URL = "https://auth.ys7.com";
    /** OpenSDK环境，透传地址 */
    public static final String TRANSMISSION_URL = "https://open.ys7.com:443/api/device/transmission";
    /** OpenSDK环境，网关HOST */
    public static final String OPEN_HOST = "open.ys7.com";
    /** OpenSDK环境，端口 */
    public static final int    OPEN_PORT = 443;

    /** OpenSDK PB环境，平台地址 */
    public static final String PB_OPEN_URL = "https://pbopen.ys7.com";
    /** OpenSDK PB环境，认证授权地址 */
    public static final String PB_AUTH_URL = "https://pbauth.ys7.com";
    /** OpenSDK PB环境，透传地址 */
    public static final String PB_TRANSMISSION_URL = "https://pbopen.ys7.com:443/api/device/transmission";
    /** OpenSDK PB环境，网关HOST */
    public static final String PB_OPEN_HOST = "pbopen.ys7.com";
    /** OpenSDK PB环境，端口 */
    public static final int    PB_PORT = 443;

    /** OpenSDK测试环境，平台地址 */
    public static final String TEST_OPEN_URL = "https://test.ys7.com:65";
    /** OpenSDK测试环境，认证授权地址 */
    public static final String TEST_AUTH_URL = "https://testauth.ys7.com:443";
    /** OpenSDK测试环境，透传地址 */
    public static final String TEST_TRANSMISSION_URL = "https://test.ys7.com:65/api/device/transmission";
    /** OpenSDK测试环境，网关HOST */
    public static final String TEST_OPEN_HOST = "test.ys7.com";
    /** OpenSDK测试环境，端口 */
    public static final int    TEST_PORT = 65;

    /**
     * SDK类型
     */
    public enum SdkType {

        /**
         * OpenSdk类型
         */
        OPEN_SDK_TYPE(0),

        /**
         * GlobalSdk类型
         */
        GLOBAL_SDK_TYPE(1),
        /**
         * The lone semicolon ends the constant list so the field and constructor can follow.
         */
        ;

        /**
         * Numeric code (0 for open, 1 for global) exposed by getValue; VideoSdkApi compares the
         * enum constants themselves, not this code.
         */
        private int code;

        SdkType(int code) {
            this.code = code;
        }

        public int getValue() {
            return code;
        }
    }

    /**
     * 服务器环境，如：
     * OPEN_ONLINE			OpenSdk正式环境
     * GLOBAL_ONLINE			GlobalSdk正式环境
     *
     */
    public enum ServerRegion {
        /** OpenSdk服务器，PB环境 */
        OPEN_PB,
        /** GlobalSdk服务器，PB环境 */
        GLOBAL_PB,
        /** OpenSdk服务器，测试环境 */
        OPEN_TEST,
        /** GlobalSdk服务器，测试环境 */
        GLOBAL_TEST,
        /** OpenSdk服务器，正式环境 */
        OPEN_ONLINE,
        /** GlobalSdk服务器，正式环境 */
        GLOBAL_ONLINE,
        /**
         * Declaration order groups the regions by environment (PB, test, online), so any use of
         * ordinal() depends on this order.
         */
        ;
    }

}
