/*
 * A plain mutable holder that checks nothing. Every int starts at 0, so a new instance means
 * stream type 0 with the first entry of each list, and mBitrateName is null until it is set. The
 * setters take any value, and nothing here keeps an index within the ability lists.
 */
package com.elvoro.view.contents.play.toolbar.dialog.entity;

/**
 * The compression values chosen for one stream of a channel: stream type (0 main, 1 sub) and the
 * indexes of resolution, frame rate and bitrate in the channel's ability lists.
 */
public class ShowChannelCompress {

    private int mStreamType;
    private int mResolutionIndex;
    private int mFrameRateIndex;
    private int mBitrateIndex;
    /**
     * This is set apart from mBitrateIndex, and nothing here keeps the name and the index in step.
     */
    private String mBitrateName;

    public int getStreamType() {
        return mStreamType;
    }

    public void setStreamType(int streamType) {
        mStreamType = streamType;
    }

    public int getResolutionIndex() {
        return mResolutionIndex;
    }

    public void setResolutionIndex(int resolutionIndex) {
        mResolutionIndex = resolutionIndex;
    }

    public int getFrameRateIndex() {
        return mFrameRateIndex;
    }

    public void setFrameRateIndex(int frameRateIndex) {
        mFrameRateIndex = frameRateIndex;
    }

    public int getBitrateIndex() {
        return mBitrateIndex;
    }

    public void setBitrateIndex(int bitrateIndex) {
        mBitrateIndex = bitrateIndex;
    }

    public String getBitrateName() {
        return mBitrateName;
    }

    public void setBitrateName(String bitrateName) {
        mBitrateName = bitrateName;
    }
}
