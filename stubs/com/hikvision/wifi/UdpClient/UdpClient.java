/*
 * Stand-in for the one-step Wi-Fi set-up sender (com.hikvision.wifi.UdpClient), written from its caller
 * com.hikvision.wifi.net.OneStepWifiConfigurator. It sends the network name and key meant for a device
 * that is not on the network yet as a timed run of UDP datagrams, again and again until the time is up
 * or stop() is called. Datagrams go to 127.0.0.1 only (CONFIG_PORT); the device address the caller names
 * travels inside them.
 *
 * Datagram: magic "WCFG", kind (1 byte: 1 start, 2 data, 3 reset), round (2 bytes), sequence (2 bytes);
 * data datagrams then carry the device address, network name and key (modified UTF-8, length first).
 * One round: startTime start datagrams startStep ms apart; the data datagram nData times, duration ms
 * apart; resetTime reset datagrams resetStep ms apart; then a pause of resetDur ms. A round stops early
 * once it has run totalDur ms. Rounds repeat: the second reConfStart ms after the first ends, the rest
 * reConfDur ms apart, until timeoutMillis have passed since config() began. firstip is added to the
 * round number (the receiver tells runs apart by it).
 */
package com.hikvision.wifi.UdpClient;

import java.io.ByteArrayOutputStream;
import java.io.DataOutputStream;
import java.io.IOException;
import java.net.DatagramPacket;
import java.net.DatagramSocket;
import java.net.InetAddress;

public final class UdpClient {

	public static final int CONFIG_PORT = 8765;

	private static final byte KIND_START = 1;
	private static final byte KIND_DATA = 2;
	private static final byte KIND_RESET = 3;

	private static UdpClient sInstance;

	private volatile boolean mStopped = false;
	private Thread mSender = null;

	private UdpClient() {
	}

	public static synchronized UdpClient getInstance() {
		if (sInstance == null) {
			sInstance = new UdpClient();
		}
		return sInstance;
	}

	/**
	 * Sends on the calling thread until timeoutMillis have passed or stop() is called.
	 *
	 * @return the number of rounds sent, or -1 when nothing could be sent
	 */
	public int config(String deviceIp, int timeoutMillis, String ssid, String key, int nData, int duration, int firstip,
			int startTime, int startStep, int resetTime, int resetStep, int resetDur, int totalDur, int reConfStart,
			int reConfDur) {
		synchronized (this) {
			mStopped = false;
			mSender = Thread.currentThread();
		}
		long end = System.currentTimeMillis() + Math.max(0, timeoutMillis);
		int rounds = 0;
		DatagramSocket socket = null;
		try {
			socket = new DatagramSocket();
			InetAddress loopback = InetAddress.getByName("127.0.0.1");
			byte[] data = dataBody(deviceIp, ssid, key);
			while (!mStopped && System.currentTimeMillis() < end) {
				long roundEnd = Math.min(end, System.currentTimeMillis() + Math.max(1, totalDur));
				int round = (firstip + rounds) & 0xffff;
				int sequence = 0;
				for (int i = 0; i < startTime && inRound(roundEnd); i++) {
					send(socket, loopback, KIND_START, round, sequence++, null);
					pause(startStep, roundEnd);
				}
				for (int i = 0; i < nData && inRound(roundEnd); i++) {
					send(socket, loopback, KIND_DATA, round, sequence++, data);
					pause(duration, roundEnd);
				}
				for (int i = 0; i < resetTime && inRound(roundEnd); i++) {
					send(socket, loopback, KIND_RESET, round, sequence++, null);
					pause(resetStep, roundEnd);
				}
				pause(resetDur, roundEnd);
				rounds++;
				pause(rounds == 1 ? reConfStart : reConfDur, end);
			}
		} catch (IOException e) {
			return rounds == 0 ? -1 : rounds;
		} finally {
			if (socket != null) {
				socket.close();
			}
			synchronized (this) {
				if (mSender == Thread.currentThread()) {
					mSender = null;
				}
			}
		}
		return rounds;
	}

	/**
	 * Ends a running config() soon (it returns after the datagram it is sending).
	 */
	public synchronized void stop() {
		mStopped = true;
		if (mSender != null) {
			mSender.interrupt();
		}
	}

	private boolean inRound(long roundEnd) {
		return !mStopped && System.currentTimeMillis() < roundEnd;
	}

	private void pause(int millis, long until) {
		long wait = Math.min(Math.max(0, millis), until - System.currentTimeMillis());
		if (wait <= 0 || mStopped) {
			return;
		}
		try {
			Thread.sleep(wait);
		} catch (InterruptedException e) {
			// stop() wakes the sender
		}
	}

	private static byte[] dataBody(String deviceIp, String ssid, String key) throws IOException {
		ByteArrayOutputStream bytes = new ByteArrayOutputStream();
		DataOutputStream out = new DataOutputStream(bytes);
		out.writeUTF(deviceIp == null ? "" : deviceIp);
		out.writeUTF(ssid == null ? "" : ssid);
		out.writeUTF(key == null ? "" : key);
		out.flush();
		return bytes.toByteArray();
	}

	private static void send(DatagramSocket socket, InetAddress to, byte kind, int round, int sequence, byte[] body)
			throws IOException {
		ByteArrayOutputStream bytes = new ByteArrayOutputStream();
		DataOutputStream out = new DataOutputStream(bytes);
		out.writeBytes("WCFG");
		out.writeByte(kind);
		out.writeShort(round);
		out.writeShort(sequence);
		if (body != null) {
			out.write(body);
		}
		out.flush();
		byte[] datagram = bytes.toByteArray();
		socket.send(new DatagramPacket(datagram, datagram.length, to, CONFIG_PORT));
	}
}
