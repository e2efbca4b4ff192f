/*
 * Posts a system notification for a device alarm, through a lazily created singleton that holds
 * the application context and the NotificationManager. Each nofity call builds an intent for
 * LoadingActivity carrying the alarm's fields as extras and takes an id from IdPool. That id
 * serves as the PendingIntent request code, the notification id and an extra. Tapping the
 * notification opens the loading screen with that alarm's data.
 */
package com.elvoro.iVMSHD.app;

import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.support.v7.app.NotificationCompat;

import com.elvoro.core.utils.Z;
import com.elvoro.iVMSHD.R;
import com.elvoro.iVMSHD.loading.LoadingActivity;
import com.elvoro.module.entity.Device;
import com.elvoro.module.message.IdPool;
import com.elvoro.view.contents.alarm.CloudMsgNameParser;

/**
 * 通知
 *
 */
public class Notifier {
    private static Notifier mSingleton = null;

    private NotificationManager mNotificationManager = null;
    private Context mContext = null;

    /**
     * Holds the id of the most recently posted notification and is overwritten on every nofity
     * call.
     */
    private int mNotifyCount = 0;

    /**
     * Uses the application context, so the singleton keeps no reference to an activity.
     */
    private Notifier() {
        mContext = Z.app().getApplicationContext();
        mNotificationManager = (NotificationManager) mContext
                .getSystemService(Context.NOTIFICATION_SERVICE);
    }


    /**
     * 获取Notifier实例
     *
     * @return 返回Notifier实例
     */
    public static synchronized Notifier getInstance() {
        if (mSingleton == null) {
            mSingleton = new Notifier();
        }
        return mSingleton;
    }

    /**
     * 通知
     */
    public void nofity(Device device) {
        // The extras carry a notification flag plus the alarm's device serial and name, channel,
        // output port, message type, app and device times, and serial number to LoadingActivity.
        Intent intent = new Intent(mContext, LoadingActivity.class);
        // 是否是点击push消息――点的是通知栏信息
        intent.putExtra("is_from_notification", true);
        intent.putExtra("notification_device_serial", device.getDeviceSerial());
        intent.putExtra("notification_device_name", device.getDeviceName());
        intent.putExtra("notification_channel_number", device.getChannelNo());
        intent.putExtra("notification_alarm_output_number", device.getPort());
        intent.putExtra("notification_channel_name", device.getChannelName());
        intent.putExtra("notification_message_type", device.getMessageType());
        intent.putExtra("notification_message_type_index", device.getMessageTypeIndex());
        intent.putExtra("notification_message_app_time", device.getAppTime());
        intent.putExtra("notification_message_device_time", device.getCreateTime());
        intent.putExtra("notification_version", device.getSerialNumber());

        // The acquired id is used both as the PendingIntent request code and as the notify id. If
        // two calls got the same id, the later one would replace the earlier notification, and
        // FLAG_UPDATE_CURRENT would overwrite its extras with the newer alarm's data.
        mNotifyCount = IdPool.getInstance().acquire();
        intent.putExtra("notification_id", mNotifyCount);
        PendingIntent pendingIntent = PendingIntent.getActivity(mContext, mNotifyCount, intent, PendingIntent.FLAG_UPDATE_CURRENT);
        // The ticker and the content text both come from the message type index, while the title
        // is the app name.
        Notification notification = new NotificationCompat.Builder(
                mContext)
                // 设置状态栏中的小图标
                .setSmallIcon(R.mipmap.ic_notification)
                // 设置默认的声音和灯光
                .setDefaults(
                        Notification.DEFAULT_SOUND
                                | Notification.DEFAULT_LIGHTS)
                        // 自动清除消息
                .setAutoCancel(true).setWhen(System.currentTimeMillis())
                        // 状态栏中交替显示的文字信息
                .setTicker(CloudMsgNameParser.getMsgName(device.getMessageTypeIndex()))
                        // 通知时的标题
                .setContentTitle(Z.appInfo().getAppName())
                        // 设置该条消息的详细描述
                .setContentText(CloudMsgNameParser.getMsgName(device.getMessageTypeIndex()))
                        // 设置通知被点击时启动的Intent组件
                .setContentIntent(pendingIntent).build();
        // 发送通知
        mNotificationManager.notify(mNotifyCount, notification);
    }
}
