/*
 * Stand-in for the QR-scanner viewfinder (com.zijunlin.Zxing.Demo.view), written from its callers
 * (CaptureViewHandler, ICaptureViewHandler, CaptureActivity, the device_manager_scan_qrcode_activity
 * layout). Laid over the camera preview: darkens everything outside CameraManager's framing rectangle,
 * draws its corners and a scan line moving down it while scanning. drawViewfinder() starts it afresh.
 */
package com.zijunlin.Zxing.Demo.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Rect;
import android.util.AttributeSet;
import android.view.View;

import com.zijunlin.Zxing.Demo.camera.CameraManager;

public final class ViewfinderView extends View {

	private static final long ANIMATION_DELAY_MS = 20L;
	private static final int MASK_COLOR = 0x60000000;
	private static final int CORNER_COLOR = Color.GREEN;
	private static final int LINE_COLOR = 0xC000FF00;

	private final Paint mPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
	private final float mDensity;
	private int mLineTop = -1;

	public ViewfinderView(Context context) {
		this(context, null);
	}

	public ViewfinderView(Context context, AttributeSet attrs) {
		super(context, attrs);
		mDensity = context.getResources().getDisplayMetrics().density;
	}

	/**
	 * Starts drawing the frame afresh, with the scan line at the top.
	 */
	public void drawViewfinder() {
		mLineTop = -1;
		invalidate();
	}

	@Override
	protected void onDraw(Canvas canvas) {
		CameraManager cameraManager = CameraManager.getInstance();
		if (cameraManager == null) {
			return;
		}
		Rect screenFrame = cameraManager.getFramingRect();
		// the framing rectangle is in screen pixels; this view may not start at the screen's corner
		int[] location = new int[2];
		getLocationOnScreen(location);
		Rect frame = new Rect(screenFrame);
		frame.offset(-location[0], -location[1]);
		frame.intersect(0, 0, getWidth(), getHeight());
		if (frame.isEmpty()) {
			return;
		}
		int width = getWidth();
		int height = getHeight();

		mPaint.setStyle(Paint.Style.FILL);
		mPaint.setColor(MASK_COLOR);
		canvas.drawRect(0, 0, width, frame.top, mPaint);
		canvas.drawRect(0, frame.top, frame.left, frame.bottom, mPaint);
		canvas.drawRect(frame.right, frame.top, width, frame.bottom, mPaint);
		canvas.drawRect(0, frame.bottom, width, height, mPaint);

		int cornerLength = (int) (20 * mDensity);
		int cornerWidth = (int) (4 * mDensity);
		mPaint.setColor(CORNER_COLOR);
		canvas.drawRect(frame.left, frame.top, frame.left + cornerLength, frame.top + cornerWidth, mPaint);
		canvas.drawRect(frame.left, frame.top, frame.left + cornerWidth, frame.top + cornerLength, mPaint);
		canvas.drawRect(frame.right - cornerLength, frame.top, frame.right, frame.top + cornerWidth, mPaint);
		canvas.drawRect(frame.right - cornerWidth, frame.top, frame.right, frame.top + cornerLength, mPaint);
		canvas.drawRect(frame.left, frame.bottom - cornerWidth, frame.left + cornerLength, frame.bottom, mPaint);
		canvas.drawRect(frame.left, frame.bottom - cornerLength, frame.left + cornerWidth, frame.bottom, mPaint);
		canvas.drawRect(frame.right - cornerLength, frame.bottom - cornerWidth, frame.right, frame.bottom, mPaint);
		canvas.drawRect(frame.right - cornerWidth, frame.bottom - cornerLength, frame.right, frame.bottom, mPaint);

		int step = Math.max(1, (int) (3 * mDensity));
		if (mLineTop < frame.top || mLineTop > frame.bottom - cornerWidth) {
			mLineTop = frame.top;
		} else {
			mLineTop += step;
		}
		mPaint.setColor(LINE_COLOR);
		canvas.drawRect(frame.left + cornerWidth, mLineTop, frame.right - cornerWidth, mLineTop + Math.max(1, (int) (2 * mDensity)), mPaint);

		postInvalidateDelayed(ANIMATION_DELAY_MS, frame.left, frame.top, frame.right, frame.bottom);
	}
}
