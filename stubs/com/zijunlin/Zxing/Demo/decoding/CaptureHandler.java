/*
 * Stand-in for the QR-scanner decoding helper (com.zijunlin.Zxing.Demo.decoding), written from its caller
 * CaptureActivity. Runs the scan loop of a CaptureActivity on its main thread: asks CameraManager for a
 * preview frame, decodes it on a worker thread with the ZXing core (MultiFormatReader), and either hands
 * the Result to CaptureActivity.handleDecode or asks for the next frame. Auto focus repeats while
 * scanning.
 */
package com.zijunlin.Zxing.Demo.decoding;

import android.graphics.Bitmap;
import android.os.Handler;
import android.os.HandlerThread;
import android.os.Looper;
import android.os.Message;

import com.elvoro.iVMSHD.contents.devices.CaptureActivity;
import com.google.zxing.BarcodeFormat;
import com.google.zxing.BinaryBitmap;
import com.google.zxing.DecodeHintType;
import com.google.zxing.MultiFormatReader;
import com.google.zxing.PlanarYUVLuminanceSource;
import com.google.zxing.ReaderException;
import com.google.zxing.Result;
import com.google.zxing.common.HybridBinarizer;
import com.zijunlin.Zxing.Demo.camera.CameraManager;

import java.util.EnumMap;
import java.util.EnumSet;
import java.util.Map;
import java.util.Vector;

public final class CaptureHandler extends Handler {

	private static final int MSG_AUTO_FOCUS = 1;
	private static final int MSG_DECODE = 2;
	private static final int MSG_DECODE_SUCCEEDED = 3;
	private static final int MSG_DECODE_FAILED = 4;
	private static final int MSG_QUIT = 5;

	private enum State {
		PREVIEW, SUCCESS, DONE
	}

	private final CaptureActivity mActivity;
	private final HandlerThread mDecodeThread;
	private final Handler mDecodeHandler;
	private State mState;

	public CaptureHandler(CaptureActivity activity, Vector<BarcodeFormat> decodeFormats, String characterSet) {
		super(Looper.getMainLooper());
		mActivity = activity;

		final MultiFormatReader reader = new MultiFormatReader();
		Map<DecodeHintType, Object> hints = new EnumMap<DecodeHintType, Object>(DecodeHintType.class);
		if (decodeFormats == null || decodeFormats.isEmpty()) {
			// When no formats are given, this stub looks only for QR codes, unlike the ZXing
			// demo's decoding thread, which then tries one-dimensional, QR and Data Matrix
			// formats.
			hints.put(DecodeHintType.POSSIBLE_FORMATS, EnumSet.of(BarcodeFormat.QR_CODE));
		} else {
			hints.put(DecodeHintType.POSSIBLE_FORMATS, EnumSet.copyOf(decodeFormats));
		}
		if (characterSet != null) {
			hints.put(DecodeHintType.CHARACTER_SET, characterSet);
		}
		reader.setHints(hints);

		mDecodeThread = new HandlerThread("QRDecode");
		mDecodeThread.start();
		mDecodeHandler = new Handler(mDecodeThread.getLooper()) {
			@Override
			public void handleMessage(Message message) {
				if (message.what == MSG_DECODE) {
					decode(reader, (byte[]) message.obj, message.arg1, message.arg2);
				} else if (message.what == MSG_QUIT) {
					Looper.myLooper().quit();
				}
			}
		};

		mState = State.SUCCESS;
		CameraManager.getInstance().startPreview();
		restartPreviewAndDecode();
	}

	@Override
	public void handleMessage(Message message) {
		switch (message.what) {
			case MSG_AUTO_FOCUS:
				// focus again for as long as we are scanning
				if (mState == State.PREVIEW) {
					CameraManager.getInstance().requestAutoFocus(this, MSG_AUTO_FOCUS);
				}
				break;
			case MSG_DECODE_SUCCEEDED:
				if (mState == State.DONE) {
					break;
				}
				// After a success the state stays SUCCESS and nothing here calls
				// restartPreviewAndDecode again, so scanning stays stopped. The ZXing demo's
				// capture handler instead restarts preview and decoding when it gets a
				// restart_preview message.
				mState = State.SUCCESS;
				Object[] decoded = (Object[]) message.obj;
				mActivity.handleDecode((Result) decoded[0], (Bitmap) decoded[1]);
				break;
			case MSG_DECODE_FAILED:
				if (mState == State.PREVIEW) {
					CameraManager.getInstance().requestPreviewFrame(mDecodeHandler, MSG_DECODE);
				}
				break;
			default:
				break;
		}
	}

	/**
	 * Stops scanning and waits until the decoding thread has ended.
	 */
	public void quitSynchronously() {
		mState = State.DONE;
		CameraManager.getInstance().stopPreview();
		mDecodeHandler.removeMessages(MSG_DECODE);
		Message.obtain(mDecodeHandler, MSG_QUIT).sendToTarget();
		try {
			mDecodeThread.join(500L);
		} catch (InterruptedException e) {
			Thread.currentThread().interrupt();
		}
		removeMessages(MSG_AUTO_FOCUS);
		removeMessages(MSG_DECODE_SUCCEEDED);
		removeMessages(MSG_DECODE_FAILED);
	}

	private void restartPreviewAndDecode() {
		if (mState == State.SUCCESS) {
			mState = State.PREVIEW;
			CameraManager.getInstance().requestPreviewFrame(mDecodeHandler, MSG_DECODE);
			CameraManager.getInstance().requestAutoFocus(this, MSG_AUTO_FOCUS);
			mActivity.drawViewfinder();
		}
	}

	/**
	 * On the decoding thread: one preview frame (NV21), turned upright first on a portrait screen.
	 */
	private void decode(MultiFormatReader reader, byte[] data, int width, int height) {
		if (data == null) {
			Message.obtain(this, MSG_DECODE_FAILED).sendToTarget();
			return;
		}
		CameraManager cameraManager = CameraManager.getInstance();
		if (cameraManager.isPortrait()) {
			byte[] rotated = new byte[width * height];
			for (int y = 0; y < height; y++) {
				for (int x = 0; x < width; x++) {
					rotated[x * height + height - y - 1] = data[x + y * width];
				}
			}
			data = rotated;
			int swap = width;
			width = height;
			height = swap;
		}
		Result result = null;
		PlanarYUVLuminanceSource source = null;
		try {
			source = cameraManager.buildLuminanceSource(data, width, height);
			result = reader.decodeWithState(new BinaryBitmap(new HybridBinarizer(source)));
		} catch (ReaderException e) {
			// no code in this frame
		} catch (IllegalArgumentException e) {
			// frame smaller than the framing rectangle
		} finally {
			reader.reset();
		}
		if (result == null) {
			Message.obtain(this, MSG_DECODE_FAILED).sendToTarget();
			return;
		}
		Bitmap barcode = Bitmap.createBitmap(source.renderThumbnail(), source.getThumbnailWidth(),
				source.getThumbnailHeight(), Bitmap.Config.ARGB_8888);
		Message.obtain(this, MSG_DECODE_SUCCEEDED, new Object[] { result, barcode }).sendToTarget();
	}
}
