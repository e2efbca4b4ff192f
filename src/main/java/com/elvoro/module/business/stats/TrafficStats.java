/*
 * Keeps three mobile-data byte counters (today, this month, all time) in one lazily created
 * instance. The counters and the last reset date are loaded from AppSettings when the instance is
 * built, and saveSettings writes all four back together. Callers are expected to call
 * rolloverIfNeeded before addTraffic, so that the daily counter, and across a month change the
 * monthly one, is cleared once the stored yyyyMMdd date is no longer today. formatSize turns a
 * byte count into a display string in KB, MB, GB or TB.
 */
package com.elvoro.module.business.stats;

import com.elvoro.core.utils.NetStatusUtil;
import com.elvoro.settings.AppSettings;

import java.text.DecimalFormat;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

/**
 * 流量统计
 *
 */
public class TrafficStats {

    private static TrafficStats instance = null;

    private long dailyBytes = 0;
    private long monthBytes = 0;
    private long historyBytes = 0;

    /**
     * An empty string means no date is known yet, and rolloverIfNeeded then records today without
     * clearing anything.
     */
    private String lastResetDate = "";

    private TrafficStats() {
        //加载上次存储的流量
        loadSettings();
    }

    public synchronized static TrafficStats getInstance() {
        if (instance == null) {
            instance = new TrafficStats();
        }
        return instance;
    }
    /**
     * 检查日期是否同月
     * @param date 日期，没有':'
     * @return 同月返回true
     */
    private boolean isSameMonth(String date){
        String currentDate = getTodayDate();
        // Dropping the last two characters of a yyyyMMdd string leaves yyyyMM, so only year and
        // month are compared.
        String currentMonth = currentDate.substring(0,currentDate.length()-2);
        // The argument needs at least two characters, or substring throws
        // StringIndexOutOfBoundsException.
        String oldMonth = date.substring(0,date.length()-2);
        return currentMonth.equals(oldMonth);
    }

    /**
     * 检查日期是否当天
     * @param date 日期
     * @return 当天返回true
     */
    private boolean isToday(String date) {
        String today = getTodayDate();
        return today.equals(date);
    }

    /**
     * 加载设置
     */
    private void loadSettings() {
        // The stored current-time setting is later compared as a yyyyMMdd string with
        // getTodayDate, so it must be saved in that form, as rolloverIfNeeded does.
        lastResetDate = AppSettings.getInstance().getCurrentTime();
        dailyBytes = AppSettings.getInstance().getMobileTodayTraffic();
        // The month and history counters are loaded from their settings; saveSettings writes them
        // back in the same order.
        monthBytes = AppSettings.getInstance().getMobileMonthTraffic();
        historyBytes = AppSettings.getInstance().getMobileHistoryTraffic();
    }

    /**
     * 获取查询的日期
     *
     * @return 日期
     */
    private String getTodayDate() {
        return new SimpleDateFormat("yyyyMMdd", Locale.getDefault()).format(new Date());
    }


    private void saveSettings() {
        // The last reset date is saved as the stored time, which loadSettings reads back as
        // lastResetDate.
        AppSettings.getInstance().saveMobileTraffic(dailyBytes, monthBytes, historyBytes, lastResetDate);
    }

    /**
     * 格式化字节数
     *
     * @param size 字节数
     * @return 字符串形式
     */
    public String formatSize(long size) {
        String result = "";
        // Any size under 10 bytes prints as 0KB.
        if (size < 10) {
            result = "0KB";
        } else if (size < 1024 * 1024) {
            // This branch divides the raw byte count by 1024, e.g. 1536 becomes 1.5 and prints as
            // 1.50KB; because of the "#.00" pattern, 512 prints as .50KB.
            long kb = size;
            float value = (float) kb / 1024;
            DecimalFormat format = new DecimalFormat("#.00");
            result = format.format(value) + "KB";
        } else if (size / 1024 < 1024 * 1024) {
            long mb = size / 1024;
            float value = (float) mb / 1024;
            DecimalFormat format = new DecimalFormat("#.00");
            result = format.format(value) + "MB";
        } else if (size / 1024 / 1024 < 1024 * 1024) {
            // The count is truncated to whole MB before it is divided, so any remainder below 1 MB
            // is dropped.
            long gb = size / 1024 / 1024;
            float value = (float) gb / 1024;
            DecimalFormat format = new DecimalFormat("#.00");
            result = format.format(value) + "GB";
        } else {
            long tb = size / 1024 / 1024 / 1024;
            float value = (float) tb / 1024;
            DecimalFormat format = new DecimalFormat("#.00");
            result = format.format(value) + "TB";
        }
        return result;
    }

    public long getDailyBytes() {
        return dailyBytes;
    }

    public void addTraffic(long traffic) {
        // Traffic is added only while on a mobile connection, but the settings are saved on every
        // call either way.
        if (NetStatusUtil.isMobileConnect()) {
            historyBytes += traffic;
            monthBytes += traffic;
            dailyBytes += traffic;
        }
        saveSettings();
    }

    public long getMonthBytes() {
        return monthBytes;
    }

    public long getHistoryBytes() {
        return historyBytes;
    }

    /**
     * All three counters are cleared, while lastResetDate keeps its value.
     */
    public void reset() {
        dailyBytes = 0;
        monthBytes = 0;
        historyBytes = 0;
        saveSettings();
    }

    /**
     * 重置流量数据
     */
    public void rolloverIfNeeded() {
        if (!"".equals(lastResetDate)) {
            if (!isToday(lastResetDate)) {
                dailyBytes = 0;
                //非同月，周流量清零
                if (!isSameMonth(lastResetDate)) {
                    monthBytes = 0;
                }

                // The new date is only held in memory; it reaches storage with the next addTraffic
                // or reset.
                lastResetDate = getTodayDate();
            }
        } else {
            lastResetDate = getTodayDate();
        }
    }
}
