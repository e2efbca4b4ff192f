/*
 * Builds and reads QR codes that carry device login settings, through one lazily created shared
 * instance. getQRCodeInfoStrFromJNI maps UI device entries to QrDeviceInfo records and has
 * MobileUtility pack them with a password into one string. It also caches that string for
 * getQRCodeInfoString. createImage or createImageAddLogo then draw such a string as a bitmap,
 * sized in pixels by getQRWidth, and saveImageToGallery writes it as a JPEG through MediaStore. In
 * the other direction, scanningImage decodes a picture file with ZXing, shrinking it on each
 * failed try, and the numeric registration codes written here are read back by ScanResultActivity.
 */
package com.elvoro.iVMSHD.contents.devices.qrcode;

import android.content.ContentResolver;
import android.content.ContentValues;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.RectF;
import android.net.Uri;
import android.os.Build;
import android.provider.MediaStore;
import android.text.TextUtils;
import android.util.TypedValue;

import com.google.zxing.BarcodeFormat;
import com.google.zxing.BinaryBitmap;
import com.google.zxing.DecodeHintType;
import com.google.zxing.EncodeHintType;
import com.google.zxing.MultiFormatReader;
import com.google.zxing.Result;
import com.google.zxing.WriterException;
import com.google.zxing.common.BitMatrix;
import com.google.zxing.common.HybridBinarizer;
import com.google.zxing.qrcode.QRCodeWriter;
import com.dalsabex.mobileutility.MobileUtility;
import com.dalsabex.mobileutility.QrDeviceInfo;
import com.elvoro.core.constants.DeviceConstant;
import com.elvoro.core.utils.Z;
import com.elvoro.view.outInter.entity.UIDeviceInfo;

import java.io.File;
import java.io.OutputStream;
import java.util.Hashtable;
import java.util.List;

public class QRCodeConfigBusiness implements IQRCodeConfigBusiness {
    private static final String TAG = "QRCodeConfigBusiness";
    /**
     * Published through double-checked locking in getInstance; volatile keeps other threads from
     * seeing a partly built instance.
     */
    private static volatile IQRCodeConfigBusiness mSingleton = null;
    /**
     * Last string produced by getQRCodeInfoStrFromJNI, shared by every caller of the singleton;
     * null until that method runs with a non-empty list, and replaced on each such call.
     */
    private String mQRCodeInfoStrFromJNI = null;
    /**
     * Pixel width last computed by getQRWidth; only written and returned there.
     */
    private int mQRWidth = 0;

    private QRCodeConfigBusiness() {
    }

    public static IQRCodeConfigBusiness getInstance() {
        if (mSingleton == null) {
            synchronized (QRCodeConfigBusiness.class) {
                if (mSingleton == null) {
                    mSingleton = new QRCodeConfigBusiness();
                }
            }
        }
        return mSingleton;
    }

    /**
     * Returns the QR bitmap with the logo pasted on a white rounded pad at its center, scaled so
     * the pad spans one seventh of the QR width. A null logo or a failure while drawing the pad
     * gives back qrBitmap itself, while a null or zero-sized QR bitmap or a failure while drawing
     * onto it gives null; callers compare the result with their input to tell whether a new bitmap
     * was made.
     */
    private Bitmap addLogo(Bitmap qrBitmap, Bitmap logo) {
        if (qrBitmap == null) {
            return null;
        }
        if (logo == null) {
            return qrBitmap;
        }
        Paint paint;
        Canvas canvas;
        // 10 dp converted to pixels (unit 1 is dip); the logo gets this margin on every side, and
        // the pad corners use twice it as radius.
        float border = TypedValue.applyDimension(1, 10.0f, Z.app().getResources().getDisplayMetrics());
        Bitmap blankLogo = Bitmap.createBitmap(logo.getWidth() + ((int) border) + ((int) border), logo.getHeight() + ((int) border) + ((int) border), Bitmap.Config.ARGB_8888);
        try {
            canvas = new Canvas(blankLogo);
            Rect bounds = canvas.getClipBounds();

            paint = new Paint();
            paint.setColor(-1);
            paint.setStyle(Paint.Style.FILL);
            paint.setAntiAlias(true);
            float radius = border * 2.0f;
            canvas.drawRoundRect(new RectF(0.0f, 0.0f, (float) bounds.right, (float) bounds.bottom), radius, radius, paint);
            canvas.drawBitmap(logo, border, border, null);
            canvas.save(31);
            canvas.restore();
        } catch (Exception e) {
            e.getStackTrace();
            blankLogo = null;
        }
        if (blankLogo == null) {
            return qrBitmap;
        }
        int qrBitmapWidth = qrBitmap.getWidth();
        int qrBitmapHeight = qrBitmap.getHeight();
        int blankLogoWidth = blankLogo.getWidth();
        int blankLogoHeight = blankLogo.getHeight();
        if (qrBitmapWidth == 0 || qrBitmapHeight == 0) {
            return null;
        }
        if (blankLogoWidth == 0 || blankLogoHeight == 0) {
            return qrBitmap;
        }
        // Worked example: a 700 px QR code and a 100 px logo with a 20 px border give a 140 px
        // pad, so scaleFactor = 100 / 140 ≈ 0.714.
        float scaleFactor = ((((float) qrBitmapWidth) * 1.0f) / 7.0f) / ((float) blankLogoWidth);
        Bitmap tempBitmap = Bitmap.createBitmap(qrBitmap);
        try {
            canvas = new Canvas(tempBitmap);
            // Scaling about the QR center lets the pad be placed at its centered unscaled
            // position: in the example it is drawn from 280 to 420 px and, shrunk around 350,
            // lands from 300 to 400, one seventh of 700.
            canvas.scale(scaleFactor, scaleFactor, qrBitmapWidth / 2, qrBitmapHeight / 2);
            canvas.drawBitmap(blankLogo, (float) ((qrBitmapWidth - blankLogoWidth) / 2), (float) ((qrBitmapHeight - blankLogoHeight) / 2), null);
            canvas.save(31);
            canvas.restore();
            // The pad is only an intermediate and is recycled once drawn; tempBitmap goes to the
            // caller.
            if (blankLogo != null && !blankLogo.isRecycled()) {
                blankLogo.recycle();
            }
            return tempBitmap;
        } catch (Exception e2) {
            e2.getStackTrace();
            if (blankLogo == null || blankLogo.isRecycled()) {
                return null;
            }
            blankLogo.recycle();
            return null;
        } catch (Throwable th) {
            if (blankLogo != null && !blankLogo.isRecycled()) {
                blankLogo.recycle();
            }
            throw th;
        }
    }

    /**
     * Picks the address stored in the QR record: the server address for IPSERVER, the IP address
     * for every other mode.
     */
    private String convertAddress(UIDeviceInfo deviceInfo) {
        switch (deviceInfo.getRegMode()) {
            case IPSERVER:
                return deviceInfo.getServerAddress();
            case IP_DOMAIN:
            case DDNS:
            case HIK_CONNECT:
            default:
                return deviceInfo.getIPAddress();
        }
    }

    /**
     * Maps a registration mode to its numeric code in the QR record: IP_DOMAIN and any unlisted
     * mode give 0, IPSERVER 2, DDNS 3 and the last listed mode 4; code 1 is never produced.
     */
    private int convertRegMod(DeviceConstant.REG_MODE_TYPE_ENUM regMode) {
        switch (regMode) {
            case IP_DOMAIN:
            default:
                return 0;
            case IPSERVER:
                return 2;
            case DDNS:
                return 3;
            case HIK_CONNECT:
                return 4;
        }
    }

    /**
     * Decodes the file at the given sample size and tries to read a code from it; an empty path or
     * null options return null. On a failed read it calls itself with the sample size raised by 2,
     * so each try decodes a smaller image until its width is 64 px or less, which returns null and
     * ends the retries.
     */
    private Result scanningImage(String imagePath, BitmapFactory.Options options, int sampleSize) {
        if (TextUtils.isEmpty(imagePath) || options == null) {
            return null;
        }
        options.inSampleSize = sampleSize;
        Result result = null;
        Bitmap bitmap = BitmapFactory.decodeFile(imagePath, options);
        if (bitmap == null || bitmap.getWidth() <= 64) {
            return null;
        }
        RGBLuminanceSource source = new RGBLuminanceSource(bitmap);
        BinaryBitmap imgBinaryBitmap = new BinaryBitmap(new HybridBinarizer(source));
        // Text payloads are read as UTF-8, the same charset createImage encodes with.
        Hashtable<DecodeHintType, Object> hints = new Hashtable();
        hints.put(DecodeHintType.CHARACTER_SET, "UTF-8");
        MultiFormatReader multiFormatReader = new MultiFormatReader();
        multiFormatReader.setHints(hints);
        // Decoding below works only from imgBinaryBitmap, not from bitmap.
        if (!(bitmap == null || bitmap.isRecycled())) {
            bitmap.recycle();
        }
        try {
            result = multiFormatReader.decodeWithState(imgBinaryBitmap);
            if (multiFormatReader != null) {
                multiFormatReader.reset();
            }
        } catch (Exception e) {
            e.printStackTrace();
            if (multiFormatReader != null) {
                multiFormatReader.reset();
            }
        } catch (Throwable th) {
            if (multiFormatReader != null) {
                multiFormatReader.reset();
            }
            throw th;
        }
        if (result == null) {
            // retry on a smaller decoded image
            return scanningImage(imagePath, options, sampleSize + 2);
        }
        return result;
    }

    private void setQRCodeInfoStrFromJNI(String QRCodeInfoStrFromJNI) {
        mQRCodeInfoStrFromJNI = QRCodeInfoStrFromJNI;
    }

    /**
     * Builds one QrDeviceInfo per UI entry in list order, converting the mode with convertRegMod
     * and the address with convertAddress; a null or empty list gives null.
     */
    private QrDeviceInfo[] switchToQrDeviceInfos(List<UIDeviceInfo> deviceList) {
        if (deviceList == null || deviceList.isEmpty()) {
            return null;
        }
        QrDeviceInfo[] deviceInfos = new QrDeviceInfo[deviceList.size()];
        for (int i = 0; i < deviceList.size(); i++) {
            UIDeviceInfo info = deviceList.get(i);
            deviceInfos[i] = new QrDeviceInfo(info.getDeviceName(), convertRegMod(info.getRegMode()), convertAddress(info), info.getDevicePort(), info.getDeviceMarker(), info.getUserName(), info.getPassword());
        }
        return deviceInfos;
    }

    @Override
    public boolean checkQRCodePwd(String scanString, String input) {
        // findQRPassword takes the password held in the scanned string; the comparison with the
        // input is exact and case-sensitive.
        String realPwd = MobileUtility.getInstance().findQRPassword(scanString);
        return realPwd.equals(input);
    }

    @Override
    public Bitmap createImage(String qrString, int width, int height, boolean isHighCapacity) {
        // A zero width or height returns null before ZXing is called.
        if (width == 0 || height == 0) {
            return null;
        }
        Bitmap bitmap;
        Hashtable<EncodeHintType, String> hints;
        try {
            hints = new Hashtable();
            hints.put(EncodeHintType.CHARACTER_SET, "UTF-8");
            // Each pixel (x, y) takes its color from matrix cell (x, y) and is stored row by row
            // at pixels[y * width + x].
            BitMatrix bitMatrix = new QRCodeWriter().encode(qrString.toString(), BarcodeFormat.QR_CODE, width, height, hints);
            int[] pixels = new int[(width * height)];
            for (int y = 0; y < height; y++) {
                for (int x = 0; x < width; x++) {
                    if (bitMatrix.get(x, y)) {
                        // Dark modules are opaque black; light ones are transparent in
                        // high-capacity mode, which uses ARGB_8888, and opaque white otherwise,
                        // since RGB_565 has no alpha channel.
                        pixels[(y * width) + x] = -16777216;
                    } else {
                        pixels[(y * width) + x] = isHighCapacity ? 0 : -1;
                    }
                }
            }
            bitmap = Bitmap.createBitmap(width, height, isHighCapacity ? Bitmap.Config.ARGB_8888 : Bitmap.Config.RGB_565);
            bitmap.setPixels(pixels, 0, width, 0, 0, width, height);
        } catch (WriterException e) {
            e.printStackTrace();
            bitmap = null;
        }
        return bitmap;
    }

    @Override
    public Bitmap createImageAddLogo(String qrString, int width, int height, int logoResId, boolean isHighCapacity) {
        // A null result from createImage passes through addLogo as null.
        Bitmap source = createImage(qrString, width, height, isHighCapacity);
        Bitmap target = addLogo(source, BitmapFactory.decodeResource(Z.app().getResources(), logoResId));
        // addLogo returns its input when no logo was added, so source is recycled only when a
        // distinct new bitmap came back; if addLogo gave null, the plain QR bitmap is returned.
        if (target != null && target != source) {
            if (source != null && !source.isRecycled()) {
                source.recycle();
            }
            source = target;
        }
        return source;
    }

    @Override
    public String getQRCodeInfoStrFromJNI(List<UIDeviceInfo> deviceList, String pwd) {
        if (deviceList == null || deviceList.isEmpty()) {
            return null;
        }
        // The library packs every entry and the password into one string, which is also cached for
        // getQRCodeInfoString.
        String info = MobileUtility.getInstance().getDeviceQRStringEx(switchToQrDeviceInfos(deviceList), pwd);
        setQRCodeInfoStrFromJNI(info);
        return info;
    }

    @Override
    public String getQRCodeInfoString() {
        return mQRCodeInfoStrFromJNI;
    }

    @Override
    public int getQRWidth(boolean isSystemBitmap) {
        // 256 dp when the flag is true, otherwise 512 dp, converted to pixels and truncated; at
        // density 2.0 these are 512 and 1024 px.
        mQRWidth = (int) TypedValue.applyDimension(1, isSystemBitmap ? 256.0f : 512.0f, Z.app().getResources().getDisplayMetrics());
        Z.log().w(TAG, "mQRWidth --> " + mQRWidth);
        return mQRWidth;
    }

    @Override
    public String saveImageToGallery(Bitmap bitmap) {
        if (bitmap == null) {
            return null;
        }
        // Creates the QR folder if it is missing; only the last level of the path is created.
        File folder = new File(Z.utils().localFile().getQRCodeFolderPath());
        if (!folder.exists()) {
            folder.mkdir();
        }
        String filename = Z.utils().localFile().getQRCodeFileName();
        File file = new File(folder, filename);
        long timeMillis = System.currentTimeMillis();
        try {
            long seconds = timeMillis / 1000;
            ContentValues values = new ContentValues();
            ContentResolver resolver = Z.app().getContentResolver();
            // The MediaStore row points at the target file through _data; datetaken is in
            // milliseconds while date_added and date_modified are in seconds.
            values.put("_data", file.getAbsolutePath());
            values.put("title", filename);
            values.put("_display_name", filename);
            values.put("datetaken", Long.valueOf(timeMillis));
            values.put("date_added", Long.valueOf(seconds));
            values.put("date_modified", Long.valueOf(seconds));
            values.put("mime_type", "image/jpeg");
            if (Build.VERSION.SDK_INT >= 16) {
                values.put("width", Integer.valueOf(bitmap.getWidth()));
                values.put("height", Integer.valueOf(bitmap.getHeight()));
            }
            // The JPEG is written at quality 100 through the URI returned by insert, then _size is
            // updated from the length of the file at the stored path.
            Uri uri = resolver.insert(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, values);
            OutputStream output = resolver.openOutputStream(uri);
            bitmap.compress(Bitmap.CompressFormat.JPEG, 100, output);
            output.flush();
            output.close();
            values.clear();
            values.put("_size", Long.valueOf(new File(file.getAbsolutePath()).length()));
            resolver.update(uri, values, null, null);
            // Returns the file path on success and null on any exception.
            return file.toString();
        } catch (Exception e) {
            e.printStackTrace();
            return null;
        } finally {
            // Once past the null check the bitmap is recycled on every path, failure included, so
            // callers must not use it after this call.
            if (!(bitmap == null || bitmap.isRecycled())) {
                bitmap.recycle();
            }
        }
    }

    @Override
    public Result scanningImage(String imagePath) {
        // An empty path returns null; otherwise only the image bounds are read first to choose the
        // starting sample size.
        if (TextUtils.isEmpty(imagePath)) {
            return null;
        }
        Hashtable<DecodeHintType, String> hints = new Hashtable();
        hints.put(DecodeHintType.CHARACTER_SET, "UTF-8");
        BitmapFactory.Options options = new BitmapFactory.Options();
        options.inJustDecodeBounds = true;
        BitmapFactory.decodeFile(imagePath, options);
        options.inJustDecodeBounds = false;
        // Starting sample size is the image height divided by 1024 dp in pixels, truncated and at
        // least 1: at density 2.0 a 5000 px tall image starts at 2 and a 1500 px one at 1.
        int inSampleSizeOrg = (int) (((float) options.outHeight) / TypedValue.applyDimension(1, 1024.0f, Z.app().getResources().getDisplayMetrics()));
        if (inSampleSizeOrg <= 0) {
            inSampleSizeOrg = 1;
        }
        return scanningImage(imagePath, options, inSampleSizeOrg);
    }
}
