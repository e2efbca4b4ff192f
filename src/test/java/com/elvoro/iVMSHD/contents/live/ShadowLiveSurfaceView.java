/*
 * Gives each SurfaceView one holder whose getSurface creates a Surface over a SurfaceTexture on
 * first use and returns that same Surface afterwards, so playback code finds a surface to draw on.
 */
package com.elvoro.iVMSHD.contents.live;

import android.graphics.SurfaceTexture;
import android.view.Surface;
import android.view.SurfaceHolder;
import android.view.SurfaceView;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowSurfaceView;

/**
 * A window's SurfaceView with a surface, as a phone gives it once the window is on screen
 * (Robolectric's own holder has none).
 */
@Implements(SurfaceView.class)
public class ShadowLiveSurfaceView extends ShadowSurfaceView {
    /**
     * Null until the first getSurface call, then reused.
     */
    private Surface surface;

    private final SurfaceHolder holder = new ShadowSurfaceView.FakeSurfaceHolder() {
        @Override
        public Surface getSurface() {
            if (surface == null) {
                surface = new Surface(new SurfaceTexture(0));
            }
            return surface;
        }
    };

    @Implementation
    protected SurfaceHolder getHolder() {
        return holder;
    }
}
