/*
 * Declares the QR code operations for device configuration: building a device-list string, drawing
 * it as a bitmap with or without a centered logo, saving that bitmap to the gallery, reading a
 * code back from an image file and checking its password.
 */
package com.elvoro.iVMSHD.contents.devices.qrcode;

import android.graphics.Bitmap;

import com.google.zxing.Result;
import com.elvoro.view.outInter.entity.UIDeviceInfo;

import java.util.List;

public interface IQRCodeConfigBusiness {
    boolean checkQRCodePwd(String qrString, String pwd);

    Bitmap createImage(String qrString, int width, int height, boolean isHighCapacity);

    Bitmap createImageAddLogo(String qrString, int width, int height, int drawableRes, boolean isHighCapacity);

    String getQRCodeInfoStrFromJNI(List<UIDeviceInfo> list, String pwd);

    String getQRCodeInfoString();

    int getQRWidth(boolean needsMinWidth);

    String saveImageToGallery(Bitmap bitmap);

    Result scanningImage(String str);
}
