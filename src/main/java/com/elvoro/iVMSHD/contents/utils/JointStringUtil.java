package com.elvoro.iVMSHD.contents.utils;

import com.elvoro.core.utils.Z;
import com.elvoro.iVMSHD.R;
import com.elvoro.module.entity.BaseDeviceInfo;
import com.elvoro.module.entity.channel.BaseChannel;
import com.elvoro.view.string.ErrorStrManager;

public class JointStringUtil {

    /**
     * 创建子通道的名称
     *
     * @param device  所属设备
     * @param channel 子通道
     * @return 名称字符串
     */
    public static String createQualityText(BaseDeviceInfo device, BaseChannel channel) {
        int quality = 1;
        int fluency = -1;
        StringBuffer sb = new StringBuffer();
        String host = channel.getName();
        sb.append(device.getName());
        sb.append("-");
        sb.append(host);
        // Device type 0 makes quality 1 the high-quality value and 0 the fluent one; device type 1
        // makes them 2 and 1; any other type leaves quality -1 and fluency -1, so a suffix appears
        // only for a channel quality of -1, labelled as fluent.
        switch (device.getDeviceType()) {
            case 0:
                fluency = 0;
                break;
            case 1:
                quality = 2;
                fluency = 1;
                break;
            default:
                quality = -1;
                break;
        }
        // Quality is tested first, so on device type 0 a channel quality of 1 gives the kQuality3
        // suffix and 0 gives kQuality1, and any other value adds no suffix.
        if (channel.getQuality() == quality) {
            sb.append(" (");
            sb.append(Z.app().getApplicationContext().getString(R.string.kQuality3));
            sb.append(")");
        } else if (channel.getQuality() == fluency) {
            sb.append(" (");
            sb.append(Z.app().getApplicationContext().getString(R.string.kQuality1));
            sb.append(")");
        }
        return sb.toString();
    }

    /**
     * 创建错误信息
     *
     * @param device    所属设备
     * @param channel   子通道
     * @param errorCode 错误码
     * @return 错误信息字符串
     */

    public static String createWindowErrorText(BaseDeviceInfo device, BaseChannel channel, int errorCode) {
        String errorMsg = ErrorStrManager.getErrorString(errorCode);

        String host = channel.getName();
        StringBuffer sb = new StringBuffer();
        sb.append(device.getName());
        sb.append("-");
        sb.append(host);
        sb.append(" [");
        sb.append(errorMsg);
        sb.append("]");
        return sb.toString();
    }

}
