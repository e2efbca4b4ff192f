/*
 * Stand-in for the device SDK (network SDK of the DVR/NVR/IP cameras), written from the app's calls.
 * There is no network: the devices are the simulated ones of stubs/simulation.json (simulation.SimulatedDevices),
 * all at 127.0.0.1 with one port each. Logins, live view, playback, recording search, configuration, picture
 * capture, PTZ, voice talk, alarm outputs, activation and the DDNS / IP-server queries act on their state.
 * Error codes are the ones the app's error tables map (1 password, 7 connect failure, 4 channel, 23 not
 * supported, 153 locked, 250 not activated, 252 already activated, 96/97 DDNS, 1001 no recording).
 * The addresses it hands out for a device's web interface and the region DDNS and push servers are those of
 * simulation.SimulatedAlarmPush, served on 127.0.0.1.
 */
package com.hikvision.netsdk;

import java.io.ByteArrayInputStream;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.GregorianCalendar;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;

import javax.xml.parsers.DocumentBuilderFactory;

import org.w3c.dom.Document;
import org.w3c.dom.NodeList;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import simulation.G711;
import simulation.SimulatedAlarmPush;
import simulation.SimulatedDevices;
import simulation.SimulatedDevices.Channel;
import simulation.SimulatedDevices.Device;
import simulation.SimulatedDevices.Recording;
import simulation.SimulatedDevices.StreamSettings;
import simulation.SimulatedPicture;
import simulation.SimulatedStream;
import simulation.SimulatedWorld;

import static simulation.SimulatedDevices.putText;
import static simulation.SimulatedDevices.text;

public class HCNetSDK {
    public static final int NET_DVR_GET_NETCFG_V30 = 1000;
    public static final int NET_DVR_GET_PICCFG_V30 = 1002;
    public static final int NET_DVR_GET_IPPARACFG_V40 = 1062;
    public static final int NET_DVR_GET_ZEROCHANCFG = 1102;

    /** configuration commands the app passes as plain numbers */
    private static final int SET_TIMECFG = 119;
    private static final int GET_ALARMOUTCFG = 1026;
    private static final int GET_COMPRESSCFG = 1040;
    private static final int SET_COMPRESSCFG = 1041;

    /** XML ability types the app asks for */
    private static final int ABILITY_SOFTWARE = 1;
    private static final int ABILITY_COMPRESS = 8;
    private static final int ABILITY_JPEG_CAPTURE = 15;
    private static final int ABILITY_JPEG_CAPTURE_OLD = 1026;

    private static final int ERR_PASSWORD = 1;
    private static final int ERR_CHANNEL = 4;
    private static final int ERR_OVER_MAX_LINK = 5;
    private static final int ERR_CONNECT = 7;
    private static final int ERR_ORDER = 12;
    private static final int ERR_PARAMETER = 17;
    private static final int ERR_NOT_SUPPORT = 23;
    private static final int ERR_BUFFER_SMALL = 43;
    private static final int ERR_USER_NOT_EXIST = 47;
    private static final int ERR_DDNS_DEV_OFFLINE = 96;
    private static final int ERR_DDNS_INTER = 97;
    private static final int ERR_USER_LOCKED = 153;
    private static final int ERR_NOT_ACTIVATED = 250;
    private static final int ERR_ALREADY_ACTIVATED = 252;
    /** no recording in the range; the app also reads it as "answer buffer too small" for XML abilities */
    private static final int ERR_NO_FILE = 1001;

    private static final int FIND_SUCCESS = 1000;
    private static final int FIND_NO_FILE = 1001;
    private static final int FIND_NO_MORE = 1003;

    private static final int PLAY_START = 1;
    private static final int PLAY_PAUSE = 3;
    private static final int PLAY_RESTART = 4;

    private static final int PTZ_SET_PRESET = 8;
    private static final int PTZ_CLEAR_PRESET = 9;
    private static final int PTZ_GOTO_PRESET = 39;

    private static final int EXCEPTION_VOICE = 0x8001;
    private static final int EXCEPTION_PREVIEW = 0x8002;
    private static final int EXCEPTION_PLAYBACK = 0x8010;

    private static final int MAX_LOGIN_FAILURES = 7;
    private static final long LOCK_MS = 30 * 60 * 1000L;

    private static HCNetSDK sInstance;

    private final ThreadLocal<Integer> lastError = new ThreadLocal<>();
    private final Map<Integer, Device> users = new HashMap<>();
    private final Map<Integer, StreamSession> streams = new HashMap<>();
    private final Map<Integer, FindSession> finds = new HashMap<>();
    private final Map<Integer, VoiceSession> voices = new HashMap<>();
    private int nextUser = 0;
    private int nextHandle = 0;
    private volatile ExceptionCallBack exceptionCallBack;

    public static synchronized HCNetSDK getInstance() {
        if (sInstance == null) {
            sInstance = new HCNetSDK();
        }
        return sInstance;
    }

    /** loads the simulated devices; the SDK is ready after this */
    public boolean NET_DVR_Init() {
        return SimulatedDevices.all() != null && ok();
    }

    public int NET_DVR_GetLastError() {
        Integer e = lastError.get();
        return e == null ? 0 : e;
    }

    private boolean fail(int code) {
        lastError.set(code);
        return false;
    }

    private int failInt(int code) {
        lastError.set(code);
        return -1;
    }

    private boolean ok() {
        lastError.set(0);
        return true;
    }

    private synchronized Device user(int userId) {
        return users.get(userId);
    }

    private static long toMillis(NET_DVR_TIME t) {
        return new GregorianCalendar(t.dwYear, t.dwMonth - 1, t.dwDay, t.dwHour, t.dwMinute, t.dwSecond)
                .getTimeInMillis();
    }

    private static void fromMillis(long ms, NET_DVR_TIME t) {
        Calendar c = Calendar.getInstance();
        c.setTimeInMillis(ms);
        t.dwYear = c.get(Calendar.YEAR);
        t.dwMonth = c.get(Calendar.MONTH) + 1;
        t.dwDay = c.get(Calendar.DAY_OF_MONTH);
        t.dwHour = c.get(Calendar.HOUR_OF_DAY);
        t.dwMinute = c.get(Calendar.MINUTE);
        t.dwSecond = c.get(Calendar.SECOND);
    }

    // ------------------------------------------------------------------ login

    public int NET_DVR_Login_V30(String sDVRIP, int wDVRPort, String sUserName, String sPassword,
                                 NET_DVR_DEVICEINFO_V30 lpDeviceInfo) {
        Device d = SimulatedDevices.find(sDVRIP, wDVRPort);
        if (d == null) {
            return failInt(ERR_CONNECT);
        }
        synchronized (d) {
            long now = System.currentTimeMillis();
            if (!d.activated) {
                return failInt(ERR_NOT_ACTIVATED);
            }
            if (d.lockedUntil > now) {
                return failInt(ERR_USER_LOCKED);
            }
            if (!d.user.equals(sUserName) || !d.password.equals(sPassword)) {
                d.failedLogins++;
                if (d.failedLogins >= MAX_LOGIN_FAILURES) {
                    d.failedLogins = 0;
                    d.lockedUntil = now + LOCK_MS;
                }
                return failInt(ERR_PASSWORD);
            }
            d.failedLogins = 0;
            if (lpDeviceInfo != null) {
                putText(lpDeviceInfo.sSerialNumber, d.serial);
                lpDeviceInfo.byAlarmInPortNum = (byte) d.alarmInputs;
                lpDeviceInfo.byAlarmOutPortNum = (byte) d.alarmOutputState.length;
                lpDeviceInfo.byDiskNum = 1;
                lpDeviceInfo.byDVRType = (byte) d.type;
                lpDeviceInfo.byChanNum = (byte) d.analogChannels;
                lpDeviceInfo.byStartChan = (byte) d.startChannel;
                lpDeviceInfo.byAudioChanNum = 1;
                lpDeviceInfo.byIPChanNum = (byte) (d.ipChannels % 256);
                lpDeviceInfo.byHighDChanNum = (byte) (d.ipChannels / 256);
                lpDeviceInfo.byStartDChan = (byte) d.startIpChannel;
                lpDeviceInfo.byZeroChanNum = (byte) (d.zeroChannel ? 1 : 0);
                lpDeviceInfo.byStartDTalkChan = (byte) (d.ipChannels > 0 ? d.startIpChannel : 0);
            }
        }
        synchronized (this) {
            int id = nextUser++;
            users.put(id, d);
            ok();
            return id;
        }
    }

    public boolean NET_DVR_Logout_V30(int lUserID) {
        List<Object> ended = new ArrayList<>();
        synchronized (this) {
            if (users.remove(lUserID) == null) {
                return fail(ERR_USER_NOT_EXIST);
            }
            for (Map.Entry<Integer, StreamSession> e : new HashMap<>(streams).entrySet()) {
                if (e.getValue().userId == lUserID) {
                    streams.remove(e.getKey());
                    ended.add(e.getValue());
                }
            }
            for (Map.Entry<Integer, VoiceSession> e : new HashMap<>(voices).entrySet()) {
                if (e.getValue().userId == lUserID) {
                    voices.remove(e.getKey());
                    ended.add(e.getValue());
                }
            }
            finds.values().removeIf(f -> f.userId == lUserID);
        }
        // sessions still open on a logged-out user are broken off and reported as exceptions
        ExceptionCallBack cb = exceptionCallBack;
        for (Object o : ended) {
            if (o instanceof StreamSession) {
                StreamSession s = (StreamSession) o;
                s.stop();
                if (cb != null) {
                    cb.fExceptionCallBack(s.playback ? EXCEPTION_PLAYBACK : EXCEPTION_PREVIEW, lUserID, s.handle);
                }
            } else {
                VoiceSession v = (VoiceSession) o;
                v.stop();
                if (cb != null) {
                    cb.fExceptionCallBack(EXCEPTION_VOICE, lUserID, v.handle);
                }
            }
        }
        return ok();
    }

    public boolean NET_DVR_SetExceptionCallBack(ExceptionCallBack cbExceptionCallBack) {
        exceptionCallBack = cbExceptionCallBack;
        return ok();
    }

    public boolean NET_DVR_ActivateDevice(String sDVRIP, int wDVRPort, NET_DVR_ACTIVATECFG lpActivateCfg) {
        Device d = SimulatedDevices.find(sDVRIP, wDVRPort);
        if (d == null) {
            return fail(ERR_CONNECT);
        }
        if (lpActivateCfg == null) {
            return fail(ERR_PARAMETER);
        }
        String pwd = text(lpActivateCfg.sPassword);
        synchronized (d) {
            if (d.activated) {
                return fail(ERR_ALREADY_ACTIVATED);
            }
            if (!isStrongPassword(pwd)) {
                return fail(ERR_PARAMETER);
            }
            d.password = pwd;
            d.activated = true;
        }
        return ok();
    }

    /** 8 to 16 characters of at least two kinds (digits, lower case, upper case, other) */
    public static boolean isStrongPassword(String pwd) {
        // The SDK has no such method; here it alone decides which activation passwords are taken,
        // and a weak one fails with 17.
        if (pwd == null || pwd.length() < 8 || pwd.length() > 16) {
            return false;
        }
        boolean digit = false, lower = false, upper = false, other = false;
        for (char c : pwd.toCharArray()) {
            if (Character.isDigit(c)) {
                digit = true;
            } else if (Character.isLowerCase(c)) {
                lower = true;
            } else if (Character.isUpperCase(c)) {
                upper = true;
            } else {
                other = true;
            }
        }
        int kinds = (digit ? 1 : 0) + (lower ? 1 : 0) + (upper ? 1 : 0) + (other ? 1 : 0);
        return kinds >= 2;
    }

    // ------------------------------------------------------------------ configuration

    public boolean NET_DVR_GetDVRConfig(int lUserID, int dwCommand, int lChannel, Object lpOutBuffer) {
        Device d = user(lUserID);
        if (d == null) {
            return fail(ERR_USER_NOT_EXIST);
        }
        synchronized (d) {
            switch (dwCommand) {
                case NET_DVR_GET_NETCFG_V30: {
                    if (!(lpOutBuffer instanceof NET_DVR_NETCFG_V30)) {
                        return fail(ERR_PARAMETER);
                    }
                    NET_DVR_NETCFG_V30 cfg = (NET_DVR_NETCFG_V30) lpOutBuffer;
                    putText(cfg.struEtherNet[0].struDVRIP.sIpV4, d.address);
                    putText(cfg.struEtherNet[0].struDVRIPMask.sIpV4, d.subnetMask);
                    cfg.struEtherNet[0].wDVRPort = d.port;
                    String[] mac = d.mac.split(":");
                    for (int i = 0; i < 6 && i < mac.length; i++) {
                        cfg.struEtherNet[0].byMACAddr[i] = (byte) Integer.parseInt(mac[i], 16);
                    }
                    putText(cfg.struEtherNet[1].struDVRIP.sIpV4, "");
                    putText(cfg.struGatewayIpAddr.sIpV4, d.gateway);
                    cfg.struPPPoE.dwPPPOE = 0;
                    putText(cfg.struPPPoE.struPPPoEIP.sIpV4, "");
                    cfg.wHttpPortNo = SimulatedAlarmPush.webPort(d);
                    return ok();
                }
                case NET_DVR_GET_PICCFG_V30: {
                    Channel ch = d.channel(lChannel);
                    if (ch == null) {
                        return fail(ERR_CHANNEL);
                    }
                    if (!(lpOutBuffer instanceof NET_DVR_PICCFG_V30)) {
                        return fail(ERR_PARAMETER);
                    }
                    putText(((NET_DVR_PICCFG_V30) lpOutBuffer).sChanName, ch.name);
                    return ok();
                }
                case NET_DVR_GET_IPPARACFG_V40: {
                    if (!(lpOutBuffer instanceof NET_DVR_IPPARACFG_V40)) {
                        return fail(ERR_PARAMETER);
                    }
                    if (d.ipChannels == 0) {
                        return fail(ERR_NOT_SUPPORT);
                    }
                    int groups = Math.max((d.analogChannels + 63) / 64, (d.ipChannels + 63) / 64);
                    if (lChannel < 0 || lChannel >= groups) {
                        return fail(ERR_PARAMETER);
                    }
                    NET_DVR_IPPARACFG_V40 cfg = (NET_DVR_IPPARACFG_V40) lpOutBuffer;
                    cfg.dwGroupNum = lChannel;
                    cfg.dwAChanNum = d.analogChannels;
                    cfg.dwDChanNum = d.ipChannels;
                    cfg.dwStartDChan = d.startIpChannel;
                    for (int j = 0; j < 64; j++) {
                        Channel a = d.channel(d.startChannel + lChannel * 64 + j);
                        cfg.byAnalogChanEnable[j] = (byte) (a != null && !a.ip && a.enabled ? 1 : 0);
                        Channel ip = d.channel(d.startIpChannel + lChannel * 64 + j);
                        cfg.struIPChanInfo[j].byEnable = (byte) (ip != null && ip.enabled ? 1 : 0);
                        cfg.struIPChanInfo[j].byIPID = (byte) (ip != null ? lChannel * 64 + j + 1 : 0);
                    }
                    return ok();
                }
                case NET_DVR_GET_ZEROCHANCFG: {
                    if (!d.zeroChannel) {
                        return fail(ERR_NOT_SUPPORT);
                    }
                    if (!(lpOutBuffer instanceof NET_DVR_ZEROCHANCFG)) {
                        return fail(ERR_PARAMETER);
                    }
                    ((NET_DVR_ZEROCHANCFG) lpOutBuffer).byEnable = (byte) (d.zeroChannelEnabled ? 1 : 0);
                    ((NET_DVR_ZEROCHANCFG) lpOutBuffer).dwVideoFrameRate = 25;
                    return ok();
                }
                case GET_ALARMOUTCFG: {
                    if (lChannel < 0 || lChannel >= d.alarmOutputState.length) {
                        return fail(ERR_CHANNEL);
                    }
                    if (!(lpOutBuffer instanceof NET_DVR_ALARMOUTCFG_V30)) {
                        return fail(ERR_PARAMETER);
                    }
                    putText(((NET_DVR_ALARMOUTCFG_V30) lpOutBuffer).sAlarmOutName, d.alarmOutputNames[lChannel]);
                    return ok();
                }
                case GET_COMPRESSCFG:
                    return compressionConfig(d, lChannel, lpOutBuffer, false);
                default:
                    return fail(ERR_NOT_SUPPORT);
            }
        }
    }

    /** main and sub stream settings of a channel: read into the buffer, or (set) checked and taken from it */
    private boolean compressionConfig(Device d, int lChannel, Object buffer, boolean set) {
        Channel ch = d.channel(lChannel);
        if (ch == null) {
            return fail(ERR_CHANNEL);
        }
        if (!(buffer instanceof NET_DVR_COMPRESSIONCFG_V30)) {
            return fail(ERR_PARAMETER);
        }
        NET_DVR_COMPRESSIONCFG_V30 cfg = (NET_DVR_COMPRESSIONCFG_V30) buffer;
        if (!set) {
            copy(ch.main, cfg.struMainPara);
            copy(ch.sub, cfg.struSubPara);
            return ok();
        }
        if (!valid(cfg.struMainPara, ch.maxMainResolution) || !valid(cfg.struSubPara, ch.maxSubResolution)) {
            return fail(ERR_PARAMETER);
        }
        apply(cfg.struMainPara, ch.main);
        apply(cfg.struSubPara, ch.sub);
        return ok();
    }

    private static void copy(StreamSettings s, NET_DVR_COMPRESSION_INFO_V30 out) {
        out.byResolution = s.resolution;
        out.dwVideoFrameRate = s.frameRate;
        out.dwVideoBitrate = s.bitrate;
        out.byBitrateType = s.bitrateType;
        out.byPicQuality = s.quality;
    }

    /**
     * In the SDK dwVideoFrameRate and dwVideoBitrate hold index codes, with bit 31 of the bitrate
     * marking a custom kbps value; here both are plain fps and kbps, and streamAbility offers
     * those same numbers as indexes.
     */
    private static boolean valid(NET_DVR_COMPRESSION_INFO_V30 in, int maxResolution) {
        if (in == null || in.byResolution < 0 || in.byResolution >= SimulatedDevices.RESOLUTIONS.length) {
            return false;
        }
        int[] r = SimulatedDevices.RESOLUTIONS[in.byResolution];
        int[] max = SimulatedDevices.RESOLUTIONS[maxResolution];
        return r[0] * r[1] <= max[0] * max[1] && in.dwVideoFrameRate >= 1 && in.dwVideoFrameRate <= 30
                && in.dwVideoBitrate >= 32 && in.dwVideoBitrate <= 16384;
    }

    public boolean NET_DVR_SetDVRConfig(int lUserID, int dwCommand, int lChannel, Object lpInBuffer) {
        Device d = user(lUserID);
        if (d == null) {
            return fail(ERR_USER_NOT_EXIST);
        }
        synchronized (d) {
            switch (dwCommand) {
                case SET_TIMECFG: {
                    if (!(lpInBuffer instanceof NET_DVR_TIME)) {
                        return fail(ERR_PARAMETER);
                    }
                    NET_DVR_TIME t = (NET_DVR_TIME) lpInBuffer;
                    if (t.dwYear < 1970 || t.dwMonth < 1 || t.dwMonth > 12 || t.dwDay < 1 || t.dwDay > 31
                            || t.dwHour > 23 || t.dwMinute > 59 || t.dwSecond > 59) {
                        return fail(ERR_PARAMETER);
                    }
                    d.clockOffset = toMillis(t) - System.currentTimeMillis();
                    return ok();
                }
                case SET_COMPRESSCFG:
                    return compressionConfig(d, lChannel, lpInBuffer, true);
                default:
                    return fail(ERR_NOT_SUPPORT);
            }
        }
    }

    private static void apply(NET_DVR_COMPRESSION_INFO_V30 in, StreamSettings s) {
        s.resolution = in.byResolution;
        s.frameRate = in.dwVideoFrameRate;
        s.bitrate = in.dwVideoBitrate;
        s.bitrateType = in.byBitrateType;
        s.quality = in.byPicQuality;
    }

    public boolean NET_DVR_GetXMLAbility(int lUserID, int dwAbilityType, byte[] pInBuf, int dwInLength,
                                         byte[] pOutBuf, int dwOutLength, INT_PTR pRetLength) {
        Device d = user(lUserID);
        if (d == null) {
            return fail(ERR_USER_NOT_EXIST);
        }
        String xml;
        synchronized (d) {
            switch (dwAbilityType) {
                case ABILITY_SOFTWARE:
                    xml = "<BasicCapability version=\"2.0\"><SoftwareCapability><isSupportLoginTiming>"
                            + d.loginTiming + "</isSupportLoginTiming><maxLoginNum>32</maxLoginNum>"
                            + "</SoftwareCapability></BasicCapability>";
                    break;
                case ABILITY_COMPRESS: {
                    Channel ch = d.channel(inputNumber(pInBuf, dwInLength, "VideoChannelNumber"));
                    if (ch == null) {
                        return fail(ERR_CHANNEL);
                    }
                    xml = "<AudioVideoCompressInfo><VideoChannelNumber>" + ch.number + "</VideoChannelNumber>"
                            + streamAbility(0, ch.maxMainResolution) + streamAbility(1, ch.maxSubResolution)
                            + "</AudioVideoCompressInfo>";
                    break;
                }
                case ABILITY_JPEG_CAPTURE:
                case ABILITY_JPEG_CAPTURE_OLD: {
                    Channel ch = d.channel(inputNumber(pInBuf, dwInLength, "channelNO"));
                    if (ch == null) {
                        return fail(ERR_CHANNEL);
                    }
                    StringBuilder sb = new StringBuilder("<JpegCaptureAbility version=\"2.0\"><channelNO>")
                            .append(ch.number).append("</channelNO><ManualCapture>");
                    int[] max = SimulatedDevices.RESOLUTIONS[ch.maxMainResolution];
                    for (int i = 0; i < SimulatedDevices.RESOLUTIONS.length; i++) {
                        int[] r = SimulatedDevices.RESOLUTIONS[i];
                        if (r[0] * r[1] <= max[0] * max[1]) {
                            sb.append("<ResolutionEntry><index>").append(i).append("</index><name>").append(r[0])
                                    .append('*').append(r[1]).append("</name></ResolutionEntry>");
                        }
                    }
                    xml = sb.append("</ManualCapture></JpegCaptureAbility>").toString();
                    break;
                }
                default:
                    return fail(ERR_NOT_SUPPORT);
            }
        }
        byte[] b = xml.getBytes(StandardCharsets.UTF_8);
        if (pOutBuf == null || b.length >= Math.min(dwOutLength, pOutBuf.length)) {
            return fail(ERR_NO_FILE);
        }
        System.arraycopy(b, 0, pOutBuf, 0, b.length);
        pOutBuf[b.length] = 0;
        if (pRetLength != null) {
            pRetLength.iValue = b.length;
        }
        return ok();
    }

    private static final int[] FRAME_RATES = {1, 2, 4, 6, 8, 10, 12, 15, 16, 18, 20, 22, 25, 30};
    private static final int[] BITRATES = {32, 64, 128, 256, 512, 768, 1024, 2048, 3072, 4096, 6144, 8192, 16384};

    /**
     * choices of one stream (type 0 main, 1 sub): every resolution up to the channel's largest, each with
     * its frame rates (index = fps) and bit rates (index = kbps)
     */
    private static String streamAbility(int type, int maxResolution) {
        StringBuilder sb = new StringBuilder("<Stream type=\"").append(type).append("\">");
        int[] max = SimulatedDevices.RESOLUTIONS[maxResolution];
        for (int i = 0; i < SimulatedDevices.RESOLUTIONS.length; i++) {
            int[] r = SimulatedDevices.RESOLUTIONS[i];
            if (r[0] * r[1] > max[0] * max[1]) {
                continue;
            }
            sb.append("<Resolution index=\"").append(i).append("\" name=\"").append(r[0]).append('*').append(r[1])
                    .append("\">");
            for (int fps : FRAME_RATES) {
                sb.append("<FrameRate index=\"").append(fps).append("\" name=\"").append(fps).append("fps\"/>");
            }
            for (int kbps : BITRATES) {
                sb.append("<Bitrate index=\"").append(kbps).append("\" kbps=\"").append(kbps).append("\" name=\"")
                        .append(kbps).append("K\"/>");
            }
            sb.append("</Resolution>");
        }
        return sb.append("</Stream>").toString();
    }

    /** number held by the first element of that name in an input XML, -1 when absent */
    private static int inputNumber(byte[] in, int len, String tag) {
        if (in == null || len <= 0) {
            return -1;
        }
        try {
            DocumentBuilderFactory f = DocumentBuilderFactory.newInstance();
            Document doc = f.newDocumentBuilder().parse(new ByteArrayInputStream(in, 0, Math.min(len, in.length)));
            NodeList nodes = doc.getElementsByTagName(tag);
            if (nodes.getLength() < 1) {
                return -1;
            }
            return Integer.parseInt(nodes.item(0).getTextContent().trim());
        } catch (Exception e) {
            return -1;
        }
    }

    public boolean NET_DVR_GetUpnpNatState(int lUserID, NET_DVR_UPNP_NAT_STATE lpState) {
        Device d = user(lUserID);
        if (d == null) {
            return fail(ERR_USER_NOT_EXIST);
        }
        if (lpState == null) {
            return fail(ERR_PARAMETER);
        }
        synchronized (d) {
            NET_DVR_UPNP_PORT_STATE http = lpState.strUpnpPort[0];
            http.wInternalPort = d.httpPort;
            http.dwEnabled = d.upnpHttpPort > 0 ? 1 : 0;
            http.wExternalPort = d.upnpHttpPort;
            http.dwStatus = d.upnpHttpPort > 0 ? 3 : 0;
            NET_DVR_UPNP_PORT_STATE cmd = lpState.strUpnpPort[1];
            cmd.wInternalPort = d.port;
            cmd.dwEnabled = d.upnpHttpPort > 0 ? 1 : 0;
            cmd.wExternalPort = d.upnpHttpPort > 0 ? d.port : 0;
            cmd.dwStatus = d.upnpHttpPort > 0 ? 3 : 0;
        }
        return ok();
    }

    // ------------------------------------------------------------------ alarm outputs

    public boolean NET_DVR_GetAlarmOut_V30(int lUserID, NET_DVR_ALARMOUTSTATUS_V30 lpAlarmOutState) {
        Device d = user(lUserID);
        if (d == null) {
            return fail(ERR_USER_NOT_EXIST);
        }
        if (lpAlarmOutState == null) {
            return fail(ERR_PARAMETER);
        }
        synchronized (d) {
            java.util.Arrays.fill(lpAlarmOutState.Output, (byte) 0);
            System.arraycopy(d.alarmOutputState, 0, lpAlarmOutState.Output, 0,
                    Math.min(d.alarmOutputState.length, lpAlarmOutState.Output.length));
        }
        return ok();
    }

    /** lAlarmOutPort is the output index from 0 (0xff = all outputs), lAlarmOutStatic 1 = on, 0 = off */
    public boolean NET_DVR_SetAlarmOut(int lUserID, int lAlarmOutPort, int lAlarmOutStatic) {
        Device d = user(lUserID);
        if (d == null) {
            return fail(ERR_USER_NOT_EXIST);
        }
        if (lAlarmOutStatic != 0 && lAlarmOutStatic != 1) {
            return fail(ERR_PARAMETER);
        }
        synchronized (d) {
            if (lAlarmOutPort == 0xff) {
                java.util.Arrays.fill(d.alarmOutputState, (byte) lAlarmOutStatic);
                return ok();
            }
            if (lAlarmOutPort < 0 || lAlarmOutPort >= d.alarmOutputState.length) {
                return fail(ERR_CHANNEL);
            }
            d.alarmOutputState[lAlarmOutPort] = (byte) lAlarmOutStatic;
        }
        return ok();
    }

    // ------------------------------------------------------------------ live view and playback

    /** One stream of data from a device to a data callback, sent by a background thread. */
    private final class StreamSession implements Runnable {
        final int handle;
        final int userId;
        final Device device;
        final int channel;
        final boolean sub;
        final boolean playback;
        final long rangeStart;
        final long rangeEnd;
        final List<Recording> recordings;
        volatile RealPlayCallBack realCallback;
        volatile PlaybackCallBack playCallback;
        volatile boolean running;
        volatile boolean paused;
        volatile boolean keyFrameWanted = true;
        volatile int position;
        Thread thread;

        StreamSession(int handle, int userId, Device device, int channel, boolean sub, boolean playback,
                      long rangeStart, long rangeEnd, List<Recording> recordings) {
            this.handle = handle;
            this.userId = userId;
            this.device = device;
            this.channel = channel;
            this.sub = sub;
            this.playback = playback;
            this.rangeStart = rangeStart;
            this.rangeEnd = rangeEnd;
            this.recordings = recordings;
        }

        synchronized void start() {
            if (running) {
                return;
            }
            running = true;
            thread = new Thread(this, (playback ? "sim-playback-" : "sim-realplay-") + handle);
            thread.setDaemon(true);
            thread.start();
        }

        void stop() {
            running = false;
            endThread(thread);
        }

        private void send(int type, byte[] data) {
            if (playback) {
                PlaybackCallBack cb = playCallback;
                if (cb != null) {
                    cb.fPlayDataCallBack(handle, type, data, data.length);
                }
            } else {
                RealPlayCallBack cb = realCallback;
                if (cb != null) {
                    cb.fRealDataCallBack(handle, type, data, data.length);
                }
            }
        }

        private int[] settings() {
            synchronized (device) {
                if (channel == 0) {
                    return new int[]{704, 576, 25, 1024};
                }
                Channel ch = device.channel(channel);
                StreamSettings s = sub ? ch.sub : ch.main;
                return new int[]{s.width(), s.height(), s.frameRate, s.bitrate};
            }
        }

        @Override
        public void run() {
            int[] s = settings();
            int fps = Math.max(1, s[2]);
            long startTime = playback ? Math.max(rangeStart, recordings.get(0).start) : device.deviceTime();
            send(SimulatedStream.DATA_HEADER,
                    SimulatedStream.header(channel, s[0], s[1], fps, device.streamKey, startTime));
            long total = 0;
            if (playback) {
                for (Recording r : recordings) {
                    total += Math.min(r.end, rangeEnd) - Math.max(r.start, rangeStart);
                }
            }
            int recIndex = 0;
            long picTime = startTime;
            long done = 0;
            int frameNo = 0;
            long next = System.currentTimeMillis();
            while (running) {
                if (paused) {
                    sleep(20);
                    next = System.currentTimeMillis();
                    continue;
                }
                s = settings();
                fps = Math.max(1, s[2]);
                long interval = 1000L / fps;
                if (playback) {
                    Recording r = recordings.get(recIndex);
                    long recEnd = Math.min(r.end, rangeEnd);
                    if (picTime >= recEnd) {
                        recIndex++;
                        if (recIndex >= recordings.size()) {
                            position = 100;
                            running = false;
                            break;
                        }
                        picTime = Math.max(recordings.get(recIndex).start, rangeStart);
                        keyFrameWanted = true;
                        continue;
                    }
                } else {
                    picTime = device.deviceTime();
                }
                boolean key = keyFrameWanted || frameNo % (fps * 2) == 0;
                keyFrameWanted = false;
                int payload = Math.min(32 * 1024, Math.max(16, s[3] * 1000 / 8 / fps));
                send(SimulatedStream.DATA_STREAM, SimulatedStream.frame(channel, frameNo, key, s[0], s[1], picTime,
                        payload, device.streamKey));
                frameNo++;
                if (playback) {
                    picTime += interval;
                    done += interval;
                    position = total <= 0 ? 100 : (int) Math.min(99, done * 100 / total);
                    // a recording goes out as fast as the data callback takes it; live keeps the clock's pace
                    continue;
                }
                next += interval;
                long wait = next - System.currentTimeMillis();
                if (wait > 0) {
                    sleep(wait);
                } else {
                    next = System.currentTimeMillis();
                }
            }
        }
    }

    /** interrupts a session's thread and waits for it to end (unless the session stops itself from it) */
    private static void endThread(Thread t) {
        if (t != null && t != Thread.currentThread()) {
            t.interrupt();
            try {
                t.join(2000);
            } catch (InterruptedException e) {
                Thread.currentThread().interrupt();
            }
        }
    }

    private static void sleep(long ms) {
        try {
            Thread.sleep(ms);
        } catch (InterruptedException e) {
            // stop() interrupts the sleep; the loop checks the running flag
        }
    }

    private int openLive(int lUserID, int channel, boolean sub, RealPlayCallBack fRealDataCallBack) {
        Device d = user(lUserID);
        if (d == null) {
            return failInt(ERR_USER_NOT_EXIST);
        }
        synchronized (d) {
            if (channel != 0) {
                Channel ch = d.channel(channel);
                if (ch == null || !ch.enabled) {
                    return failInt(ERR_CHANNEL);
                }
            } else if (!d.zeroChannel) {
                return failInt(ERR_NOT_SUPPORT);
            } else if (!d.zeroChannelEnabled) {
                return failInt(ERR_CHANNEL);
            }
        }
        StreamSession s;
        synchronized (this) {
            s = new StreamSession(nextHandle++, lUserID, d, channel, sub, false, 0, 0, null);
            s.realCallback = fRealDataCallBack;
            streams.put(s.handle, s);
        }
        s.start();
        ok();
        return s.handle;
    }

    public int NET_DVR_RealPlay_V30(int lUserID, NET_DVR_CLIENTINFO lpClientInfo, RealPlayCallBack fRealDataCallBack,
                                    boolean bBlocked) {
        if (lpClientInfo == null) {
            return failInt(ERR_PARAMETER);
        }
        // In the SDK the low bits of lLinkMode pick the transport (TCP, UDP, multicast, RTP); here
        // only the top bit, the sub stream, is read, and bBlocked is ignored.
        boolean sub = (lpClientInfo.lLinkMode & 0x80000000) != 0;
        if (lpClientInfo.lChannel <= 0) {
            return failInt(ERR_CHANNEL);
        }
        return openLive(lUserID, lpClientInfo.lChannel, sub, fRealDataCallBack);
    }

    /** live view of the zero channel (the device's mosaic of all channels) */
    public int NET_DVR_ZeroStartPlay(int lUserID, NET_DVR_CLIENTINFO lpClientInfo, RealPlayCallBack fRealDataCallBack,
                                     boolean bBlocked) {
        if (lpClientInfo == null) {
            return failInt(ERR_PARAMETER);
        }
        return openLive(lUserID, 0, false, fRealDataCallBack);
    }

    private StreamSession session(int handle, boolean playback) {
        synchronized (this) {
            StreamSession s = streams.get(handle);
            return s != null && s.playback == playback ? s : null;
        }
    }

    private boolean stopSession(int handle, boolean playback) {
        StreamSession s;
        synchronized (this) {
            s = session(handle, playback);
            if (s == null) {
                return fail(ERR_ORDER);
            }
            streams.remove(handle);
        }
        s.stop();
        return ok();
    }

    public boolean NET_DVR_StopRealPlay(int lRealHandle) {
        return stopSession(lRealHandle, false);
    }

    private boolean keyFrame(int lUserID, int lChannel, boolean sub) {
        Device d = user(lUserID);
        if (d == null) {
            return fail(ERR_USER_NOT_EXIST);
        }
        synchronized (d) {
            if (d.channel(lChannel) == null) {
                return fail(ERR_CHANNEL);
            }
        }
        synchronized (this) {
            for (StreamSession s : streams.values()) {
                if (s.userId == lUserID && s.channel == lChannel && (s.playback || s.sub == sub)) {
                    s.keyFrameWanted = true;
                }
            }
        }
        return ok();
    }

    public boolean NET_DVR_MakeKeyFrame(int lUserID, int lChannel) {
        return keyFrame(lUserID, lChannel, false);
    }

    public boolean NET_DVR_MakeKeyFrameSub(int lUserID, int lChannel) {
        return keyFrame(lUserID, lChannel, true);
    }

    public int NET_DVR_PlayBackByTime(int lUserID, int lChannel, NET_DVR_TIME lpStartTime, NET_DVR_TIME lpStopTime) {
        Device d = user(lUserID);
        if (d == null) {
            return failInt(ERR_USER_NOT_EXIST);
        }
        if (lpStartTime == null || lpStopTime == null) {
            return failInt(ERR_PARAMETER);
        }
        long start = toMillis(lpStartTime);
        long end = toMillis(lpStopTime);
        if (end <= start) {
            return failInt(ERR_PARAMETER);
        }
        List<Recording> recs;
        synchronized (d) {
            if (d.channel(lChannel) == null) {
                return failInt(ERR_CHANNEL);
            }
            recs = d.recordings(lChannel, start, end);
        }
        if (recs.isEmpty()) {
            return failInt(ERR_NO_FILE);
        }
        synchronized (this) {
            StreamSession s = new StreamSession(nextHandle++, lUserID, d, lChannel, false, true, start, end, recs);
            streams.put(s.handle, s);
            ok();
            return s.handle;
        }
    }

    public boolean NET_DVR_SetPlayDataCallBack(int lPlayHandle, PlaybackCallBack fPlayDataCallBack) {
        StreamSession s = session(lPlayHandle, true);
        if (s == null) {
            return fail(ERR_ORDER);
        }
        s.playCallback = fPlayDataCallBack;
        return ok();
    }

    /** control codes: 1 start, 3 pause, 4 resume */
    public boolean NET_DVR_PlayBackControl_V40(int lPlayHandle, int dwControlCode, byte[] lpInBuffer, int dwInLen,
                                               INT_PTR lpOutBuffer) {
        StreamSession s = session(lPlayHandle, true);
        if (s == null) {
            return fail(ERR_ORDER);
        }
        // The SDK also has stop, fast, slow, normal-speed and other control codes; here every code
        // but 1, 3 and 4 fails with 23.
        switch (dwControlCode) {
            case PLAY_START:
                s.start();
                return ok();
            case PLAY_PAUSE:
                if (!s.running) {
                    return fail(ERR_ORDER);
                }
                s.paused = true;
                return ok();
            case PLAY_RESTART:
                if (!s.running && s.position != 100) {
                    return fail(ERR_ORDER);
                }
                s.paused = false;
                return ok();
            default:
                return fail(ERR_NOT_SUPPORT);
        }
    }

    /** played part of the range in percent; 100 when the range is finished */
    public int NET_DVR_GetPlayBackPos(int lPlayHandle) {
        StreamSession s = session(lPlayHandle, true);
        if (s == null) {
            return failInt(ERR_ORDER);
        }
        ok();
        return s.position;
    }

    public boolean NET_DVR_StopPlayBack(int lPlayHandle) {
        return stopSession(lPlayHandle, true);
    }

    // ------------------------------------------------------------------ recording search

    private static final class FindSession {
        final int userId;
        final int channel;
        final List<Recording> found;
        int next = 0;

        FindSession(int userId, int channel, List<Recording> found) {
            this.userId = userId;
            this.channel = channel;
            this.found = found;
        }
    }

    public int NET_DVR_FindFile_V30(int lUserID, NET_DVR_FILECOND pFindCond) {
        Device d = user(lUserID);
        if (d == null) {
            return failInt(ERR_USER_NOT_EXIST);
        }
        if (pFindCond == null) {
            return failInt(ERR_PARAMETER);
        }
        List<Recording> found;
        synchronized (d) {
            if (d.channel(pFindCond.lChannel) == null) {
                return failInt(ERR_CHANNEL);
            }
            // The file type and lock filters of the SDK's search condition are not read here; only
            // the channel and the time range decide what is found.
            found = d.recordings(pFindCond.lChannel, toMillis(pFindCond.struStartTime),
                    toMillis(pFindCond.struStopTime));
        }
        synchronized (this) {
            int h = nextHandle++;
            finds.put(h, new FindSession(lUserID, pFindCond.lChannel, found));
            ok();
            return h;
        }
    }

    public int NET_DVR_FindNextFile_V30(int lFindHandle, NET_DVR_FINDDATA_V30 lpFindData) {
        FindSession f;
        synchronized (this) {
            f = finds.get(lFindHandle);
        }
        if (f == null) {
            return failInt(ERR_ORDER);
        }
        // The SDK can also answer 1002 while the device is still searching and 1004 on an
        // exception; here the whole search is done before FindFile returns, so only 1000, 1001 and
        // 1003 come back.
        synchronized (f) {
            if (f.found.isEmpty()) {
                ok();
                return FIND_NO_FILE;
            }
            if (f.next >= f.found.size()) {
                ok();
                return FIND_NO_MORE;
            }
            Recording r = f.found.get(f.next++);
            if (lpFindData != null) {
                fromMillis(r.start, lpFindData.struStartTime);
                fromMillis(r.end, lpFindData.struStopTime);
                putText(lpFindData.sFileName, String.format(Locale.US, "ch%02d_%tY%<tm%<td%<tH%<tM%<tS",
                        f.channel, r.start));
                lpFindData.dwFileSize = (int) Math.min(Integer.MAX_VALUE, (r.end - r.start) / 1000 * 256 * 1024);
                lpFindData.byLocked = 0;
            }
            ok();
            return FIND_SUCCESS;
        }
    }

    public boolean NET_DVR_FindClose_V30(int lFindHandle) {
        synchronized (this) {
            if (finds.remove(lFindHandle) == null) {
                return fail(ERR_ORDER);
            }
        }
        return ok();
    }

    // ------------------------------------------------------------------ picture capture

    /** lpJpegPara.wPicQuality carries the resolution index (the app's use); other values take the main stream size */
    public boolean NET_DVR_CaptureJPEGPicture_NEW(int lUserID, int lChannel, NET_DVR_JPEGPARA lpJpegPara,
                                                  byte[] sJpegPicBuffer, int dwPicSize, INT_PTR lpSizeReturned) {
        Device d = user(lUserID);
        if (d == null) {
            return fail(ERR_USER_NOT_EXIST);
        }
        if (lpJpegPara == null || sJpegPicBuffer == null) {
            return fail(ERR_PARAMETER);
        }
        int w;
        int h;
        long time;
        synchronized (d) {
            Channel ch = d.channel(lChannel);
            if (ch == null || !ch.enabled) {
                return fail(ERR_CHANNEL);
            }
            // In the SDK wPicSize holds the resolution and wPicQuality the JPEG quality (0 best, 1
            // better, 2 normal); here wPicSize is not read and no quality is applied.
            int idx = lpJpegPara.wPicQuality;
            if (idx < 0 || idx >= SimulatedDevices.RESOLUTIONS.length) {
                idx = ch.main.resolution;
            }
            w = SimulatedDevices.RESOLUTIONS[idx][0];
            h = SimulatedDevices.RESOLUTIONS[idx][1];
            time = d.deviceTime();
        }
        byte[] jpeg = SimulatedPicture.jpeg(lChannel, w, h, time);
        if (jpeg == null) {
            return fail(ERR_NOT_SUPPORT);
        }
        if (jpeg.length > Math.min(dwPicSize, sJpegPicBuffer.length)) {
            return fail(ERR_BUFFER_SMALL);
        }
        System.arraycopy(jpeg, 0, sJpegPicBuffer, 0, jpeg.length);
        if (lpSizeReturned != null) {
            lpSizeReturned.iValue = jpeg.length;
        }
        return ok();
    }

    // ------------------------------------------------------------------ PTZ

    private Channel ptzChannel(int lRealHandle) {
        StreamSession s = session(lRealHandle, false);
        if (s == null) {
            fail(ERR_ORDER);
            return null;
        }
        Channel ch = s.device.channel(s.channel);
        if (ch == null || !ch.ptz) {
            fail(ERR_NOT_SUPPORT);
            return null;
        }
        return ch;
    }

    /** commands 21-28 directions, 29 auto pan, 11-16 zoom, focus and iris (see Channel.finishMove); dwStop 0 starts, 1 stops; speed 1-7 */
    public boolean NET_DVR_PTZControlWithSpeed(int lRealHandle, int dwPTZCommand, int dwStop, int dwSpeed) {
        Channel ch = ptzChannel(lRealHandle);
        if (ch == null) {
            return false;
        }
        // The SDK also takes light, wiper, fan, heater and auxiliary power commands (2 to 7); here
        // they fail with 17.
        if (!(dwPTZCommand >= 11 && dwPTZCommand <= 16 || dwPTZCommand >= 21 && dwPTZCommand <= 29)
                || dwSpeed < 1 || dwSpeed > 7 || (dwStop != 0 && dwStop != 1)) {
            return fail(ERR_PARAMETER);
        }
        StreamSession s = session(lRealHandle, false);
        synchronized (s.device) {
            long now = System.currentTimeMillis();
            ch.finishMove(now);
            if (dwStop == 0) {
                ch.moveCommand = dwPTZCommand;
                ch.moveSpeed = dwSpeed;
                ch.moveStart = now;
            }
        }
        return ok();
    }

    /** commands 8 set, 9 clear, 39 go to preset dwPresetIndex (1-256) */
    public boolean NET_DVR_PTZPreset(int lRealHandle, int dwPTZPresetCmd, int dwPresetIndex) {
        Channel ch = ptzChannel(lRealHandle);
        if (ch == null) {
            return false;
        }
        if (dwPresetIndex < 1 || dwPresetIndex > 256) {
            return fail(ERR_PARAMETER);
        }
        StreamSession s = session(lRealHandle, false);
        synchronized (s.device) {
            ch.finishMove(System.currentTimeMillis());
            switch (dwPTZPresetCmd) {
                case PTZ_SET_PRESET:
                    ch.presets.put(dwPresetIndex, new int[]{ch.pan, ch.tilt, ch.zoom});
                    return ok();
                case PTZ_CLEAR_PRESET:
                    if (ch.presets.remove(dwPresetIndex) == null) {
                        return fail(ERR_PARAMETER);
                    }
                    return ok();
                case PTZ_GOTO_PRESET: {
                    int[] p = ch.presets.get(dwPresetIndex);
                    if (p == null) {
                        return fail(ERR_PARAMETER);
                    }
                    ch.pan = p[0];
                    ch.tilt = p[1];
                    ch.zoom = p[2];
                    return ok();
                }
                default:
                    return fail(ERR_PARAMETER);
            }
        }
    }

    // ------------------------------------------------------------------ voice talk

    private final class VoiceSession implements Runnable {
        final int handle;
        final int userId;
        final Device device;
        final VoiceDataCallBack callback;
        final boolean ulaw;
        volatile boolean running = true;
        Thread thread;

        VoiceSession(int handle, int userId, Device device, VoiceDataCallBack callback, boolean ulaw) {
            this.handle = handle;
            this.userId = userId;
            this.device = device;
            this.callback = callback;
            this.ulaw = ulaw;
        }

        void start() {
            thread = new Thread(this, "sim-voice-" + handle);
            thread.setDaemon(true);
            thread.start();
        }

        void stop() {
            running = false;
            endThread(thread);
        }

        /** the device's microphone: a 400 Hz tone, sent as 20 ms G.711 frames (8 kHz) */
        @Override
        public void run() {
            long sample = 0;
            long next = System.currentTimeMillis();
            while (running) {
                byte[] pcm = new byte[320];
                for (int i = 0; i < 160; i++, sample++) {
                    int v = (int) (8000 * Math.sin(2 * Math.PI * 400 * sample / 8000.0));
                    pcm[2 * i] = (byte) v;
                    pcm[2 * i + 1] = (byte) (v >> 8);
                }
                byte[] code = G711.encode(pcm, pcm.length, ulaw);
                if (callback != null) {
                    callback.fVoiceDataCallBack(handle, code, code.length, 1);
                }
                next += 20;
                long wait = next - System.currentTimeMillis();
                if (wait > 0) {
                    sleep(wait);
                }
            }
        }
    }

    private boolean voiceChannelOk(Device d, int channel) {
        return channel == 1 || d.channel(channel) != null;
    }

    private boolean fillAudio(Device d, NET_DVR_COMPRESSION_AUDIO out) {
        if (out == null) {
            return fail(ERR_PARAMETER);
        }
        out.byAudioEncType = (byte) d.audioEncType;
        out.byAudioSamplingRate = (byte) d.audioSamplingRate;
        out.byAudioBitRate = (byte) d.audioBitRate;
        return ok();
    }

    public boolean NET_DVR_GetCurrentAudioCompress(int lUserID, NET_DVR_COMPRESSION_AUDIO lpCompressAudio) {
        Device d = user(lUserID);
        if (d == null) {
            return fail(ERR_USER_NOT_EXIST);
        }
        synchronized (d) {
            return fillAudio(d, lpCompressAudio);
        }
    }

    public boolean NET_DVR_GetCurrentAudioCompress_V50(int lUserID, NET_DVR_AUDIO_CHANNEL lpAudioChannel,
                                                       NET_DVR_COMPRESSION_AUDIO lpCompressAudio) {
        Device d = user(lUserID);
        if (d == null) {
            return fail(ERR_USER_NOT_EXIST);
        }
        synchronized (d) {
            if (lpAudioChannel == null || !voiceChannelOk(d, lpAudioChannel.dwChannelNum)) {
                return fail(ERR_CHANNEL);
            }
            return fillAudio(d, lpCompressAudio);
        }
    }

    /** the device talks G.711 (encoding type 1 = mu-law, 2 = A-law); other encodings are not offered for talk */
    public int NET_DVR_StartVoiceCom_MR_V30(int lUserID, int dwVoiceChan, VoiceDataCallBack fVoiceDataCallBack) {
        Device d = user(lUserID);
        if (d == null) {
            return failInt(ERR_USER_NOT_EXIST);
        }
        boolean ulaw;
        synchronized (d) {
            if (!voiceChannelOk(d, dwVoiceChan)) {
                return failInt(ERR_CHANNEL);
            }
            if (d.audioEncType != 1 && d.audioEncType != 2) {
                return failInt(ERR_NOT_SUPPORT);
            }
            ulaw = d.audioEncType == 1;
        }
        VoiceSession v;
        synchronized (this) {
            for (VoiceSession other : voices.values()) {
                if (other.device == d) {
                    return failInt(ERR_OVER_MAX_LINK);
                }
            }
            v = new VoiceSession(nextHandle++, lUserID, d, fVoiceDataCallBack, ulaw);
            voices.put(v.handle, v);
        }
        v.start();
        ok();
        return v.handle;
    }

    public boolean NET_DVR_VoiceComSendData(int lVoiceComHandle, byte[] pSendBuf, int dwBufSize) {
        VoiceSession v;
        synchronized (this) {
            v = voices.get(lVoiceComHandle);
        }
        if (v == null) {
            return fail(ERR_ORDER);
        }
        if (pSendBuf == null || dwBufSize <= 0 || dwBufSize > pSendBuf.length) {
            return fail(ERR_PARAMETER);
        }
        synchronized (v.device) {
            // The SDK sends this audio on to the device; here it is only added to
            // voiceBytesReceived.
            v.device.voiceBytesReceived += dwBufSize;
        }
        return ok();
    }

    public boolean NET_DVR_StopVoiceCom(int lVoiceComHandle) {
        VoiceSession v;
        synchronized (this) {
            v = voices.remove(lVoiceComHandle);
        }
        if (v == null) {
            return fail(ERR_ORDER);
        }
        v.stop();
        return ok();
    }

    // ------------------------------------------------------------------ DDNS / IP server

    private static JsonObject ddnsConfig() {
        JsonObject o = SimulatedWorld.ddns();
        return o == null ? new JsonObject() : o;
    }

    private static String get(JsonObject o, String key) {
        return o.has(key) ? o.get(key).getAsString() : "";
    }

    /** the region entry of a country: the listed one, else the "defaultRegion" one */
    private static JsonObject region(int country) {
        JsonObject cfg = ddnsConfig();
        if (cfg.has("countries")) {
            for (JsonElement e : cfg.getAsJsonArray("countries")) {
                JsonObject c = e.getAsJsonObject();
                if (c.get("id").getAsInt() == country) {
                    return c;
                }
            }
        }
        return cfg.has("defaultRegion") ? cfg.getAsJsonObject("defaultRegion") : null;
    }

    private static JsonObject regionByServer(String server) {
        JsonObject cfg = ddnsConfig();
        List<JsonObject> all = new ArrayList<>();
        if (cfg.has("countries")) {
            for (JsonElement e : cfg.getAsJsonArray("countries")) {
                all.add(e.getAsJsonObject());
            }
        }
        if (cfg.has("defaultRegion")) {
            all.add(cfg.getAsJsonObject("defaultRegion"));
        }
        for (JsonObject r : all) {
            if (get(r, "ddnsServer").equalsIgnoreCase(server) || SimulatedAlarmPush.isDdnsServer(r, server)) {
                return r;
            }
        }
        return null;
    }

    /** a device registered on DDNS, named by its serial number or DDNS name */
    private static Device ddnsDevice(byte[] nickName, byte[] serial) {
        Device d = SimulatedDevices.findBySerialOrName(text(serial));
        if (d == null) {
            d = SimulatedDevices.findBySerialOrName(text(nickName));
        }
        return d != null && !d.ddnsName.isEmpty() ? d : null;
    }

    /**
     * query types: 0 region servers of a country (center server), 1 server of a type (region server),
     * 2 device address (region server), 4 device state (region server), 6 and 7 device address (IP server)
     */
    public boolean NET_DVR_GetAddrInfoByServer(int iQueryType, Object pInBuf, Object pOutBuf) {
        JsonObject cfg = ddnsConfig();
        switch (iQueryType) {
            case 0: {
                if (!(pInBuf instanceof NET_DVR_QUERY_COUNTRYID_COND) || !(pOutBuf instanceof NET_DVR_QUERY_COUNTRYID_RET)) {
                    return fail(ERR_PARAMETER);
                }
                NET_DVR_QUERY_COUNTRYID_COND cond = (NET_DVR_QUERY_COUNTRYID_COND) pInBuf;
                if (!get(cfg, "centerServer").equalsIgnoreCase(text(cond.szSvrAddr))) {
                    return fail(ERR_CONNECT);
                }
                JsonObject r = region(cond.wCountryID);
                if (r == null) {
                    return fail(ERR_DDNS_INTER);
                }
                NET_DVR_QUERY_COUNTRYID_RET ret = (NET_DVR_QUERY_COUNTRYID_RET) pOutBuf;
                putText(ret.szResolveSvrAddr, SimulatedAlarmPush.ddnsServer(r));
                putText(ret.szAlarmSvrAddr, get(r, "alarmServer"));
                return ok();
            }
            case 1: {
                if (!(pInBuf instanceof NET_DVR_QUERY_SERVERTYPE_COND) || !(pOutBuf instanceof NET_DVR_QUERY_SERVERTYPE_RET)) {
                    return fail(ERR_PARAMETER);
                }
                NET_DVR_QUERY_SERVERTYPE_COND cond = (NET_DVR_QUERY_SERVERTYPE_COND) pInBuf;
                JsonObject r = regionByServer(text(cond.szSvrAddr));
                if (r == null) {
                    return fail(ERR_CONNECT);
                }
                if (cond.wSvrType != 6 || !r.has("pushServer")) {
                    return fail(ERR_NOT_SUPPORT);
                }
                NET_DVR_QUERY_SERVERTYPE_RET ret = (NET_DVR_QUERY_SERVERTYPE_RET) pOutBuf;
                putText(ret.szSvrAddr, get(r, "pushServer"));
                ret.wSvrPort = SimulatedAlarmPush.pushPort(r);
                return ok();
            }
            case 2:
            case 4: {
                if (!(pInBuf instanceof NET_DVR_QUERY_DDNS_COND)) {
                    return fail(ERR_PARAMETER);
                }
                NET_DVR_QUERY_DDNS_COND cond = (NET_DVR_QUERY_DDNS_COND) pInBuf;
                JsonObject r = regionByServer(text(cond.szResolveSvrAddr));
                if (r == null) {
                    return fail(ERR_CONNECT);
                }
                Device d = ddnsDevice(cond.szDevNickName, cond.szDevSerial);
                if (iQueryType == 4) {
                    if (!(pOutBuf instanceof NET_DVR_CHECK_DDNS_RET)) {
                        return fail(ERR_PARAMETER);
                    }
                    NET_DVR_CHECK_DDNS_RET ret = (NET_DVR_CHECK_DDNS_RET) pOutBuf;
                    ret.byDevStatus = (byte) (d == null ? 1 : 0);
                    ret.wRegionID = r.has("regionId") ? r.get("regionId").getAsInt() : 0;
                    return ok();
                }
                if (!(pOutBuf instanceof NET_DVR_QUERY_DDNS_RET)) {
                    return fail(ERR_PARAMETER);
                }
                if (d == null) {
                    return fail(ERR_DDNS_DEV_OFFLINE);
                }
                NET_DVR_QUERY_DDNS_RET ret = (NET_DVR_QUERY_DDNS_RET) pOutBuf;
                synchronized (d) {
                    putText(ret.szDevIP, d.address);
                    ret.wCmdPort = d.port;
                    ret.wHttpPort = d.httpPort;
                }
                return ok();
            }
            case 6:
            case 7: {
                if (!(pInBuf instanceof NET_DVR_QUERY_IPSERVER_COND) || !(pOutBuf instanceof NET_DVR_QUERY_IPSERVER_RET)) {
                    return fail(ERR_PARAMETER);
                }
                NET_DVR_QUERY_IPSERVER_COND cond = (NET_DVR_QUERY_IPSERVER_COND) pInBuf;
                JsonObject ip = cfg.has("ipServer") ? cfg.getAsJsonObject("ipServer") : null;
                if (ip == null || !get(ip, "address").equalsIgnoreCase(text(cond.szResolveSvrAddr))
                        || ip.get("port").getAsInt() != cond.wResolveSvrPort) {
                    return fail(ERR_CONNECT);
                }
                Device d = SimulatedDevices.findBySerialOrName(text(cond.szDevSerial));
                if (d == null) {
                    d = SimulatedDevices.findBySerialOrName(text(cond.szDevNickName));
                }
                if (d == null) {
                    return fail(ERR_DDNS_DEV_OFFLINE);
                }
                NET_DVR_QUERY_IPSERVER_RET ret = (NET_DVR_QUERY_IPSERVER_RET) pOutBuf;
                synchronized (d) {
                    putText(ret.szDevIP, d.address);
                    ret.wCmdPort = d.port;
                }
                return ok();
            }
            default:
                return fail(ERR_NOT_SUPPORT);
        }
    }
}
