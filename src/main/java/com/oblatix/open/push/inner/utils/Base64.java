/*
 * Gives standard padded Base64 with no line breaks, as a char array instead of a String.
 */
package com.oblatix.open.push.inner.utils;

/**
 * Base64 encoding for the Basic authorization header; delegates to java.util.Base64.
 */
public class Base64 {

	public static char[] encode(byte[] data) {
		return java.util.Base64.getEncoder().encodeToString(data).toCharArray();
	}
}
