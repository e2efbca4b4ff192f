/*
 * Stand-in for the cloud stream client, written from the app's calls (not the maker's code).
 * The one manager of the process: makes stream clients and keeps the stream tokens they use up, one per open.
 */
package com.oblatix.stream;

import android.content.Context;

import java.util.ArrayDeque;
import java.util.Arrays;

public class EZStreamClientManager {
    private static EZStreamClientManager instance = null;
    private final ArrayDeque<String> tokens = new ArrayDeque<>();

    private EZStreamClientManager() {
    }

    /** The shared manager; the context is not needed by the stand-in. */
    public static synchronized EZStreamClientManager create(Context context) {
        if (instance == null) {
            instance = new EZStreamClientManager();
        }
        return instance;
    }

    public EZStreamClient createClient(InitParam param) {
        return new EZStreamClient(this, param);
    }

    /** Replaces the stream tokens with a new batch. */
    public synchronized void setTokens(String[] newTokens) {
        tokens.clear();
        if (newTokens != null) {
            tokens.addAll(Arrays.asList(newTokens));
        }
    }

    /** Next unused stream token, null when none is left. */
    synchronized String takeToken() {
        return tokens.poll();
    }
}
