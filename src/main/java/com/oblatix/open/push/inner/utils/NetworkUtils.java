/*
 * Walks the host's network interfaces in the order the platform lists them and formats the first
 * usable hardware address as hex pairs.
 */
package com.oblatix.open.push.inner.utils;

import java.net.NetworkInterface;
import java.net.SocketException;
import java.util.Collections;

/**
 * Identifies this host to the push server by the hardware address of its first non-loopback
 * network interface.
 */
public class NetworkUtils {

	/**
	 * @return the MAC as upper-case hex pairs joined by '-', or null when no interface has one
	 */
	public static String getLocalMac() {
		try {
			// An enumeration error ends the whole search with null rather than trying other
			// interfaces.
			for (NetworkInterface ni : Collections.list(NetworkInterface.getNetworkInterfaces())) {
				if (ni.isLoopback()) {
					continue;
				}
				byte[] mac = ni.getHardwareAddress();
				// Virtual or down interfaces can report no address; they are skipped instead of
				// yielding an empty string.
				if (mac == null || mac.length == 0) {
					continue;
				}
				StringBuilder sb = new StringBuilder();
				for (int i = 0; i < mac.length; i++) {
					if (i > 0) {
						sb.append('-');
					}
					// The mask turns the byte into an int from 0 to 255, so a byte of -1 becomes
					// 255 and prints as FF.
					sb.append(String.format("%02X", mac[i] & 0xff));
				}
				return sb.toString();
			}
		} catch (SocketException e) {
			return null;
		}
		return null;
	}
}
