/*
 * Stand-in for the cloud playback stream client, written from the app's calls (not the maker's code).
 * The app only declares a field of the callback type and never opens a stream through this client (cloud playback
 * goes through com.oblatix.stream.EZStreamClient), so the callback declares no methods.
 */
package com.dalsabex;

public class CASClient {

    public interface CASClientCallback {
    }
}
