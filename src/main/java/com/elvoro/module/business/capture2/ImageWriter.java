/*
 * Writes a frame to a file path, as an image or raw bytes.
 */
package com.elvoro.module.business.capture2;

import com.elvoro.module.business.liveview.FrameData;

public interface ImageWriter {
    boolean saveBitmap(FrameData frame, String path);
    boolean saveRaw(FrameData frame, String path);
}
