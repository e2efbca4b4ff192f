/*
 * Stand-in for the cloud SDK, written from the app's calls (not the maker's code).
 * Listener types the app hands to the SDK; the app implements none of their methods, so they declare none.
 */
package com.videogo.openapi;

public class EZOpenSDKListener {

    public interface EZPushServerListener {
    }

    public interface EZLeaveMessageFlowCallback {
    }
}
