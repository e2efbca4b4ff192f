/*
 * Adapts an Android Bitmap to ZXing's luminance input. It reads all of the bitmap's ARGB pixels
 * into an int array, builds ZXing's own source from them and forwards row, matrix and crop calls
 * to that source.
 */
package com.elvoro.iVMSHD.contents.devices.qrcode;

import android.graphics.Bitmap;

import com.google.zxing.LuminanceSource;

/**
 * Luminance of a Bitmap for the ZXing reader. The pixels are copied in the constructor, so the
 * bitmap may be recycled right after; the work is done by ZXing's own RGB source.
 */
public class RGBLuminanceSource extends LuminanceSource {

    private final com.google.zxing.RGBLuminanceSource mSource;

    public RGBLuminanceSource(Bitmap bitmap) {
        // The static reader runs first because super must receive the width and height before
        // anything else in a constructor.
        this(readSource(bitmap));
    }

    private RGBLuminanceSource(com.google.zxing.RGBLuminanceSource source) {
        super(source.getWidth(), source.getHeight());
        mSource = source;
    }

    private static com.google.zxing.RGBLuminanceSource readSource(Bitmap bitmap) {
        int width = bitmap.getWidth();
        int height = bitmap.getHeight();
        // One int per pixel, so a 1000×800 bitmap takes 800,000 ints.
        int[] pixels = new int[width * height];
        bitmap.getPixels(pixels, 0, width, 0, 0, width, height);
        return new com.google.zxing.RGBLuminanceSource(width, height, pixels);
    }

    @Override
    public byte[] getRow(int y, byte[] row) {
        return mSource.getRow(y, row);
    }

    @Override
    public byte[] getMatrix() {
        return mSource.getMatrix();
    }

    @Override
    public boolean isCropSupported() {
        return true;
    }

    @Override
    public LuminanceSource crop(int left, int top, int width, int height) {
        // Returns ZXing's own cropped source, not an instance of this class.
        return mSource.crop(left, top, width, height);
    }
}
