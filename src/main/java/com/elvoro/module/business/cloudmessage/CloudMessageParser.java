/*
 * Builds Device alarm records from push intents along two paths. parseDeviceFromIntent maps a type
 * name to an index, then parses a comma-separated ext string for serial, timestamp with zone
 * offset, channel and serial number; it keeps the record only for a known local device with push
 * enabled. resolveDeviceFromIntent parses another ext layout with a plain timestamp and a numeric
 * type that mapAlarmType turns into a port. handleNotificationIntent rebuilds a record from
 * notification extras, frees its id and stores it; the parse paths return null when input is
 * rejected.
 */
package com.elvoro.module.business.cloudmessage;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import com.elvoro.core.constants.CloudMessageConstant;
import com.elvoro.core.utils.Z;
import com.elvoro.module.business.api.IntentHelper;
import com.elvoro.module.localdevice.LocalDeviceManager;
import com.elvoro.module.message.IdPool;
import com.elvoro.module.entity.Device;
import com.elvoro.module.entity.LocalDevice;
import com.elvoro.module.entity.channel.LocalChannel;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.List;
import java.util.Locale;
import java.util.TimeZone;

/**
 * Turns incoming push intents into Device (alarm message) records.
 */
public class CloudMessageParser implements IntentHelper {
    private static final String TAG = "CloudMsgParser";
    private static final long MINUTE_MS = 60 * 1000;
    private static final long HOUR_MS = 60 * MINUTE_MS;

    private static CloudMessageParser instance = null;

    /**
     * Lazy singleton returned as IntentHelper; parseExtra also reaches parseTimestamp through it.
     */
    public static synchronized IntentHelper getInstance() {
        if (instance == null) {
            instance = new CloudMessageParser();
        }
        return instance;
    }

    /**
     * Unknown names return false and leave the device unchanged. Both shelteralarm and
     * tamperdetection map to index 3, and io maps to 1, the index parseDeviceInfo treats
     * specially.
     */
    private boolean parseType(Context context, String msg, Device device) {
        boolean result = false;
        String str = msg.toLowerCase(Locale.getDefault());
        int messageType = 0;
        if ("vmd".equalsIgnoreCase(str)) {
            messageType = 0;
        } else if ("io".equalsIgnoreCase(str)) {
            messageType = 1;
        } else if ("shelteralarm".equalsIgnoreCase(str)) {
            messageType = 3;
        } else if ("videoloss".equalsIgnoreCase(str)) {
            messageType = 2;
        } else if ("tamperdetection".equalsIgnoreCase(str)) {
            messageType = 3;
        } else if ("facedetection".equalsIgnoreCase(str)) {
            messageType = 4;
        } else if ("defocus".equalsIgnoreCase(str)) {
            messageType = 5;
        } else if ("audioexception".equalsIgnoreCase(str)) {
            messageType = 6;
        } else if ("scenechangedetection".equalsIgnoreCase(str)) {
            messageType = 7;
        } else if ("fielddetection".equalsIgnoreCase(str)) {
            messageType = 8;
        } else if ("linedetection".equalsIgnoreCase(str)) {
            messageType = 9;
        } else if ("pir".equalsIgnoreCase(str)) {
            messageType = 10;
        } else if ("firedetection".equalsIgnoreCase(str)) {
            messageType = 11;
        } else if ("regionentrance".equalsIgnoreCase(str)) {
            messageType = 12;
        } else if ("regionexiting".equalsIgnoreCase(str)) {
            messageType = 13;
        } else if ("shipdetection".equalsIgnoreCase(str)) {
            messageType = 14;
        } else if ("prewarntemperature".equalsIgnoreCase(str)) {
            messageType = 15;
        } else if ("temperaturealarm".equalsIgnoreCase(str)) {
            messageType = 16;
        } else if ("difftemperaturealarm".equalsIgnoreCase(str)) {
            messageType = 17;
        } else {
            return result;
        }
        // The lower-cased type name is stored as the message type and its index as the message
        // type index.
        device.setMessageType(str);
        device.setMessageTypeIndex(messageType);
        result = true;
        return result;
    }

    /**
     * Expects at least four comma fields: serial, ISO-8601 time, channel field and serial number.
     * Malformed numbers or too few fields throw, and parseDeviceFromIntent turns that into a
     * rejection.
     */
    private boolean parseDeviceInfo(String msg, Device device) {
        String infoArray[] = msg.split(",");
        device.setDeviceSerial(infoArray[0]);
        if (device.getMessageTypeIndex() == 1) {
            // high 16 bits carry the channel number, the low byte the port
            int chanelNoAndPort = Integer.valueOf(infoArray[2]);
            // For example, 196609 (0x00030001) gives channel 3 and port 1; a zero high part leaves
            // the channel as it was.
            int chan = chanelNoAndPort >> 16;
            if (chan > 0) {
                device.setChannelNo(chan);
            }
            device.setPort(chanelNoAndPort & 0xFF);
        } else {
            Z.log().e("CloudMsgParser", "setChannelNo:" + Integer.valueOf(infoArray[2]));
            // A channel of 0 is stored as 1.
            if (Integer.valueOf(infoArray[2]) == 0) {
                device.setChannelNo(1);
            } else {
                device.setChannelNo(Integer.valueOf(infoArray[2]));
            }
        }
        device.setSerialNumber(infoArray[3]);

        String time = infoArray[1];
        // Every Z becomes +00:00, so the offset split below finds a sign for UTC times too.
        if (time.contains("Z")) {
            time = time.replaceAll("Z", "+00:00");
        }
        // 2010-10-02T16:05:42+08:00
        Calendar calendar = Calendar.getInstance();
        String date = null;
        String strTime = null;
        String timeZone = null;
        boolean isPositive = true;
        date = time.split("T")[0];
        strTime = time.split("T")[1];
        String temp[] = null;
        // A + sign means a positive offset. Otherwise the time part is split on -, which works
        // because the clock part has no dash. With neither sign, temp has one element and temp[1]
        // throws.
        if (strTime.split("\\+") != null && strTime.split("\\+").length > 1) {
            temp = strTime.split("\\+");
            isPositive = true;
        } else {
            temp = strTime.split("\\-");
            isPositive = false;
        }
        strTime = temp[0];
        timeZone = temp[1];
        String yyyy = date.split("-")[0];
        String MM = date.split("-")[1];
        String dd = date.split("-")[2];

        String HH = strTime.split(":")[0];
        String mm = strTime.split(":")[1];
        String ss = strTime.split(":")[2];

        String zoneHour = timeZone.split(":")[0];
        String zoneMinute = timeZone.split(":")[1];
        // For +08:00, offset is 8 * 3600000 = 28800000 ms.
        long offset = Integer.valueOf(zoneHour) * HOUR_MS + Integer.valueOf(zoneMinute) * MINUTE_MS;
        // The fields are set in the phone's zone, so the device's wall-clock reading is treated as
        // local time.
        calendar.set(Integer.valueOf(yyyy), Integer.valueOf(MM) - 1, Integer.valueOf(dd), Integer.valueOf(HH), Integer.valueOf(mm), Integer.valueOf(ss));
        long timeCreate = calendar.getTimeInMillis();
        // Stores this unadjusted reading as the create time.
        device.setCreateTime(timeCreate);
        long last;
        // Example on a phone at UTC+01:00: 16:05:42+08:00 gives timeCreate 15:05:42 UTC.
        // Subtracting 8 h gives 07:05:42, and adding back 1 h below yields 08:05:42 UTC, the
        // event's actual instant.
        if (isPositive) {
            last = timeCreate - offset;
        } else {
            last = timeCreate + offset;
        }
        TimeZone appTz = TimeZone.getDefault();
        // Adding the phone's offset at that time gives the same moment as local wall-clock time.
        // Daylight saving is included, matching the offset used when the fields were set.
        calendar.setTimeInMillis(last + appTz.getOffset(timeCreate));

        // The log uses the raw offset, without daylight saving, so it can differ from the offset
        // applied above.
        Z.log().i("4500_CLOUD_MESSAGE", "4500_CLOUD_MESSAGE zoneHour: " + Integer.valueOf(zoneHour)
                + " zoneMinute: " + Integer.valueOf(zoneMinute)
                + " offHour: " + appTz.getRawOffset() / HOUR_MS
                + " offMinute: " + appTz.getRawOffset() % HOUR_MS / MINUTE_MS);

        device.setAppTime(calendar.getTimeInMillis());
        // 检查是否是支持推送的设备
        LocalDevice localDevice = LocalDeviceManager.getInstance().findDeviceBySerial(device.getDeviceSerial());
        // Unknown serials and devices whose push flag is not 1 are rejected.
        if (localDevice == null) {
            return false;
        }
        if (localDevice.getMsgPushFlag() != 1) {
            return false;
        }
        device.setDeviceName(localDevice.getName());
        // If the channel is not found, only index 1 messages are still accepted, without a channel
        // name.
        LocalChannel localChannel = localDevice.findChannelById(device.getChannelNo());
        if (localChannel != null) {
            device.setChannelName(localChannel.getName());
            return true;
        }
        return device.getMessageTypeIndex() == 1;
    }

    /**
     * Expected layout: marker, yyyy-MM-dd HH:mm:ss time, serial, channel, type index. Only marker
     * 1 is accepted; bad numbers or too few fields return false.
     */
    private boolean parseExtra(String msg, Device device) {
        boolean result = false;
        try {
            String temp[] = msg.split(",");
            // An unparseable time gives -1 from parseTimestamp and does not reject the record.
            device.setCreateTime(getInstance().parseTimestamp(temp[1]));
            if (temp[0].equals("1")) {
                try {
                    device.setChannelNo(Integer.parseInt(temp[3]));
                    device.setMessageTypeIndex(Integer.parseInt(temp[4]));
                } catch (NumberFormatException e) {
                    e.printStackTrace();
                    return result;
                }
                // A type of -1 skips mapAlarmType and is accepted as-is.
                if (device.getMessageTypeIndex() == -1 || mapAlarmType(device)) {
                    device.setDeviceSerial(temp[2]);
                } else {
                    return result;
                }
                device.setType(Device.DeviceType.EZVIZDEVICE);
                result = true;
            } else {
                return result;
            }
        } catch (NullPointerException | IndexOutOfBoundsException e) {
            e.printStackTrace();
        }
        return result;
    }

    @Override
    public Intent createIntent(String errormsg) {
        // The error text goes into the get_registerid_error extra; the intent is only built here,
        // not sent.
        Intent intent = new Intent("com.elvoro.iVMSHD.app.receiver.ERROR_INFO");
        intent.putExtra("get_registerid_error", errormsg);

        return intent;
    }

    @Override
    public Device parseDeviceFromIntent(Context context, Intent intent) {
        Device device = null;
        String tempMsg = intent.getStringExtra(CloudMessageConstant.KEY_MESSAGE);
        String tempExt = intent.getStringExtra(CloudMessageConstant.KEY_EXT);
        if (LocalDeviceManager.getInstance().getDeviceCount() < 0
                || tempMsg == null
                || tempExt == null
                || "".equals(tempExt)) {
            return device;
        }
        device = new Device();

        if (parseType(context, tempMsg, device)) {
            // Number format and index errors from parsing are caught here and treated as an
            // invalid message.
            boolean valid;
            try {
                valid = parseDeviceInfo(tempExt, device);
            } catch (NumberFormatException | IndexOutOfBoundsException e) {
                e.printStackTrace();
                valid = false;
            }
            if (valid) {
                Z.log().i(TAG, "CloudMsgParser 消息有效");
            } else {
                device = null;
            }
        } else {
            device = null;
        }

        return device;
    }

    @Override
    public void handleNotificationIntent(Intent intent) {
        // Missing int and long extras read as 0. The id is released back to IdPool before
        // matching, so it is freed even when nothing is stored.
        Bundle bundle = intent.getExtras();
        String host = bundle.getString("notification_device_serial");
        String name = bundle.getString("notification_device_name");
        int channelNo = bundle.getInt("notification_channel_number");
        String channelName = bundle.getString("notification_channel_name");
        String messageDescription = bundle.getString("notification_message_type");
        int imageId = bundle.getInt("notification_message_type_index");
        long lastOnLine = bundle.getLong("notification_message_app_time");
        long timeCreate = bundle.getLong("notification_message_device_time");
        String serialNumber = bundle.getString("notification_version");
        int messageId = bundle.getInt("notification_id");
        IdPool.getInstance().release(messageId);
        Z.log().i(TAG, "执行了setMsgReadedid is" + messageId);

        Device device = new Device();
        device.setDeviceSerial(host);
        device.setDeviceName(name);
        device.setChannelNo(channelNo);
        device.setChannelName(channelName);
        device.setMessageType(messageDescription);
        device.setMessageTypeIndex(imageId);
        device.setAppTime(lastOnLine);
        device.setCreateTime(timeCreate);
        device.setSerialNumber(serialNumber);

        List<LocalDevice> list = LocalDeviceManager.getInstance().getDevices();
        // The serial extra is compared with each local device's address, and the first match
        // stores the message once.
        for (LocalDevice localDevice : list) {
            if (device.getDeviceSerial().equals(localDevice.getAddress())) {
                // Fully qualified because this package has its own CloudMessageManager class,
                // which is a different type.
                com.elvoro.module.message.CloudMessageManager.getInstance().addMessage(device);
                break;
            }
        }

    }

    @Override
    public boolean mapAlarmType(Device device) {
        if (device == null || device.getMessageTypeIndex() == -1) {
            return false;
        }

        Z.app().getResources();
        switch (device.getMessageTypeIndex()) {
            case 10100:
                device.setPort(0);
                break;
            case 10101:
                device.setPort(1);
                break;
            case 10102:
                device.setPort(2);
                break;
            case 10103:
                device.setPort(3);
                break;
            case 10104:
                device.setPort(4);
                break;
            case 10105:
                device.setPort(5);
                break;
            case 10106:
                device.setPort(6);
                break;
            case 10107:
                device.setPort(7);
                break;
            case 10108:
                device.setPort(8);
                break;
            case 10109:
                device.setPort(9);
                break;
            case 10110:
                device.setPort(10);
                break;
            case 10111:
                device.setPort(11);
                break;
            case 10112:
                device.setPort(12);
                break;
            case 10113:
                device.setPort(13);
                break;
            case 10114:
                device.setPort(14);
                break;
            case 10115:
                device.setPort(15);
                break;
            case 10116:
                device.setPort(16);
                break;
            default:
                break;
        }
        return true;
    }

    @Override
    public long parseTimestamp(String timestamp) {
        long result = -1;
        Calendar calendar = Calendar.getInstance();

        SimpleDateFormat formatter = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");

        try {
            Date date = formatter.parse(timestamp);
            result = date.getTime();
            calendar.setTime(date);
        } catch (ParseException e) {
            e.printStackTrace();
        }
        return result;
    }

    @Override
    public Device resolveDeviceFromIntent(Context context, Intent intent) {
        Device device = null;
        String tempMsg = intent.getStringExtra(CloudMessageConstant.KEY_EXT);
        if (tempMsg != null && !"".equals(tempMsg)) {
            device = new Device();
        } else
            return null;

        if (!parseExtra(tempMsg, device)) {
            device = null;
        }
        return device;
    }

}
