/*
 * Holds a render type together with a SurfaceView and a TextureView as given. Nothing checks that
 * the view matching the type is non-null.
 */
package com.elvoro.module.business.playback.settings;

import android.view.SurfaceView;
import android.view.TextureView;

/**
 * 渲染目标
 */
public class RenderTarget {
	private RenderType type = null;
	private SurfaceView surfaceView = null;
	private TextureView textureView = null;

	/**
	 * 渲染类型枚举
	 * */
	public enum RenderType {
		/**
		 * SURFACE_VIEW pairs with the SurfaceView field and SURFACE_TEXTURE with the TextureView
		 * field.
		 */
		SURFACE_VIEW, SURFACE_TEXTURE,
	}

	public RenderTarget(RenderType type, SurfaceView surfaceView,
			TextureView textureView) {
		this.type = type;
		this.surfaceView = surfaceView;
		this.textureView = textureView;
	}

	public RenderType getType() {
		return type;
	}

	public SurfaceView getSurfaceView() {
		return surfaceView;
	}

	public TextureView getTextureView() {
		return textureView;
	}
}
