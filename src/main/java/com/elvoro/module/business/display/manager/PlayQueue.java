/*
 * Serializes playback on one display: the controller at index 0 of the list is the one running or
 * being stopped, and at most one newer controller waits behind it. startPlay either starts the
 * incoming controller at once or stops the head and queues the incoming one behind it. When the
 * head reports that it has finished, that callback is posted to the handler, and the handler then
 * starts the last queued controller and drops any others. Every read and write of the list holds
 * the list's monitor, and listener events are delivered from the handler's thread.
 */
package com.elvoro.module.business.display.manager;

import android.os.Handler;

import com.elvoro.core.utils.Z;
import com.elvoro.module.business.display.control.PlayController;
import com.elvoro.module.business.play.task.BasePlayer;
import com.elvoro.module.business.play.task.PlayViewHolder;

import java.util.ArrayList;

public class PlayQueue {
    /**
     * Holds at most two controllers, the head and one waiting successor; methods rebuild it by
     * clearing and re-adding entries rather than removing single ones.
     */
    private final ArrayList<PlayController> players;
    private PlayController.PlayCallback playerCallback;
    private PlayViewHolder display;
    private PlayQueue.Listener listener;
    private Handler handler;

    public PlayQueue(PlayViewHolder display, Handler handler) {
        this.players = new ArrayList<>();
        this.display = display;
        this.handler = handler;
        this.initCallbacks();
    }

    private void notifyFinished(BasePlayer player) {
        synchronized (this.players) {
            // The head's player is compared by identity, so a finish reported by a controller that
            // was already dropped from the list is ignored.
            if (this.players.size() > 0 && this.players.get(0).getPlayer() == player) {
                if (this.players.size() == 1) {
                    this.players.clear();
                    if (this.listener != null) {
                        this.listener.onPlayerFinished(player);
                    }
                } else {
                    // Only the most recently queued player is started; the ones in between are dropped
                    PlayController last = this.players.get(this.players.size() - 1);
                    this.players.clear();
                    this.players.add(last);
                    // Example: the list [A, C] becomes [C] after A finishes, and C is started;
                    // this branch sends onPlayerStarted for C but no onPlayerFinished for A.
                    last.start();
                    if (this.listener != null) {
                        this.listener.onPlayerStarted(last.getPlayer());
                    }
                }
            }

        }
    }

    private void notifyStartResult(boolean succeed, int lastError, BasePlayer player) {
        if (this.listener != null) {
            this.listener.onPlayerStartResult(succeed, lastError, player);
        }

    }

    private void stopPlayer(PlayController player) {
        player.stop();
    }

    private void initCallbacks() {
        this.playerCallback = new PlayController.PlayCallback() {
            public void onPlayFinished(final BasePlayer player) {
                // Controllers may call back on any thread; posting moves the queue update onto the
                // handler's thread before the list lock is taken.
                PlayQueue.this.handler.post(new Runnable() {
                    public void run() {
                        PlayQueue.this.notifyFinished(player);
                    }
                });
            }

            public void onStartResult(final boolean succeed, final int lastError, final BasePlayer player) {
                PlayQueue.this.handler.post(new Runnable() {
                    public void run() {
                        // Start results from a player already stopped are dropped, so a superseded
                        // player never reports its start result.
                        if (!player.isStopped()) {
                            PlayQueue.this.notifyStartResult(succeed, lastError, player);
                        }

                    }
                });
            }
        };
    }

    /**
     * Drops any waiting successor and stops the head, which stays in the list until its finish
     * callback clears it; returns null when the queue is empty.
     */
    public PlayController stopCurrentPlayer() {
        synchronized (this.players) {
            if (this.players.size() <= 0) {
                return null;
            } else {
                PlayController head = this.players.get(0);
                this.players.clear();
                this.players.add(head);
                this.stopPlayer(head);
                return head;
            }
        }
    }

    public void startPlay(PlayController player) {
        synchronized (this.players) {
            // The callback is attached before any start, so the first start result and the finish
            // of this controller both reach the queue.
            player.setCallback(this.playerCallback);
            if (this.players.size() > 0) {
                PlayController current = this.players.get(0);
                this.players.clear();
                Z.log().i(" startPlay1 A status: " + current.getState());
                // Trace: [A playing] followed by startPlay(B) gives [A, B] with A stopping, and B
                // starts later from notifyFinished. [A stopping, B] followed by startPlay(C) gives
                // [A, C], so B is never started.
                switch (current.getState()) {
                    // An idle head is discarded without a stop call, and the new controller starts
                    // immediately.
                    case IDLE:
                        player.start();
                        break;
                    case STARTING:
                    case PLAYING:
                        this.players.add(current);
                        this.stopPlayer(current);
                        break;
                    // A head that is already stopping is kept without a second stop call, and the
                    // new controller waits for its finish.
                    case STOPING:
                        this.players.add(current);
                }
            } else {
                player.start();
            }

            Z.log().i(" startPlay1 B size: " + this.players.size());
            this.players.add(player);
        }

    }

    public void setListener(PlayQueue.Listener listener) {
        this.listener = listener;
    }

    public int getQueueSize() {
        synchronized (this.players) {
            return this.players.size();
        }
    }

    public PlayController getHeadPlayer() {
        synchronized (this.players) {
            return this.players.size() > 0 ? this.players.get(0) : null;
        }
    }

    public PlayViewHolder getDisplay() {
        return this.display;
    }

    public interface Listener {
        void onPlayerFinished(BasePlayer var1);

        void onPlayerStartResult(boolean var1, int var2, BasePlayer var3);

        void onPlayerStarted(BasePlayer var1);
    }
}
