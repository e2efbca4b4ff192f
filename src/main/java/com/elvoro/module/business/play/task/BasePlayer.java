/*
 * Shared base for device players: it holds the device and channel entities, the display holder and
 * the current engine, and wraps engine calls in boolean methods. Engine-facing callbacks are built
 * once in the constructor to be registered with an engine, either when it is created or, for
 * recording, in startRecording. Each callback forwards its event to an optional UI listener by
 * posting to the handler, so the listeners run on the handler's thread, while checks and field
 * updates happen on the engine's calling thread. Snapshot and recording build file names from the
 * device name and channel index, and save a thumbnail of the engine's current frame. The
 * per-player errorCode is separate from LastErrorHolder and is the value that error listeners read
 * back.
 */
package com.elvoro.module.business.play.task;

import android.os.Handler;
import android.os.Looper;

import com.elvoro.core.constants.ErrorMessage;
import com.elvoro.core.error.AppErrorCode;
import com.elvoro.core.utils.NetStatusUtil;
import com.elvoro.core.utils.Z;
import com.elvoro.module.business.capture2.ImageSaver;
import com.elvoro.module.business.display.Region;
import com.elvoro.module.business.display.VideoParams;
import com.elvoro.module.business.liveview.FrameData;
import com.elvoro.module.business.liveview.PlayerControl;
import com.elvoro.module.business.media.render.record.RecordControl2;
import com.elvoro.module.business.playback.settings.FilterParams;
import com.elvoro.module.business.playback.settings.PlayRect;
import com.elvoro.module.business.playback.settings.RenderTarget;
import com.elvoro.module.entity.BaseDeviceInfo;
import com.elvoro.module.entity.channel.BaseChannel;
import com.elvoro.module.error.LastErrorHolder;
import com.videogo.util.SDCardUtil;

import java.util.Calendar;

/**
 * Base for players that wrap a PlayerControl engine; most operations fail with last error 5607
 * while no engine is set, and otherwise record the engine's getLastErrorCode value as the last
 * error on failure.
 */
public abstract class BasePlayer {
    protected BaseDeviceInfo mediaEntity = null;
    protected BaseChannel channelEntity = null;
    private PlayViewHolder displayView = null;
    protected RecordControl2.RecordListener recordFileProvider = null;
    protected PlayerControl engine;
    /**
     * Set by markStopped and never cleared in these classes; PlayQueue reads it to drop start
     * results from stopped players, and subclasses check it to abort work.
     */
    protected boolean stopped = false;
    protected PlayerControl.ReadyListener playEndCallback = null;
    /**
     * The UI-side listeners are all optional; each engine callback does nothing when its listener
     * is null.
     */
    private BasePlayer.ReadyListener playEndListener = null;
    protected PlayerControl.TimeListener osdTimerCallback = null;
    protected PlayerControl.EndListener exceptionCallback = null;
    private ErrorListener errorListener = null;
    private NoSpaceListener noSpaceListener = null;
    private BasePlayer.OsdTimerListener osdListener = null;
    protected final Calendar startCalendar;
    protected final Calendar endCalendar;
    protected boolean searchBeforePlay;
    protected Handler handler;
    /**
     * Starts at -1; before ErrorListener.onError fires, exceptionCallback overwrites it with the
     * engine's code, or errorCodeCallback with a mapped message code.
     */
    private int errorCode;
    protected PlayerControl.ProgressListener errorCodeCallback;

    public BasePlayer(PlayViewHolder displayView, BaseDeviceInfo mediaEntity, BaseChannel channelEntity, Handler handler) {
        this.startCalendar = Calendar.getInstance();
        this.endCalendar = Calendar.getInstance();
        this.searchBeforePlay = true;
        this.errorCode = -1;
        this.displayView = displayView;
        this.mediaEntity = mediaEntity;
        this.channelEntity = channelEntity;
        this.handler = handler;
        this.initCallbacks();
    }

    /**
     * Called from the constructor, so these instances exist before any engine is created and can
     * be handed to it.
     */
    private void initCallbacks() {
        this.playEndCallback = new PlayerControl.ReadyListener() {
            public void onPlayEnd() {
                // The null check runs on the engine's calling thread; only the listener call
                // itself is posted.
                if (BasePlayer.this.playEndListener != null) {
                    BasePlayer.this.handler.post(new Runnable() {
                        public void run() {
                            BasePlayer.this.playEndListener.onPlayEnd(BasePlayer.this);
                        }
                    });
                }

            }
        };
        this.osdTimerCallback = new PlayerControl.TimeListener() {
            public void onTime(long time) {
                if (BasePlayer.this.osdListener != null) {
                    // The channel's timestamp is updated synchronously before posting, so the UI
                    // callback can read the new value through getChannelEntity. The whole step is
                    // skipped when no OSD listener is set.
                    BasePlayer.this.getChannelEntity().setTimestamp(time);
                    BasePlayer.this.handler.post(new Runnable() {
                        public void run() {
                            BasePlayer.this.osdListener.onOSDTimerUI(BasePlayer.this);
                        }
                    });
                }

            }
        };
        this.exceptionCallback = new PlayerControl.EndListener() {
            public void onEnd() {
                if (BasePlayer.this.errorListener != null) {
                    // The engine's last error is read and stored on the callback thread before the
                    // post, so getErrorCode already holds it when onError runs.
                    int lastErrorCode = BasePlayer.this.engine.getLastErrorCode();
                    BasePlayer.this.setErrorCode(lastErrorCode);
                    BasePlayer.this.handler.post(new Runnable() {
                        public void run() {
                            BasePlayer.this.errorListener.onError(BasePlayer.this);
                        }
                    });
                }

            }
        };
        this.errorCodeCallback = new PlayerControl.ProgressListener() {
            public void onStreamError(int errorCode) {
                if (BasePlayer.this.errorListener != null) {
                    BasePlayer.this.handler.post(new Runnable() {
                        public void run() {
                            // Only 5902 and 5901 are mapped to errors; any other error code is
                            // ignored.
                            if (errorCode == AppErrorCode.ERROR_VIDEO_ENCRYPT_ERROR) {
                                // The listener reads getErrorCode, so the mapped message code is
                                // stored before onError is called.
                                BasePlayer.this.setErrorCode(ErrorMessage.VIDEOENCRYPT);
                                BasePlayer.this.errorListener.onError(BasePlayer.this);
                            } else if (errorCode == AppErrorCode.ERROR_EZVIZTIME_ERROR) {
                                BasePlayer.this.setErrorCode(ErrorMessage.EZVIZTRANSPONDLIMIT);
                                BasePlayer.this.errorListener.onError(BasePlayer.this);
                            }

                        }
                    });
                }

            }
        };
        this.recordFileProvider = new RecordControl2.RecordListener() {
            // The record engine calls this for its next file. It builds a path from the device
            // name and channel index, saves the current frame as the thumbnail, and returns the
            // video path only if that save succeeded; with no frame available it returns null.
            public String getNextFilePath() {
                String str = Z.utils().localFile().getFormatFileName(BasePlayer.this.mediaEntity.getName(), BasePlayer.this.channelEntity.getIndex());
                String path = Z.utils().localFile().getRecordFileFullPath(str, true);
                String imagePath = Z.utils().localFile().getThumbnailsFileFullPath(str, true);
                boolean suc = false;
                FrameData data = BasePlayer.this.engine.getFrameData();
                if (data != null) {
                    suc = ImageSaver.getInstance().saveBitmap(data, imagePath);
                }

                if (suc) {
                    return path;
                } else {
                    return null;
                }
            }

            public void onLowSpace() {
                // Only posts when a no-space listener is set.
                if (BasePlayer.this.noSpaceListener != null) {
                    BasePlayer.this.handler.post(new Runnable() {
                        public void run() {
                            BasePlayer.this.noSpaceListener.onNoSpaceUI(BasePlayer.this);
                        }
                    });
                }

            }
        };
    }

    /**
     * The render type is taken from the argument's view type, while the surface and texture views
     * passed on come from this player's own display holder; both views are always passed.
     */
    public RenderTarget buildConfig(PlayViewHolder displayView) {
        RenderTarget.RenderType renderType = displayView.getViewType() == PlayViewHolder.ViewType.SURFACE_VIEW ? RenderTarget.RenderType.SURFACE_VIEW : RenderTarget.RenderType.SURFACE_TEXTURE;
        return new RenderTarget(renderType, this.getDisplayView().getSurfaceView(), this.getDisplayView().getTextureView());
    }

    public PlayViewHolder getDisplayView() {
        return this.displayView;
    }

    public void setOsdListener(BasePlayer.OsdTimerListener osdListener) {
        this.osdListener = osdListener;
    }

    public void setPlayEndListener(BasePlayer.ReadyListener readyListener) {
        this.playEndListener = readyListener;
    }

    public void setErrorListener(ErrorListener listener) {
        this.errorListener = listener;
    }

    public void setNoSpaceListener(NoSpaceListener listener) {
        this.noSpaceListener = listener;
    }

    /**
     * Overload taking a frame type, with the same error handling as the parameterless form;
     * PlaybackPlayer overrides only the parameterless form, so this overload still reaches the
     * engine there.
     */
    public boolean speedFast(int frameType) {
        boolean retVal = false;
        if (this.engine == null) {
            LastErrorHolder.getInstance().setCode(AppErrorCode.ERROR_CONSECUTION_ERROR);
        } else if (!this.engine.fast(frameType)) {
            LastErrorHolder.getInstance().setCode(this.engine.getLastErrorCode());
        } else {
            retVal = true;
        }

        return retVal;
    }

    public boolean speedSlow(int frameType) {
        boolean retVal = false;
        if (this.engine == null) {
            LastErrorHolder.getInstance().setCode(AppErrorCode.ERROR_CONSECUTION_ERROR);
        } else if (!this.engine.slow(frameType)) {
            LastErrorHolder.getInstance().setCode(this.engine.getLastErrorCode());
        } else {
            retVal = true;
        }

        return retVal;
    }

    public boolean setFisheyeEffect(int style) {
        boolean retVal = false;
        if (this.engine == null) {
            LastErrorHolder.getInstance().setCode(AppErrorCode.ERROR_CONSECUTION_ERROR);
        } else if (!this.engine.setFisheyeEffect(style)) {
            LastErrorHolder.getInstance().setCode(this.engine.getLastErrorCode());
        } else {
            retVal = true;
        }

        return retVal;
    }

    /**
     * Unlike the other wrappers, a missing engine or a failed call sets no last error. When
     * zooming, both regions must be non-null and are copied edge by edge into PlayRects; when not
     * zooming, the engine gets null regions.
     */
    public boolean setZoomRegion(boolean isZooming, Region srcRegion, Region destRegion) {
        boolean retVal = false;
        if (this.engine != null) {
            if (isZooming) {
                PlayRect src = new PlayRect(srcRegion.getLeft(), srcRegion.getTop(), srcRegion.getRight(), srcRegion.getBottom());
                PlayRect dest = new PlayRect(destRegion.getLeft(), destRegion.getTop(), destRegion.getRight(), destRegion.getBottom());
                retVal = this.engine.setDisplayRegion(isZooming, src, dest);
            } else {
                retVal = this.engine.setDisplayRegion(isZooming, null, null);
            }
        }

        return retVal;
    }

    public BaseDeviceInfo getMediaEntity() {
        return this.mediaEntity;
    }

    public BaseChannel getChannelEntity() {
        return this.channelEntity;
    }

    /**
     * The thumbnail is written first and the raw capture only if that succeeded, so a false result
     * can still leave a thumbnail behind.
     */
    public boolean capturePicture() {
        boolean succeed = false;
        // Used only in the log line below.
        boolean mainThread = Looper.getMainLooper().getThread() == Thread.currentThread();
        Z.log().i("当前是不是主线程：" + mainThread);
        if (this.engine == null) {
            LastErrorHolder.getInstance().setCode(AppErrorCode.ERROR_CONSECUTION_ERROR);
        } else {
            String fileName = Z.utils().localFile().getFormatFileName(this.mediaEntity.getName(), this.channelEntity.getIndex());
            String filePath = Z.utils().localFile().getCaptureFileFullPath(fileName, true);
            String imagePath = Z.utils().localFile().getThumbnailsFileFullPath(fileName, true);
            FrameData data = this.engine.getFrameData();
            // With no frame the method returns false without touching LastErrorHolder.
            if (data == null) {
                return succeed;
            }

            // The frame's length is compared with the remaining SD card size reported by
            // SDCardUtil; when it does not fit, the record-full code is set and nothing is
            // written.
            if (data.length >= SDCardUtil.getSDCardRemainSize()) {
                LastErrorHolder.getInstance().setCode(AppErrorCode.ERROR_RECORD_FULL);
                return succeed;
            }

            if (ImageSaver.getInstance().saveBitmap(data, imagePath)) {
                succeed = ImageSaver.getInstance().saveRaw(data, filePath);
            }
        }

        return succeed;
    }

    /**
     * Starts engine recording to a path built the same way as in capturePicture, then registers
     * recordFileProvider so the engine can request further file paths.
     */
    public boolean startRecording() {
        boolean succeed = false;
        if (this.engine == null) {
            LastErrorHolder.getInstance().setCode(AppErrorCode.ERROR_CONSECUTION_ERROR);
        } else {
            String fileName = Z.utils().localFile().getFormatFileName(this.mediaEntity.getName(), this.channelEntity.getIndex());
            String filePath = Z.utils().localFile().getRecordFileFullPath(fileName, true);
            String imagePath = Z.utils().localFile().getThumbnailsFileFullPath(fileName, true);
            // When no frame is saved, the same stopRecord call used by stopRecording is made before
            // returning.
            boolean suc = this.engine.startRecord(filePath, this.mediaEntity.getPassword());
            if (!suc) {
                LastErrorHolder.getInstance().setCode(this.engine.getLastErrorCode());
            } else {
                this.engine.setRecordListener(this.recordFileProvider);
                // With hardware decoding, no frame is read and no thumbnail is saved, and
                // recording counts as started at once.
                if (this.engine.isHardDecode()) {
                    succeed = true;
                } else {
                    FrameData data = this.engine.getFrameData();
                    // With software decoding a thumbnail is required: if reading the frame or
                    // saving it fails, recording is stopped again and false is returned.
                    if (data == null) {
                        LastErrorHolder.getInstance().setCode(this.engine.getLastErrorCode());
                        this.engine.stopRecord();
                        return succeed;
                    }

                    suc = ImageSaver.getInstance().saveBitmap(data, imagePath);
                    if (!suc) {
                        // A failed thumbnail save is reported as the record-full code, not as the
                        // engine's error.
                        LastErrorHolder.getInstance().setCode(AppErrorCode.ERROR_RECORD_FULL);
                        this.engine.stopRecord();
                        return succeed;
                    }

                    succeed = true;
                }
            }
        }

        return succeed;
    }

    public boolean stopRecording() {
        boolean succeed = false;
        if (this.engine == null) {
            LastErrorHolder.getInstance().setCode(AppErrorCode.ERROR_CONSECUTION_ERROR);
        } else if (!this.engine.stopRecord()) {
            LastErrorHolder.getInstance().setCode(this.engine.getLastErrorCode());
        } else {
            succeed = true;
        }

        return succeed;
    }

    /**
     * Only checks network connectivity; the subclass calls it first and builds an engine only when
     * it returns true.
     */
    public boolean startPlay() {
        if (!NetStatusUtil.isNetConnectivity()) {
            LastErrorHolder.getInstance().setCode(AppErrorCode.ERROR_NETWORK_NOT_REACHABLE);
            return false;
        } else {
            return true;
        }
    }

    /**
     * Clears the channel's playing and recording flags; stopping the engine is left to subclasses.
     */
    public void stopPlay() {
        this.channelEntity.setPlaying(false);
        this.channelEntity.setRecording(false);
    }

    public boolean pause() {
        boolean succeed = false;
        if (this.engine == null) {
            LastErrorHolder.getInstance().setCode(AppErrorCode.ERROR_CONSECUTION_ERROR);
        } else if (!this.engine.pause()) {
            LastErrorHolder.getInstance().setCode(this.engine.getLastErrorCode());
        } else {
            succeed = true;
        }

        return succeed;
    }

    public boolean resume() {
        boolean succeed = false;
        if (this.engine == null) {
            LastErrorHolder.getInstance().setCode(AppErrorCode.ERROR_CONSECUTION_ERROR);
        } else if (!this.engine.resume()) {
            LastErrorHolder.getInstance().setCode(this.engine.getLastErrorCode());
        } else {
            succeed = true;
        }

        return succeed;
    }

    public boolean speedFast() {
        boolean succeed = false;
        if (this.engine == null) {
            LastErrorHolder.getInstance().setCode(AppErrorCode.ERROR_CONSECUTION_ERROR);
        } else if (!this.engine.fast()) {
            LastErrorHolder.getInstance().setCode(this.engine.getLastErrorCode());
        } else {
            succeed = true;
        }

        return succeed;
    }

    public boolean speedSlow() {
        boolean succeed = false;
        if (this.engine == null) {
            LastErrorHolder.getInstance().setCode(AppErrorCode.ERROR_CONSECUTION_ERROR);
        } else if (!this.engine.slow()) {
            LastErrorHolder.getInstance().setCode(this.engine.getLastErrorCode());
        } else {
            succeed = true;
        }

        return succeed;
    }

    /**
     * Returns 0 when there is no engine, and sets no last error.
     */
    public long getCurrentPosition() {
        return this.engine != null ? this.engine.getPosition() : 0L;
    }

    public boolean openSound() {
        boolean succeed = false;
        if (this.engine == null) {
            LastErrorHolder.getInstance().setCode(AppErrorCode.ERROR_CONSECUTION_ERROR);
        } else if (!this.engine.openSound()) {
            LastErrorHolder.getInstance().setCode(this.engine.getLastErrorCode());
        } else {
            succeed = true;
        }

        return succeed;
    }

    /**
     * A false result can mean either that sound is off or that there is no engine, in which case
     * the last error is also set.
     */
    public boolean isSoundOn() {
        if (this.engine == null) {
            LastErrorHolder.getInstance().setCode(AppErrorCode.ERROR_CONSECUTION_ERROR);
            return false;
        } else {
            return this.engine.isSoundOn();
        }
    }

    public boolean closeSound() {
        boolean succeed = false;
        if (this.engine == null) {
            LastErrorHolder.getInstance().setCode(AppErrorCode.ERROR_CONSECUTION_ERROR);
        } else if (!this.engine.closeSound()) {
            LastErrorHolder.getInstance().setCode(this.engine.getLastErrorCode());
        } else {
            succeed = true;
        }

        return succeed;
    }

    public void markStopped() {
        this.stopped = true;
    }

    public boolean isStopped() {
        return this.stopped;
    }

    /**
     * True from construction; nothing in these classes changes it.
     */
    public boolean isSearchBeforePlay() {
        return this.searchBeforePlay;
    }

    /**
     * Reports the engine's actual decode mode; with no engine it returns false and sets the last
     * error.
     */
    public boolean isHardDecode() {
        if (this.engine == null) {
            LastErrorHolder.getInstance().setCode(AppErrorCode.ERROR_CONSECUTION_ERROR);
            return false;
        } else {
            return this.engine.isHardDecode();
        }
    }

    /**
     * An engine failure comes back as false without the engine's error code being recorded.
     */
    public boolean refreshPlay() {
        if (this.engine == null) {
            LastErrorHolder.getInstance().setCode(AppErrorCode.ERROR_CONSECUTION_ERROR);
            return false;
        } else {
            return this.engine.refreshPlay();
        }
    }

    public int getErrorCode() {
        return this.errorCode;
    }

    public void setErrorCode(int code) {
        this.errorCode = code;
    }

    /**
     * A null config is checked before the engine, so the parameter error is reported even when no
     * engine exists; an engine failure records no last error.
     */
    public boolean setFisheyeParam(VideoParams config) {
        boolean result = false;
        if (config == null) {
            LastErrorHolder.getInstance().setCode(AppErrorCode.ERROR_PARAMETER_ERROR);
        } else if (this.engine == null) {
            LastErrorHolder.getInstance().setCode(AppErrorCode.ERROR_CONSECUTION_ERROR);
        } else {
            // Copies all eight VideoParams values into a FilterParams in constructor order.
            FilterParams param = new FilterParams(config.getStartX(), config.getStartY(), config.getScaleX(), config.getScaleY(), config.getRotation(), config.getThreshold(), config.getRatio(), config.getLevel());
            result = this.engine.setFilterParams(param);
        }

        return result;
    }

    /**
     * Subclasses decide how PTZ commands reach the device; PlaybackPlayer forwards them to its
     * engine.
     */
    public abstract boolean ptzPreset(int command, int presetIndex);

    public abstract boolean ptzControl(boolean stop, int command, int speed);

    /**
     * The listener interfaces below are called on the handler's thread, with this player as the
     * argument.
     */
    public interface NoSpaceListener {
        void onNoSpaceUI(BasePlayer var1);
    }

    public interface ErrorListener {
        void onError(BasePlayer var1);
    }

    public interface ReadyListener {
        void onPlayEnd(BasePlayer var1);
    }

    public interface OsdTimerListener {
        void onOSDTimerUI(BasePlayer var1);
    }
}
