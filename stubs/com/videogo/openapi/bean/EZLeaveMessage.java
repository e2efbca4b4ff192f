/*
 * Stand-in for the cloud SDK, written from the app's calls (not the maker's code).
 * A voice message left on a device; the app only passes it along.
 */
package com.videogo.openapi.bean;

public class EZLeaveMessage {
}
