/*
 * Stand-in for the cloud SDK, written from the app's calls (not the maker's code).
 * Firmware upgrade state of a cloud device; the app only passes it along.
 */
package com.videogo.openapi.bean;

public class EZDeviceUpgradeStatus {
    private final int upgradeStatus;
    private final int upgradeProgress;

    public EZDeviceUpgradeStatus(int upgradeStatus, int upgradeProgress) {
        this.upgradeStatus = upgradeStatus;
        this.upgradeProgress = upgradeProgress;
    }
}
