/*
 * Wraps the one view a player draws into, accepting only a SurfaceView or a TextureView and
 * reporting which kind it holds. The constructor sets exactly one of the two fields, so the other
 * getter returns null.
 */
package com.elvoro.module.business.play.task;

import android.view.SurfaceView;
import android.view.TextureView;
import android.view.View;

public class PlayViewHolder {

    private SurfaceView surfaceView = null;
    private TextureView textureView = null;

    public enum ViewType {
        SURFACE_VIEW,
        SURFACE_TEXTURE,
    }

    /**
     * A null view also falls into the else branch, because instanceof is false for null.
     */
    public PlayViewHolder(View view) {
        if (view instanceof SurfaceView) {
            this.surfaceView = (SurfaceView) view;
        } else if (view instanceof TextureView) {
            this.textureView = (TextureView) view;
        } else {
            throw new IllegalStateException("PlayView is null...");
        }
    }

    /**
     * The SurfaceView is checked first, and the constructor guarantees that one of the two
     * branches matches.
     */
    public ViewType getViewType() {
        if (this.surfaceView != null) {
            return ViewType.SURFACE_VIEW;
        } else if (this.textureView != null) {
            return ViewType.SURFACE_TEXTURE;
        } else {
            throw new RuntimeException("PlayView is null...");
        }
    }

    public SurfaceView getSurfaceView() {
        return surfaceView;
    }

    public TextureView getTextureView() {
        return textureView;
    }
}
