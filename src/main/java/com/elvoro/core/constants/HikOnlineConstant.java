/*
 * DDNS modes, each pairing a center server host with a default country code. HIK_ONLINE_DDNS and
 * NO_DDNS carry -1, and CUSTOM_DDNS carries 314.
 */
package com.elvoro.core.constants;

/**
 * DDNS常量
 */

public class HikOnlineConstant {
    private static final String HIK_DDNS_CENTER_SERVER = "api.ddns-center.example";
    private static final String US_DDNS_CENTER_SERVER = "usapi.ddns-center.example";
    public static final int CHINA_AREA_CODE = 248;

    public enum DDNS_TYPE_ENUM {

        HIK_ONLINE_DDNS(HIK_DDNS_CENTER_SERVER, -1),//自建DDNS服务器
        CUSTOM_DDNS(US_DDNS_CENTER_SERVER, 314),//DDNS服务器
        /**
         * NO_DDNS has an empty host, so callers get "" from getCenterDDNSServer rather than null.
         */
        NO_DDNS("", -1);//无

        /**
         * The constructor overwrites both initial values for every constant. Each mode's values
         * therefore come only from its constructor arguments.
         */
        private String mCenterDDNS = HIK_DDNS_CENTER_SERVER;
        private int mDefaultSelectedCountry = -1;

        DDNS_TYPE_ENUM(String centerDDNS, int defaultSelectedCountry){
            mCenterDDNS = centerDDNS;
            mDefaultSelectedCountry = defaultSelectedCountry;
        }

        public String getCenterDDNSServer(){
            return mCenterDDNS;
        }

        public int getDefaultSelectedCountry() {
            return mDefaultSelectedCountry;
        }
    }
}
