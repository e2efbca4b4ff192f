/*
 * Stand-in for the cloud SDK, written from the app's calls (not the maker's code).
 * Firmware version of a cloud device; the app only passes it along.
 */
package com.videogo.openapi.bean;

public class EZDeviceVersion {
    private final String currentVersion;
    private final String newestVersion;

    public EZDeviceVersion(String currentVersion, String newestVersion) {
        this.currentVersion = currentVersion;
        this.newestVersion = newestVersion;
    }
}
