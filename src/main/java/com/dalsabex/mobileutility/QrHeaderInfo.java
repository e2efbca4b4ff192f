package com.dalsabex.mobileutility;

/**
 * Header of a scanned device-list QR string, as returned by MobileUtility.getQRHeaderInfo. No
 * caller reads its fields yet.
 */
public class QrHeaderInfo {
}
