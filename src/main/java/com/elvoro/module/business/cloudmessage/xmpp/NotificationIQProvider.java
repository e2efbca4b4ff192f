/*
 * Parses the payload of a notification IQ into a NotificationPacket for Smack. It pulls parser
 * events and copies the text of the id, apiKey, message and ext child elements into the packet. It
 * stops at the closing notification tag.
 */
package com.elvoro.module.business.cloudmessage.xmpp;

import java.io.IOException;

import org.jivesoftware.smack.packet.IQ;
import org.jivesoftware.smack.provider.IQProvider;
import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;

public class NotificationIQProvider implements IQProvider {

    public NotificationIQProvider() {

    }

    @Override
    public IQ parseIQ(XmlPullParser parser) throws IOException, XmlPullParserException {
        NotificationPacket notificationPacket = new NotificationPacket();
        boolean done = false;

        while (!done) {
            // Unknown elements are skipped, and a repeated element overwrites the earlier value.
            // nextText consumes the element's own end tag, so only other end tags, such as
            // notification, reach the END_TAG branch.
            int eventType = parser.next();

            if (eventType == XmlPullParser.START_TAG) {
                if ("id".equals(parser.getName())) {
                    notificationPacket.setId(parser.nextText());
                }
                if ("apiKey".equals(parser.getName())) {
                    notificationPacket.setApiKey(parser.nextText());
                }
                if ("message".equals(parser.getName())) {
                    notificationPacket.setMessage(parser.nextText());
                }
                if ("ext".equals(parser.getName())) {
                    notificationPacket.setExt(parser.nextText());
                }
            } else if (eventType == XmlPullParser.END_TAG) {
                if ("notification".equals(parser.getName())) {
                    done = true;
                }
            }
        }

        return notificationPacket;
    }

}
