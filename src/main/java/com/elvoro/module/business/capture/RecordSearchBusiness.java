/*
 * Looks up recorded video files for one remote channel through VideoSdkApi and stores them on the
 * channel as time ranges. searchRecords resets the channel's stop flag and slots, then queries by
 * device address and channel protocol. It trims the first start and last stop to the requested
 * window with the inherited clamps, and sets the channel's start and end from the first and last
 * range. Failures return false with a code left in LastErrorHolder, and stopSearch sets the flag
 * that searchRecords checks.
 */
package com.elvoro.module.business.capture;

import com.dalsabex.cmp.function.oblatix.sdk.VideoSdkApi;
import com.elvoro.core.error.AppErrorCode;
import com.elvoro.core.utils.Z;
import com.elvoro.module.entity.DeviceProfile;
import com.elvoro.module.entity.TimeRange;
import com.elvoro.module.entity.channel.RemoteChannel;
import com.elvoro.module.error.LastErrorHolder;
import com.videogo.exception.BaseException;
import com.videogo.openapi.bean.EZDeviceRecordFile;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.GregorianCalendar;
import java.util.LinkedList;
import java.util.List;
import java.util.Locale;

public class RecordSearchBusiness extends CalendarClamp {

    private static RecordSearchBusiness instance;

    public RecordSearchBusiness() {
    }

    public synchronized static RecordSearchBusiness getInstance() {
        if (instance == null) {
            instance = new RecordSearchBusiness();
        }
        return instance;
    }

    public void stopSearch(RemoteChannel channelMessage) {
        if (channelMessage != null) {
            channelMessage.setSearchStopped(true);
        }
    }

    /**
     * Writes yyyyMMdd, then T, then HHmmss, then Z, giving 16 characters, the layout parseTime
     * accepts.
     */
    private String formatTime(Calendar calendar) {
        SimpleDateFormat sdf = new SimpleDateFormat("yyyyMMdd,HHmmss.", Locale.getDefault());
        return sdf.format(calendar.getTime()).replace(',', 'T').replace('.', 'Z');
    }

    /**
     * Returns null unless the text is exactly 16 characters; the month is reduced by one because
     * Calendar months start at 0. Characters 8 and 15 are not read, and non-numeric fields throw
     * NumberFormatException.
     */
    private Calendar parseTime(String time) {
        Calendar calendar = null;
        if ((time == null) || (time.length() != 16)) {
            return calendar;
        }
        String year = time.substring(0, 4);
        String month = time.substring(4, 6);
        String day = time.substring(6, 8);
        // time.charAt(8) ='T', ignore
        String hour = time.substring(9, 11);
        String minute = time.substring(11, 13);
        String second = time.substring(13, 15);
        calendar = new GregorianCalendar(Integer.valueOf(year), Integer.valueOf(month) - 1, Integer.valueOf
                (day), Integer.valueOf(hour), Integer.valueOf(minute), Integer.valueOf(second));
        return calendar;
    }

    /**
     * Appends one TimeRange per file, in list order, built from the file's own Calendar objects.
     */
    private void convertRecordFiles(List<EZDeviceRecordFile> list, LinkedList<TimeRange> timeSlots) {
        for (int i = 0; i < list.size(); i++) {
            EZDeviceRecordFile file = list.get(i);
            Calendar fileStartTimeCalendar = file.getStartTime();
            Calendar fileStopTimeCalendar = file.getStopTime();
            timeSlots.add(new TimeRange(fileStartTimeCalendar, fileStopTimeCalendar));
        }
    }

    /**
     * The stop flag and time slots are reset before the stop check, so a search stopped from
     * another thread in between returns true with no slots. Null arguments set code 5606, an SDK
     * failure sets the SDK's code, and an empty result sets 5300.
     */
    public boolean searchRecords(DeviceProfile deviceProfile, RemoteChannel channel, Calendar startTime,
                                 Calendar endTime, int protocol) {
        if (deviceProfile == null || channel == null) {
            LastErrorHolder.getInstance().setCode(AppErrorCode.ERROR_PARAMETER_ERROR);
            return false;
        }

        channel.setSearchStopped(false);
        channel.clearTimeSlots();
        LinkedList<TimeRange> list = new LinkedList<TimeRange>();
        if (channel.isSearchStopped()) {
            return true;
        }

        List<EZDeviceRecordFile> recordList = null;
        try {
            recordList = VideoSdkApi.getApi().searchDeviceRecordFiles(deviceProfile.getAddress(), channel
                    .getProtocol(), startTime, endTime);
        } catch (BaseException e) {
            e.printStackTrace();
            LastErrorHolder.getInstance().setCode(e.getErrorCode());
            Z.log().e("搜索录像文件失败");
            return false;
        }

        if (recordList == null || recordList.size() <= 0) {
            LastErrorHolder.getInstance().setCode(AppErrorCode.ERROR_NO_RECORD_FILE);
            Z.log().i("没有录像文件");
            return false;
        } else {
            for (EZDeviceRecordFile file : recordList) {
                Z.log().i("萤石录像开始时间" + file.getStartTime().getTime() + "   " + "萤石录像结束时间" +
                        file.getStopTime().getTime());
            }
            // Only the first file's start and the last file's stop are clamped, in place on the
            // SDK's Calendar objects; for a window starting at 08:00, a first file starting at
            // 07:45 moves to 08:00. This runs before convertRecordFiles so the ranges carry the
            // clamped times.
            clampToMin(recordList.get(0).getStartTime(), startTime);
            clampToMax(recordList.get(recordList.size() - 1).getStopTime(), endTime);
            convertRecordFiles(recordList, list);
            channel.addTimeSlots(list);
            // The list holds at least one range here, because an empty result already returned
            // false.
            channel.setStartTime(list.get(0).getStart());
            channel.setEndTime(list.get(list.size() - 1).getEnd());
            return true;
        }
    }

}
