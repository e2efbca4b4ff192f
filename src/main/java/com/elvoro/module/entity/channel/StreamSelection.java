/*
 * Holds the StreamPara currently configured on a channel and the resolution, frame rate and
 * bitrate option entries that match it, for two stream types. loadStreamPara stores the
 * StreamPara, then looks each value up by index: resolutions in the StreamResolutions lists, then
 * frame rates and bitrates inside the resolution it found. The setters write straight into the
 * held StreamPara. The cached entries the getters return are not recomputed after a set.
 */
package com.elvoro.module.entity.channel;

import com.mobile.streamconfig.Bitrate;
import com.mobile.streamconfig.FrameRate;
import com.mobile.streamconfig.Resolution;
import com.mobile.streamconfig.StreamPara;

public class StreamSelection {
    private StreamPara streamPara = null;
    private Resolution mainResolution = null;
    private Resolution subResolution = null;
    private FrameRate mainFrameRate = null;
    private FrameRate subFrameRate = null;
    private Bitrate mainBitrate = null;
    private Bitrate subBitrate = null;
    private boolean dualStream = false;
    private boolean compressInfoLoaded = false;

    public StreamSelection() {
    }

    public Resolution getResolution(int streamType) {
        // Stream type 1 selects the main-named field; any other value, including 0, selects the
        // sub-named one.
        return 1 == streamType ? mainResolution : subResolution;
    }

    public StreamPara getStreamPara() {
        return streamPara;
    }

    public void setResolution(int streamType, int resolution) {
        // Before loadStreamPara runs there is no StreamPara, so the change is silently dropped.
        if(null != streamPara) {
            streamPara.SetResolution(streamType, resolution);
        }
    }

    public void loadStreamPara(StreamPara streamPara, StreamResolutions streamResolutions) {
        // The lookups match each option's getIndex, not its array position. Type 1 values are only
        // looked up when the sub stream is supported; otherwise the earlier results are kept. A
        // resolution or frame rate with no matching index also keeps its previous value.
        this.streamPara = streamPara;

        if(streamResolutions.isSubStreamSupported()) {
            int resolution = streamPara.GetResolution(1);
            // When the sub stream is supported, getSubResolutions must be non-null, or this loop
            // throws NullPointerException. The main list below is iterated on every call and has
            // the same requirement.
            for (Resolution element : streamResolutions.getSubResolutions()) {
                if (element.getIndex() == resolution) {
                    mainResolution = element;
                    break;
                }
            }
        }

        int resolution = streamPara.GetResolution(0);
        for (Resolution element : streamResolutions.getMainResolutions()) {
            if (element.getIndex() == resolution) {
                subResolution = element;
                break;
            }
        }

        if(streamResolutions.isSubStreamSupported()) {
            int frameRate = streamPara.GetFrameRate(1);
            if(null != mainResolution && null != mainResolution.getFrameRates()) {
                for (FrameRate element : mainResolution.getFrameRates()) {
                    if (element.getIndex() == frameRate) {
                        mainFrameRate = element;
                        break;
                    }
                }
            }
        }

        int frameRate = streamPara.GetFrameRate(0);
        if(null != subResolution && null != subResolution.getFrameRates()) {
            for (FrameRate element : subResolution.getFrameRates()) {
                if (element.getIndex() == frameRate) {
                    subFrameRate = element;
                    break;
                }
            }
        }

        if(streamResolutions.isSubStreamSupported()) {
            // Reset first, so the fallback below runs whenever this load finds no match instead of
            // keeping a bitrate from an earlier load.
            mainBitrate = null;
            int bitrate = streamPara.GetBitrate(1);
            if (null != mainResolution && null != mainResolution.getBitrates()) {
                for (Bitrate element : mainResolution.getBitrates()) {
                    if (element.getIndex() == bitrate) {
                        mainBitrate = element;
                        break;
                    }
                }
            }
            // 如果当前码率不在选择列表里
            if(null == mainBitrate) {
                // Clears the top bit, then divides by 1024 using integer division. Example:
                // 3145728 gives 3072 and "3072K"; 1500 gives 1 and "1K". The new Bitrate keeps the
                // raw value as its index.
                int kbps = (bitrate & 0x7fffffff) / 1024;
                String text = kbps + "K";
                mainBitrate = new Bitrate(bitrate, kbps, text);
            }
        }
        subBitrate = null;
        int bitrate = streamPara.GetBitrate(0);
        if(null != subResolution && null != subResolution.getBitrates()) {
            for (Bitrate element : subResolution.getBitrates()) {
                if (element.getIndex() == bitrate) {
                    subBitrate = element;
                    break;
                }
            }
        }
        // 如果当前码率不在选择列表里
        if(null == subBitrate) {
            int kbps = (bitrate & 0x7fffffff) / 1024;
            String text = kbps + "K";
            this.subBitrate = new Bitrate(bitrate, kbps, text);
        }
    }

    public void setDualStream(boolean dualStream) {
        this.dualStream = dualStream;
    }

    public FrameRate getFrameRate(int streamType) {
        return 1 == streamType ? mainFrameRate : subFrameRate;
    }

    public void setFrameRate(int streamType, int frameRate) {
        if(null != streamPara) {
            streamPara.SetFrameRate(streamType, frameRate);
        }
    }

    public boolean isDualStream() {
        return dualStream;
    }

    /**
     * Set once the channel's current compression settings have been read from the device.
     */
    public void setCompressInfoLoaded(boolean compressInfoLoaded) {
        this.compressInfoLoaded = compressInfoLoaded;
    }

    public boolean isCompressInfoLoaded() {
        return compressInfoLoaded;
    }

    public Bitrate getBitrate(int streamType) {
        return 1 == streamType ? mainBitrate : subBitrate;
    }

    public void setBitrate(int streamType, int bitrate) {
        // Requires loadStreamPara to have run first, because streamPara is used directly here.
        streamPara.SetBitrate(streamType, bitrate);
    }
}
