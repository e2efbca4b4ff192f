/*
 * Stand-in for the cloud SDK, written from the app's calls (not the maker's code).
 * Switches the app sets before the SDK starts; the stand-in has no web pages, so they are only kept.
 */
package com.videogo.constant;

public class Config {
    public static boolean SHOW_CUSTOM_LOGO = false;
    public static boolean SHOW_WEBVIEW_BACK_BUTTON = false;
}
