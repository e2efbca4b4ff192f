/*
 * Small string helpers: blank checks that treat whitespace-only text as empty, a check for
 * optionally negative whole numbers, and a short random session string. HttpUtils uses isEmpty and
 * areNotEmpty to decide whether to add a query or a body.
 */
package com.oblatix.open.push.inner.utils;

import java.security.SecureRandom;
import java.util.Random;

/**
 * 字符串操作的工具类
 */
public class StringUtils {
    private final static char[] chars = "ABCDEFGHIJKLMNOPQRSTUVWXYZabcdefghijklmnopqrstuvwxyz0123456789".toCharArray();

    public static boolean areNotEmpty(String... values) {
        boolean result = false;
        // False for a null or zero-length argument list, otherwise true only if every value is
        // non-blank, so ("a", " ") gives false.
        if (values != null && values.length != 0) {
            result = true;

            for (String value : values) {
                result &= !isEmpty(value);
            }
        }

        return result;
    }

    /**
     * 随机生成session
     *
     * @return
     */
    public static String genSession() {
        int length = chars.length;
        Random random = new SecureRandom();
        // offset is 0 to 4, so the result has 2 to 6 characters, each drawn from the 62 letters
        // and digits.
        int offset = random.nextInt(5);
        char[] buff = new char[2 + offset];

        for (int i = 0, len = buff.length; i < len; i++) {
            buff[i] = chars[random.nextInt(length)];
        }
        return new String(buff);
    }

    /**
     * 判断字符串是否为空
     * 
     * @param s
     * @return
     */
    public static boolean isEmpty(String s) {
        if (s == null || s.length() == 0)
            return true;
        for (int i = 0; i < s.length(); i++)
            if ((Character.isWhitespace(s.charAt(i)) == false))
                return false;
        return true;
    }

    /**
     * 判断对象是否为数字
     * 
     * @param obj
     * @return
     */
    public static boolean isNumeric(Object obj) {
        if (obj == null) {
            return false;
        }
        char[] chars = obj.toString().toCharArray();
        int length = chars.length;
        if (length < 1) {
            return false;
        }

        int i = 0;
        // A leading minus is skipped only when more characters follow, so "-" and "1.5" are false
        // and "-12" is true; Character.isDigit also accepts non-ASCII digits.
        if (length > 1 && chars[0] == '-') {
            i = 1;
        }

        for (; i < length; i++) {
            if (!Character.isDigit(chars[i])) {
                return false;
            }
        }
        return true;
    }
}
