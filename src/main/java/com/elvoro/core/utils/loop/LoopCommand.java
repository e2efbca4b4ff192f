/*
 * Pairs a BaseLoopReceiver with the type, thread choice and interval that Invoker uses to schedule
 * it; execute delegates to the receiver.
 */
package com.elvoro.core.utils.loop;

public class LoopCommand {

    public static enum CmdType {
        CAPTURE, PTZ, UPDATE_CLOUD_MSG, CHANNEL_ENABLE_CHANGE
    };

    private boolean mIsMain = false;
    private CmdType mCmdType = CmdType.CAPTURE;
    private BaseLoopReceiver mReceiver = null;
    /**
     * Delay in milliseconds for cloud-message updates; it stays 0 when the three-argument
     * constructor is used.
     */
    private long mInterval = 0;

    public LoopCommand(CmdType type, boolean isMain, BaseLoopReceiver receiver, long interval) {
        this(type, isMain, receiver);
        this.mInterval = interval;
    }

    public LoopCommand(CmdType type, boolean isMain, BaseLoopReceiver receiver) {
        this.mCmdType = type;
        this.mIsMain = isMain;
        this.mReceiver = receiver;
    }

    public boolean execute() {
        return mReceiver.execute();
    }

    public long getInterval() {
        return mInterval;
    }

    /**
     * Fully qualified name of the receiver's runtime class.
     */
    public String getReceiverName() {
        return mReceiver.getClass().getName();
    }

    public CmdType getType() {
        return mCmdType;
    }

    public boolean isMain() {
        return mIsMain;
    }
}
