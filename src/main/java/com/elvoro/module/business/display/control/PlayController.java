/*
 * Runs one BasePlayer's start and stop on background threads and tracks its PlayState. start
 * spawns a thread that calls startPlay and registers the time source with PlayTrafficManager on
 * success. That thread then sets PLAYING or IDLE under the lock and reports through PlayCallback.
 * stop marks the player stopped under the same lock, then on another thread waits for the start
 * thread to end before calling stopPlay, unregistering the time source and calling onPlayFinished.
 * The other methods forward straight to the player.
 */
package com.elvoro.module.business.display.control;

import com.elvoro.core.utils.Z;
import com.elvoro.module.business.display.VideoParams;
import com.elvoro.module.business.display.ZoomRegion;
import com.elvoro.module.business.play.task.BasePlayer;
import com.elvoro.module.business.traffic.PlayTrafficManager;
import com.elvoro.module.error.LastErrorHolder;

public class PlayController {

    public static enum PlayState {
        IDLE, STARTING, STARTFAIL, PLAYING, STOPING
    }

    public static interface PlayCallback {
        void onStartResult(boolean result, int errorCode, BasePlayer player);

        void onPlayFinished(BasePlayer player);
    }

    /**
     * Supplies a time value; the controller's own instance returns the player's current position
     * and stays registered with PlayTrafficManager while playing.
     */
    public static interface TimeSource {
        long getTime();
    }

    /**
     * Together these bound stop's wait for start to 600 × 50 ms = 30 s. Both are public, non-final
     * statics, so changing them affects every controller.
     */
    public static int MAX_WAIT_COUNT = 600;
    public static int WAIT_INTERVAL_MS = 50;

    /**
     * isPlayingNow reads this under the lock, and the start thread and stop change it under that
     * same lock.
     */
    private PlayState state = PlayState.IDLE;
    private Object lock = new Object();
    /**
     * Set once by start and never cleared, so a controller starts at most once, and stop does
     * nothing before start.
     */
    protected boolean started = false;
    /**
     * The start thread writes this when it ends, success or not, and the stop thread polls it;
     * volatile makes the write visible to the poll.
     */
    private volatile boolean startFinished = false;
    protected PlayCallback callback = null;
    private BasePlayer player = null;
    private TimeSource timeSource = null;

    public PlayController(BasePlayer player) {
        this.player = player;
        this.timeSource = new TimeSource() {
            @Override
            public long getTime() {
                return PlayController.this.player.getCurrentPosition();
            }
        };
    }

    public synchronized void start() {
        // Calls after the first do nothing, because the method is synchronized and checks started.
        if (!this.started) {
            this.started = true;

            // STARTING is set before the thread runs, so callers see it at once.
            this.setState(PlayState.STARTING);

            new Thread() {
                @Override
                public void run() {
                    boolean result = false;

                    // A player stopped before its start is skipped, and its result stays
                    // false.
                    if (!PlayController.this.player.isStopped()) {
                        // startPlay runs on this new thread, so start() returns without waiting
                        // for it.
                        result = PlayController.this.player.startPlay();

                        if (result) {
                            // 成功后注册时间源
                            PlayTrafficManager.getInstance().addListener(
                                    PlayController.this.timeSource);
                        }
                    }

                    // State is set under the same lock stop() uses, so a stop that lands during
                    // the start stops this from moving to PLAYING or firing the callback.
                    synchronized (PlayController.this.getLock()) {
                        if (!PlayController.this.player.isStopped()) {
                            if (result) {
                                PlayController.this
                                        .setState(PlayController.PlayState.PLAYING);
                            } else {
                                PlayController.this
                                        .setState(PlayController.PlayState.IDLE);

                                Z.log()
                                        .w("",
                                                new Throwable("开启播放失败"
                                                        + LastErrorHolder
                                                                .getInstance()
                                                                .getCode()));
                            }

                            if (PlayController.this.callback != null) {
                                // The code comes from the shared LastErrorHolder, so on success it
                                // is whatever value was stored last.
                                int errorCode = LastErrorHolder.getInstance()
                                        .getCode();
                                PlayController.this.callback.onStartResult(
                                        result, errorCode,
                                        PlayController.this.getPlayer());
                            }
                        }
                    }

                    // This is set after the callback, and even when the player was stopped; that
                    // write is what releases a waiting stop thread.
                    PlayController.this.startFinished = true;
                }
            }.start();
        }
    }

    public void setState(PlayState newState) {
        this.state = newState;
    }

    public void setCallback(PlayCallback callback) {
        this.callback = callback;
    }

    public boolean speedFast(int frameType) {
        return this.player.speedFast(frameType);
    }

    public boolean ptzPreset(int command, int presetIndex) {
        return this.player.ptzPreset(command, presetIndex);
    }

    public boolean setFisheyeParam(VideoParams params) {
        return this.player.setFisheyeParam(params);
    }

    public boolean setEnlarge(boolean enabled, ZoomRegion region, ZoomRegion fullZoomRegion) {
        return this.player.setZoomRegion(enabled, region, fullZoomRegion);
    }

    public boolean ptzControl(boolean stop, int command, int speed) {
        return this.player.ptzControl(stop, command, speed);
    }

    public synchronized void stop() {
        // Nothing happens if start was never called or the player already reports stopped.
        if (this.started) {
            if (!this.player.isStopped()) {
                // markStopped and STOPING are set under the lock the start thread takes. That
                // thread either finishes its report first or sees the player stopped and skips the
                // report.
                synchronized (this.getLock()) {
                    this.player.markStopped();

                    this.setState(PlayController.PlayState.STOPING);
                }

                // Cleanup runs on its own thread so stop() does not block on the start thread.
                new Thread() {
                    @Override
                    public void run() {
                        // 额外的等待确保start结束
                        for (int i = 0;
                             i < MAX_WAIT_COUNT && !PlayController.this.startFinished;
                             i++) {

                            // Each pass sleeps before rechecking. For example, if start finishes
                            // at 120 ms, the loop sleeps three times and exits at the check for i
                            // = 3, about 150 ms in.
                            try {
                                Thread.sleep(WAIT_INTERVAL_MS);
                            } catch (InterruptedException e) {
                                // An interrupt only prints the trace, and the loop goes on
                                // counting.
                                e.printStackTrace();
                            }

                            // After the 600th sleep the thread gives up, skipping stopPlay,
                            // listener removal and onPlayFinished.
                            if (MAX_WAIT_COUNT - 1 == i) {
                                Z.log()
                                        .w("",
                                                new Throwable("不应该发生，开启预览阻塞!"));

                                return;
                            }
                        }

                        // stopPlay runs only once the start thread has finished, so the two never
                        // overlap on the player.
                        PlayController.this.player.stopPlay();
                        // 注销时间源
                        PlayTrafficManager.getInstance().removeListener(
                                PlayController.this.timeSource);

                        // A controller stopped during its start reports onPlayFinished here but
                        // never onStartResult.
                        if (PlayController.this.callback != null) {
                            PlayController.this.callback
                                    .onPlayFinished(PlayController.this
                                            .getPlayer());
                        }
                    }
                }.start();
            }
        }
    }

    public boolean speedSlow(int frameType) {
        return this.player.speedSlow(frameType);
    }

    public boolean pause() {
        return this.player.pause();
    }

    public boolean setFisheyeEffect(int style) {
        return this.player.setFisheyeEffect(style);
    }

    public boolean resume() {
        return this.player.resume();
    }

    public boolean speedFast() {
        return this.player.speedFast();
    }

    public boolean speedSlow() {
        return this.player.speedSlow();
    }

    public boolean capturePicture() {
        return this.player.capturePicture();
    }

    public boolean startRecording() {
        return this.player.startRecording();
    }

    public boolean stopRecording() {
        return this.player.stopRecording();
    }

    public boolean openSound() {
        return this.player.openSound();
    }

    public boolean closeSound() {
        return this.player.closeSound();
    }

    public boolean isSoundOn() {
        return this.player.isSoundOn();
    }

    public BasePlayer getPlayer() {
        return player;
    }

    public PlayState getState() {
        return this.state;
    }

    public Object getLock() {
        return this.lock;
    }

    public boolean isPlayingNow() {
        // Taking the lock makes this wait for any state change the start thread or stop is making
        // under it.
        synchronized (this.getLock()) {
            return this.getState() == PlayState.PLAYING;
        }
    }

    public boolean isHardDecode() {
        return this.player.isHardDecode();
    }

    public boolean refreshPlay() {
        return this.player.refreshPlay();
    }

}
