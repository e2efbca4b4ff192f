/*
 * Turns incoming notification packets into an app-internal broadcast. Smack calls processPacket
 * for each packet. When it is a NotificationPacket whose child element XML contains the androidpn
 * notification namespace, its id, apiKey, message and ext are logged and rebroadcast under the
 * extras id, key, message and ext.
 */
package com.elvoro.module.business.cloudmessage.xmpp;

import android.content.Intent;

import com.elvoro.core.utils.Z;

import org.jivesoftware.smack.PacketListener;
import org.jivesoftware.smack.packet.Packet;

public class NotificationPacketListener implements PacketListener {
    private static final String LOG_TAG = "PacketListener";


    private static final String JPN_NS = "androidpn:iq:notification";

    @Override
    public void processPacket(Packet packet) {
        if (packet instanceof NotificationPacket) {
            NotificationPacket notification = (NotificationPacket) packet;

            // Packets of the right class whose XML lacks the namespace are silently dropped, with
            // no log and no broadcast.
            if (notification.getChildElementXML().contains(JPN_NS)) {
                String notificationId = notification.getId();
                String notificationApiKey = notification.getApiKey();
                String notificationMessage = notification.getMessage();
                String notificationExt = notification.getExt();
                Z.log().i(LOG_TAG, " processPacket: " + " notificationId: "
                        + notificationId + " notificationApiKey: " + notificationApiKey
                        + " notificationMessage: " + notificationMessage + " notificationExt: "
                        + notificationExt);
                Intent intent = new Intent("com.elvoro.iVMSHD.app.receiver.CloudMessageReceiver");
                // setPackage limits delivery to receivers inside this application's own package.
                intent.setPackage(Z.app().getPackageName());
                intent.putExtra("id", notificationId);
                intent.putExtra("key", notificationApiKey);
                intent.putExtra("message", notificationMessage);
                intent.putExtra("ext", notificationExt);
                Z.app().sendBroadcast(intent);
            }
        }
    }

}
