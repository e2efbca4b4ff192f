/*
 * Stand-in support, not part of the app: the HTTP side of alarm push for local devices, served by SimulatedWeb on
 * 127.0.0.1. A device's web interface takes the notification host it is to send its alarms to; the region DDNS
 * server keeps which user receives the alarms of which device serial, counts them and names the push server; the push
 * server keeps the phones registered for pushes and gives an XMPP phone its account on SimulatedXmpp. An alarm that a
 * device with a notification host raises goes to the XMPP phones of the users bound to its serial. The device SDK
 * stand-in hands out these servers' addresses.
 */
package simulation;

import com.google.gson.JsonObject;
import com.sun.net.httpserver.HttpExchange;

import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.time.OffsetDateTime;
import java.time.format.DateTimeFormatter;
import java.util.ArrayList;
import java.util.Base64;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.UUID;

public final class SimulatedAlarmPush {
    private static final String XML = "text/xml; charset=utf-8";
    /** notification host {address, port} each device was given, by serial */
    private static final Map<String, String[]> sHosts = new HashMap<>();
    /** user ids bound to each device serial on the region DDNS servers */
    private static final Map<String, Set<String>> sBindings = new HashMap<>();
    /** phone tokens registered with the push servers */
    private static final Set<String> sPhones = new HashSet<>();
    /** XMPP account of each phone registered with the push servers, by the user id "username@#$app" it binds with */
    private static final Map<String, String> sXmppPhones = new HashMap<>();

    private SimulatedAlarmPush() {
    }

    /** The port of the device's web interface, served from the first call on; the device's httpPort follows it. */
    public static int webPort(SimulatedDevices.Device d) {
        d.httpPort = port(SimulatedWeb.serve("device-" + d.serial, exchange -> deviceWeb(d, exchange)));
        return d.httpPort;
    }

    /** "127.0.0.1:port" of the region's DDNS server. */
    public static String ddnsServer(JsonObject region) {
        return SimulatedWeb.serve("ddns-" + region.get("regionId").getAsInt(), exchange -> ddnsWeb(region, exchange));
    }

    public static boolean isDdnsServer(JsonObject region, String address) {
        return address != null && address.startsWith("127.0.0.1:") && address.equals(ddnsServer(region));
    }

    public static int pushPort(JsonObject region) {
        return port(SimulatedWeb.serve("push-" + region.get("regionId").getAsInt(), SimulatedAlarmPush::pushWeb));
    }

    public static synchronized String[] notificationHost(String serial) {
        return sHosts.get(serial);
    }

    public static synchronized boolean isBound(String serial) {
        return sBindings.containsKey(serial) && !sBindings.get(serial).isEmpty();
    }

    public static synchronized boolean isRegistered(String token) {
        return sPhones.contains(token);
    }

    /**
     * The device of this serial raises an alarm of the type (VMD, IO...) on the channel: when it has a notification
     * host, the alarm goes to the XMPP phones of the users bound to its serial. Returns how many phones it reached.
     */
    public static int raiseAlarm(String serial, String type, int channel) {
        List<String> accounts = new ArrayList<>();
        synchronized (SimulatedAlarmPush.class) {
            if (sHosts.containsKey(serial) && sBindings.containsKey(serial)) {
                for (String user : sBindings.get(serial)) {
                    if (sXmppPhones.containsKey(user)) {
                        accounts.add(sXmppPhones.get(user));
                    }
                }
            }
        }
        String time = OffsetDateTime.now().withNano(0).format(DateTimeFormatter.ofPattern("yyyy-MM-dd'T'HH:mm:ssxxx"));
        int reached = 0;
        for (String account : accounts) {
            if (SimulatedXmpp.push(account, type, serial + "," + time + "," + channel + "," + serial)) {
                reached++;
            }
        }
        return reached;
    }

    private static int port(String address) {
        return Integer.parseInt(address.substring(address.indexOf(':') + 1));
    }

    private static String status(int code, String text) {
        return "<?xml version=\"1.0\" encoding=\"UTF-8\"?><ResponseStatus version=\"1.0\" xmlns=\"urn:psialliance-org\">"
                + "<statusCode>" + code + "</statusCode><statusString>" + text + "</statusString></ResponseStatus>";
    }

    /** PUT /PSIA/Custom/Event/notification/httpHost[/1] with the device's user and password (HTTP Basic). */
    private static void deviceWeb(SimulatedDevices.Device d, HttpExchange exchange) throws IOException {
        String body = SimulatedWeb.body(exchange);
        String path = exchange.getRequestURI().getPath();
        if (!path.equals("/PSIA/Custom/Event/notification/httpHost") && !path.equals("/PSIA/Custom/Event/notification/httpHost/1")) {
            SimulatedWeb.reply(exchange, 404, XML, status(4, "Invalid XML Content"));
            return;
        }
        if (!"PUT".equals(exchange.getRequestMethod())) {
            SimulatedWeb.reply(exchange, 405, XML, status(4, "Invalid Operation"));
            return;
        }
        String auth = exchange.getRequestHeaders().getFirst("Authorization");
        String expected;
        synchronized (d) {
            expected = "Basic " + Base64.getEncoder().encodeToString((d.user + ":" + d.password).getBytes(StandardCharsets.UTF_8));
        }
        if (!expected.equals(auth)) {
            SimulatedWeb.reply(exchange, 401, XML, status(4, "Unauthorized"));
            return;
        }
        boolean ip = "ipaddress".equals(SimulatedWeb.element(body, "addressingFormatType"));
        String address = SimulatedWeb.element(body, ip ? "ipAddress" : "hostName");
        String port = SimulatedWeb.element(body, "portNo");
        synchronized (SimulatedAlarmPush.class) {
            if (address.isEmpty() || "0".equals(port)) {
                sHosts.remove(d.serial);
            } else {
                sHosts.put(d.serial, new String[]{address, port});
            }
        }
        SimulatedWeb.reply(exchange, 200, XML, status(1, "OK"));
    }

    private static String md5Base64(String text) {
        try {
            return Base64.getEncoder().encodeToString(MessageDigest.getInstance("MD5").digest(text.getBytes(StandardCharsets.UTF_8)));
        } catch (NoSuchAlgorithmException e) {
            throw new IllegalStateException(e);
        }
    }

    /**
     * POST /mobileService/modifyUserDevice.do (type 1 binds a serial to the user, 2 unbinds it, 3 unbinds all),
     * /deviceService/queryDeviceAlarmCount.do (how many users get the serial's alarms) and
     * /mobileService/queryServerInfo.do (servertype 6: the region's push server ip and port); ret 0 ok, 1 bad
     * parameters, 2 no such record, 3 wrong password.
     */
    private static void ddnsWeb(JsonObject region, HttpExchange exchange) throws IOException {
        String body = SimulatedWeb.body(exchange);
        String path = exchange.getRequestURI().getPath();
        if ("POST".equals(exchange.getRequestMethod()) && path.equals("/mobileService/queryServerInfo.do")) {
            boolean push = "6".equals(SimulatedWeb.attribute(body, "servertype")) && region.has("pushServer");
            SimulatedWeb.reply(exchange, 200, XML, "<?xml version=\"1.0\" encoding=\"UTF-8\"?><response><ret>" + (push ? "0</ret><ip>"
                    + region.get("pushServer").getAsString() + "</ip><port>" + pushPort(region) + "</port>" : "1</ret>") + "</response>");
            return;
        }
        String user = SimulatedWeb.attribute(body, "userid");
        String serial = SimulatedWeb.attribute(body, "serial");
        String type = SimulatedWeb.attribute(body, "type");
        boolean modify = path.equals("/mobileService/modifyUserDevice.do");
        if (!"POST".equals(exchange.getRequestMethod()) || (!modify && !path.equals("/deviceService/queryDeviceAlarmCount.do"))) {
            SimulatedWeb.reply(exchange, 404, XML, "");
            return;
        }
        int ret;
        String extra = "";
        synchronized (SimulatedAlarmPush.class) {
            Set<String> users = sBindings.get(serial);
            if (user.isEmpty() || (serial.isEmpty() && !"3".equals(type))) {
                ret = 1;
            } else if (!md5Base64(user + "examplecorp").equals(SimulatedWeb.attribute(body, "password"))) {
                ret = 3;
            } else if (!modify) {
                ret = 0;
                extra = "<totalalarmevents>" + (users == null ? 0 : users.size()) + "</totalalarmevents><userhavealarmevent>"
                        + (users != null && users.contains(user)) + "</userhavealarmevent>";
            } else if ("1".equals(type)) {
                if (users == null) {
                    users = new HashSet<>();
                    sBindings.put(serial, users);
                }
                users.add(user);
                ret = 0;
            } else if ("2".equals(type)) {
                ret = users != null && users.remove(user) ? 0 : 2;
            } else if ("3".equals(type)) {
                for (Set<String> u : sBindings.values()) {
                    u.remove(user);
                }
                ret = 0;
            } else {
                ret = 1;
            }
        }
        SimulatedWeb.reply(exchange, 200, XML, "<?xml version=\"1.0\" encoding=\"UTF-8\"?><response><ret>" + ret + "</ret>" + extra + "</response>");
    }

    /**
     * POST /client_api.do, action=register with token=... or action=logout with deviceid=...; answers 1 when done.
     * A register of type 1 (an XMPP phone, by username and app) answers "1,account,ip:port" of its XMPP account.
     */
    private static void pushWeb(HttpExchange exchange) throws IOException {
        Map<String, String> form = SimulatedWeb.form(SimulatedWeb.body(exchange));
        if (!"POST".equals(exchange.getRequestMethod()) || !exchange.getRequestURI().getPath().equals("/client_api.do")) {
            SimulatedWeb.reply(exchange, 404, "text/plain", "");
            return;
        }
        boolean done;
        String answer = null;
        synchronized (SimulatedAlarmPush.class) {
            String user = form.get("username") + "@#$" + form.get("app");
            if ("register".equals(form.get("action")) && "1".equals(form.get("type")) && form.get("username") != null
                    && !form.get("username").isEmpty()) {
                if (!sXmppPhones.containsKey(user)) {
                    sXmppPhones.put(user, UUID.randomUUID().toString().replace("-", ""));
                }
                SimulatedXmpp.addAccount(sXmppPhones.get(user));
                answer = "1," + sXmppPhones.get(user) + "," + SimulatedXmpp.address();
                done = true;
            } else if ("register".equals(form.get("action")) && form.get("token") != null && !form.get("token").isEmpty()) {
                sPhones.add(form.get("token"));
                done = true;
            } else if ("logout".equals(form.get("action")) && sXmppPhones.values().remove(form.get("deviceid"))) {
                SimulatedXmpp.removeAccount(form.get("deviceid"));
                done = true;
            } else if ("logout".equals(form.get("action"))) {
                done = sPhones.remove(form.get("deviceid"));
            } else {
                done = false;
            }
        }
        SimulatedWeb.reply(exchange, 200, "text/plain", answer != null ? answer : done ? "1" : "0");
    }
}
