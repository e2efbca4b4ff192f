/*
 * A TextureView that reports its surface texture as destroyed, passing null, to the registered
 * SurfaceTextureListener when it is detached from the window or when its window becomes GONE.
 */
package com.elvoro.view.contents.play.group.window;

import android.content.Context;
import android.util.AttributeSet;
import android.view.TextureView;
import android.view.View;

public class CustomTextureView extends TextureView {
    public CustomTextureView(Context context) {
        super(context);
    }

    public CustomTextureView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public CustomTextureView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    /**
     * Notifies the current listener that the surface texture is destroyed
     * and detaches the listener.
     */
    private void fixOnDestroy() {
        // The listener is cleared right after the call, so a later detach or GONE change will not
        // notify it a second time unless a listener is set again.
        SurfaceTextureListener surfaceTextureListener = getSurfaceTextureListener();
        if (surfaceTextureListener != null) {
            surfaceTextureListener.onSurfaceTextureDestroyed(null);
            setSurfaceTextureListener(null);
        }
    }

    @Override
    protected void onDetachedFromWindow() {
        fixOnDestroy();
        super.onDetachedFromWindow();
    }

    @Override
    protected void onWindowVisibilityChanged(int visibility) {
        super.onWindowVisibilityChanged(visibility);
        if(visibility == View.GONE)
            fixOnDestroy();
    }

}
