/*
 * Adds no behaviour to SurfaceView; the three constructors only forward, so the view can be
 * created in code or inflated from XML with attributes and a style.
 */
package com.elvoro.view.contents.play.group.window;

import android.content.Context;
import android.util.AttributeSet;
import android.view.SurfaceView;

/**
 * The SurfaceView a play window draws video on (PLAY_VIEW_TYPE.SurfaceView); the player gets its
 * holder through WindowStructViewHandler.getSurfaceHolder.
 */
public class CustomSurfaceView extends SurfaceView {
    public CustomSurfaceView(Context context) {
        super(context);
    }

    public CustomSurfaceView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public CustomSurfaceView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }
}
