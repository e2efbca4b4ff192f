package com.elvoro.core.utils.common;

import android.content.Context;

import com.elvoro.core.utils.Z;

import java.io.File;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

/**
 * Where the app keeps its files, all under its external files folder (the internal files folder
 * when there is no external storage):
 * <pre>
 * Capture/yyyy-MM-dd/NAME.jpg        captured pictures
 * Record/yyyy-MM-dd/NAME.mp4         records
 * Thumbnails/NAME.jpg                thumbnails of both
 * ChannelPicture/DEVICE_ID/NNN.jpg   last picture of each channel (NNN = channel index)
 * QRCode/QRCode_TIME.jpg             saved QR codes
 * </pre>
 * NAME comes from getFormatFileName: "BASE_INDEX_TIME", which is how the playback side splits it
 * again. The boolean argument of the full-path methods creates the folder when true.
 */
public class LocalFileUtil {

    private static final String CAPTURE_FOLDER = "Capture";
    private static final String RECORD_FOLDER = "Record";
    private static final String THUMBNAILS_FOLDER = "Thumbnails";
    private static final String CHANNEL_PICTURE_FOLDER = "ChannelPicture";
    private static final String QRCODE_FOLDER = "QRCode";
    private static final String PICTURE_SUFFIX = ".jpg";
    private static final String RECORD_SUFFIX = ".mp4";

    LocalFileUtil() {
    }

    public String getCaptureFileFullPath(String fileName, boolean createFolder) {
        File folder = new File(new File(getRootFolder(), CAPTURE_FOLDER), today());
        return path(folder, fileName + PICTURE_SUFFIX, createFolder);
    }

    public String getRecordFileFullPath(String fileName, boolean createFolder) {
        return path(new File(getRecordFolderPathToday()), fileName + RECORD_SUFFIX, createFolder);
    }

    /**
     * The folder today's records go to.
     */
    public String getRecordFolderPathToday() {
        return new File(new File(getRootFolder(), RECORD_FOLDER), today()).getAbsolutePath();
    }

    public String getThumbnailsFileFullPath(String fileName, boolean createFolder) {
        return path(new File(getRootFolder(), THUMBNAILS_FOLDER), fileName + PICTURE_SUFFIX, createFolder);
    }

    /**
     * "BASE_INDEX_TIME" without extension; TIME is yyyyMMddHHmmssSSS, so two captures of one
     * channel get different names. Characters a file name may not hold are replaced by '-'.
     */
    public String getFormatFileName(String baseName, int index) {
        return getFormatFileName(baseName, String.valueOf(index));
    }

    public String getFormatFileName(String baseName, String index) {
        String time = new SimpleDateFormat("yyyyMMddHHmmssSSS", Locale.US).format(new Date());
        return clean(baseName) + "_" + clean(index) + "_" + time;
    }

    public String getChannelPicFileFullPath(long deviceId, String fileName, boolean createFolder) {
        File folder = new File(getChannelPictureFolderPath(), String.valueOf(deviceId));
        return path(folder, fileName, createFolder);
    }

    public String getChannelPictureFolderPath() {
        return new File(getRootFolder(), CHANNEL_PICTURE_FOLDER).getAbsolutePath();
    }

    /**
     * The zero-padded channel index, e.g. 7 gives "007.jpg".
     */
    public String getChannelPictureName(int channelIndex) {
        return String.format(Locale.US, "%03d", channelIndex) + PICTURE_SUFFIX;
    }

    public String getQRCodeFolderPath() {
        return new File(getRootFolder(), QRCODE_FOLDER).getAbsolutePath();
    }

    public String getQRCodeFileName() {
        String time = new SimpleDateFormat("yyyyMMddHHmmssSSS", Locale.US).format(new Date());
        return QRCODE_FOLDER + "_" + time + PICTURE_SUFFIX;
    }

    static File getRootFolder() {
        Context context = Z.app();
        File root = context.getExternalFilesDir(null);
        if (root == null) {
            root = context.getFilesDir();
        }
        return root;
    }

    private static String path(File folder, String fileName, boolean createFolder) {
        if (createFolder && !folder.exists() && !folder.mkdirs()) {
            Z.log().e("LocalFileUtil", "cannot create " + folder.getAbsolutePath());
        }
        return new File(folder, fileName).getAbsolutePath();
    }

    private static String today() {
        return new SimpleDateFormat("yyyy-MM-dd", Locale.US).format(new Date());
    }

    private static String clean(String text) {
        if (text == null || text.isEmpty()) {
            return "-";
        }
        StringBuilder sb = new StringBuilder(text.length());
        for (int i = 0; i < text.length(); i++) {
            char c = text.charAt(i);
            sb.append(c < ' ' || "\\/:*?\"<>|".indexOf(c) >= 0 ? '-' : c);
        }
        return sb.toString();
    }
}
