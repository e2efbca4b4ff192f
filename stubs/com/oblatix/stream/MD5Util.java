/*
 * Stand-in for the cloud stream client, written from the app's calls (not the maker's code).
 * MD5 digest as 32 lower-case hex digits of the UTF-8 bytes of the text.
 */
package com.oblatix.stream;

public class MD5Util {

    /** The cloud SDK stand-in works the digest out the same way. */
    public static String getMD5String(String text) {
        return com.videogo.util.MD5Util.getMD5String(text);
    }
}
