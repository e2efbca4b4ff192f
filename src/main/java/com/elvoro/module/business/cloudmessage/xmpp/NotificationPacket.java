/*
 * Holds the four text fields of a push notification and writes them back out as the IQ's child
 * XML. getChildElementXML wraps the fields in a notification element that carries the namespace.
 * appendElement adds one child per non-null field and escapes its text, so characters such as <
 * and & cannot break the XML.
 */
package com.elvoro.module.business.cloudmessage.xmpp;

import org.jivesoftware.smack.packet.IQ;
import org.jivesoftware.smack.util.StringUtils;

/**
 * A push notification IQ from the push server, filled by NotificationIQProvider from the
 * "notification" element of namespace "androidpn:iq:notification".
 */
public class NotificationPacket extends IQ {

    private static final String ELEMENT_NAME = "notification";

    private static final String NAMESPACE = "androidpn:iq:notification";

    private String id;
    private String apiKey;
    private String message;
    private String ext;

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getApiKey() {
        return apiKey;
    }

    public void setApiKey(String apiKey) {
        this.apiKey = apiKey;
    }

    public String getMessage() {
        return message;
    }

    public void setMessage(String message) {
        this.message = message;
    }

    public String getExt() {
        return ext;
    }

    public void setExt(String ext) {
        this.ext = ext;
    }

    @Override
    public String getChildElementXML() {
        StringBuilder buf = new StringBuilder();
        // Example: with only id "a" and message "x<y" set, the result is <notification
        // xmlns="androidpn:iq:notification"><id>a</id><message>x&lt;y</message></notification>.
        buf.append("<").append(ELEMENT_NAME).append(" xmlns=\"").append(NAMESPACE).append("\">");
        appendElement(buf, "id", id);
        appendElement(buf, "apiKey", apiKey);
        appendElement(buf, "message", message);
        appendElement(buf, "ext", ext);
        buf.append("</").append(ELEMENT_NAME).append(">");
        return buf.toString();
    }

    private static void appendElement(StringBuilder buf, String name, String value) {
        // A null field is left out entirely rather than written as an empty element.
        if (value != null) {
            buf.append("<").append(name).append(">").append(StringUtils.escapeForXML(value))
                    .append("</").append(name).append(">");
        }
    }
}
