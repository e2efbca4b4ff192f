/*
 * Searches a device's local recordings on one channel and stores the found time spans on that
 * channel. searchRecords turns the Calendar bounds into an SDK file condition, opens a find
 * handle, and polls it until the SDK reports the end, no files or an error, or until stopSearch
 * sets the channel's stop flag. The channel carries the per-search state: the stop flag, the time
 * slots and the overall start and end. Failures go to LastErrorHolder rather than being thrown.
 */
package com.elvoro.module.business.capture;

import com.elvoro.core.error.AppErrorCode;
import com.hikvision.netsdk.HCNetSDK;
import com.hikvision.netsdk.NET_DVR_FILECOND;
import com.hikvision.netsdk.NET_DVR_FINDDATA_V30;
import com.hikvision.netsdk.NET_DVR_TIME;
import com.elvoro.core.utils.AppUtils;
import com.elvoro.module.business.api.PictureSearch;
import com.elvoro.module.entity.TimeRange;
import com.elvoro.module.entity.channel.LocalChannel;
import com.elvoro.module.error.LastErrorHolder;

import java.util.Calendar;
import java.util.GregorianCalendar;
import java.util.LinkedList;

/**
 * 本地通道的录像搜索业务实现类，播放对象类型为LocalChannel
 */
public class LocalChannelBusiness extends CalendarClamp implements PictureSearch {
    private static final String TAG = "LocalChannelBusiness";
    private static PictureSearch instance;

    /**
     * Creates the single instance lazily; synchronized so that two first callers cannot each build
     * one.
     */
    public static synchronized PictureSearch getInstance() {
        if (instance == null) {
            instance = new LocalChannelBusiness();
        }
        return instance;
    }

    /**
     * 将本地录像搜索的结果的时间变量转为系统日历时间
     */
    private Calendar toCalendar(NET_DVR_TIME time) {
        // SDK months are 1-based and Calendar months 0-based, so a record stamped dwMonth 3
        // becomes Calendar month 2, which is Calendar.MARCH.
        return new GregorianCalendar(time.dwYear, time.dwMonth - 1, time.dwDay, time.dwHour, time.dwMinute, time.dwSecond);
    }

    @Override
    public void stopSearch(LocalChannel channel) {
        if (channel != null) {
            // Sets the stop flag; a search running on this channel ends at its next poll.
            channel.setSearchStopped(true);
        }
    }

    @Override
    public boolean searchRecords(int userId, LocalChannel channel, Calendar startTime, Calendar stopTime) {
        boolean result = false;

        // A userId of -1 or a null channel skips everything and returns false without setting any
        // code in LastErrorHolder.
        if (-1 != userId && channel != null) {
            // Clears any stop request left from an earlier stopSearch and drops the slots from the
            // previous search, so old results are gone even if this search then fails.
            channel.setSearchStopped(false);
            channel.clearTimeSlots();

            LinkedList<TimeRange> timeSlices = new LinkedList<TimeRange>();
            NET_DVR_FILECOND fileCond = new NET_DVR_FILECOND();
            fileCond.lChannel = channel.getIndex();
            fileCond.dwFileType = 0xff;
            fileCond.dwIsLocked = 0xff;
            fileCond.dwUseCardNo = 0;
            fileCond.struStartTime.dwYear = startTime.get(Calendar.YEAR);
            // The inverse of toCalendar: Calendar.MARCH (2) is sent as 3.
            fileCond.struStartTime.dwMonth = startTime.get(Calendar.MONTH) + 1;
            fileCond.struStartTime.dwDay = startTime.get(Calendar.DAY_OF_MONTH);
            fileCond.struStartTime.dwHour = startTime.get(Calendar.HOUR_OF_DAY);
            fileCond.struStartTime.dwMinute = startTime.get(Calendar.MINUTE);
            fileCond.struStartTime.dwSecond = startTime.get(Calendar.SECOND);
            fileCond.struStopTime.dwYear = stopTime.get(Calendar.YEAR);
            fileCond.struStopTime.dwMonth = stopTime.get(Calendar.MONTH) + 1;
            fileCond.struStopTime.dwDay = stopTime.get(Calendar.DAY_OF_MONTH);
            fileCond.struStopTime.dwHour = stopTime.get(Calendar.HOUR_OF_DAY);
            fileCond.struStopTime.dwMinute = stopTime.get(Calendar.MINUTE);
            fileCond.struStopTime.dwSecond = stopTime.get(Calendar.SECOND);
            // A handle of -1 means the search could not start; the SDK's last error is then
            // recorded in the outer else branch.
            int handle = HCNetSDK.getInstance()
                                 .NET_DVR_FindFile_V30(userId, fileCond);

            if (-1 != handle) {
                NET_DVR_FINDDATA_V30 findData = new NET_DVR_FINDDATA_V30();

                // Setting the stop flag (stopSearch) ends the loop early, and whatever slices were
                // already collected are still applied.
                while (!channel.isSearchStopped()) {
                    int status = HCNetSDK.getInstance()
                                         .NET_DVR_FindNextFile_V30(handle, findData);

                    if (1000 == status) {
                        // 找到一个录像文件
                        Calendar start = toCalendar(findData.struStartTime);
                        Calendar stop = toCalendar(findData.struStopTime);

                        timeSlices.add(new TimeRange(start, stop));
                        continue;
                    } else if (1001 == status) {
                        // 没有找到录像文件
                        LastErrorHolder.getInstance()
                                       .setCode(AppErrorCode.ERROR_NO_RECORD_FILE);
                        // The find handle is closed on every exit path, including this early
                        // return.
                        HCNetSDK.getInstance()
                                .NET_DVR_FindClose_V30(handle);
                        return false;
                    } else if (1002 == status) {
                        // 正在查找，稍后重试
                        try {
                            // Waits 10 ms before polling again while the SDK is still searching.
                            Thread.sleep(10);
                        } catch (InterruptedException e) {
                            e.printStackTrace();
                        }

                        continue;
                    } else if (1003 == status) {
                        // 没有更多的文件，查找结束
                        break;
                    } else {
                        LastErrorHolder.getInstance()
                                       .setCode(HCNetSDK.getInstance()
                                                        .NET_DVR_GetLastError());
                        HCNetSDK.getInstance()
                                .NET_DVR_FindClose_V30(handle);
                        return false;
                    }
                }

                // Reached after status 1003 or when the stop flag ends the loop.
                HCNetSDK.getInstance()
                        .NET_DVR_FindClose_V30(handle);

                if (!timeSlices.isEmpty()) {
                    // The first slice's start goes to clampToMin along with the requested start,
                    // and the last slice's end goes to clampToMax along with the requested stop.
                    // This runs before addTimeSlots and the start and end setters, which receive
                    // those same Calendar objects. The slices keep the order in which the SDK
                    // returned them.
                    clampToMin(timeSlices.get(0)
                                         .getStart(), startTime);
                    clampToMax(timeSlices.get(timeSlices.size() - 1)
                                       .getEnd(), stopTime);
                    channel.addTimeSlots(timeSlices);
                    channel.setStartTime(timeSlices.get(0)
                                                   .getStart());
                    channel.setEndTime(timeSlices.get(timeSlices.size() - 1)
                                                 .getEnd());
                    result = true;
                } else {
                    // An empty list arises when the SDK reports the end, or the search is stopped,
                    // before any file arrives; it is treated as having no records.
                    result = false;
                    AppUtils.log()
                            .i(TAG, TAG + " 搜索录像成功，但没有录像文件，不应该走到该流程！");
                    LastErrorHolder.getInstance()
                                   .setCode(AppErrorCode.ERROR_NO_RECORD_FILE);
                }
            } else {
                LastErrorHolder.getInstance()
                               .setCode(HCNetSDK.getInstance()
                                                .NET_DVR_GetLastError());
            }
        }

        return result;
    }

}
