package com.elvoro.core.utils.common;

import com.elvoro.core.utils.common.md5.BASE64Encoder;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.nio.charset.Charset;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.security.SecureRandom;
import java.util.Locale;
import java.util.regex.Pattern;

/**
 * Text checks, filters and conversions used by the input screens and the cloud requests.
 */
public class StrUtil {

    private static final Charset UTF_8 = Charset.forName("UTF-8");
    private static final Pattern EMAIL = Pattern.compile(
            "^[A-Za-z0-9._%+-]+@[A-Za-z0-9-]+(\\.[A-Za-z0-9-]+)*\\.[A-Za-z]{2,}$");
    private final SecureRandom mRandom = new SecureRandom();

    StrUtil() {
    }

    /**
     * The count in plain decimal digits, e.g. 4 gives "4" (the device list names demo devices
     * "Demo 1", "Demo 2", ...).
     */
    public String formatCount(int count) {
        return String.format(Locale.US, "%d", count);
    }

    /**
     * The text between the first start and the next end after it, e.g. the content of an XML
     * element; "" when either is missing.
     */
    public String getSubString(String text, String start, String end) {
        if (text == null || start == null || end == null) {
            return "";
        }
        int from = text.indexOf(start);
        if (from < 0) {
            return "";
        }
        from += start.length();
        int to = text.indexOf(end, from);
        if (to < 0) {
            return "";
        }
        return text.substring(from, to);
    }

    /**
     * Reads the stream to its end as UTF-8 text and closes it.
     */
    public String inputStreamToString(InputStream in) throws IOException {
        if (in == null) {
            return "";
        }
        try {
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            byte[] buffer = new byte[4096];
            int count;
            while ((count = in.read(buffer)) != -1) {
                out.write(buffer, 0, count);
            }
            return new String(out.toByteArray(), UTF_8);
        } finally {
            in.close();
        }
    }

    /**
     * True when the text is made of letters only.
     */
    public boolean isContainCharaterOnly(String text) {
        if (isEmpty(text)) {
            return false;
        }
        for (int i = 0; i < text.length(); i++) {
            if (!isAsciiLetter(text.charAt(i))) {
                return false;
            }
        }
        return true;
    }

    /**
     * True when every character is the same one, e.g. "aaaaaa".
     */
    public boolean isContainSameOneChar(String text) {
        if (isEmpty(text)) {
            return false;
        }
        char first = text.charAt(0);
        for (int i = 1; i < text.length(); i++) {
            if (text.charAt(i) != first) {
                return false;
            }
        }
        return true;
    }

    /**
     * True when the text is empty or blank.
     */
    public boolean isContainSpaceOnly(String text) {
        return text == null || text.trim().isEmpty();
    }

    /**
     * True when the text is made of underscores only.
     */
    public boolean isContainUnderlineOnly(String text) {
        if (isEmpty(text)) {
            return false;
        }
        for (int i = 0; i < text.length(); i++) {
            if (text.charAt(i) != '_') {
                return false;
            }
        }
        return true;
    }

    /**
     * True when the text is a well-formed e-mail address (the callers show their "invalid address"
     * hint when this returns false).
     */
    public boolean isEmailValid(String text) {
        return text != null && EMAIL.matcher(text.trim()).matches();
    }

    /**
     * True when the text is made of ASCII letters and digits only.
     */
    public boolean isStrAlphaNumeric(String text) {
        if (isEmpty(text)) {
            return false;
        }
        for (int i = 0; i < text.length(); i++) {
            char c = text.charAt(i);
            if (!isAsciiLetter(c) && !isDigit(c)) {
                return false;
            }
        }
        return true;
    }

    /**
     * True when the text is made of digits only.
     */
    public boolean isStrNumeric(String text) {
        if (isEmpty(text)) {
            return false;
        }
        for (int i = 0; i < text.length(); i++) {
            if (!isDigit(text.charAt(i))) {
                return false;
            }
        }
        return true;
    }

    /**
     * Base64 text of the MD5 digest of the UTF-8 bytes of text.
     */
    public String md5Base64(String text) {
        try {
            MessageDigest md5 = MessageDigest.getInstance("MD5");
            byte[] digest = md5.digest((text == null ? "" : text).getBytes(UTF_8));
            return new BASE64Encoder().encode(digest);
        } catch (NoSuchAlgorithmException e) {
            throw new IllegalStateException("MD5 is not available", e);
        }
    }

    /**
     * The text without the characters a password may not hold: only visible ASCII characters
     * (no spaces, no other scripts) are kept.
     */
    public String passwordFilter(String text) {
        if (text == null) {
            return "";
        }
        StringBuilder sb = new StringBuilder(text.length());
        for (int i = 0; i < text.length(); i++) {
            char c = text.charAt(i);
            if (c > ' ' && c < 0x7F) {
                sb.append(c);
            }
        }
        return sb.toString();
    }

    /**
     * The text without the characters a user name may not hold: only ASCII letters, digits and
     * underscores are kept.
     */
    public String usernameFilter(String text) {
        if (text == null) {
            return "";
        }
        StringBuilder sb = new StringBuilder(text.length());
        for (int i = 0; i < text.length(); i++) {
            char c = text.charAt(i);
            if (isAsciiLetter(c) || isDigit(c) || c == '_') {
                sb.append(c);
            }
        }
        return sb.toString();
    }

    /**
     * A random eight-digit number, 10000000 to 99999999, as text.
     */
    public String randomStr() {
        return String.valueOf(10000000 + mRandom.nextInt(90000000));
    }

    private static boolean isEmpty(String text) {
        return text == null || text.isEmpty();
    }

    private static boolean isAsciiLetter(char c) {
        return (c >= 'a' && c <= 'z') || (c >= 'A' && c <= 'Z');
    }

    private static boolean isDigit(char c) {
        return c >= '0' && c <= '9';
    }
}
