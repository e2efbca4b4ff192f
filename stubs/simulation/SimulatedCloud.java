/*
 * Stand-in support, not part of the app: the in-memory cloud account behind the stand-ins for the cloud SDK
 * (com.videogo.*), the cloud stream client (com.oblatix.stream.*) and the cloud playback client. It is built from
 * the "cloud" section of stubs/simulation.json and keeps all state in memory. Only the open API of the account's
 * area domain is reached over HTTP; SimulatedWeb serves it on 127.0.0.1.
 */
package simulation;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.videogo.exception.BaseException;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Collections;
import java.util.Comparator;
import java.util.Date;
import java.util.HashMap;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Set;
import java.util.UUID;

/**
 * Keeps one lazily created, shared account whose every public operation runs under the instance's
 * lock, which the HTTP handler for the area domain also takes. Most operations call requireSession
 * first, so they work only with the token from the latest signIn; signing in again or out clears
 * every issued stream token. Devices listed under "addable" are known by serial but stay outside
 * the account list until add is given their verification code, and alarms count only while their
 * device is in that list. openStream and openVoiceTalk each use up one stream token from
 * issueStreamTokens and then track open streams or the single voice talk per device until the
 * matching close call.
 */
public final class SimulatedCloud {
    // error codes of the cloud service (the app's own table, OblatixErrorSource)
    public static final int ERR_ACCESS_TOKEN = 110002;
    public static final int ERR_USER_NOT_EXIST = 110004;
    public static final int ERR_PASSWORD = 110019;
    public static final int ERR_NO_CHANNEL = 120001;
    public static final int ERR_DEVICE_NOT_EXIST = 120002;
    public static final int ERR_DEVICE_OFFLINE = 120007;
    public static final int ERR_VERIFY_CODE = 120010;
    public static final int ERR_DEVICE_ALREADY_ADDED = 120013;
    public static final int ERR_NO_SUPPORT = 120015;
    public static final int ERR_UNOWNED = 120018;
    public static final int ERR_ONLINE_ADDED_BY_SELF = 120020;
    public static final int ERR_OFFLINE_ADDED_BY_SELF = 120029;
    public static final int ERR_ALARM_NOT_EXIST = 120201;
    public static final int ERR_LEAVE_MESSAGE_NOT_EXIST = 120202;
    // error codes of the stream service (the app's own table, StreamErrorSource)
    public static final int STREAM_OK = 0;
    public static final int STREAM_NO_TOKEN = 8;
    public static final int STREAM_VOICE_BUSY = 10077;
    public static final int STREAM_NO_RECORD = 25402;
    public static final int STREAM_DEVICE_OFFLINE = 25404;
    public static final int STREAM_TOKEN_INVALID = 25406;
    public static final int STREAM_DEVICE_NOT_SUPPORTED = 25451;

    /** Stream tokens handed out per request. */
    private static final int STREAM_TOKENS_PER_REQUEST = 10;

    public static final class Recording {
        public final int channel;
        public final int startSecond;
        public final int endSecond;

        Recording(int channel, int startSecond, int endSecond) {
            this.channel = channel;
            this.startSecond = startSecond;
            this.endSecond = endSecond;
        }
    }

    public static final class Device {
        public final String serial;
        public final String model;
        public final String verifyCode;
        public final int channels;
        public final String version;
        public final int cmdPort;
        public final int streamPort;
        public final List<Recording> dailyRecordings = new ArrayList<>();
        public String name;
        public boolean online;
        public boolean encrypted;
        public int defence;
        public final int[] videoLevels;
        /** PTZ command running per channel (index channel-1), null when the channel stands still. */
        public final String[] ptzRunning;
        /** Serial of the voice talk session on this device, 0 when none. */
        public int voiceTalkSession;

        Device(JsonObject o) {
            serial = o.get("serial").getAsString();
            name = o.get("name").getAsString();
            model = o.get("model").getAsString();
            verifyCode = o.get("verifyCode").getAsString();
            channels = o.get("channels").getAsInt();
            online = o.get("online").getAsBoolean();
            encrypted = o.get("encrypted").getAsBoolean();
            defence = o.has("defence") ? o.get("defence").getAsInt() : 0;
            version = o.has("version") ? o.get("version").getAsString() : "";
            cmdPort = o.has("cmdPort") ? o.get("cmdPort").getAsInt() : 0;
            streamPort = o.has("streamPort") ? o.get("streamPort").getAsInt() : 0;
            videoLevels = new int[channels];
            ptzRunning = new String[channels];
            for (int i = 0; i < channels; i++) {
                videoLevels[i] = 1;
            }
            if (o.has("dailyRecordings")) {
                for (JsonElement e : o.getAsJsonArray("dailyRecordings")) {
                    JsonObject r = e.getAsJsonObject();
                    dailyRecordings.add(new Recording(r.get("channel").getAsInt(),
                            secondOfDay(r.get("start").getAsString()), secondOfDay(r.get("end").getAsString())));
                }
            }
        }

        public String cameraName(int channel) {
            return channels == 1 ? name : String.format(Locale.US, "%s %02d", name, channel);
        }

        public boolean hasChannel(int channel) {
            return channel >= 1 && channel <= channels;
        }
    }

    public static final class Alarm {
        public final String id;
        public final String serial;
        public final int channel;
        public final String time;
        public final int type;
        public final String name;
        public final String picture;
        public boolean read;

        Alarm(JsonObject o) {
            id = o.get("id").getAsString();
            serial = o.get("serial").getAsString();
            channel = o.get("channel").getAsInt();
            time = o.get("time").getAsString();
            type = o.get("type").getAsInt();
            name = o.get("name").getAsString();
            picture = o.has("picture") ? o.get("picture").getAsString() : "";
            read = o.get("read").getAsBoolean();
        }
    }

    private static SimulatedCloud sInstance;

    private final String user;
    private final String password;
    private final String nickname;
    private final String avatarUrl;
    private final String loginPageUser;
    private final String loginPagePassword;
    private final JsonObject servers;
    /** Every device the service knows, by serial. */
    private final Map<String, Device> devices = new LinkedHashMap<>();
    /** Serials in the account, in the order they were added. */
    private final List<String> account = new ArrayList<>();
    private final List<Alarm> alarms = new ArrayList<>();
    /** Token of the signed-in session, null when nobody is signed in. */
    private String sessionToken;
    /** Token the SDK in the app process currently holds (shared by all its modules), null when none. */
    private String clientToken;
    private final Set<String> streamTokens = new HashSet<>();
    private final Map<String, Integer> streamsPerDevice = new HashMap<>();
    private int nextVoiceTalkSession = 1;

    private SimulatedCloud(JsonObject cloud) {
        user = cloud.get("user").getAsString();
        password = cloud.get("password").getAsString();
        nickname = cloud.has("nickname") ? cloud.get("nickname").getAsString() : user;
        avatarUrl = cloud.has("avatarUrl") ? cloud.get("avatarUrl").getAsString() : "";
        JsonObject page = cloud.has("loginPage") ? cloud.getAsJsonObject("loginPage") : null;
        loginPageUser = page != null ? page.get("user").getAsString() : user;
        loginPagePassword = page != null ? page.get("password").getAsString() : password;
        servers = cloud.has("servers") ? cloud.getAsJsonObject("servers") : new JsonObject();
        for (JsonElement e : array(cloud, "devices")) {
            Device d = new Device(e.getAsJsonObject());
            devices.put(d.serial, d);
            account.add(d.serial);
        }
        for (JsonElement e : array(cloud, "addable")) {
            Device d = new Device(e.getAsJsonObject());
            devices.put(d.serial, d);
        }
        for (JsonElement e : array(cloud, "alarms")) {
            alarms.add(new Alarm(e.getAsJsonObject()));
        }
    }

    public static synchronized SimulatedCloud get() {
        if (sInstance == null) {
            sInstance = new SimulatedCloud(SimulatedWorld.cloud());
        }
        return sInstance;
    }

    private static JsonArray array(JsonObject o, String name) {
        return o.has(name) ? o.getAsJsonArray(name) : new JsonArray();
    }

    static int secondOfDay(String hhmmss) {
        String[] p = hhmmss.split(":");
        return Integer.parseInt(p[0]) * 3600 + Integer.parseInt(p[1]) * 60 + (p.length > 2 ? Integer.parseInt(p[2]) : 0);
    }

    // ---- sign-in ----

    /** Credentials the user types into the SDK's login page (the stand-in page has no screen). */
    public String loginPageUser() {
        return loginPageUser;
    }

    public String loginPagePassword() {
        return loginPagePassword;
    }

    /** Checks the credentials and opens a session; returns its access token. */
    public synchronized String signIn(String userName, String pwd) {
        if (userName == null || !userName.equalsIgnoreCase(user)) {
            throw new BaseException("user does not exist", ERR_USER_NOT_EXIST);
        }
        if (!password.equals(pwd)) {
            throw new BaseException("wrong password", ERR_PASSWORD);
        }
        sessionToken = "at." + UUID.randomUUID().toString().replace("-", "");
        streamTokens.clear();
        return sessionToken;
    }

    /** Ends the session of this token; stream tokens handed out in it stop working. */
    public synchronized void signOut(String token) {
        if (token != null && token.equals(sessionToken)) {
            sessionToken = null;
            streamTokens.clear();
        }
    }

    public synchronized boolean isSession(String token) {
        return token != null && token.equals(sessionToken);
    }

    public synchronized void requireSession(String token) {
        if (!isSession(token)) {
            throw new BaseException("access token invalid", ERR_ACCESS_TOKEN);
        }
    }

    public synchronized String[] userInfo(String token) {
        requireSession(token);
        return new String[]{user, nickname, avatarUrl, "http://" + SimulatedWeb.serve("area-domain", SimulatedCloud::openApi)};
    }

    /** The platform-access (DDNS) record of a device: its domain resolves to the device's address and ports. */
    private static JsonObject ddnsRecord(Device d) {
        JsonObject r = new JsonObject();
        r.addProperty("subSerial", d.serial);
        r.addProperty("serial", d.serial);
        r.addProperty("deviceName", d.name);
        r.addProperty("domain", d.serial.toLowerCase(Locale.US));
        r.addProperty("deviceIp", "127.0.0.1");
        r.addProperty("upnpMappingMode", 0);
        r.addProperty("hiddnsCmdPort", d.cmdPort);
        r.addProperty("hiddnsRtspPort", d.streamPort);
        return r;
    }

    /** The open API at the area domain: pages of the DDNS records of the account's own devices (none are shared). */
    private static void openApi(com.sun.net.httpserver.HttpExchange exchange) throws java.io.IOException {
        Map<String, String> form = SimulatedWeb.form(SimulatedWeb.body(exchange));
        String path = exchange.getRequestURI().getPath();
        if (!"POST".equals(exchange.getRequestMethod()) || !path.startsWith("/api/lapp/ddns/")) {
            SimulatedWeb.reply(exchange, 404, "application/json", "{\"code\":\"404\",\"msg\":\"not found\"}");
            return;
        }
        SimulatedCloud cloud = get();
        JsonObject answer = new JsonObject();
        synchronized (cloud) {
            if (!cloud.isSession(form.get("accessToken"))) {
                answer.addProperty("code", "10002");
                answer.addProperty("msg", "accessToken expired");
            } else {
                int start = Integer.parseInt(form.getOrDefault("pageStart", "0"));
                int size = Integer.parseInt(form.getOrDefault("pageSize", "10"));
                List<String> serials = path.equals("/api/lapp/ddns/list") ? cloud.account : new ArrayList<String>();
                JsonArray data = new JsonArray();
                for (int i = start * size; i < serials.size() && i < (start + 1) * size; i++) {
                    data.add(ddnsRecord(cloud.devices.get(serials.get(i))));
                }
                JsonObject page = new JsonObject();
                page.addProperty("total", serials.size());
                page.addProperty("pageStart", start);
                page.addProperty("pageSize", size);
                answer.addProperty("code", "200");
                answer.addProperty("msg", "Operation succeeded");
                answer.add("data", data);
                answer.add("page", page);
            }
        }
        SimulatedWeb.reply(exchange, 200, "application/json", answer.toString());
    }

    public synchronized void setClientToken(String token) {
        clientToken = token;
    }

    public synchronized String clientToken() {
        return clientToken;
    }

    /** Address of one of the service's servers ("stun", "cas", "tts", "vtm"). */
    public String serverAddress(String name) {
        return servers.has(name) ? servers.getAsJsonObject(name).get("address").getAsString() : "127.0.0.1";
    }

    public int serverPort(String name) {
        return servers.has(name) ? servers.getAsJsonObject(name).get("port").getAsInt() : 0;
    }

    // ---- devices ----

    private Device owned(String token, String serial) {
        requireSession(token);
        Device d = serial == null ? null : devices.get(serial);
        if (d == null) {
            throw new BaseException("device does not exist", ERR_DEVICE_NOT_EXIST, serial);
        }
        if (!account.contains(serial)) {
            throw new BaseException("device is not in the account", ERR_UNOWNED, serial);
        }
        return d;
    }

    /** A device of the account; throws when the session or the device is not valid. */
    public synchronized Device device(String token, String serial) {
        return owned(token, serial);
    }

    public synchronized Device onlineChannel(String token, String serial, int channel) {
        Device d = owned(token, serial);
        if (!d.hasChannel(channel)) {
            throw new BaseException("no such channel", ERR_NO_CHANNEL, serial);
        }
        if (!d.online) {
            throw new BaseException("device offline", ERR_DEVICE_OFFLINE, serial);
        }
        return d;
    }

    /** One page (0-based) of the account's devices. */
    public synchronized List<Device> devicePage(String token, int page, int pageSize) {
        requireSession(token);
        List<Device> result = new ArrayList<>();
        int from = Math.max(0, page) * pageSize;
        for (int i = from; i < account.size() && i < from + pageSize; i++) {
            result.add(devices.get(account.get(i)));
        }
        return result;
    }

    /** Looks a device up by serial before adding it: only devices not yet in the account are returned. */
    public synchronized Device probe(String token, String serial) {
        requireSession(token);
        Device d = serial == null ? null : devices.get(serial);
        if (d == null) {
            throw new BaseException("device does not exist", ERR_DEVICE_NOT_EXIST, serial);
        }
        if (account.contains(serial)) {
            throw new BaseException("device already added", d.online ? ERR_ONLINE_ADDED_BY_SELF : ERR_OFFLINE_ADDED_BY_SELF, serial);
        }
        return d;
    }

    public synchronized void add(String token, String serial, String verifyCode) {
        requireSession(token);
        Device d = serial == null ? null : devices.get(serial);
        if (d == null) {
            throw new BaseException("device does not exist", ERR_DEVICE_NOT_EXIST, serial);
        }
        if (account.contains(serial)) {
            throw new BaseException("device already added", ERR_DEVICE_ALREADY_ADDED, serial);
        }
        if (verifyCode == null || !verifyCode.equalsIgnoreCase(d.verifyCode)) {
            throw new BaseException("wrong verification code", ERR_VERIFY_CODE, serial);
        }
        account.add(serial);
    }

    public synchronized void delete(String token, String serial) {
        owned(token, serial);
        account.remove(serial);
    }

    public synchronized void checkVerifyCode(Device d, String verifyCode) {
        if (verifyCode == null || !verifyCode.equalsIgnoreCase(d.verifyCode)) {
            throw new BaseException("wrong verification code", ERR_VERIFY_CODE, d.serial);
        }
    }

    /** Recordings of a channel that overlap [start, stop], each clipped to the range, in time order. */
    public synchronized List<long[]> recordings(Device d, int channel, long start, long stop) {
        List<long[]> result = new ArrayList<>();
        if (stop <= start) {
            return result;
        }
        Calendar day = Calendar.getInstance();
        day.setTimeInMillis(start);
        day.set(Calendar.HOUR_OF_DAY, 0);
        day.set(Calendar.MINUTE, 0);
        day.set(Calendar.SECOND, 0);
        day.set(Calendar.MILLISECOND, 0);
        while (day.getTimeInMillis() < stop) {
            for (Recording r : d.dailyRecordings) {
                if (r.channel != channel) {
                    continue;
                }
                Calendar s = (Calendar) day.clone();
                s.add(Calendar.SECOND, r.startSecond);
                Calendar e = (Calendar) day.clone();
                e.add(Calendar.SECOND, r.endSecond);
                long from = Math.max(start, s.getTimeInMillis());
                long to = Math.min(stop, e.getTimeInMillis());
                if (from < to) {
                    result.add(new long[]{from, to});
                }
            }
            day.add(Calendar.DAY_OF_MONTH, 1);
        }
        Collections.sort(result, new Comparator<long[]>() {
            @Override
            public int compare(long[] a, long[] b) {
                return Long.compare(a[0], b[0]);
            }
        });
        return result;
    }

    // ---- alarms ----

    private boolean inAccount(Alarm a) {
        return account.contains(a.serial);
    }

    /** One page (0-based) of the account's alarms, newest first; serial "" or null means all devices. */
    public synchronized List<Alarm> alarmPage(String token, String serial, int page, int pageSize, Calendar start, Calendar stop) {
        requireSession(token);
        List<Alarm> matching = new ArrayList<>();
        for (Alarm a : alarms) {
            if (!inAccount(a) || (serial != null && !serial.isEmpty() && !serial.equals(a.serial))) {
                continue;
            }
            long t = alarmTime(a);
            if ((start != null && t < start.getTimeInMillis()) || (stop != null && t > stop.getTimeInMillis())) {
                continue;
            }
            matching.add(a);
        }
        Collections.sort(matching, new Comparator<Alarm>() {
            @Override
            public int compare(Alarm a, Alarm b) {
                return Long.compare(alarmTime(b), alarmTime(a));
            }
        });
        List<Alarm> result = new ArrayList<>();
        int from = Math.max(0, page) * pageSize;
        for (int i = from; i < matching.size() && i < from + pageSize; i++) {
            result.add(matching.get(i));
        }
        return result;
    }

    private static long alarmTime(Alarm a) {
        try {
            return new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.US).parse(a.time).getTime();
        } catch (ParseException e) {
            return 0;
        }
    }

    public synchronized int unreadAlarms(String token, String serial) {
        requireSession(token);
        int count = 0;
        for (Alarm a : alarms) {
            if (inAccount(a) && !a.read && (serial == null || serial.isEmpty() || serial.equals(a.serial))) {
                count++;
            }
        }
        return count;
    }

    private List<Alarm> alarmsById(List<String> ids) {
        List<Alarm> found = new ArrayList<>();
        for (String id : ids) {
            Alarm hit = null;
            for (Alarm a : alarms) {
                if (a.id.equals(id) && inAccount(a)) {
                    hit = a;
                    break;
                }
            }
            if (hit == null) {
                throw new BaseException("alarm does not exist", ERR_ALARM_NOT_EXIST, id);
            }
            found.add(hit);
        }
        return found;
    }

    public synchronized void markAlarmsRead(String token, List<String> ids) {
        requireSession(token);
        for (Alarm a : alarmsById(ids)) {
            a.read = true;
        }
    }

    public synchronized void deleteAlarms(String token, List<String> ids) {
        requireSession(token);
        alarms.removeAll(alarmsById(ids));
    }

    /** A device of the account raises an alarm now: it joins the account's alarms, unread, and is pushed. */
    public Alarm newAlarm(String serial, int channel, int type, String name) {
        JsonObject o = new JsonObject();
        o.addProperty("id", "ALM" + UUID.randomUUID().toString().replace("-", ""));
        o.addProperty("serial", serial);
        o.addProperty("channel", channel);
        o.addProperty("time", new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.US).format(new Date()));
        o.addProperty("type", type);
        o.addProperty("name", name);
        o.addProperty("read", false);
        Alarm a = new Alarm(o);
        synchronized (this) {
            if (!account.contains(serial)) {
                throw new BaseException("device is not in the account", ERR_UNOWNED, serial);
            }
            alarms.add(a);
        }
        SimulatedMqttPush.publish(a);
        return a;
    }

    // ---- streams ----

    public synchronized List<String> issueStreamTokens(String token) {
        requireSession(token);
        List<String> issued = new ArrayList<>();
        for (int i = 0; i < STREAM_TOKENS_PER_REQUEST; i++) {
            String t = "st." + UUID.randomUUID().toString().replace("-", "");
            streamTokens.add(t);
            issued.add(t);
        }
        return issued;
    }

    /**
     * Opens a stream of a channel with a stream token (used up by the open); returns STREAM_OK or a stream error
     * code. For playback, [start, stop] must hold recorded video.
     */
    public synchronized int openStream(String session, String streamToken, String serial, int channel,
                                       boolean playback, long start, long stop) {
        if (streamToken == null) {
            return STREAM_NO_TOKEN;
        }
        if (!isSession(session) || !streamTokens.remove(streamToken)) {
            return STREAM_TOKEN_INVALID;
        }
        Device d = serial == null ? null : devices.get(serial);
        if (d == null || !account.contains(serial) || !d.hasChannel(channel)) {
            return STREAM_DEVICE_NOT_SUPPORTED;
        }
        if (!d.online) {
            return STREAM_DEVICE_OFFLINE;
        }
        if (playback && recordings(d, channel, start, stop).isEmpty()) {
            return STREAM_NO_RECORD;
        }
        Integer n = streamsPerDevice.get(serial);
        streamsPerDevice.put(serial, n == null ? 1 : n + 1);
        return STREAM_OK;
    }

    public synchronized void closeStream(String serial) {
        Integer n = streamsPerDevice.get(serial);
        if (n != null) {
            if (n <= 1) {
                streamsPerDevice.remove(serial);
            } else {
                streamsPerDevice.put(serial, n - 1);
            }
        }
    }

    /** Starts a voice talk on a device; returns its session number (> 0) or minus a stream error code. */
    public synchronized int openVoiceTalk(String session, String streamToken, String serial) {
        if (streamToken == null) {
            return -STREAM_NO_TOKEN;
        }
        if (!isSession(session) || !streamTokens.remove(streamToken)) {
            return -STREAM_TOKEN_INVALID;
        }
        Device d = serial == null ? null : devices.get(serial);
        if (d == null || !account.contains(serial)) {
            return -STREAM_DEVICE_NOT_SUPPORTED;
        }
        if (!d.online) {
            return -STREAM_DEVICE_OFFLINE;
        }
        if (d.voiceTalkSession != 0) {
            return -STREAM_VOICE_BUSY;
        }
        d.voiceTalkSession = nextVoiceTalkSession++;
        return d.voiceTalkSession;
    }

    public synchronized void closeVoiceTalk(String serial, int talkSession) {
        Device d = serial == null ? null : devices.get(serial);
        if (d != null && d.voiceTalkSession == talkSession) {
            d.voiceTalkSession = 0;
        }
    }
}
