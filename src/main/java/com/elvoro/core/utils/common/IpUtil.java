package com.elvoro.core.utils.common;

/**
 * Checks of dotted IPv4 text.
 */
public class IpUtil {

    IpUtil() {
    }

    /**
     * True for four dot-separated decimal numbers of 0 to 255, e.g. 10.0.0.1.
     */
    public boolean isIp(String text) {
        return parse(text) != null;
    }

    /**
     * True for an address a device or gateway can have: a dotted IPv4 address whose first part is
     * 1 to 223 (not 0.x.x.x, multicast or reserved).
     */
    public boolean isIPAddressValid(String text) {
        int[] parts = parse(text);
        return parts != null && parts[0] >= 1 && parts[0] <= 223;
    }

    /**
     * True for a subnet mask: a dotted IPv4 value whose bits are ones followed by zeros, with at
     * least one of each (0.0.0.0 and 255.255.255.255 are refused).
     */
    public boolean isSubnetMaskValid(String text) {
        int[] parts = parse(text);
        if (parts == null) {
            return false;
        }
        long mask = ((long) parts[0] << 24) | (parts[1] << 16) | (parts[2] << 8) | parts[3];
        if (mask == 0 || mask == 0xFFFFFFFFL) {
            return false;
        }
        long inverted = ~mask & 0xFFFFFFFFL;
        // ones-then-zeros means the inverted value is 2^n - 1
        return (inverted & (inverted + 1)) == 0;
    }

    private static int[] parse(String text) {
        if (text == null) {
            return null;
        }
        String[] items = text.trim().split("\\.", -1);
        if (items.length != 4) {
            return null;
        }
        int[] parts = new int[4];
        for (int i = 0; i < 4; i++) {
            String item = items[i];
            if (item.isEmpty() || item.length() > 3) {
                return null;
            }
            for (int j = 0; j < item.length(); j++) {
                if (item.charAt(j) < '0' || item.charAt(j) > '9') {
                    return null;
                }
            }
            parts[i] = Integer.parseInt(item);
            if (parts[i] > 255) {
                return null;
            }
        }
        return parts;
    }
}
