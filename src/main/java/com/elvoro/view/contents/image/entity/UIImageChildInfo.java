/*
 * Holds the display data for one media entry: its name, date text, thumbnail and source Uris, and
 * its picture or video kind. A video length can be set after construction.
 */
package com.elvoro.view.contents.image.entity;

import android.net.Uri;

import com.elvoro.view.outInter.base.UIBaseInfo;

public class UIImageChildInfo extends UIBaseInfo {
    /**
     * The Uri.EMPTY defaults are always overwritten by the constructor, so null arguments leave
     * these fields null.
     */
    private Uri mThumbnailsPathUri = Uri.EMPTY;
    private Uri mSrcPathUri = Uri.EMPTY;
    private String mDate;
    private IMAGE_TYPE mImageType = IMAGE_TYPE.PICTURE;
    private String mName;
    /**
     * Stays 0 unless setVideoFileTotalTime is called; the constructor never sets it.
     */
    private long mVideoFileTotalTime;

    public UIImageChildInfo(String name, String date, Uri thumbnailsPathUri, Uri srcPathUri, IMAGE_TYPE imageType) {
        mName = name;
        mDate = date;
        mThumbnailsPathUri = thumbnailsPathUri;
        mSrcPathUri = srcPathUri;
        mImageType = imageType;
    }

    public String getDate() {
        return mDate;
    }

    public IMAGE_TYPE getImageType() {
        return mImageType;
    }

    public String getName() {
        return mName;
    }

    public Uri getSrcPathUri() {
        return mSrcPathUri;
    }

    public Uri getThumbnailsPathUri() {
        return mThumbnailsPathUri;
    }

    public long getVideoFileTotalTime() {
        return mVideoFileTotalTime;
    }

    public void setVideoFileTotalTime(long videoFileTotalTime) {
        mVideoFileTotalTime = videoFileTotalTime;
    }
}
