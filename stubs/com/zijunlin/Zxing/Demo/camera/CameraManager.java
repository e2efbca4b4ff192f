/*
 * Stand-in for the QR-scanner camera helper (com.zijunlin.Zxing.Demo.camera), written from its callers
 * (CaptureActivity, and this package's CaptureHandler and ViewfinderView). Owns the one camera: opens it
 * on a preview surface, picks a preview size near the screen's, hands single preview frames and
 * auto-focus results to a Handler, and crops frames to the framing rectangle the viewfinder shows.
 */
package com.zijunlin.Zxing.Demo.camera;

import android.content.Context;
import android.graphics.Point;
import android.graphics.Rect;
import android.hardware.Camera;
import android.os.Handler;
import android.os.Message;
import android.util.DisplayMetrics;
import android.view.SurfaceHolder;

import com.google.zxing.PlanarYUVLuminanceSource;

import java.io.IOException;
import java.util.List;

@SuppressWarnings("deprecation")
public final class CameraManager {

	private static final int MIN_FRAME_SIZE = 240;
	private static final int MAX_FRAME_SIZE = 1200;
	private static final long AUTO_FOCUS_INTERVAL_MS = 1500L;

	private static CameraManager sCameraManager;

	private final Context mContext;
	private Camera mCamera;
	private boolean mPreviewing;
	private Point mPreviewSize;
	private Rect mFramingRect;
	private Rect mFramingRectInPreview;

	private Handler mPreviewHandler;
	private int mPreviewMessage;
	private Handler mAutoFocusHandler;
	private int mAutoFocusMessage;

	private final Camera.PreviewCallback mPreviewCallback = new Camera.PreviewCallback() {
		@Override
		public void onPreviewFrame(byte[] data, Camera camera) {
			Handler handler;
			int what;
			synchronized (CameraManager.this) {
				handler = mPreviewHandler;
				what = mPreviewMessage;
				mPreviewHandler = null;
			}
			if (handler != null && mPreviewSize != null) {
				Message message = handler.obtainMessage(what, mPreviewSize.x, mPreviewSize.y, data);
				message.sendToTarget();
			}
		}
	};

	private final Camera.AutoFocusCallback mAutoFocusCallback = new Camera.AutoFocusCallback() {
		@Override
		public void onAutoFocus(boolean success, Camera camera) {
			Handler handler;
			int what;
			synchronized (CameraManager.this) {
				handler = mAutoFocusHandler;
				what = mAutoFocusMessage;
				mAutoFocusHandler = null;
			}
			if (handler != null) {
				Message message = handler.obtainMessage(what, success);
				handler.sendMessageDelayed(message, AUTO_FOCUS_INTERVAL_MS);
			}
		}
	};

	private CameraManager(Context context) {
		mContext = context.getApplicationContext();
	}

	public static synchronized void init(Context context) {
		if (sCameraManager == null) {
			sCameraManager = new CameraManager(context);
		}
	}

	public static synchronized CameraManager getInstance() {
		return sCameraManager;
	}

	/**
	 * Opens the camera (once) and starts the preview on the holder's surface.
	 */
	public synchronized void openDriver(SurfaceHolder holder) throws IOException {
		if (mCamera == null) {
			Camera camera = Camera.open();
			if (camera == null) {
				throw new IOException("no back-facing camera");
			}
			mCamera = camera;
			configure(camera);
		}
		mCamera.setPreviewDisplay(holder);
		if (!mPreviewing) {
			mCamera.startPreview();
			mPreviewing = true;
		}
	}

	public synchronized void closeDriver() {
		if (mCamera != null) {
			stopPreview();
			mCamera.release();
			mCamera = null;
			mFramingRect = null;
			mFramingRectInPreview = null;
		}
	}

	public synchronized void startPreview() {
		if (mCamera != null && !mPreviewing) {
			mCamera.startPreview();
			mPreviewing = true;
		}
	}

	public synchronized void stopPreview() {
		if (mCamera != null && mPreviewing) {
			mCamera.setOneShotPreviewCallback(null);
			mCamera.cancelAutoFocus();
			mCamera.stopPreview();
			mPreviewing = false;
		}
		mPreviewHandler = null;
		mAutoFocusHandler = null;
	}

	/**
	 * The next preview frame goes to the handler as message `what` (arg1 width, arg2 height, obj
	 * the NV21 bytes).
	 */
	public synchronized void requestPreviewFrame(Handler handler, int what) {
		if (mCamera != null && mPreviewing) {
			mPreviewHandler = handler;
			mPreviewMessage = what;
			mCamera.setOneShotPreviewCallback(mPreviewCallback);
		}
	}

	/**
	 * Focuses once; a little later the handler gets message `what` (obj: whether focus was found).
	 */
	public synchronized void requestAutoFocus(Handler handler, int what) {
		if (mCamera != null && mPreviewing) {
			mAutoFocusHandler = handler;
			mAutoFocusMessage = what;
			try {
				mCamera.autoFocus(mAutoFocusCallback);
			} catch (RuntimeException e) {
				// this camera has no auto focus
				mAutoFocusHandler = null;
			}
		}
	}

	/**
	 * The square the user puts the code in, in screen pixels, centred.
	 */
	public synchronized Rect getFramingRect() {
		if (mFramingRect == null) {
			Point screen = screenSize();
			int size = Math.min(screen.x, screen.y) * 5 / 8;
			size = Math.max(MIN_FRAME_SIZE, Math.min(MAX_FRAME_SIZE, size));
			size = Math.min(size, Math.min(screen.x, screen.y));
			int left = (screen.x - size) / 2;
			int top = (screen.y - size) / 2;
			mFramingRect = new Rect(left, top, left + size, top + size);
		}
		return mFramingRect;
	}

	/**
	 * The part of a preview frame inside the framing rectangle. On a portrait screen the frame is
	 * turned a quarter clockwise first (see CaptureHandler), so its width and height swap.
	 */
	public PlanarYUVLuminanceSource buildLuminanceSource(byte[] data, int width, int height) {
		Rect rect = getFramingRectInPreview(width, height);
		if (rect == null) {
			return new PlanarYUVLuminanceSource(data, width, height, 0, 0, width, height, false);
		}
		return new PlanarYUVLuminanceSource(data, width, height, rect.left, rect.top, rect.width(), rect.height(), false);
	}

	public boolean isPortrait() {
		Point screen = screenSize();
		return screen.y > screen.x;
	}

	private synchronized Rect getFramingRectInPreview(int frameWidth, int frameHeight) {
		Point screen = screenSize();
		Rect frame = getFramingRect();
		Rect rect = new Rect(frame.left * frameWidth / screen.x, frame.top * frameHeight / screen.y,
				frame.right * frameWidth / screen.x, frame.bottom * frameHeight / screen.y);
		if (rect.isEmpty() || !new Rect(0, 0, frameWidth, frameHeight).contains(rect)) {
			return null;
		}
		mFramingRectInPreview = rect;
		return mFramingRectInPreview;
	}

	private void configure(Camera camera) {
		Camera.Parameters parameters = camera.getParameters();
		Point screen = screenSize();
		boolean portrait = screen.y > screen.x;
		// preview sizes are given landscape
		int wantWidth = Math.max(screen.x, screen.y);
		int wantHeight = Math.min(screen.x, screen.y);
		Camera.Size best = null;
		List<Camera.Size> sizes = parameters.getSupportedPreviewSizes();
		if (sizes != null) {
			long bestScore = Long.MAX_VALUE;
			for (Camera.Size size : sizes) {
				if (size.width > 1920 || size.height > 1080) {
					continue;
				}
				long score = Math.abs((long) size.width * wantHeight - (long) size.height * wantWidth) / Math.max(1, wantHeight)
						+ Math.abs(size.width - wantWidth);
				if (score < bestScore) {
					bestScore = score;
					best = size;
				}
			}
		}
		if (best != null) {
			parameters.setPreviewSize(best.width, best.height);
			mPreviewSize = new Point(best.width, best.height);
		} else {
			Camera.Size current = parameters.getPreviewSize();
			mPreviewSize = current != null ? new Point(current.width, current.height) : new Point(wantWidth, wantHeight);
		}
		List<String> focusModes = parameters.getSupportedFocusModes();
		if (focusModes != null && focusModes.contains(Camera.Parameters.FOCUS_MODE_AUTO)) {
			parameters.setFocusMode(Camera.Parameters.FOCUS_MODE_AUTO);
		}
		try {
			camera.setParameters(parameters);
		} catch (RuntimeException e) {
			// keep the camera's own settings
			Camera.Size current = camera.getParameters().getPreviewSize();
			if (current != null) {
				mPreviewSize = new Point(current.width, current.height);
			}
		}
		camera.setDisplayOrientation(portrait ? 90 : 0);
	}

	private Point screenSize() {
		DisplayMetrics metrics = mContext.getResources().getDisplayMetrics();
		return new Point(Math.max(1, metrics.widthPixels), Math.max(1, metrics.heightPixels));
	}
}
