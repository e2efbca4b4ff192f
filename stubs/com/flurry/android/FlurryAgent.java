/*
 * Stand-in for the analytics library's agent (com.flurry.android), written from its caller FlurryUtil.
 * Nothing is sent anywhere: events are kept in memory with the session they belong to (and written to
 * the log when logging is on). A session begins when the first of the app's activities starts and ends
 * once no activity has been started for SESSION_CONTINUE_MILLIS; each new session is reported to the
 * listener.
 */
package com.flurry.android;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.os.Bundle;
import android.os.SystemClock;
import android.util.Log;

import java.util.ArrayList;
import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

public final class FlurryAgent {

	private static final String TAG = "FlurryAgent";
	private static final long SESSION_CONTINUE_MILLIS = 10000L;
	private static final int MAX_EVENTS = 1000;

	private static final Object sLock = new Object();
	private static boolean sLogEnabled = false;
	private static String sApiKey = null;
	private static FlurryAgentListener sListener = null;
	private static Application sApplication = null;
	private static int sStartedActivities = 0;
	private static int sSessionNumber = 0;
	private static long sSessionStart = 0;
	private static long sLastStop = 0;
	private static final List<Event> sEvents = new ArrayList<Event>();

	private static final class Event {
		final String name;
		final Map<String, String> params;
		final int session;
		final long time;

		Event(String name, Map<String, String> params, int session, long time) {
			this.name = name;
			this.params = params;
			this.session = session;
			this.time = time;
		}

		@Override
		public String toString() {
			return "session " + session + " +" + time + "ms " + name + (params.isEmpty() ? "" : " " + params);
		}
	}

	private FlurryAgent() {
	}

	public static void setLogEnabled(boolean enabled) {
		sLogEnabled = enabled;
	}

	public static void init(Context context, String apiKey) {
		if (context == null || apiKey == null || apiKey.isEmpty()) {
			throw new IllegalArgumentException("init needs a context and an API key");
		}
		synchronized (sLock) {
			if (sApplication != null) {
				return;
			}
			sApiKey = apiKey;
			Context app = context.getApplicationContext();
			if (app instanceof Application) {
				sApplication = (Application) app;
				sApplication.registerActivityLifecycleCallbacks(new SessionTracker());
			}
		}
		log("init with key " + apiKey);
	}

	public static void setFlurryAgentListener(FlurryAgentListener listener) {
		synchronized (sLock) {
			sListener = listener;
		}
	}

	public static void logEvent(String eventId) {
		logEvent(eventId, null);
	}

	public static void logEvent(String eventId, Map<String, String> parameters) {
		if (eventId == null) {
			return;
		}
		Event event;
		synchronized (sLock) {
			if (sApiKey == null) {
				log("event before init dropped: " + eventId);
				return;
			}
			Map<String, String> params = parameters == null ? Collections.<String, String>emptyMap()
					: Collections.unmodifiableMap(new LinkedHashMap<String, String>(parameters));
			event = new Event(eventId, params, sSessionNumber, SystemClock.elapsedRealtime() - sSessionStart);
			// Only the latest MAX_EVENTS events are kept in memory, and the oldest is dropped
			// first once the list is full. The real agent instead uploads its events to the
			// analytics service rather than holding them for the app.
			if (sEvents.size() == MAX_EVENTS) {
				sEvents.remove(0);
			}
			sEvents.add(event);
		}
		log("event " + event);
	}

	private static void log(String text) {
		if (sLogEnabled) {
			Log.d(TAG, text);
		}
	}

	private static final class SessionTracker implements Application.ActivityLifecycleCallbacks {

		@Override
		public void onActivityStarted(Activity activity) {
			FlurryAgentListener notify = null;
			synchronized (sLock) {
				long now = SystemClock.elapsedRealtime();
				boolean newSession = sStartedActivities == 0
						&& (sSessionNumber == 0 || now - sLastStop > SESSION_CONTINUE_MILLIS);
				sStartedActivities++;
				if (newSession) {
					sSessionNumber++;
					sSessionStart = now;
					notify = sListener;
				}
			}
			if (notify != null) {
				log("session " + sSessionNumber + " started");
				notify.onSessionStarted();
			}
		}

		@Override
		public void onActivityStopped(Activity activity) {
			synchronized (sLock) {
				if (sStartedActivities > 0) {
					sStartedActivities--;
				}
				if (sStartedActivities == 0) {
					sLastStop = SystemClock.elapsedRealtime();
				}
			}
		}

		@Override
		public void onActivityCreated(Activity activity, Bundle savedInstanceState) {
		}

		@Override
		public void onActivityResumed(Activity activity) {
		}

		@Override
		public void onActivityPaused(Activity activity) {
		}

		@Override
		public void onActivitySaveInstanceState(Activity activity, Bundle outState) {
		}

		@Override
		public void onActivityDestroyed(Activity activity) {
		}
	}
}
