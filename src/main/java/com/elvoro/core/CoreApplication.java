/*
 * Application base that records itself as the one running instance, first in attachBaseContext so
 * getInstance already works before onCreate, and again in onCreate. onCreate also initialises the
 * image manager from Z with this application.
 */
package com.elvoro.core;

import android.app.Application;
import android.content.Context;

import com.elvoro.core.utils.Z;

/**
 * Application base: keeps the running instance for Z.app() and sets up the framework services.
 */
public class CoreApplication extends Application {

    private static CoreApplication sInstance;

    /**
     * The running application; set once its base context is attached.
     */
    public static CoreApplication getInstance() {
        // Throws instead of returning null when called before attachBaseContext.
        if (sInstance == null) {
            throw new IllegalStateException("the application has not been created yet");
        }
        return sInstance;
    }

    @Override
    protected void attachBaseContext(Context base) {
        super.attachBaseContext(base);
        sInstance = this;
    }

    @Override
    public void onCreate() {
        super.onCreate();
        sInstance = this;
        // The image manager is initialised here with this application, once per process.
        Z.image().init(this);
    }
}
