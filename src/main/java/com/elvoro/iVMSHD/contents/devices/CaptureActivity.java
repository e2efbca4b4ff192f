/*
 * Scans a QR code either live from the camera or from an image the user picks, and turns its text
 * into a result for the calling screen. Live decoding is driven by a CaptureHandler that exists
 * only while the camera is open. openCamera waits for the preview surface through the
 * SurfaceHolder callback, initCamera opens the driver and creates the handler, and closeCamera or
 * onPause quits the handler and closes the driver. A picked image is decoded on a background task
 * whose result goes through the same handleDecode. handleDecode routes the text by its prefix to
 * ScanResultActivity, to a verify dialog, or to a serial-number result returned with code 3.
 */
package com.elvoro.iVMSHD.contents.devices;

import android.content.Intent;
import android.content.res.AssetFileDescriptor;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.hardware.Camera;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.os.Vibrator;
import android.provider.MediaStore;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.view.WindowManager;

import com.google.zxing.BarcodeFormat;
import com.google.zxing.Result;
import com.elvoro.core.utils.Z;
import com.elvoro.iVMSHD.R;
import com.elvoro.iVMSHD.app.base.BaseBroadcastActivity;
import com.elvoro.iVMSHD.contents.devices.qrcode.QRCodeConfigBusiness;
import com.elvoro.iVMSHD.contents.devices.qrcode.QRCodeUtils;
import com.elvoro.iVMSHD.contents.devices.qrcode.ScanResultActivity;
import com.elvoro.view.common.CustomToast;
import com.elvoro.view.contents.image.activity.Callback.OnGoBackClickListener;
import com.zijunlin.Zxing.Demo.camera.CameraManager;
import com.zijunlin.Zxing.Demo.decoding.CaptureHandler;
import com.zijunlin.Zxing.Demo.decoding.InactivityTimer;

import java.io.IOException;
import java.util.Vector;

/**
 * This activity opens the camera and does the actual scanning on a background
 * thread. It draws a viewfinder to help the user place the barcode correctly.
 * 
 * @see ICaptureViewHandler
 * @see CaptureViewHandler
 */
public class CaptureActivity extends BaseBroadcastActivity<ICaptureViewHandler> implements
		SurfaceHolder.Callback {

	private static final String TAG = "CaptureActivity";

	/**
	 * Non-null only while the camera is open and decoding; onPause and closeCamera quit it and
	 * reset it to null, and startCamera and stopCamera treat it as the sign that the camera is
	 * running.
	 */
	private CaptureHandler handler;

	/**
	 * Tracks whether the preview surface exists, so that openCamera can start the camera at once
	 * instead of waiting for surfaceCreated.
	 */
	private boolean hasSurface;

	private Vector<BarcodeFormat> decodeFormats;

	private String characterSet;

	private InactivityTimer inactivityTimer;

	private MediaPlayer mediaPlayer;

	private boolean playBeep;

	private boolean vibrate;

	private String mQRCodeInfoStr;

	// 标志是否是从本地相册选择图片
	private boolean mIsFromDCIM = false;

	private static final float BEEP_VOLUME = 0.10f;

	private static final long VIBRATE_DURATION = 200L;

	/**
	 * The task that decodes a picked image; handleDecode ignores results while this task exists
	 * and is not cancelled.
	 */
	private AsyncTask<Object, Object, Result> mFromDCIMAsyncTask;

	/**
	 * Cleared by closeCamera so that onResume does not reopen a camera the user switched off;
	 * openCamera sets it again.
	 */
	private boolean mIsOpenCamera = true;

	/**
	 * Probes camera access by opening the default camera and releasing it at once; any exception,
	 * including a refusal of access, counts as no permission. onResume runs this probe before the
	 * scanner opens its own camera.
	 */
	@SuppressWarnings("deprecation")
	private boolean isHasCameraPermission() {

		Camera mCamera = null;
		boolean canUseCamera = false;
		try {
			mCamera = Camera.open();
			mCamera.release();
			canUseCamera = true;

		} catch (Exception e) {
			canUseCamera = false;
		}
		return canUseCamera;
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
				WindowManager.LayoutParams.FLAG_FULLSCREEN);
		// 初始化 CameraManager
		CameraManager.init(this);
		hasSurface = false;
		inactivityTimer = new InactivityTimer(this);
	}

	@Override
	protected ICaptureViewHandler newViewHandler() {
		return new CaptureViewHandler();
	}

	@Override
	protected void initPresenter(Bundle savedInstanceState) {

	}

	/**
	 * Reads the string as decimal character codes. A '1' with at least two digits after it starts
	 * a three-digit code, and any other digit starts a two-digit code. For "65108", "65" gives 'A'
	 * and then "108" gives 'l', so the result is "Al". A lone last digit is dropped, and a
	 * non-digit in a parsed group makes Integer.parseInt throw NumberFormatException.
	 */
	public String asciiToString(String paramString) {
		StringBuilder localStringBuilder = new StringBuilder();
		for (int i = 0; i < paramString.length(); i++) {
			if (paramString.charAt(i) == '1' && i < paramString.length() - 2) {
				int k = Integer.parseInt(paramString.substring(i, i + 3));
				localStringBuilder.append((char) k);
				i += 2;
			} else {
				if (i < paramString.length() - 1) {
					int m = Integer.parseInt(paramString.substring(i, i + 2));
					localStringBuilder.append((char) m);
					i += 1;
				}
			}
		}
		return localStringBuilder.toString();
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, final Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		Z.log().i(TAG, "CaptureActivity" + "requestCode:" + requestCode
				+ ",resultCode:" + resultCode + "data is null:" + (null == data));
		// Cleared on every result, so the gallery flag set in onRightBtnClick lasts only until the
		// picker returns.
		mIsFromDCIM = false;
		// 404 is the request code that onRightBtnClick uses for the image picker. If the data
		// intent or its URI is missing, the scanner stays open and nothing is decoded.
		if (requestCode == 404) {
			// 获取选中图片路径
			String[] proj = { MediaStore.Images.Media.DATA };
			if ((proj != null) && (data != null) && (data.getData() != null)) {
				mFromDCIMAsyncTask = new AsyncTask<Object, Object, Result>() {
					@Override
					protected Result doInBackground(Object... params) {

						// The media store query and the decoding of the file both run on the
						// worker thread. The DATA column gives a file path, and
						// QRCodeUtils.getPath is the fallback when that column is absent or null.
						// If the cursor has no row, the path stays null and is still passed to
						// scanningImage.
						Cursor cursor = getContentResolver().query(data.getData(), proj, null,
								null, null);
						String pathPhoto = null;
						if (cursor.moveToFirst()) {
							int column_index = cursor
									.getColumnIndex(MediaStore.Images.Media.DATA);
							pathPhoto = column_index >= 0 ? cursor.getString(column_index) : null;
							if (null == pathPhoto) {
								// 路径列为空时，通过其他方式获取真实路径
								pathPhoto = com.elvoro.iVMSHD.contents.devices.qrcode.QRCodeUtils
										.getPath(getApplicationContext(), data.getData());
							}
						}
						cursor.close();

						return QRCodeConfigBusiness.getInstance().scanningImage(pathPhoto);

					}

					@Override
					protected void onPostExecute(final Result result) {
						mViewHandler.dismissWaitingDialog();

						// Cancelling the finished task is what lets handleDecode accept this
						// result, because handleDecode drops results while the gallery task is not
						// cancelled.
						cancel(true);
						if (null == result) {
							// 扫描失败,通知相关UI进行提示
							mViewHandler.showErrorDialog(getString(R.string.kLoadQRCodeFail));
						} else {
							handleDecode(result, null);
						}
					}

					@Override
					protected void onPreExecute() {

						mViewHandler.showWaitingDialog();

					}
				};
				mFromDCIMAsyncTask.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
			}

		} else if (requestCode == 5
				&& resultCode == 6) {
			setResult(6, data);
			finish();
		} else {
			finish();
		}

	}

	public void drawViewfinder() {
		this.mViewHandler.getViewfinderView().drawViewfinder();
	}

	public Handler getHandler() {
		return this.handler;
	} // getHandler()

	public void handleDecode(Result result, Bitmap barcode) {
		inactivityTimer.onActivity();
		// Accepts a decode only when no gallery task was started or it has been cancelled, so live
		// results that arrive while a picked image is still being decoded are dropped.
		if ((this.mFromDCIMAsyncTask == null) || (this.mFromDCIMAsyncTask.isCancelled())) {
			playBeepSoundAndVibrate();

			this.mQRCodeInfoStr = result.getText();
			Z.log().e("SCAN_TWO_DIMENSIONS",
					"SCAN_TWO_DIMENSIONS : " + this.mQRCodeInfoStr);
			// Text starting with "DVR/NVR" or "iVMS42" goes to ScanResultActivity with an empty
			// password. Text starting with "iVMS45" first asks for a verify code through the
			// dialog, which comes back through gotoScanResult.
			if ((this.mQRCodeInfoStr.startsWith("DVR/NVR"))
					|| (this.mQRCodeInfoStr.startsWith("iVMS42"))) {
				gotoScanResultActivity("");
			} else if (this.mQRCodeInfoStr.startsWith("iVMS45")) {
				mViewHandler.showVerifyDialog(this.mQRCodeInfoStr);
			} else {
				String smsgtemp;
				String smskey;
				if ((this.mQRCodeInfoStr == null) || ("".equals(this.mQRCodeInfoStr))) {
					return;
				}
				smskey = "";
				smsgtemp = this.mQRCodeInfoStr;

				// Other text is split on carriage returns. With three or more parts, the second
				// and third are the serial and the key; with two parts, the first and second; with
				// one part, only the first. For "AB1234567\rXYZ" the serial is "AB1234567" and the
				// key is "XYZ".
				if (this.mQRCodeInfoStr.contains("\r")) {
					String temp[] = this.mQRCodeInfoStr.split("\r");
					if (temp.length > 2) {
						smsgtemp = temp[1];
						smskey = temp[2];
					} else if (temp.length == 2) {
						smsgtemp = temp[0];
						smskey = temp[1];
					} else {
						smsgtemp = temp[0];
					}
				}

				// The serial must be exactly 9 characters long and pass isStrAlphaNumeric;
				// otherwise an error dialog is shown and the scanner stays open.
				if ((smsgtemp.length() != 9)
						|| (!Z.utils().str().isStrAlphaNumeric(smsgtemp))) {
					// "序列号非法！";
					this.mViewHandler.showErrorDialog(getString(R.string.kErrorQRCodeInvalid));
					return;
				}
				Intent it1 = new Intent();
				it1.putExtra("OBLATIX", smsgtemp);
				it1.putExtra("OBLATIX_VERIFY_CODE", smskey);
				// Result code 3 carries the serial and the key; the key is empty when the text had
				// no carriage return.
				setResult(3, it1);
				finish();
			}
			return;
		}
	}

	/**
	 * Request code 5 is the one onActivityResult checks before passing a result code 6 back to the
	 * caller.
	 */
	private void gotoScanResultActivity(String pwd) {
		Intent intent = new Intent(this, ScanResultActivity.class);
		intent.putExtra("scanlist", mQRCodeInfoStr);
		intent.putExtra("pwd", pwd);
		startActivityForResult(intent, 5);
	}

	private void initBeepSound() {

		// The player is built at most once, so a second openCamera reuses it. It stays null when
		// beeping is off or the sound fails to load.
		if (this.playBeep && this.mediaPlayer == null) {
			setVolumeControlStream(AudioManager.STREAM_MUSIC);
			this.mediaPlayer = new MediaPlayer();
			this.mediaPlayer.setAudioStreamType(AudioManager.STREAM_MUSIC);
			this.mediaPlayer.setOnCompletionListener(this.beepListener);
			AssetFileDescriptor localAssetFileDescriptor = getResources().openRawResourceFd(
					R.raw.beep);
			try {
				this.mediaPlayer
						.setDataSource(localAssetFileDescriptor.getFileDescriptor(),
								localAssetFileDescriptor.getStartOffset(),
								localAssetFileDescriptor.getLength());
				localAssetFileDescriptor.close();
				this.mediaPlayer.setVolume(0.1F, 0.1F);
				this.mediaPlayer.prepare();
			} catch (IOException localIOException) {
				// Without a player, playBeepSoundAndVibrate skips the sound but still vibrates.
				this.mediaPlayer = null;
			}

		}
	}

	@Override
	protected void onDestroy() {
		inactivityTimer.shutdown();
		super.onDestroy();
	}

	@Override
	protected void onPause() {
		super.onPause();
		// Quits the decoder before the driver is closed; hasSurface is left for surfaceDestroyed
		// to clear.
		if (handler != null) {
			handler.quitSynchronously();
			handler = null;
		} // if
		CameraManager.getInstance().closeDriver();
	}

	@Override
	protected void onResume() {
		super.onResume();
		// Without camera access the hint dialog is shown instead, unless an image pick is in
		// progress. With access, the camera reopens only if the user had not stopped it.
		if (!isHasCameraPermission() && !this.mIsFromDCIM) {
			this.mViewHandler.showHintDialog();
		} else if (this.mIsOpenCamera) {
			openCamera();
		}

	}

	private void playBeepSoundAndVibrate() {
		if (this.playBeep && this.mediaPlayer != null)
			this.mediaPlayer.start();
		if (this.vibrate)
			((Vibrator) getSystemService("vibrator"))
					.vibrate(200L);
	}

	@Override
	public void surfaceChanged(SurfaceHolder holder, int format, int width, int height) {
	} // surfaceChanged()

	@Override
	public void surfaceCreated(SurfaceHolder holder) {
		// Only the first callback starts the camera; while the surface stays, later starts go
		// through openCamera.
		if (!this.hasSurface) {
			this.hasSurface = true;
			initCamera(holder);
		} // if
	} // surfaceCreated()

	@Override
	public void surfaceDestroyed(SurfaceHolder holder) {
		// Cleared so that the next openCamera waits for a new surface through the callback.
		this.hasSurface = false;
	} // surfaceDestroyed()

	@Override
	protected void initListener() {
		mViewHandler.setOnButtonClickListener(new ICaptureViewHandler.OnButtonClickListener() {
			@Override
			public void onRightBtnClick() {
				Intent photoPickerIntent = new Intent();
				photoPickerIntent.setAction(Intent.ACTION_GET_CONTENT);
				photoPickerIntent.setType("image/*");
				Intent getPhotoIntent = Intent.createChooser(photoPickerIntent,
						getString(R.string.kSelectQRCodePic));
				startActivityForResult(getPhotoIntent,
						404);
				// Marks an image pick as in progress; while this flag is set, onResume does not
				// show the camera hint.
				CaptureActivity.this.mIsFromDCIM = true;
				CustomToast.showShort(R.string.kSelectQRCodePic);
			}

			@Override
			public void onLeftBtnClick() {
				finish();
			}

			@Override
			public void gotoScanResult(String pwd) {
				CaptureActivity.this.gotoScanResultActivity(pwd);

			}
		});

		mViewHandler.setOnOpenOrCloseCameraListener(new ICaptureViewHandler.OnOpenOrCloseCameraListener() {
			@Override
			public void startCamera() {
				// A running decoder is stopped and the driver closed first, so openCamera starts
				// from a closed camera.
				if (handler != null) {
					closeCamera();
				} // if
				openCamera();
			}

			@Override
			public void stopCamera() {
				if (handler != null) {
					closeCamera();
				}
			}
		});
		// 设置返回键监听
		mViewHandler.setOnGoBackClickListener(new OnGoBackClickListener() {

			@Override
			public void goBack() {
				CaptureActivity.this.finish();
				
			}
		});

	}

	@Override
	protected void initDefaultData() {

	}

	private void initCamera(SurfaceHolder surfaceHolder) {

		// If the driver fails to open, the method returns without a handler, so nothing is decoded
		// until the camera is opened again.
		try {
			CameraManager.getInstance().openDriver(surfaceHolder);
		} catch (IOException ioe) {
			return;
		} catch (RuntimeException e) {
			return;
		} // try-catch

		// A handler left from an earlier open is kept rather than replaced.
		if (this.handler == null) {
			this.handler = new CaptureHandler(this, this.decodeFormats, this.characterSet);
		} // if
	} // initCamera()

	private void closeCamera() {
		SurfaceView surfaceView = (SurfaceView) CaptureActivity.this.findViewById(R.id.preview_view);
		// Turns the preview black while the camera is closed; openCamera sets it back to
		// transparent.
		surfaceView.setBackgroundColor(Color.BLACK);
		if (this.handler != null) {
			this.handler.quitSynchronously();
			this.handler = null;
		} // if
		CameraManager.getInstance().closeDriver();
		mIsOpenCamera = false;
	}

	private void openCamera() {
		// Set the camera to preview
		SurfaceView surfaceView = (SurfaceView) CaptureActivity.this.findViewById(R.id.preview_view);
		surfaceView.setBackgroundColor(Color.TRANSPARENT);
		SurfaceHolder surfaceHolder = surfaceView.getHolder();
		if (this.hasSurface) {
			initCamera(surfaceHolder);
		} else {
			// Without a surface yet, initCamera runs later from surfaceCreated.
			surfaceHolder.addCallback(this);
			surfaceHolder.setType(SurfaceHolder.SURFACE_TYPE_PUSH_BUFFERS);
		} // if-else

		decodeFormats = null;
		characterSet = null;
		playBeep = true;
		AudioManager audioService = (AudioManager) getSystemService(AUDIO_SERVICE);
		// The beep plays only in normal ringer mode; silent or vibrate mode mutes the scan sound,
		// while vibration stays on.
		if (audioService.getRingerMode() != AudioManager.RINGER_MODE_NORMAL) {
			playBeep = false;
		} // if
		initBeepSound();
		vibrate = true;
		mIsOpenCamera = true;
	}

	private final MediaPlayer.OnCompletionListener beepListener = new MediaPlayer.OnCompletionListener() {
		@Override
		public void onCompletion(MediaPlayer mediaPlayer) {
			// Rewinds after each play so that the next start plays the beep from the beginning.
			mediaPlayer.seekTo(0);
		}
	};

}
