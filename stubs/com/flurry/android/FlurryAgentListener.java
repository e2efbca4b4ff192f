/*
 * Stand-in for the analytics library's session listener (com.flurry.android), written from its callers
 * (FlurryUtil, CustomApplication): FlurryAgent calls it when a new session begins.
 */
package com.flurry.android;

public interface FlurryAgentListener {

	void onSessionStarted();
}
