/*
 * Compares messages by getCalendar() milliseconds; CloudGlobalManager.addMessage sorts with it,
 * keeping the newest message at index 0 for trimming.
 */
package com.elvoro.iVMSHD.cloudmessage;

import java.util.Comparator;

/**
 * 比较器，按时间从新到旧排序
 */
public class CloudMessageComparator implements Comparator<CloudMessageStruct>
{
    @Override
    public int compare(CloudMessageStruct lhs, CloudMessageStruct rhs)
    {
        return lhs.getCalendar().getTimeInMillis() < rhs.getCalendar().getTimeInMillis() ? 1 : lhs
                .getCalendar().getTimeInMillis() > rhs.getCalendar().getTimeInMillis() ? -1 : 0;
    }
}
