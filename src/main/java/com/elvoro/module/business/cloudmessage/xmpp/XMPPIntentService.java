/*
 * Android service that owns the XMPP push lifecycle. onCreate submits startPush through Z.task()
 * and puts the service in the foreground. onDestroy stops pushing and leaves the foreground.
 * createIntent builds an intent matched by ACTION and limited to this app's package.
 */
package com.elvoro.module.business.cloudmessage.xmpp;

import android.app.Notification;
import android.app.Service;
import android.content.Intent;
import android.os.IBinder;

import com.elvoro.core.utils.Z;

public class XMPPIntentService extends Service {
    public static final String ACTION = "com.elvoro.module.business.cloudmessage.xmpp.XMPPIntentService";

    private static final String TAG = "XMPPIntentService";

    public static Intent createIntent() {
        Intent intent = new Intent();
        intent.setAction(ACTION);
        intent.setPackage(Z.app().getPackageName());
        return intent;
    }

    @Override
    public IBinder onBind(Intent intent) {
        return null; // 不支持绑定
    }

    @Override
    public void onCreate() {
        super.onCreate();
        Z.log().i(TAG, "XMPPIntentService  onCreate");
        Z.task().submit(new Runnable() {
            @Override
            public void run() {
                startPush();
            }
        });
        // startForeground is called right after the start task is submitted, without waiting for
        // it to run.
        startForeground(0, new Notification());
    }

    @Override
    public void onDestroy() {
        Z.log().i(TAG, "XMPPIntentService  onDestroy");
        // Stopping only starts PushServerOperator's stop thread, so teardown of the connection may
        // finish after this service is gone.
        stopPush();
        stopForeground(true);
        super.onDestroy();
    }

    @Override
    public void onStart(Intent intent, int startId) {
        super.onStart(intent, startId);
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        Z.log().i(TAG, "XMPPIntentService  onStartCommand");
        // The incoming flags are replaced by 0 before delegating to Service's default handling.
        return super.onStartCommand(intent, 0, startId);
    }

    public void startPush() {
        Z.log().i(TAG, "XMPPIntentService  开启服务");
        PushServerOperator.getInstance().startPushing();
    }

    public void stopPush() {
        Z.log().i(TAG, "XMPPIntentService  关闭服务");
        PushServerOperator.getInstance().stopPushing();
    }
}
