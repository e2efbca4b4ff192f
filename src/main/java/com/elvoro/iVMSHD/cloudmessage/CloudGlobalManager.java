/*
 * Holds received cloud messages in memory, newest first and capped at MAX_MESSAGE_COUNT, plus a
 * display copy that screens read. addMessage inserts and sorts under mSourceLock, trims the
 * overflow, then copies to the display list at once or, if the previous add came less than 1000 ms
 * earlier, schedules one delayed copy on the application handler. updateMessage, deleteMessage,
 * cleanMessage and readMessage each notify both listeners while still holding the lock. The query
 * and count methods read only mDisplayData, so a new message is visible to them only after
 * updateMessage has run.
 */
package com.elvoro.iVMSHD.cloudmessage;

import com.elvoro.iVMSHD.app.CustomApplication;
import com.elvoro.iVMSHD.cloudmessage.CloudMessageReceiver.OnReceiveMessageListener;

import java.util.ArrayList;
import java.util.Collections;

public class CloudGlobalManager
{
    private static long HOUR_24 = 24 * 60 * 60 * 1000;
    /**
     * Cap on stored messages; addMessage drops the oldest entries beyond it.
     */
    private static int MAX_MESSAGE_COUNT = 1000;
    /**
     * Throttle window in milliseconds for display updates, and the delay of the scheduled update.
     */
    private static final int MESSAGE_TIME_SPACE = 1000;
    private static CloudGlobalManager singleton;
    private ArrayList<CloudMessageStruct> mSourceData;
    /**
     * Guards both lists; every method that touches them locks on it.
     */
    private Object mSourceLock;
    private ArrayList<CloudMessageStruct> mDisplayData;
    private OnReceiveMessageListener mListener;
    private OnReceiveMessageListener mMenuListener;
    private CloudMessageComparator mComparator;
    /**
     * True while a delayed updateMessage is pending, so a burst of adds schedules only one.
     */
    private boolean mIsRunning;
    /**
     * Time of the previous addMessage. It starts at 0, so the first add always updates at once.
     */
    private long mLastTime;

    public static synchronized CloudGlobalManager getInstance()
    {
        if (singleton == null)
        {
            singleton = new CloudGlobalManager();
        }
        return singleton;
    }

    public CloudGlobalManager()
    {
        mSourceData = new ArrayList<CloudMessageStruct>();
        mSourceLock = new Object();
        mDisplayData = new ArrayList<CloudMessageStruct>();
        mComparator = new CloudMessageComparator();
        mIsRunning = false;
        mLastTime = 0;
    }

    public void setReceiverMessageListener(OnReceiveMessageListener listener)
    {
        mListener = listener;
    }

    public void setMenuReceiverMessageListener(OnReceiveMessageListener listener)
    {
        mMenuListener = listener;
    }

    public void addMessage(CloudMessageStruct cms)
    {
        synchronized (mSourceLock)
        {
            if (cms != null)
            {
                // The insert is followed by a full sort, so the order comes from the comparator
                // and not from arrival. A null message skips the insert but still goes through
                // trimming and the update step.
                mSourceData.add(0, cms);
                Collections.sort(mSourceData, mComparator);
            }

            // 超过最大条数时删除多出的消息
            if (mSourceData.size() > MAX_MESSAGE_COUNT)
            {
                // Index 0 holds the newest message, so the entries taken from the end of the list
                // are the oldest ones. removeAll also drops any equal entries found elsewhere in the list.
                int deleteCount = mSourceData.size() - MAX_MESSAGE_COUNT;
                // Example: with 1003 entries, deleteCount is 3, and the entries at 1002, 1001 and
                // 1000 are collected and removed.
                ArrayList<CloudMessageStruct> deleteStruct = new ArrayList<CloudMessageStruct>();
                for (int i = 0; i < deleteCount; i++)
                {
                    deleteStruct.add(mSourceData.get(mSourceData.size() - 1 - i));
                }

                if (deleteStruct.size() > 0)
                {
                    mSourceData.removeAll(deleteStruct);
                }
            }
        }

        long currentTime = System.currentTimeMillis();
        // Example: adds at 10000 and 10400 ms. The second is 400 ms after the first, so one update
        // is scheduled about 1000 ms later, and further adds in that time only change mLastTime.
        // Because mLastTime moves with every add, a steady stream keeps taking this delayed path.
        if (currentTime - mLastTime < MESSAGE_TIME_SPACE)
        {
            if (!mIsRunning)
            {
                mIsRunning = true;
                CustomApplication.getInstance().getHandler().postDelayed(new Runnable()
                {
                    @Override
                    public void run()
                    {
                        updateMessage();
                        mIsRunning = false;
                    }
                }, MESSAGE_TIME_SPACE);
            }
        }
        else
        {
            updateMessage();
        }

        mLastTime = currentTime;
    }

    public void updateMessage()
    {
        synchronized (mSourceLock)
        {
            // The display list is replaced with a copy of the source, so deletions or trimming
            // done since the last update are also applied.
            mDisplayData.clear();
            mDisplayData.addAll(mSourceData);

            if (mListener != null)
            {
                mListener.onUpdate();
            }

            if (mMenuListener != null)
            {
                mMenuListener.onUpdate();
            }
        }
    }

    public void deleteMessage(CloudMessageStruct cms)
    {
        synchronized (mSourceLock)
        {
            // Removed from both lists at once, so the change shows without waiting for
            // updateMessage.
            mSourceData.remove(cms);
            mDisplayData.remove(cms);

            if (mListener != null)
            {
                mListener.onUpdate();
            }

            if (mMenuListener != null)
            {
                mMenuListener.onUpdate();
            }
        }
    }

    public void cleanMessage()
    {
        synchronized (mSourceLock)
        {
            mSourceData.clear();
            mDisplayData.clear();

            if (mListener != null)
            {
                mListener.onUpdate();
            }

            if (mMenuListener != null)
            {
                mMenuListener.onUpdate();
            }
        }
    }

    /**
     * Changes no data. It only makes the listeners reload, for example to recount unread messages
     * after a message's read state has changed.
     */
    public void readMessage()
    {
        synchronized (mSourceLock)
        {
            if (mListener != null)
            {
                mListener.onUpdate();
            }

            if (mMenuListener != null)
            {
                mMenuListener.onUpdate();
            }
        }
    }

    public CloudMessageStruct queryMessage(int index)
    {
        synchronized (mSourceLock)
        {
            // Any index outside 0 to size - 1 gives null rather than an exception.
            if (mDisplayData != null && mDisplayData.size() > 0
                    && index >= 0 && index < mDisplayData.size())
            {
                return mDisplayData.get(index);
            }
            else
            {
                return null;
            }
        }
    }

    public ArrayList<CloudMessageStruct> getDisplayData()
    {
        synchronized (mSourceLock)
        {
            // Returns the list object itself, so the caller sees later clear and addAll calls made
            // by updateMessage.
            return mDisplayData;
        }
    }

    public int displayMessageCount()
    {
        synchronized (mSourceLock)
        {
            return mDisplayData.size();
        }
    }

    /**
     * Counts messages in the display list whose isRead() is false. Messages not yet copied by
     * updateMessage are not included.
     */
    public int getUnreadMessageCount()
    {
        synchronized (mSourceLock)
        {
            int count = 0;
            for (CloudMessageStruct cms : mDisplayData)
            {
                if (!cms.isRead())
                {
                    count++;
                }
            }
            return count;
        }
    }
}
