/*
 * Singleton ImageWriter that stores a frame at a file path, either as its raw bytes or re-encoded
 * as a 768x576 JPEG. Both save methods first create the file if it is absent, then write through a
 * FileOutputStream. On any exception they print the trace, delete the file and return false; true
 * means the whole write and close succeeded.
 */
package com.elvoro.module.business.capture2;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import com.elvoro.module.business.liveview.FrameData;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;

public class ImageSaver implements ImageWriter {
    private static final int IMAGE_HEIGHT = 576;
    private static final int IMAGE_WIDTH = 768;
    private static final int JPEG_QUALITY = 100;

    private static ImageSaver instance = null;

    /**
     * Decodes the image, scaling it to reduce memory consumption.
     *
     * @return The decoded bitmap.
     */
    private Bitmap decodeScaled(byte[] data, int size, int realWidth, int realHeight) {
        BitmapFactory.Options options = new BitmapFactory.Options();
        // Integer division happens before the square root. For 2560x1440, 3686400 / 442368 = 8,
        // the square root is 2.83, and minus 0.5 gives 2.33, so the sample size is 2. Frames at or
        // below 768x576 give 0, which the decoder treats as 1.
        options.inSampleSize =  (int) Math.abs(Math.sqrt((realWidth * realHeight) / (IMAGE_WIDTH * IMAGE_HEIGHT)) - 0.5);
        Bitmap image = BitmapFactory.decodeByteArray(data, 0, size, options);
        if (image == null) {
            return null;
        }

        // The result is always exactly 768x576, so the source aspect ratio is not kept.
        return Bitmap.createScaledBitmap(image, IMAGE_WIDTH, IMAGE_HEIGHT, true);
    }

    public static synchronized ImageSaver getInstance() {
        if (instance == null) {
            instance = new ImageSaver();
        }
        return instance;
    }

    private ImageSaver() {
    }

    /**
     * An existing file is returned as is and later overwritten; the result is null only when
     * creation throws.
     */
    private File createFile(String path) {
        File file = new File(path);
        if (!file.exists()) {
            try {
                file.createNewFile();
            } catch (IOException ex) {
                ex.printStackTrace();
                file = null;
            }
        }
        return file;
    }

    @Override
    public boolean saveBitmap(FrameData frame, String path) {
        boolean ret = false;
        File file = createFile(path);
        if (file != null) {
            // If decoding failed, image is null and the compress call throws, which the catch
            // below handles by deleting the file.
            Bitmap image = decodeScaled(frame.data, frame.length, frame.width, frame.height);

            FileOutputStream output = null;
            try {
                output = new FileOutputStream(file);
                image.compress(Bitmap.CompressFormat.JPEG, JPEG_QUALITY, output);
                output.flush();
                output.close();
                ret = true;
            } catch (Exception ex) {
                ex.printStackTrace();
                file.delete();
            }
        }
        return ret;
    }

    @Override
    public boolean saveRaw(FrameData frame, String path) {
        boolean ret = false;
        File file = createFile(path);
        if (file != null) {
            FileOutputStream output = null;
            try {
                output = new FileOutputStream(file);
                output.write(frame.data, 0, frame.length);
                output.flush();
                output.close();
                ret = true;
            } catch (Exception ex) {
                ex.printStackTrace();
                file.delete();
            }
        }

        return ret;
    }
}
