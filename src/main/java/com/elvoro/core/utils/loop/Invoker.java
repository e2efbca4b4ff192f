/*
 * Posts LoopCommand work either to the main-thread handler or to a private background
 * HandlerThread, with a different throttling rule for each command type. Capture lists are dropped
 * while an earlier capture task is pending. Waiting PTZ commands are coalesced so only the newest
 * runs next. Cloud-message updates are debounced by their interval. The caller thread and the
 * inner Runnable classes share state through the Invoker fields, and existBGLoop stops the
 * background thread.
 */
package com.elvoro.core.utils.loop;

import android.os.Handler;
import android.os.HandlerThread;
import android.os.Looper;

import com.elvoro.core.utils.Z;

import java.util.ArrayList;

public class Invoker {

    private static final String TAG = "Invoker";
    private static final String BG_LOOPER_TRHEAD_ANME = "background_loop_thread";

    private static Invoker mSingleton = null;
    private Handler mUIHandler = null;
    private HandlerThread mBGThread = null;
    private Handler mBGHandler = null;
    /**
     * Holds the running PTZ command plus any that arrived while it ran; an empty list means no PTZ
     * task is posted.
     */
    private final ArrayList<LoopCommand> mPTZCmdList = new ArrayList<LoopCommand>();
    private boolean mIsCapturePreUICmdFinish = true;
    private boolean mIsCapturePreBGCmdFinish = true;
    /**
     * Time of the latest cloud-message request; a delayed task runs only if no newer request has
     * reset this value.
     */
    private long mUpdateMessageLastTime = 0;

    private Invoker() {

        mUIHandler = new Handler(Looper.getMainLooper());
        mBGThread = new HandlerThread(BG_LOOPER_TRHEAD_ANME);
        mBGThread.start();
        mBGHandler = new Handler(mBGThread.getLooper());
    }

    public static Invoker getInstance() {
        if (mSingleton == null) {
            mSingleton = new Invoker();
        }
        return mSingleton;
    }

    /**
     * The first command's type picks the path. Capture uses the whole list, PTZ and cloud updates
     * use only element zero, and a channel enable change does nothing.
     */
    public void execute(ArrayList<LoopCommand> cmdList) {

        if (cmdList == null || cmdList.isEmpty()) {
            return;
        }

        // capture命令
        if (LoopCommand.CmdType.CAPTURE == cmdList.get(0).getType()) {
            exeCapture(cmdList);
        }
        // 云台控制命令
        else if (LoopCommand.CmdType.PTZ == cmdList.get(0).getType()) {
            exePTZ(cmdList.get(0));
        }
        // 通道使能变更命令：不处理
        else if (LoopCommand.CmdType.CHANNEL_ENABLE_CHANGE == cmdList.get(0).getType()) {
        }
        // 更新云端消息
        else if (LoopCommand.CmdType.UPDATE_CLOUD_MSG == cmdList.get(0).getType()) {
            exeUpdateCloudMessage(cmdList.get(0));
        }
    }

    /**
     * The whole list is skipped while any earlier capture task is still pending. Each command
     * clears the flag of its own thread before posting, and its task sets that flag back.
     */
    private void exeCapture(ArrayList<LoopCommand> cmdList) {
        // 上一步时间太频繁，则跳过本次执行
        boolean preEnd = mIsCapturePreUICmdFinish && mIsCapturePreBGCmdFinish;

        if (!preEnd) {
            Z.log().i(TAG, "Invoker preEnd: " + preEnd + " 执行太频繁了");
        } else {
            for (LoopCommand cmd : cmdList) {
                if (cmd.isMain()) {
                    mIsCapturePreUICmdFinish = false;
                    mUIHandler.post(new CaptureTask(cmd, cmd.isMain()));
                } else {
                    mIsCapturePreBGCmdFinish = false;
                    mBGHandler.post(new CaptureTask(cmd, cmd.isMain()));
                }
            }
        }
    }

    private void exePTZ(LoopCommand ptzCmd) {
        // 云台控制命令不能运行在UI线程
        synchronized (mPTZCmdList) {
            // A PTZ command flagged for the main thread is only logged, never queued or run.
            if (ptzCmd.isMain()) {
                Z.log().i(TAG, "Invoker 云台控制操作命令应该在后台线程执行");
            } else if (!mPTZCmdList.isEmpty()) {
                mPTZCmdList.add(ptzCmd);
            } else {
                mPTZCmdList.add(ptzCmd);
                mBGHandler.post(new PTZTask(ptzCmd));
            }
        }
    }

    private void exeUpdateCloudMessage(LoopCommand updateCloudCmd) {

        // 更新云端消息回调运行在UI线程，且不能频繁执行
        if (!updateCloudCmd.isMain()) {
            Z.log().i(TAG, "Invoker 更新消息操作应该在UI线程执行");
        }
        // Example with an interval of 500 ms and requests at t=0 and t=300: the first task fires
        // at 500, sees 200 ms elapsed and skips; the second fires at 800 and runs. A non-main
        // command is logged but still posted to the UI thread.
        mUpdateMessageLastTime = System.currentTimeMillis();
        mUIHandler.postDelayed(new CloudMsgUpdateTask(updateCloudCmd), updateCloudCmd.getInterval());
    }

    /**
     * Quits the background looper, so PTZ and non-main capture commands posted afterwards do not
     * run.
     */
    public void existBGLoop() {
        if (mBGThread.isAlive()) {
            mBGThread.quit();
        }
    }

    private class PTZTask implements Runnable {
        private LoopCommand mCmd = null;

        private PTZTask(LoopCommand cmd) {
            mCmd = cmd;
        }

        @Override
        public void run() {
            mCmd.execute();
            synchronized (mPTZCmdList) {
                // Intermediate commands are dropped. With [A, B, C], after A runs only C is posted
                // and the list is emptied, so the next incoming command starts a new task.
                if (mPTZCmdList.size() <= 1) {
                    mPTZCmdList.clear();
                } else {
                    LoopCommand cmd = mPTZCmdList.get(mPTZCmdList.size() - 1);
                    mPTZCmdList.clear();
                    mBGHandler.post(new PTZTask(cmd));
                }
            }
        }
    }

    private class CaptureTask implements Runnable {
        private LoopCommand mCmd = null;
        private boolean mIsUI = false;

        private CaptureTask(LoopCommand cmd, boolean isUI) {
            mCmd = cmd;
            mIsUI = isUI;
        }

        @Override
        public void run() {
            mCmd.execute();
            if (mIsUI) {
                mIsCapturePreUICmdFinish = true;
            } else {
                mIsCapturePreBGCmdFinish = true;
            }
        }
    }

    private class CloudMsgUpdateTask implements Runnable {
        private LoopCommand mCmd = null;

        private CloudMsgUpdateTask(LoopCommand cmd) {
            mCmd = cmd;
        }

        @Override
        public void run() {
            if ((System.currentTimeMillis() - mUpdateMessageLastTime) >= mCmd.getInterval()) {
                mCmd.execute();
            }
        }
    }
}
