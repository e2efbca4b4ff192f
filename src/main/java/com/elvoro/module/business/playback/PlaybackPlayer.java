/*
 * Plays one media file at a time through a lazily created singleton that implements
 * PlaybackControl. startPlayback stops any current renderer, builds a new one from
 * RenderStrategyFactory with a TextTask for the path and the surface or texture target, and on
 * success parses the file name into a base name and index for later captures. The renderer field
 * and playStatus are the shared state: stop clears the renderer and sets STAT_STOP, pause and
 * resume move between STAT_PAUSE and STAT_PLAYING, and the other controls return false or 0 while
 * no renderer exists. Most methods synchronize on the instance; getFileDuration opens its own
 * Player port.
 */
package com.elvoro.module.business.playback;

import android.view.SurfaceView;
import android.view.TextureView;
import android.view.View;

import com.elvoro.core.error.AppErrorCode;
import com.elvoro.core.utils.AppUtils;
import com.elvoro.module.data.media.DeviceDataCleaner;
import com.elvoro.module.business.api.PlaybackControl;
import com.elvoro.module.business.capture2.ImageSaver;
import com.elvoro.module.business.liveview.FrameData;
import com.elvoro.module.business.liveview.PlayerControl;
import com.elvoro.module.business.playback.settings.RenderTarget;
import com.elvoro.module.business.render.RenderStrategyFactory;
import com.elvoro.module.business.render.task.TextTask;
import com.elvoro.module.entity.MediaFile;
import com.elvoro.module.error.LastErrorHolder;
import com.videogo.util.SDCardUtil;

import java.io.File;
import java.util.Calendar;
import java.util.Locale;

import org.MediaPlayer.PlayM4.Player;

/**
 * 文件回放类
 */
public class PlaybackPlayer implements PlaybackControl {
    /**
     * 文件序号
     */
    private int fileIndex;
    /**
     * 文件名主体
     */
    private String fileBaseName;

    /**
     * 实例化
     */
    private static volatile PlaybackControl instance = null;
    /**
     * 播放器
     */
    private PlayerControl player = null;
    /**
     * 播放状态
     */
    private volatile PlaybackStatus playStatus;
    /**
     * 文件播放结束监听器
     */
    private PlaybackEndListener playEndListener;

    /**
     * 获取一个实例
     * @return PlaybackControl
     */
    public static PlaybackControl getInstance() {
        // Double-checked locking: the outer check skips the lock once an instance exists, the
        // inner one keeps two threads that both saw null from each constructing one, and volatile
        // publishes the finished object.
        if (null == instance) {
            synchronized (PlaybackPlayer.class) {
                if (null == instance) {
                    instance = new PlaybackPlayer();
                }
            }
        }

        return instance;
    }

    private PlaybackPlayer() {
        this.player = null;
        this.playStatus = PlaybackStatus.STAT_STOP;
        this.playEndListener = null;
    }

    /**
     * 获取某文件时长
     * &#064;param filePath 文件绝对路径
     * @return 文件时长，文件打开失败返回-1
     */
    @Override
    public synchronized long getFileDuration(String filePath) {
        // Uses its own Player port and never touches the renderer field; the port is freed on both
        // the failure path, which returns -1, and the success path.
        int filePlayer = Player.getInstance().getPort();
        // 文件打开失败
        if (!Player.getInstance().openFile(filePlayer, filePath)) {
            // 释放通道
            Player.getInstance().freePort(filePlayer);
            return -1L;
        }

        long filePlayTime = Player.getInstance().getFileTime(filePlayer);

        // 释放通道
        Player.getInstance().freePort(filePlayer);

        return filePlayTime;
    }

    /**
     * 将View转换为RenderTarget
     * @return RenderTarget，不支持的View返回null
     */
    private RenderTarget toSurfaceParams(View view) {
        // Each view goes into the RenderTarget slot for its kind with null in the other; both
        // public callers pass only these two types, so null is not returned to them.
        if (view instanceof SurfaceView) {
            return new RenderTarget(RenderTarget.RenderType.SURFACE_VIEW, (SurfaceView) view, null);
        } else if (view instanceof TextureView) {
            return new RenderTarget(RenderTarget.RenderType.SURFACE_TEXTURE, null, (TextureView) view);
        }
        return null;
    }

    /**
     * 开始播放
     * @param filePath 文件绝对路径
     * @return 播放开始成功与否
     */
    private synchronized boolean startPlayback(String filePath, RenderTarget surfaceParam) {
        // Any renderer still in the field is stopped and released before it is replaced.
        stop();
        player = RenderStrategyFactory.createRenderer(new TextTask(surfaceParam, filePath));

        // The name is parsed and the listener attached only after start() succeeds; on failure
        // the new renderer is released and false is returned.
        if (null != player && player.start()) {
            // Sets fileBaseName and fileIndex, which capturePicture uses to name snapshots.
            parseFileName(filePath);

            // The engine's play-end callback is forwarded to the listener. The listener is read
            // when the callback fires, so a later setPlayEndListener still takes effect.
            player.setPlayEndListener(new PlayerControl.ReadyListener() {
                @Override
                public void onPlayEnd() {
                    if (playEndListener != null) {
                        playEndListener.onFilePlayEnd();
                    }
                }
            });

            // Set only after start succeeds, so a renderer that failed to start is never reported
            // as playing.
            playStatus = PlaybackStatus.STAT_PLAYING;
            return true;
        }

        // Releases the renderer that failed to start; when createRenderer gave null, stop returns
        // false and changes nothing, which is harmless here.
        stop();
        return false;
    }

    /**
     * 从格式化文件名中提取主要部分
     */
    private void parseFileName(String filePath) {
        // Uses the last two underscores: for a path ending in rec_12_0001.mp4, everything from the
        // final underscore on is dropped, leaving rec_12, so fileBaseName becomes rec and
        // fileIndex 12. No separator, a last underscore missing or at index 0, or a remainder with
        // no underscore or ending in one returns early with both fields unchanged.
        int requestCode = filePath.lastIndexOf(File.separator);
        if (-1 != requestCode) {
            String encodedFileName = filePath.substring(requestCode + 1);
            int lastIndex = encodedFileName.lastIndexOf("_");
            if (lastIndex < 1) {
                return;
            }

            String fileName = encodedFileName.substring(0, lastIndex);
            lastIndex = fileName.lastIndexOf("_");
            if (lastIndex < 0 || lastIndex == (fileName.length() -1)) {
                return;
            }

            fileBaseName = fileName.substring(0, lastIndex);
            String indexStr = fileName.substring(lastIndex+1);
            // A non-numeric index keeps the previous fileIndex, though fileBaseName was already
            // replaced.
            try {
                fileIndex = Integer.parseInt(indexStr);
            }catch (NumberFormatException ignored) {
            }
        }
    }

    @Override
    public void setPlayEndListener(PlaybackEndListener listener) {
        // Null turns end notifications off, since the callback checks for null.
        this.playEndListener = listener;
    }

    /**
     * 按照百分比设置播放进度
     * @param percent 百分比Seek
     * @return Seek成功与否
     */
    @Override
    public synchronized boolean seekByPercent(double percent) {
        // percent is a fraction of the duration: with 60000 ms and 0.25, seekTo gets 15000. It is
        // not clamped; no renderer or a duration of 0 or less gives false.
        if (null != player) {
            long totalTime = player.getDuration();

            if (totalTime > 0) {
                if (player.seekTo((long) (totalTime * percent))) {
                    return true;
                }
            }
        }
        return false;
    }

    @Override
    public boolean playFileOnSurfaceView(String filePath, SurfaceView view) {
        // A null view returns false before startPlayback, so current playback is not stopped.
        return null != view && startPlayback(filePath, toSurfaceParams(view));
    }

    @Override
    public boolean playFileOnTextureView(String filePath, TextureView view) {
        return null != view && startPlayback(filePath, toSurfaceParams(view));
    }

    @Override
    public PlaybackStatus getPlayStatus() {
        // Unsynchronized read; playStatus is volatile, so it sees the last value written under the
        // lock.
        return playStatus;
    }

    /**
     * 停止播放
     * @return 停止播放成功与否
     */
    @Override
    public synchronized boolean stop() {
        // With no renderer this returns false and leaves playStatus as it was, so startPlayback
        // may call it freely.
        if (null == player) {
            return false;
        }
        player.stop();
        player = null;

        playStatus = PlaybackStatus.STAT_STOP;
        return true;
    }

    /**
     * 暂停播放
     * @return 暂停播放成功与否
     */
    @Override
    public synchronized boolean pause() {
        // Status changes only when the renderer reports success; a failed pause or resume keeps
        // the previous status.
        if (null != player && player.pause()) {
            playStatus = PlaybackStatus.STAT_PAUSE;
            return true;
        }
        return false;
    }

    /**
     * 恢复播放
     * @return 恢复播放成功与否
     */
    @Override
    public synchronized boolean resume() {
        if (null != player && player.resume()) {
            playStatus = PlaybackStatus.STAT_PLAYING;
            return true;
        }
        return false;
    }

    /**
     * 打开声音
     * @return 是否成功打开声音
     */
    @Override
    public synchronized boolean openSound() {
        return (null != player && player.openSound());
    }

    /**
     * 关闭声音
     * @return 是否成功关闭声音
     */
    @Override
    public synchronized boolean closeSound() {
        return (null != player && player.closeSound());
    }

    /**
     * 声音是否开启
     * @return 声音开启与否
     */
    @Override
    public synchronized boolean isSoundOn() {
        return (null != player && player.isSoundOn());
    }

    /**
     * 获取播放时长(ms)
     * @return 时长
     */
    @Override
    public synchronized long getDuration() {
        return (null == player ? 0 : (player.getDuration()));
    }

    /**
     * 获取当前进度
     * @return 当前进度
     */
    @Override
    public synchronized long getCurrentPosition() {

        return (null == player ? 0 : player.getPosition());
    }

    /**
     * 获取抓拍帧并保存
     * @return 文件保存成功与否
     */
    @Override
    public synchronized boolean capturePicture() {
        // Names come from fileBaseName and fileIndex parsed at start; before any parse succeeds
        // they are null and 0.
        if (null != player) {
            // 创建文件名
            String fileName = AppUtils.utils().localFile().getFormatFileName(fileBaseName, fileIndex);
            String fileFullPath = AppUtils.utils().localFile().getCaptureFileFullPath(fileName, true);
            String thumbnail = AppUtils.utils().localFile().getThumbnailsFileFullPath(fileName, true);

            FrameData frameData = player.getFrameData();
            if (null != frameData) {
                // The frame must be smaller than the SD card's remaining size; otherwise
                // ERROR_RECORD_FULL goes to LastErrorHolder and nothing is written. A null frame
                // returns false with no code set.
                if (frameData.length >= SDCardUtil.getSDCardRemainSize()) {
                    // 存储空间不足
                    LastErrorHolder.getInstance().setCode(AppErrorCode.ERROR_RECORD_FULL);
                    return false;
                }
                // Only the raw save's result counts; the thumbnail result is ignored.
                if (ImageSaver.getInstance().saveRaw(frameData, fileFullPath)) {
                    ImageSaver.getInstance().saveBitmap(frameData, thumbnail);

                    // The capture is added to DeviceDataCleaner only if the file exists, as a
                    // PICTURE with a .jpg name, today's date in yyyy-MM-dd form (%tF) and the
                    // file's modification time; true is returned either way.
                    File file = new File(fileFullPath);
                    if (file.exists()) {
                        MediaFile.MediaType type = MediaFile.MediaType.PICTURE;
                        String fileName1 = fileName + ".jpg";

                        String format = String.format(Locale.getDefault(), "%tF", Calendar.getInstance());
                        long fileModTime = file.lastModified();
                        MediaFile mediaFile = new MediaFile(type, fileName1, fileFullPath, thumbnail, format, fileModTime);
                        DeviceDataCleaner.getInstance().addMediaFile(mediaFile);
                    }
                    return true;
                }
            }
        }

        return false;
    }
}
