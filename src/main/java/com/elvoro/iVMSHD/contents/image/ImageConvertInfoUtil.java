package com.elvoro.iVMSHD.contents.image;

import android.net.Uri;

import com.elvoro.module.business.api.PlaybackControl;
import com.elvoro.module.entity.MediaFile;
import com.elvoro.view.contents.image.entity.IMAGE_TYPE;
import com.elvoro.view.contents.image.entity.UIImageChildInfo;

import java.util.ArrayList;
import java.util.List;

/**
 * 单例
 */
public class ImageConvertInfoUtil {
    /**
     * volatile lets the double-checked locking in getInstance publish a fully constructed instance
     * to other threads.
     */
    private static volatile ImageConvertInfoUtil mInstance;

    private ImageConvertInfoUtil() {
    }

    public static ImageConvertInfoUtil getInstance() {
        if (mInstance == null) {
            synchronized (ImageConvertInfoUtil.class) {
                if (mInstance == null) {
                    mInstance = new ImageConvertInfoUtil();
                }
            }
        }
        return mInstance;
    }

    public synchronized UIImageChildInfo transform(MediaFile mediaFile) {
        UIImageChildInfo imageChildInfo = null;
        Uri outerThumbnailPathUri = Uri.parse("file://" + mediaFile.getThumbnailUrl());
        Uri outerSrcPathUri = Uri.parse("file://" + mediaFile.getFilePath());
        MediaFile.MediaType type = mediaFile.getType();

        switch (type) {
            case PICTURE:
                imageChildInfo = new UIImageChildInfo(mediaFile.getFileName(), mediaFile.getDate(),
                        outerThumbnailPathUri, outerSrcPathUri, IMAGE_TYPE.PICTURE);
                break;
            case VIDEO:
                imageChildInfo = new UIImageChildInfo(mediaFile.getFileName(), mediaFile.getDate(),
                        outerThumbnailPathUri, outerSrcPathUri, IMAGE_TYPE.VIDEO);
                break;
            default:
                break;
        }
        return imageChildInfo;
    }

    public synchronized UIImageChildInfo transform(MediaFile mediaFile, PlaybackControl business) {
        UIImageChildInfo imageChildInfo = null;
        Uri outerThumbnailPathUri = Uri.parse("file://" + mediaFile.getThumbnailUrl());
        String innterSrcPath = mediaFile.getFilePath();
        Uri outerSrcPathUri = Uri.parse("file://" + innterSrcPath);
        MediaFile.MediaType type = mediaFile.getType();
        boolean isSelected = mediaFile.isSelected();

        switch (type) {
            case PICTURE:
                imageChildInfo = new UIImageChildInfo(mediaFile.getFileName(), mediaFile.getDate(),
                        outerThumbnailPathUri, outerSrcPathUri, IMAGE_TYPE.PICTURE);
                break;
            case VIDEO:
                // The duration is looked up from the raw file path, not from the URI.
                long totalTime = business.getFileDuration(innterSrcPath);
                imageChildInfo = new UIImageChildInfo(mediaFile.getFileName(), mediaFile.getDate(),
                        outerThumbnailPathUri, outerSrcPathUri, IMAGE_TYPE.VIDEO);
                // A negative duration is stored as 0, for example -1 becomes 0, while 0 and
                // positive values are kept.
                imageChildInfo.setVideoFileTotalTime(totalTime < 0 ? 0 : totalTime);
                break;
            default:
                break;
        }
        // For types other than PICTURE and VIDEO imageChildInfo is still null here, so this call
        // throws NullPointerException. The selected flag comes from isSelected.
        imageChildInfo.setIsSelected(isSelected);
        return imageChildInfo;
    }

    public synchronized List<UIImageChildInfo> transform(List<MediaFile> mediaFileList) {
        List<UIImageChildInfo> result = new ArrayList<>();
        for (MediaFile mediaFie : mediaFileList) {
            // This uses the one-argument form, so entries carry no duration or selection flag.
            // Unsupported types are skipped, so the result can be shorter than the input.
            UIImageChildInfo group = transform(mediaFie);
            if (group != null)
                result.add(group);
        }

        return result;
    }
}
