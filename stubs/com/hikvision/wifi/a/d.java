/*
 * Stand-in for the Wi-Fi set-up library the cloud SDK uses, written from the app's calls (not the maker's code).
 * The listener the app hands to the cloud SDK's Wi-Fi configuration; the app implements none of its methods.
 */
package com.hikvision.wifi.a;

public interface d {
}
