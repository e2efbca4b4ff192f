/*
 * Stand-in for the cloud SDK, written from the app's calls (not the maker's code).
 * A service region; the app only passes lists of them along.
 */
package com.videogo.openapi.bean;

public class EZAreaInfo {
}
