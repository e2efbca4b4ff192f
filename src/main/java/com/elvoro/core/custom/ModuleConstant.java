/*
 * Build switches: boolean flags that turn app modules and screens on or off, plus enum picks for
 * the default device registration mode, the DDNS type and the signing variant. The boolean fields
 * are compile-time constants that javac copies into the classes that read them, so changing one
 * needs those classes recompiled. The enum fields are not copied this way.
 */
package com.elvoro.core.custom;

import com.elvoro.core.constants.DeviceConstant;
import com.elvoro.core.constants.HikOnlineConstant;

/**
 * module
 */

public class ModuleConstant {

    /**
     * Each value names a signing variant. The *_AND_NORMAL values pair NORMAL signing with one of
     * the other variants.
     */
    public enum KeyProtectEnum {
        DEFAULT,//默认签名，客户自定义混淆文件
        NORMAL,//普通签名，仅签名
        BULE,//蓝色类名混淆
        GREEN,//绿色类名混淆
        OEM3,//OEM3混淆
        BULE_AND_NORMAL,//普通签名和蓝色类名混淆
        GREEN_AND_NORMAL,//普通签名和绿色类名混淆
        BLUE_BLACK_AND_NORMAL,//普通签名和蓝色黑名单类名
        OEM3_AND_NORMAL,//普通签名和 OEM3混淆
    }

    // Flurry Analytics功能
    public static final boolean FLURRY_ANALYTICS = true;
    // 是否显示新模块加载页面。//Show New Module Loading Page
    public static final boolean LOADING_NEW_FUNCTION = false;

    //----------------------------------模块配置--------------------------------------//

    /**
     * 云平台
     */
    public static final boolean CLOUDMESSAGE = true;// Cloud Message

    //----------------------------------设备列表模块--------------------------------------//

    /**
     * 设备配置信息
     */
    public static final boolean DEVICES_SCAN_WIFI = true;// 描述：新设备通道界面，默认提示图是否展示配置。true:展示添加WIFI配置信息提示图; false:不展示

    public static final boolean DEVICES_DEFAULT_DEMO = true;// Make Demo Device Show In App。true:实时预览、远程回放界面增加demo设备

    /**
     * New devices start in DeviceConstant.REG_MODE_TYPE_ENUM.DDNS mode.
     */
    public static final DeviceConstant.REG_MODE_TYPE_ENUM DEVICES_DEFAULT_MODE_TYPE = DeviceConstant.REG_MODE_TYPE_ENUM.DDNS;// 设备添加-默认配置模式为DDNS

    //----------------------------------个人中心模块--------------------------------------//

    /**
     * 关于
     */
    public static final String SYSTEMCONFIG_BUILD_DATE = "20171110";
    /**
     * Support
     */
    public static final boolean SYSTEMCONFIG_FEEDBACK = true;

    public static final boolean SYSTEMCONFIG_NEW_FUNCTION = true;

    //----------------------------------工具模块--------------------------------------//

    public static final boolean SYSTEMCONFIG_HARDDECODE = true;

    //----------------------------------实时预览模块--------------------------------------//

    /**
     * 实时预览
     */
    public static final boolean SYSTEMCONFIG_HELP = true;

    //----------------------------------Ezviz模块--------------------------------------//
    /**
     * 是否使用中国萤石服务器
     */
    public static final boolean OBLATIX_HAS_CHINESE_SERVER = true;

    //---------------------------------------LiveView性能---------------------------------------//
    public static final boolean LIVEVIEW_AUTO_QUALITY_CHANGED = true;

    /**
     * 萤石云
     */
    public static final boolean OBLATIX_CLOUD = true;

    //----------------------------------选择DDNS类型--------------------------------------//
    // --Choose the type of DDNS
    public static final HikOnlineConstant.DDNS_TYPE_ENUM DDNS_TYPE = HikOnlineConstant.DDNS_TYPE_ENUM.HIK_ONLINE_DDNS;

    /**
     * 显示萤石共享设备，共享设备不支持远程回放。 false：不展示萤石共享设备；true：展示萤石共享设备和在回放里面添加特殊处理
     * 作用：控制界面显示，不支持共享设备远程回放。
     */
    public static final boolean SHOW_OBLATIX_SHARED_DEVICES = false;

    /**
     * NORMAL selects signing alone, without any of the other variants.
     */
    public static final KeyProtectEnum KEY_PROTECT_ENUM = KeyProtectEnum.NORMAL;
}
