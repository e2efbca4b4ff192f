/*
 * Runs video playback per display view, where each surface or texture view gets one PlayQueue of
 * PlayControllers. The four start methods build a player task of the matching kind, attach
 * forwarding listeners and wrap the task in a PlayController. They then pass the controller to the
 * view's queue, creating the queue on first use. stopPreview and the control methods find the
 * queue by view and act on its head controller. Queue and task events are relayed to one
 * PlaybackUiCallback and to optional OSD and no-space listeners, any of which may be null.
 */
package com.elvoro.module.business.display.manager;

import android.os.Handler;
import android.os.Looper;

import com.elvoro.module.business.api.PlaybackManager;
import com.elvoro.module.business.display.VideoParams;
import com.elvoro.module.business.display.ZoomRegion;
import com.elvoro.module.business.display.control.PlayController;
import com.elvoro.module.business.play.task.BasePlayer;
import com.elvoro.module.business.play.task.LiveTask;
import com.elvoro.module.business.play.task.PlaybackByDeviceTask;
import com.elvoro.module.business.play.task.PlaybackPlayer;
import com.elvoro.module.business.play.task.PlaybackTask;
import com.elvoro.module.business.play.task.PlayViewHolder;
import com.elvoro.module.entity.BaseDeviceInfo;
import com.elvoro.module.entity.DeviceProfile;
import com.elvoro.module.entity.LocalDevice;
import com.elvoro.module.entity.channel.BaseChannel;
import com.elvoro.module.entity.channel.LocalChannel;
import com.elvoro.module.entity.channel.RemoteChannel;

import java.util.ArrayList;
import java.util.Calendar;

public class PreviewManager implements PlaybackManager {

    private static PreviewManager instance = null;
    /**
     * A second, independent manager with its own queues, listeners and handler; a view queued in
     * one is not visible to the other.
     */
    private static PreviewManager secondaryInstance = null;

    /**
     * Holds one queue per display view and is guarded by synchronizing on the list itself. A queue
     * is removed once it is empty after a player finishes.
     */
    private final ArrayList<PlayQueue> queues = new ArrayList<>();
    /**
     * The settable listeners may be null at any time. The forwarders check them on every event, so
     * setting one later also reaches tasks already running.
     */
    private BasePlayer.NoSpaceListener noSpaceListener = null;
    private PlaybackManager.PlaybackUiCallback uiCallback = null;

    private BasePlayer.OsdTimerListener osdTimerListener = null;

    private PlayQueue.Listener playerListener = null;

    /**
     * Created once in the constructor and shared by every task this manager builds.
     */
    private BasePlayer.ReadyListener playFinishedForwarder = null;
    private BasePlayer.OsdTimerListener osdTimerForwarder = null;
    private BasePlayer.ErrorListener errorForwarder = null;
    private BasePlayer.NoSpaceListener noSpaceForwarder = null;

    private Handler handler = null;

    private PreviewManager() {
        // Bound to the main looper, so the manager can be built on any thread; each queue and task
        // receives this handler.
        handler = new Handler(Looper.getMainLooper());

        this.playerListener = new PlayQueue.Listener() {
            @Override
            public void onPlayerFinished(BasePlayer player) {
                PlayQueue queue = findQueue(player.getDisplayView());
                if (queue != null) {
                    // Checking the size and removing under the queues lock keeps this from
                    // interleaving with getOrCreateQueue's lookup and startPlay.
                    synchronized (queues) {
                        if (queue.getQueueSize() == 0) {
                            queues.remove(queue);
                        }
                    }
                }

                // The UI is told the player stopped even when no queue matched its view.
                if (PreviewManager.this.uiCallback != null) {
                    PreviewManager.this.uiCallback.onStopFinishUI(player);
                }
            }

            @Override
            public void onPlayerStarted(BasePlayer player) {
                if (PreviewManager.this.uiCallback != null) {
                    PreviewManager.this.uiCallback.onReStartUI(player);
                }
            }

            @Override
            public void onPlayerStartResult(boolean result, int errorCode, BasePlayer player) {
                if (PreviewManager.this.uiCallback != null) {
                    PreviewManager.this.uiCallback.onStartFinishUI(result, errorCode, player);
                }
            }
        };

        this.playFinishedForwarder = new BasePlayer.ReadyListener() {
            @Override
            public void onPlayEnd(BasePlayer player) {
                if (PreviewManager.this.uiCallback != null) {
                    PreviewManager.this.uiCallback.onPlayFinishedUI(player);
                }
            }
        };

        this.osdTimerForwarder = new BasePlayer.OsdTimerListener() {
            @Override
            public void onOSDTimerUI(BasePlayer player) {
                if (PreviewManager.this.osdTimerListener != null) {
                    PreviewManager.this.osdTimerListener.onOSDTimerUI(player);
                }
            }
        };

        this.errorForwarder = new BasePlayer.ErrorListener() {
            @Override
            public void onError(BasePlayer player) {
                if (PreviewManager.this.uiCallback != null) {
                    PreviewManager.this.uiCallback.onPlayExceptionUI(player);
                }
            }
        };

        this.noSpaceForwarder = new BasePlayer.NoSpaceListener() {
            @Override
            public void onNoSpaceUI(BasePlayer player) {
                if (PreviewManager.this.noSpaceListener != null) {
                    PreviewManager.this.noSpaceListener.onNoSpaceUI(player);
                }
            }
        };
    }

    public static synchronized PlaybackManager getInstance() {
        if (null == instance) {
            instance = new PreviewManager();
        }

        return instance;
    }

    public static synchronized PlaybackManager getSecondaryInstance() {
        if (null == secondaryInstance) {
            secondaryInstance = new PreviewManager();
        }

        return secondaryInstance;
    }

    private PlayQueue getOrCreateQueue(PlayController controller) {
        // Lookup, creation and startPlay all happen under one lock, so two starts on the same view
        // never create two queues.
        synchronized (this.queues) {
            PlayQueue queue = findQueue(controller.getPlayer().getDisplayView());
            if (null == queue) {
                queue = new PlayQueue(controller.getPlayer().getDisplayView(),
                        this.handler);

                queue.setListener(this.playerListener);

                this.queues.add(queue);
            }

            // Every new controller is passed to the queue's startPlay, whether the queue was
            // just created or already existed.
            queue.startPlay(controller);

            return queue;
        }
    }

    private PlayController stopCurrentController(PlayViewHolder holder) {
        synchronized (this.queues) {
            PlayController controller = null;

            // stopCurrentPlayer runs under the queues lock, and a view without a queue yields
            // null.
            PlayQueue queue = findQueue(holder);
            if (queue != null) {
                controller = queue.stopCurrentPlayer();
            }

            return controller;
        }
    }

    /**
     * Only the lookup inside findQueue is locked; the head is read after the lock is released.
     */
    private PlayController getHeadController(PlayViewHolder holder) {
        PlayController controller = null;

        PlayQueue queue = findQueue(holder);
        if (queue != null) {
            controller = queue.getHeadPlayer();
        }

        return controller;
    }

    private PlayQueue findQueue(PlayViewHolder holder) {
        synchronized (this.queues) {
            for (PlayQueue queue : this.queues) {
                // Each queue is matched by its own view type. A surface-view queue compares
                // surface views and a texture queue compares texture views, both by identity. A
                // queue of any other type never matches.
                if (queue.getDisplay().getViewType() == PlayViewHolder.ViewType.SURFACE_VIEW) {
                    if (queue.getDisplay().getSurfaceView() == holder.getSurfaceView()) {
                        return queue;
                    }
                } else if (queue.getDisplay().getViewType() == PlayViewHolder.ViewType.SURFACE_TEXTURE) {
                    if (queue.getDisplay().getTextureView() == holder.getTextureView()) {
                        return queue;
                    }
                }
            }

            return null;
        }
    }

    /**
     * Stops the view's current player, dropping any pending one, and returns its controller;
     * clears the channel's time slots when isSearch is true. Returns null when the view has no
     * queue.
     */
    @Override
    public PlayController stopPreview(PlayViewHolder holder, boolean isSearch) {
        PlayController controller = stopCurrentController(holder);
        if (controller != null) {
            // Slots are cleared on the stopped controller's channel only when isSearch is true.
            if (isSearch) {
                controller.getPlayer().getChannelEntity().clearTimeSlots();
            }
        }
        return controller;
    }

    @Override
    public void setUiCallback(PlaybackManager.PlaybackUiCallback callback) {
        this.uiCallback = callback;
    }

    @Override
    public void setRecordingState(BaseDeviceInfo device, boolean flag) {

    }

    @Override
    public void setPlaybackListener(BasePlayer.OsdTimerListener listener) {
        this.osdTimerListener = listener;
    }

    @Override
    public void setNoSpaceListener(BasePlayer.NoSpaceListener noSpaceListener) {
        this.noSpaceListener = noSpaceListener;
    }

    @Override
    public boolean capture(PlayViewHolder holder) {
        // Like every control method below, this acts on the view's head controller and returns
        // false when the view has no queue.
        PlayController controller = getHeadController(holder);
        if (controller != null) {
            return controller.capturePicture();
        }
        return false;
    }

    @Override
    public boolean setFisheyeParam(PlayViewHolder holder, VideoParams params) {
        PlayController controller = getHeadController(holder);
        if (controller != null) {
            return controller.setFisheyeParam(params);
        }

        return false;
    }

    @Override
    public boolean setEnlarge(PlayViewHolder holder, boolean enabled, ZoomRegion region, ZoomRegion fullRegion) {
        PlayController controller = getHeadController(holder);
        if (controller != null) {
            return controller.setEnlarge(enabled, region, fullRegion);
        }

        return false;
    }

    @Override
    public boolean ptzControl(PlayViewHolder holder, boolean stop, int command, int speed) {
        PlayController controller = getHeadController(holder);
        if (controller != null) {
            return controller.ptzControl(stop, command, speed);
        }

        return false;
    }

    /**
     * Live tasks get only the no-space and error forwarders, with no play-end or OSD listeners.
     */
    @Override
    public void startPreview(PlayViewHolder holder, DeviceProfile profile, RemoteChannel channel) {

        LiveTask task = new LiveTask(holder, profile, channel,
                this.handler);

        task.setNoSpaceListener(this.noSpaceForwarder);
        task.setErrorListener(this.errorForwarder);

        PlayController controller = new PlayController(task);

        // The controller is started through the queue, not directly, and the returned queue is not
        // needed here.
        getOrCreateQueue(controller);
    }

    /**
     * Range playback tasks also get the play-end and OSD forwarders, unlike live tasks.
     */
    @Override
    public void startPlaybackInRange(PlayViewHolder holder, DeviceProfile device, RemoteChannel channel, Calendar start, Calendar end, boolean searchBeforePlay) {
        PlaybackByDeviceTask task = new PlaybackByDeviceTask(
                holder, device, channel, start, end, searchBeforePlay,
                this.handler);

        task.setPlayEndListener(this.playFinishedForwarder);
        task.setOsdListener(this.osdTimerForwarder);
        task.setErrorListener(this.errorForwarder);
        task.setNoSpaceListener(this.noSpaceForwarder);

        PlayController controller = new PlayController(task);

        getOrCreateQueue(controller);
    }

    @Override
    public void startPreviewForDevice(PlayViewHolder holder, LocalDevice device, LocalChannel channel) {

        // Local device preview gets the same two forwarders as remote live preview.
        PlaybackPlayer task = new PlaybackPlayer(holder, device, channel,
                this.handler);

        task.setNoSpaceListener(this.noSpaceForwarder);
        task.setErrorListener(this.errorForwarder);

        PlayController controller = new PlayController(task);

        getOrCreateQueue(controller);
    }

    @Override
    public void startPlaybackForDeviceInRange(PlayViewHolder holder, LocalDevice device, LocalChannel channel, Calendar start, Calendar end, boolean searchBeforePlay) {

        // Local range playback gets the same four forwarders as the remote range version.
        PlaybackTask task = new PlaybackTask(holder, device, channel,
                start, end, searchBeforePlay,
                this.handler);

        task.setPlayEndListener(this.playFinishedForwarder);
        task.setOsdListener(this.osdTimerForwarder);
        task.setErrorListener(this.errorForwarder);
        task.setNoSpaceListener(this.noSpaceForwarder);

        PlayController controller = new PlayController(task);

        getOrCreateQueue(controller);
    }

    @Override
    public boolean openSound(PlayViewHolder holder) {
        PlayController controller = getHeadController(holder);
        if (controller != null) {
            return controller.openSound();
        }

        return false;
    }

    @Override
    public boolean speedSlow(PlayViewHolder holder, int frameType) {
        PlayController controller = getHeadController(holder);
        if (controller != null) {
            return controller.speedSlow(frameType);
        }

        return false;
    }

    @Override
    public boolean closeSound(PlayViewHolder holder) {
        PlayController controller = getHeadController(holder);
        if (controller != null) {
            return controller.closeSound();
        }

        return false;
    }

    @Override
    public boolean setFisheyeEffect(PlayViewHolder holder, int style) {
        PlayController controller = getHeadController(holder);
        if (controller != null) {
            return controller.setFisheyeEffect(style);
        }

        return false;
    }

    @Override
    public boolean startRecording(PlayViewHolder holder) {
        PlayController controller = getHeadController(holder);
        if (controller != null) {
            return controller.startRecording();
        }

        return false;
    }

    @Override
    public boolean stopRecording(PlayViewHolder holder) {
        PlayController controller = getHeadController(holder);
        if (controller != null) {
            return controller.stopRecording();
        }

        return false;
    }

    @Override
    public boolean isSoundOn(PlayViewHolder holder) {
        PlayController controller = getHeadController(holder);
        if (controller != null) {
            return controller.isSoundOn();
        }

        return false;
    }

    @Override
    public boolean pause(PlayViewHolder holder) {
        PlayController controller = getHeadController(holder);
        if (controller != null) {
            return controller.pause();
        }

        return false;
    }

    @Override
    public boolean resume(PlayViewHolder holder) {
        PlayController controller = getHeadController(holder);
        if (controller != null) {
            return controller.resume();
        }

        return false;
    }

    @Override
    public boolean speedFast(PlayViewHolder holder) {
        PlayController controller = getHeadController(holder);
        if (controller != null) {
            return controller.speedFast();
        }

        return false;
    }

    @Override
    public boolean speedSlow(PlayViewHolder holder) {
        PlayController controller = getHeadController(holder);
        if (controller != null) {
            return controller.speedSlow();
        }

        return false;
    }

    @Override
    public BaseDeviceInfo getDevice(PlayViewHolder holder) {
        PlayController controller = getHeadController(holder);
        if (controller != null) {
            // Returns null when the view has no queue or the head player has no media entity.
            BaseDeviceInfo info = controller.getPlayer().getMediaEntity();
            if (info != null) {
                return info;
            }
        }

        return null;
    }

    @Override
    public BaseChannel getChannel(PlayViewHolder holder) {
        PlayController controller = getHeadController(holder);
        if (controller != null) {
            // The channel lookup follows the same pattern, giving null when there is no queue or
            // no channel entity.
            BaseChannel channel = controller.getPlayer().getChannelEntity();
            if (channel != null) {
                return channel;
            }
        }

        return null;
    }

    @Override
    public boolean isHardDecode(PlayViewHolder holder) {
        PlayController controller = getHeadController(holder);
        if (controller != null) {
            return controller.isHardDecode();
        }

        return false;
    }

    @Override
    public boolean refreshPlay(PlayViewHolder holder) {
        PlayController controller = getHeadController(holder);
        if (controller != null) {
            return controller.refreshPlay();
        }

        return false;
    }

    @Override
    public boolean speedFast(PlayViewHolder holder, int frameType) {
        // The frameType overloads pass the value straight to the player; speedFast and speedSlow
        // each also have a form without it.
        PlayController controller = getHeadController(holder);
        if (controller != null) {
            return controller.speedFast(frameType);
        }

        return false;
    }

    @Override
    public boolean ptzPreset(PlayViewHolder holder, int command, int presetIndex) {
        PlayController controller = getHeadController(holder);
        if (controller != null) {
            return controller.ptzPreset(command, presetIndex);
        }

        return false;
    }

}
