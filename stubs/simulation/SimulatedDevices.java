/*
 * Stand-in support, not part of the app: the live state of the simulated devices described in the "devices"
 * section of stubs/simulation.json (all at 127.0.0.1, one port each). The device SDK, LAN discovery and
 * player stand-ins act on this state: passwords and activation, channel and compression settings, alarm
 * outputs, PTZ position and presets, network parameters, device clock and recordings.
 */
package simulation;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.nio.charset.StandardCharsets;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;

public final class SimulatedDevices {
    /** resolution index -> width, height (the index table the simulated devices use in configs and abilities) */
    public static final int[][] RESOLUTIONS = {
            {352, 288}, {176, 144}, {704, 576}, {1600, 1200}, {800, 600}, {1280, 720},
            {640, 480}, {1280, 960}, {1600, 900}, {1920, 1080}, {640, 360}, {2560, 1440}};

    private static List<Device> sDevices;

    private SimulatedDevices() {
    }

    public static synchronized List<Device> all() {
        if (sDevices == null) {
            List<Device> list = new ArrayList<>();
            for (JsonElement e : SimulatedWorld.devices()) {
                list.add(new Device(e.getAsJsonObject()));
            }
            sDevices = Collections.unmodifiableList(list);
        }
        return sDevices;
    }

    /** The device that answers at address:port, or null. */
    public static Device find(String address, int port) {
        if (address == null) {
            return null;
        }
        String a = "localhost".equalsIgnoreCase(address.trim()) ? "127.0.0.1" : address.trim();
        for (Device d : all()) {
            synchronized (d) {
                if (d.address.equals(a) && d.port == port) {
                    return d;
                }
            }
        }
        return null;
    }

    /** Text into a zero-ended byte field of the SDK structures, cut to fit (null leaves it empty). */
    public static void putText(byte[] dst, String text) {
        java.util.Arrays.fill(dst, (byte) 0);
        if (text == null) {
            return;
        }
        byte[] b = text.getBytes(StandardCharsets.UTF_8);
        System.arraycopy(b, 0, dst, 0, Math.min(b.length, dst.length - 1));
    }

    /** The text of a zero-ended byte field of the SDK structures. */
    public static String text(byte[] src) {
        if (src == null) {
            return "";
        }
        int n = 0;
        while (n < src.length && src[n] != 0) {
            n++;
        }
        return new String(src, 0, n, StandardCharsets.UTF_8).trim();
    }

    /** Looks a device up by serial number, MAC address or IPv4 address (the ways LAN discovery names a device). */
    public static Device findById(String id) {
        if (id == null) {
            return null;
        }
        String v = id.trim();
        for (Device d : all()) {
            if (d.serial.equals(v) || d.mac.equalsIgnoreCase(v) || d.address.equals(v)) {
                return d;
            }
        }
        return null;
    }

    public static Device findBySerialOrName(String value) {
        if (value == null) {
            return null;
        }
        String v = value.trim();
        for (Device d : all()) {
            if (d.serial.equals(v) || d.ddnsName.equalsIgnoreCase(v)) {
                return d;
            }
        }
        return null;
    }

    public static int resolutionIndex(int width, int height) {
        for (int i = 0; i < RESOLUTIONS.length; i++) {
            if (RESOLUTIONS[i][0] == width && RESOLUTIONS[i][1] == height) {
                return i;
            }
        }
        return -1;
    }

    private static String str(JsonObject o, String key, String def) {
        return o.has(key) && !o.get(key).isJsonNull() ? o.get(key).getAsString() : def;
    }

    private static int num(JsonObject o, String key, int def) {
        return o.has(key) && !o.get(key).isJsonNull() ? o.get(key).getAsInt() : def;
    }

    private static boolean bool(JsonObject o, String key, boolean def) {
        return o.has(key) && !o.get(key).isJsonNull() ? o.get(key).getAsBoolean() : def;
    }

    public static final class StreamSettings {
        public int resolution;
        public int frameRate;
        public int bitrate;
        public int bitrateType;
        public int quality;

        StreamSettings(int width, int height, int frameRate, int bitrate) {
            int idx = resolutionIndex(width, height);
            this.resolution = idx < 0 ? 0 : idx;
            this.frameRate = frameRate;
            this.bitrate = bitrate;
        }

        public int width() {
            return RESOLUTIONS[resolution][0];
        }

        public int height() {
            return RESOLUTIONS[resolution][1];
        }
    }

    public static final class Channel {
        public final int number;
        public final boolean ip;
        public String name;
        public boolean enabled = true;
        public final boolean ptz;
        public final StreamSettings main;
        public final StreamSettings sub;
        public final int maxMainResolution;
        public final int maxSubResolution;
        /** PTZ position, lens focus and iris; they change while a PTZ command runs */
        public int pan;
        public int tilt;
        public int zoom;
        public int focus;
        public int iris;
        public int moveCommand = -1;
        public int moveSpeed;
        public long moveStart;
        public final Map<Integer, int[]> presets = new HashMap<>();

        Channel(int number, boolean ip, String name, boolean ptz, JsonObject video) {
            this.number = number;
            this.ip = ip;
            this.name = name;
            this.ptz = ptz;
            main = new StreamSettings(num(video, "width", 1280), num(video, "height", 720),
                    num(video, "frameRate", 25), num(video, "bitrate", 2048));
            sub = new StreamSettings(num(video, "subWidth", 640), num(video, "subHeight", 360),
                    num(video, "subFrameRate", 15), num(video, "subBitrate", 512));
            maxMainResolution = main.resolution;
            maxSubResolution = sub.resolution;
        }

        private void tiltBy(int steps) {
            tilt = Math.max(-90, Math.min(90, tilt + steps));
        }

        private void panBy(int steps) {
            pan = ((pan + steps) % 360 + 360) % 360;
        }

        /**
         * Ends a running PTZ move and applies its effect. Commands as the device SDK numbers them:
         * 21 up, 22 down, 23 left, 24 right, 25 up-left, 26 up-right, 27 down-left, 28 down-right,
         * 29 auto pan, 11 / 12 zoom in / out, 13 / 14 focus near / far, 15 / 16 iris open / close.
         */
        public void finishMove(long now) {
            if (moveCommand < 0) {
                return;
            }
            int steps = (int) ((now - moveStart) / 100) * Math.max(1, moveSpeed);
            int lens = Math.max(1, steps / 10);
            switch (moveCommand) {
                case 21:
                    tiltBy(steps);
                    break;
                case 22:
                    tiltBy(-steps);
                    break;
                case 23:
                    panBy(-steps);
                    break;
                case 24:
                case 29:
                    panBy(steps);
                    break;
                case 25:
                    tiltBy(steps);
                    panBy(-steps);
                    break;
                case 26:
                    tiltBy(steps);
                    panBy(steps);
                    break;
                case 27:
                    tiltBy(-steps);
                    panBy(-steps);
                    break;
                case 28:
                    tiltBy(-steps);
                    panBy(steps);
                    break;
                case 11:
                    zoom = Math.min(32, zoom + lens);
                    break;
                case 12:
                    zoom = Math.max(0, zoom - lens);
                    break;
                case 13:
                    focus = Math.max(-100, focus - lens);
                    break;
                case 14:
                    focus = Math.min(100, focus + lens);
                    break;
                case 15:
                    iris = Math.min(100, iris + lens);
                    break;
                case 16:
                    iris = Math.max(-100, iris - lens);
                    break;
                default:
                    break;
            }
            moveCommand = -1;
        }
    }

    public static final class Recording {
        public final int channel;
        public final long start;
        public final long end;

        Recording(int channel, long start, long end) {
            this.channel = channel;
            this.start = start;
            this.end = end;
        }
    }

    public static final class Device {
        public final String name;
        public String address;
        public int port;
        public int httpPort;
        public final String user;
        public String password;
        public final String serial;
        public final String model;
        public final int type;
        public final int analogChannels;
        public final int startChannel;
        public final int ipChannels;
        public final int startIpChannel;
        public final boolean zeroChannel;
        public boolean zeroChannelEnabled = true;
        public boolean activated;
        public final int alarmInputs;
        public final byte[] alarmOutputState;
        public final String[] alarmOutputNames;
        public String mac;
        public String subnetMask;
        public String gateway;
        public boolean dhcp;
        public final String firmware;
        public final String ddnsName;
        public final int upnpHttpPort;
        public final byte[] streamKey;
        public final boolean loginTiming;
        public int audioEncType;
        public int audioSamplingRate;
        public int audioBitRate;
        public String verificationCode;
        public boolean hcPlatformSupported;
        public boolean hcPlatformEnabled;
        public long clockOffset;
        public int failedLogins;
        public long lockedUntil;
        public final Map<Integer, Channel> channels = new HashMap<>();
        public final List<Recording> recordings = new ArrayList<>();
        /** voice-talk bytes received from the app */
        public long voiceBytesReceived;

        Device(JsonObject o) {
            name = str(o, "name", "");
            address = str(o, "address", "127.0.0.1");
            port = num(o, "port", 8000);
            httpPort = num(o, "httpPort", 80);
            user = str(o, "user", "admin");
            password = str(o, "password", "");
            serial = str(o, "serial", "");
            model = str(o, "model", "");
            type = num(o, "type", 0);
            analogChannels = num(o, "channels", 1);
            startChannel = num(o, "startChannel", 1);
            ipChannels = num(o, "ipChannels", 0);
            startIpChannel = num(o, "startIpChannel", 33);
            zeroChannel = bool(o, "zeroChannel", false);
            activated = bool(o, "activated", true);
            alarmInputs = num(o, "alarmInputs", 0);
            int outs = num(o, "alarmOutputs", 0);
            alarmOutputState = new byte[Math.max(outs, 0)];
            alarmOutputNames = new String[alarmOutputState.length];
            JsonArray outNames = o.has("alarmOutputNames") ? o.getAsJsonArray("alarmOutputNames") : new JsonArray();
            for (int i = 0; i < alarmOutputNames.length; i++) {
                alarmOutputNames[i] = i < outNames.size() ? outNames.get(i).getAsString()
                        : String.format(Locale.US, "Output %02d", i + 1);
            }
            mac = str(o, "mac", "00:00:00:00:00:00");
            subnetMask = str(o, "subnetMask", "255.0.0.0");
            gateway = str(o, "gateway", "127.0.0.1");
            dhcp = bool(o, "dhcp", false);
            firmware = str(o, "firmware", "V1.0.0 build 260101");
            ddnsName = str(o, "ddnsName", "");
            upnpHttpPort = num(o, "upnpHttpPort", 0);
            String key = str(o, "streamKey", "");
            streamKey = key.isEmpty() ? null : key.getBytes();
            loginTiming = bool(o, "loginTiming", true);
            JsonObject audio = o.has("audio") ? o.getAsJsonObject("audio") : new JsonObject();
            audioEncType = num(audio, "encType", 1);
            audioSamplingRate = num(audio, "samplingRate", 0);
            audioBitRate = num(audio, "bitRate", 0);
            verificationCode = str(o, "verificationCode", "");
            hcPlatformSupported = bool(o, "cloudPlatform", true);
            hcPlatformEnabled = bool(o, "cloudPlatformEnabled", false);
            JsonObject video = o.has("video") ? o.getAsJsonObject("video") : new JsonObject();
            JsonArray names = o.has("channelNames") ? o.getAsJsonArray("channelNames") : new JsonArray();
            List<Integer> ptz = new ArrayList<>();
            if (o.has("ptzChannels")) {
                for (JsonElement e : o.getAsJsonArray("ptzChannels")) {
                    ptz.add(e.getAsInt());
                }
            }
            for (int i = 0; i < analogChannels; i++) {
                int no = startChannel + i;
                String n = i < names.size() ? names.get(i).getAsString()
                        : String.format(Locale.US, "Camera %02d", i + 1);
                channels.put(no, new Channel(no, false, n, ptz.contains(no), video));
            }
            for (int i = 0; i < ipChannels; i++) {
                int no = startIpChannel + i;
                int k = analogChannels + i;
                String n = k < names.size() ? names.get(k).getAsString()
                        : String.format(Locale.US, "IPCamera %02d", i + 1);
                channels.put(no, new Channel(no, true, n, ptz.contains(no), video));
            }
            if (o.has("recordings")) {
                SimpleDateFormat f = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.US);
                for (JsonElement e : o.getAsJsonArray("recordings")) {
                    JsonObject r = e.getAsJsonObject();
                    try {
                        recordings.add(new Recording(num(r, "channel", 1), f.parse(str(r, "start", "")).getTime(),
                                f.parse(str(r, "end", "")).getTime()));
                    } catch (ParseException ex) {
                        throw new IllegalStateException("bad recording time in simulation.json", ex);
                    }
                }
            }
        }

        public long deviceTime() {
            return System.currentTimeMillis() + clockOffset;
        }

        public Channel channel(int number) {
            return channels.get(number);
        }

        /** recordings of a channel that overlap [start, end), in time order */
        public List<Recording> recordings(int channel, long start, long end) {
            List<Recording> out = new ArrayList<>();
            for (Recording r : recordings) {
                if (r.channel == channel && r.end > start && r.start < end) {
                    out.add(r);
                }
            }
            Collections.sort(out, (a, b) -> Long.compare(a.start, b.start));
            return out;
        }
    }
}
