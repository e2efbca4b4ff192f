/*
 * Each play view kind is tied to one concrete view class, so selectView can return the candidate
 * whose runtime class is exactly that class.
 */
package com.elvoro.view.contents.play.group;

import android.view.View;

import com.elvoro.view.contents.play.group.window.CustomSurfaceView;
import com.elvoro.view.contents.play.group.window.CustomTextureView;

public enum PLAY_VIEW_TYPE {
    SurfaceView(CustomSurfaceView.class), TextureView(CustomTextureView.class);

    private final Class<? extends View> mViewClazz;

    PLAY_VIEW_TYPE(Class<? extends View> clazz) {
        mViewClazz = clazz;
    }

    public View selectView(View ... views) {
        for (View view : views) {
            // Exact class equality means a subclass does not match. If no view matches, or none is
            // passed, the method returns null.
            if (mViewClazz.equals(view.getClass())) {
                return view;
            }
        }

        return null;
    }
}
