/*
 * Stand-in support, not part of the app: the XMPP server of alarm push that the phones of country 248 stay connected
 * to, on a free port of 127.0.0.1 (the push server hands out its address). It speaks the part of XMPP that the app's
 * client (Smack 3.2.1, TLS required, no SASL) uses: the stream with STARTTLS on a self-signed certificate made with
 * the JDK's keytool, the legacy jabber:iq:auth login of an account the push server made, and empty answers to other
 * queries. The push server sends an available phone notification IQs of namespace androidpn:iq:notification.
 */
package simulation;

import org.xmlpull.mxp1.MXParser;
import org.xmlpull.v1.XmlPullParser;

import java.io.EOFException;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStreamWriter;
import java.io.Writer;
import java.net.InetAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.nio.charset.StandardCharsets;
import java.security.KeyStore;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Map;
import java.util.Set;

import javax.net.ssl.KeyManagerFactory;
import javax.net.ssl.SSLContext;
import javax.net.ssl.SSLSocket;

public final class SimulatedXmpp {
    private static final String DOMAIN = "127.0.0.1";
    private static final String STORE_PASSWORD = "simulated";
    /** accounts the push server made */
    private static final Set<String> sAccounts = new HashSet<>();
    /** the stream writer of each account that is logged in and has sent its presence */
    private static final Map<String, Writer> sAvailable = new HashMap<>();
    private static ServerSocket sServer;
    private static SSLContext sTls;
    private static int sIds;

    private SimulatedXmpp() {
    }

    /** "127.0.0.1:port" of the server, started on the first call. */
    public static synchronized String address() {
        if (sServer == null) {
            try {
                sTls = tls();
                sServer = new ServerSocket(0, 50, InetAddress.getLoopbackAddress());
            } catch (Exception e) {
                throw new IllegalStateException("no XMPP server", e);
            }
            daemon("simulated-xmpp", () -> {
                while (true) {
                    Socket socket = sServer.accept();
                    daemon("simulated-xmpp-session", () -> session(socket));
                }
            });
        }
        return DOMAIN + ":" + sServer.getLocalPort();
    }

    public static synchronized void addAccount(String account) {
        sAccounts.add(account);
    }

    public static synchronized void removeAccount(String account) {
        sAccounts.remove(account);
    }

    /** Sends the account a notification IQ; false when it is not available. */
    public static boolean push(String account, String message, String ext) {
        Writer out;
        int id;
        synchronized (SimulatedXmpp.class) {
            out = sAvailable.get(account);
            id = ++sIds;
        }
        if (out == null) {
            return false;
        }
        try {
            send(out, "<iq type=\"set\" id=\"push" + id + "\" to=\"" + account + "@" + DOMAIN + "\"><notification xmlns=\"androidpn:iq:notification\">"
                    + "<id>" + id + "</id><apiKey>simulation</apiKey><message>" + escape(message) + "</message><ext>" + escape(ext) + "</ext></notification></iq>");
            return true;
        } catch (IOException e) {
            return false;
        }
    }

    private interface Work {
        void run() throws Exception;
    }

    private static void daemon(String name, Work work) {
        Thread t = new Thread(() -> {
            try {
                work.run();
            } catch (Exception e) {
                // the server or the phone's connection closed
            }
        }, name);
        t.setDaemon(true);
        t.start();
    }

    /** A server key and self-signed certificate for 127.0.0.1, made with the JDK's keytool. */
    private static SSLContext tls() throws Exception {
        File store = File.createTempFile("simulated-xmpp", ".p12");
        store.delete();
        store.deleteOnExit();
        String keytool = System.getProperty("java.home") + File.separator + "bin" + File.separator + "keytool";
        Process p = new ProcessBuilder(keytool, "-genkeypair", "-alias", "xmpp", "-keyalg", "EC", "-dname", "CN=" + DOMAIN,
                "-validity", "7", "-storetype", "PKCS12", "-keystore", store.getPath(),
                "-storepass", STORE_PASSWORD, "-keypass", STORE_PASSWORD)
                .redirectErrorStream(true).redirectOutput(ProcessBuilder.Redirect.DISCARD).start();
        if (p.waitFor() != 0) {
            throw new IllegalStateException("keytool failed");
        }
        KeyStore keys = KeyStore.getInstance("PKCS12");
        try (InputStream in = new FileInputStream(store)) {
            keys.load(in, STORE_PASSWORD.toCharArray());
        }
        KeyManagerFactory kmf = KeyManagerFactory.getInstance(KeyManagerFactory.getDefaultAlgorithm());
        kmf.init(keys, STORE_PASSWORD.toCharArray());
        SSLContext context = SSLContext.getInstance("TLS");
        context.init(kmf.getKeyManagers(), null, null);
        return context;
    }

    private static String escape(String text) {
        return text.replace("&", "&amp;").replace("<", "&lt;").replace(">", "&gt;").replace("\"", "&quot;");
    }

    private static void send(Writer out, String xml) throws IOException {
        synchronized (out) {
            out.write(xml);
            out.flush();
        }
    }

    /** One phone's connection: a plain stream that must turn to TLS, then the stream over TLS with the login. */
    private static void session(Socket plain) throws Exception {
        Socket socket = plain;
        String[] account = new String[1];
        Writer out = null;
        try {
            for (boolean secure = false; ; secure = true) {
                XmlPullParser parser = new MXParser();
                parser.setFeature(XmlPullParser.FEATURE_PROCESS_NAMESPACES, true);
                parser.setInput(new InputStreamReader(socket.getInputStream(), StandardCharsets.UTF_8));
                out = new OutputStreamWriter(socket.getOutputStream(), StandardCharsets.UTF_8);
                if (parser.nextTag() != XmlPullParser.START_TAG || !"stream".equals(parser.getName())) {
                    return;
                }
                send(out, "<?xml version='1.0' encoding='UTF-8'?><stream:stream xmlns=\"jabber:client\" xmlns:stream=\"http://etherx.jabber.org/streams\""
                        + " from=\"" + DOMAIN + "\" id=\"s" + System.identityHashCode(socket) + "\" version=\"1.0\"><stream:features>"
                        + (secure ? "<auth xmlns=\"http://jabber.org/features/iq-auth\"/>"
                        : "<starttls xmlns=\"urn:ietf:params:xml:ns:xmpp-tls\"><required/></starttls>") + "</stream:features>");
                if (!secure) {
                    if (parser.nextTag() != XmlPullParser.START_TAG || !"starttls".equals(parser.getName())) {
                        return;
                    }
                    send(out, "<proceed xmlns=\"urn:ietf:params:xml:ns:xmpp-tls\"/>");
                    SSLSocket tls = (SSLSocket) sTls.getSocketFactory().createSocket(socket, DOMAIN, socket.getPort(), true);
                    tls.setUseClientMode(false);
                    tls.startHandshake();
                    socket = tls;
                    continue;
                }
                for (int e = parser.next(); e != XmlPullParser.END_TAG; e = parser.next()) {
                    if (e == XmlPullParser.END_DOCUMENT) {
                        return;
                    }
                    if (e == XmlPullParser.START_TAG) {
                        stanza(read(parser), out, account);
                    }
                }
                return;
            }
        } finally {
            synchronized (SimulatedXmpp.class) {
                if (account[0] != null && sAvailable.get(account[0]) == out) {
                    sAvailable.remove(account[0]);
                }
            }
            socket.close();
        }
    }

    /**
     * Reads the element the parser stands on to its end: "" its name, "@name" its attributes, "xmlns" the namespace
     * of its first child, and the text of that child's children by name.
     */
    private static Map<String, String> read(XmlPullParser parser) throws Exception {
        Map<String, String> stanza = new HashMap<>();
        stanza.put("", parser.getName());
        for (int i = 0; i < parser.getAttributeCount(); i++) {
            stanza.put("@" + parser.getAttributeName(i), parser.getAttributeValue(i));
        }
        int depth = parser.getDepth();
        String name = null;
        for (int e = parser.next(); e != XmlPullParser.END_TAG || parser.getDepth() > depth; e = parser.next()) {
            if (e == XmlPullParser.END_DOCUMENT) {
                throw new EOFException();
            } else if (e == XmlPullParser.START_TAG) {
                name = parser.getName();
                if (parser.getDepth() == depth + 1) {
                    stanza.putIfAbsent("xmlns", parser.getNamespace());
                } else if (parser.getDepth() == depth + 2) {
                    stanza.put(name, "");
                }
            } else if (e == XmlPullParser.TEXT && parser.getDepth() == depth + 2) {
                stanza.put(name, parser.getText());
            }
        }
        return stanza;
    }

    /** Answers a stanza of the logged-in or logging-in phone. */
    private static void stanza(Map<String, String> stanza, Writer out, String[] account) throws IOException {
        String type = stanza.get("@type");
        if ("presence".equals(stanza.get(""))) {
            synchronized (SimulatedXmpp.class) {
                if (account[0] != null && type == null) {
                    sAvailable.put(account[0], out);
                } else if (account[0] != null) {
                    sAvailable.remove(account[0], out);
                }
            }
            return;
        }
        if (!"iq".equals(stanza.get("")) || !("get".equals(type) || "set".equals(type))) {
            return; // messages and answers: nothing to do
        }
        String id = escape(String.valueOf(stanza.get("@id")));
        if (!"jabber:iq:auth".equals(stanza.get("xmlns"))) {
            send(out, "<iq type=\"result\" id=\"" + id + "\"/>");
        } else if ("get".equals(type)) {
            send(out, "<iq type=\"result\" id=\"" + id + "\"><query xmlns=\"jabber:iq:auth\"><username/><password/><resource/></query></iq>");
        } else {
            String user = stanza.get("username");
            String resource = stanza.get("resource");
            boolean known;
            synchronized (SimulatedXmpp.class) {
                known = user != null && sAccounts.contains(user) && resource != null && !resource.isEmpty() && account[0] == null;
            }
            if (known) {
                account[0] = user;
                send(out, "<iq type=\"result\" id=\"" + id + "\" to=\"" + escape(user + "@" + DOMAIN + "/" + resource) + "\"/>");
            } else {
                send(out, "<iq type=\"error\" id=\"" + id + "\"><error code=\"401\" type=\"auth\">"
                        + "<not-authorized xmlns=\"urn:ietf:params:xml:ns:xmpp-stanzas\"/></error></iq>");
            }
        }
    }
}
