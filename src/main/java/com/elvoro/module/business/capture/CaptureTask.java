/*
 * Bundles what one capture needs: the device, the JPEG parameters, the target file path and the
 * channel. All four are set once in the constructor and only read after that, since the class has
 * no setters.
 */
package com.elvoro.module.business.capture;

import com.hikvision.netsdk.NET_DVR_JPEGPARA;
import com.elvoro.module.entity.LocalDevice;
import com.elvoro.module.entity.channel.LocalChannel;

/**
 * 抓图任务的封装
 */
public class CaptureTask {
    // 设备对象
    private LocalDevice device;
    // 抓图参数
    private NET_DVR_JPEGPARA jpegPara;
    // 原始存放路径
    private String filePath;
    // 通道对象
    private LocalChannel channel;

    /**
     * References are stored as given, without copying or null checks.
     */
    public CaptureTask(LocalDevice device, NET_DVR_JPEGPARA jpegPara, String filePath, LocalChannel channel) {
        this.device = device;
        this.jpegPara = jpegPara;
        this.filePath = filePath;
        this.channel = channel;
    }

    public LocalDevice getDevice() {
        return device;
    }

    public NET_DVR_JPEGPARA getJpegPara() {
        return jpegPara;
    }

    public LocalChannel getChannel() {
        return channel;
    }

    public String getFilePath() {
        return filePath;
    }

}
