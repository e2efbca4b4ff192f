/*
 * Checks the XMPP push path without a connection. NotificationIQProvider turns notification XML
 * into a NotificationPacket, and NotificationPacketListener turns that packet into a broadcast
 * inside the app. The first test follows a packet from XML to the broadcast's extras. The second
 * writes a packet to XML and parses it back, so the writer and the provider must agree on the
 * format.
 */
package com.elvoro.module.business.cloudmessage.xmpp;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.util.Xml;

import com.elvoro.core.CoreApplication;

import java.io.StringReader;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.jivesoftware.smack.packet.IQ;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.xmlpull.v1.XmlPullParser;

@RunWith(RobolectricTestRunner.class)
// The framework's Application only: NotificationPacketListener reaches the app through Z.app().
@Config(application = CoreApplication.class)
public class NotificationPacketListenerTest {

    /**
     * Passed through as an opaque string; the tests only check that it arrives unchanged.
     */
    private static final String ALARM_EXT = "1,2026-12-14 01:03:47,127.0.0.1,1,3";

    private IQ parse(String xml) throws Exception {
        XmlPullParser parser = Xml.newPullParser();
        parser.setInput(new StringReader(xml));
        // Positioned on the notification element, as the XMPP reader hands it to the provider.
        parser.nextTag();
        return new NotificationIQProvider().parseIQ(parser);
    }

    @Test
    public void pushedNotificationIsBroadcastToCloudMessageReceiver() throws Exception {
        // The message holds an escaped ampersand, which the parser decodes, so the extra reads
        // "alarm & more".
        IQ packet = parse("<notification xmlns=\"androidpn:iq:notification\"><id>n42</id><apiKey>k1</apiKey>"
                + "<message>alarm &amp; more</message><ext>" + ALARM_EXT + "</ext></notification>");

        new NotificationPacketListener().processPacket(packet);

        List<Intent> sent = shadowOf(RuntimeEnvironment.getApplication()).getBroadcastIntents();
        assertEquals(1, sent.size());
        Intent intent = sent.get(0);
        assertEquals("com.elvoro.iVMSHD.app.receiver.CloudMessageReceiver", intent.getAction());
        // The broadcast names the app's own package, so only a receiver in this app can get it.
        assertEquals(RuntimeEnvironment.getApplication().getPackageName(), intent.getPackage());
        assertEquals("n42", intent.getStringExtra("id"));
        assertEquals("k1", intent.getStringExtra("key"));
        assertEquals("alarm & more", intent.getStringExtra("message"));
        assertEquals(ALARM_EXT, intent.getStringExtra("ext"));
    }

    @Test
    public void packetXmlRoundTripsThroughProvider() throws Exception {
        NotificationPacket packet = new NotificationPacket();
        packet.setId("n7");
        packet.setMessage("a<b");
        packet.setExt(ALARM_EXT);
        // The message contains <, which the XML writer must escape for the provider to read the
        // same text back.
        String xml = packet.getChildElementXML();
        assertTrue(xml.startsWith("<notification xmlns=\"androidpn:iq:notification\">"));

        NotificationPacket parsed = (NotificationPacket) parse(xml);
        assertEquals("n7", parsed.getId());
        // No apiKey was set, and the parsed packet has none either, so an absent element comes
        // back as null.
        assertEquals(null, parsed.getApiKey());
        assertEquals("a<b", parsed.getMessage());
        assertEquals(ALARM_EXT, parsed.getExt());
    }
}
