/*
 * Remembers the live view window mode and current page in their own SharedPreferences file,
 * separate from AppSettings. Access goes through a synchronized singleton, and its init must store
 * a Context before any getter or setter runs.
 */
package com.elvoro.settings;

import android.content.Context;
import android.content.SharedPreferences;

public class LiveViewMemory {
    private static final String prefsFileName = "preference_filename_play";
    private static final String windowModeKey = "memory_liveview_window_mode";
    private static final String currentPageKey = "memory_liveview_current_page";

    private static LiveViewMemory instance;
    private Context context;

    public static synchronized LiveViewMemory getInstance() {
        if (instance == null) {
            instance = new LiveViewMemory();
        }
        return instance;
    }

    /**
     * Every accessor opens preferences through this context, so it must be set first; while it is
     * null they throw NullPointerException.
     */
    public void init(Context context){
        this.context = context;
    }

    public void setWindowMode(int mode){
        SharedPreferences mSharedPreferences = context.getSharedPreferences(prefsFileName, Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = mSharedPreferences.edit();
        editor.putInt(windowModeKey, mode);
        editor.apply();
    }

    public int getWindowMode(){
        SharedPreferences mSharedPreferences = context.getSharedPreferences(prefsFileName, Context.MODE_PRIVATE);
        // Returns 4 when no mode was stored; getCurrentPage defaults to 0 instead.
        return mSharedPreferences.getInt(windowModeKey, 4);
    }

    public void setCurrentPage(int page){
        SharedPreferences mSharedPreferences = context.getSharedPreferences(prefsFileName, Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = mSharedPreferences.edit();
        editor.putInt(currentPageKey, page);
        editor.apply();
    }

    public int getCurrentPage(){
        SharedPreferences mSharedPreferences = context.getSharedPreferences(prefsFileName, Context.MODE_PRIVATE);
        return mSharedPreferences.getInt(currentPageKey, 0);
    }
}
