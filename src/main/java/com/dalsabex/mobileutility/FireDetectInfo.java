package com.dalsabex.mobileutility;

/**
 * One fire-detection result read from a picture by MobileUtility.getFireInfo. No caller reads its
 * fields yet.
 */
public class FireDetectInfo {
}
