/*
 * Lets the user pick local devices, capped at 30 through clicks, and turns them into a QR code
 * shown in a dialog. Selection lives as a flag on each UIDeviceInfo plus a running count in
 * mSelectedCount. updateTitleAndFootUI derives the header check box, the all-selected flag and the
 * generate button from that count. Generating copies the flagged items and opens a dialog that
 * goes from a dimmed code to a password step, or skips it, and then to saving through the
 * listener. initDefaultData must run before initLocalDeviceList, which uses its adapter.
 */
package com.elvoro.view.contents.devices.content.qrcode;

import android.content.DialogInterface;
import android.graphics.Bitmap;
import android.graphics.Paint;
import android.graphics.drawable.BitmapDrawable;
import android.support.annotation.NonNull;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.elvoro.core.base.view.BaseViewHandler;
import com.elvoro.core.constants.DeviceConstant;
import com.elvoro.view.R;
import com.elvoro.view.common.CheckBoxImageView;
import com.elvoro.view.common.ClearEditText;
import com.elvoro.view.common.CustomToast;
import com.elvoro.view.common.MarqueeTextView;
import com.elvoro.view.common.dialog.widget.CustomDialog;
import com.elvoro.view.contents.devices.nevigation.DeviceListAdapter;
import com.elvoro.view.outInter.entity.UIDeviceInfo;

import java.util.ArrayList;
import java.util.List;

public class QenerateQRCodeViewHandler extends BaseViewHandler<LinearLayout> implements IQenerateQRCodeViewHandler{
	private LinearLayout mShowQRCodeDialog;
	private LinearLayout mQRCodeLockedHintLayout;
	private ListView 	 mDeviceListView;
	private CustomDialog mQRCodeDialog;
	private DeviceListAdapter mDeviceListAdapter;
	private MarqueeTextView mUnLockTextView;
	private MarqueeTextView mAddQRCodeHintTextView;
	private ClearEditText mInputLockPwdEditText;
	private TextView  mQenerateQRCodeBtn;
	private ImageView  mQRCodeIv;
	private TextView mTitleTv;
	private CheckBoxImageView mRightBtn;
	/**
	 * Handed to the adapter in initDefaultData; initLocalDeviceList refills this same object
	 * instead of replacing it.
	 */
	private List<UIDeviceInfo> mLocalDeviceList = new ArrayList<>();
	/**
	 * Rebuilt from the flagged adapter items on each generate click and passed to the listener.
	 */
	private final List<UIDeviceInfo> mSelectedGenerateQRCodeList = new ArrayList<>();
	private OnQenerateQRCodeSucessedListener mQenerateQRCodeSucessedListener;
	/**
	 * Set only by updateTitleAndFootUI; decides whether the next header click clears or fills the
	 * selection.
	 */
	private boolean mIsAllSelected = false;
	/**
	 * Number of flagged items, kept in step with each toggle.
	 */
	private int mSelectedCount = 0;
	
	public QenerateQRCodeViewHandler(@NonNull LinearLayout contentView) {
		super(contentView);
	}
	
	/**
	 * Builds the dialog once and reuses it, but rebinds the positive button and the unlock link on
	 * every call. The text on the positive button, Next or Save, decides which step a click
	 * performs.
	 */
	private void createQRCodeDialog() {
		// The first code uses an empty password and stays dimmed until the user enters a password
		// or skips it.
		Bitmap qrBitmap = mQenerateQRCodeSucessedListener.getQRCodeBitmap(mSelectedGenerateQRCodeList, "");
		if (mQRCodeDialog == null) {
			CustomDialog.Builder builder = new CustomDialog.Builder(getContext());
			builder.setView(mShowQRCodeDialog);
			builder.setPositiveButton(R.string.kNext, null).
			setNegativeButton(R.string.kCancel, new DialogInterface.OnClickListener() {
				@Override
				public void onClick(DialogInterface dialog, int which) {
					// On cancel, frees the shown bitmap and reports an unsaved code, but only
					// while the bitmap is still live.
					if (((BitmapDrawable)mQRCodeIv.getDrawable()).getBitmap() != null 
							&& !((BitmapDrawable)mQRCodeIv.getDrawable()).getBitmap().isRecycled()) {
						((BitmapDrawable)mQRCodeIv.getDrawable()).getBitmap().recycle();
						mQenerateQRCodeSucessedListener.logEvent(false);
					}
				}
			}
					);
			mQRCodeDialog = builder.createView();
		}
		// A null bitmap means generation failed, so the dialog is cancelled instead of shown.
		if (qrBitmap == null) {
			CustomToast.showShort(R.string.kGenerateQRCodeFail);
			mQRCodeDialog.cancel();
		}else {
			mQRCodeIv.setImageBitmap(qrBitmap);
			initLockView();
		}
		
		mQRCodeDialog.getPositiveButton().setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if (mQRCodeDialog.getPositiveButton().getText().toString().equals(
						getContext().getString(R.string.kNext))) {
					// An empty password keeps the dialog on the lock step. Otherwise the code is
					// rebuilt with the password and the dialog moves on to saving.
					final String pwd = mInputLockPwdEditText.getText().toString();
					if (TextUtils.isEmpty(pwd)) {
						CustomToast.showShort(R.string.kPasswordPlaceHolder);
					}else {
						final Bitmap bitmap = mQenerateQRCodeSucessedListener.getQRCodeBitmap(mSelectedGenerateQRCodeList, pwd);
						if (bitmap == null) {
							CustomToast.showShort(R.string.kGenerateQRCodeFail);
							mQRCodeDialog.cancel();
						}else {
							mQRCodeIv.setImageBitmap(bitmap);
							initSaveView();
						}
					}
				}else if(mQRCodeDialog.getPositiveButton().getText().toString().equals(
						getContext().getString(R.string.kSave))) {
					// This is logged before the path is read, so a save attempt is counted even
					// when getQRCodePath returns null.
					mQenerateQRCodeSucessedListener.logEvent(true);
					final String path = mQenerateQRCodeSucessedListener.getQRCodePath();
					if (path != null) {
						CustomToast.showShort(getContext().getString(R.string.kSaveSucess)+path);
					}else {
						CustomToast.showShort(R.string.kSaveFail);
					}
					mQRCodeDialog.cancel();
				}
			}
		});
		
		// Skipping the password goes straight to the save step and keeps the code made with the
		// empty password.
		mUnLockTextView.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				initSaveView();
			}
		});
		
	}
	
	/**
	 * Adds to the count rather than setting it, so the caller must zero mSelectedCount first. For
	 * example, three items with two flagged add 2.
	 */
	private void addSelectedCount(List<UIDeviceInfo> deviceList){
		for (UIDeviceInfo uiDeviceInfo : deviceList) {
			if (uiDeviceInfo.isSelected()) {
				mSelectedCount ++;
			}
		}
	}
	
	/**
	 * Sets up the lock step: a cleared password field, the Next label and the code at 20% opacity.
	 * This is the only place that shows the dialog.
	 */
	private void initLockView() {
		mInputLockPwdEditText.setVisibility(View.VISIBLE);
		mInputLockPwdEditText.setText("");
		mQRCodeDialog.getPositiveButton().setText(R.string.kNext);
		mQRCodeIv.setAlpha(0.2f);
		mQRCodeDialog.show();
		mQRCodeLockedHintLayout.setVisibility(View.VISIBLE);
		mAddQRCodeHintTextView.setVisibility(View.GONE);
	}

	/**
	 * Sets up the save step: the Save label, the password field hidden and cleared, the code at
	 * full opacity and the add hint in place of the locked hint.
	 */
	private void initSaveView() {
		mQRCodeDialog.getPositiveButton().setText(R.string.kSave);
		mQRCodeLockedHintLayout.setVisibility(View.GONE);
		mAddQRCodeHintTextView.setVisibility(View.VISIBLE);
		mInputLockPwdEditText.setVisibility(View.GONE);
		mInputLockPwdEditText.setText("");
		mQRCodeIv.setAlpha(1f);
	}
	
	/**
	 * Toggles one row, then undoes a select that pushes the count past 30. For example, with 30
	 * flagged, tapping an unflagged row makes 31, so the row is unflagged again, the count returns
	 * to 30 and a toast is shown.
	 */
	private void selectDevice(int position) {
		if (mDeviceListAdapter != null) {
			final UIDeviceInfo deviceInfo = mDeviceListAdapter.getItem(position);
			if (deviceInfo == null) {
				return;
			}
			if (deviceInfo.isSelected()) {
				mSelectedCount --;
				deviceInfo.setIsSelected(false);
			}else {
				mSelectedCount ++;
				deviceInfo.setIsSelected(true);
			}
			if (mSelectedCount > 30) {
				deviceInfo.setIsSelected(false);
				mSelectedCount --;
				CustomToast.showShort(R.string.kSelectDeviceMaxCount);
			}
			updateTitleAndFootUI();
			mDeviceListAdapter.notifyDataSetChanged();
		}
	}
	
	// check box types: 1 = checked, 2 = partially checked, 3 = unchecked
	private void updateTitleAndFootUI(){
		if (mSelectedCount == 0) {
			mRightBtn.setCheckBoxType(3);
			mIsAllSelected = false;
			mQenerateQRCodeBtn.setEnabled(false);
			mQenerateQRCodeBtn.setText(getContext().getString(R.string.kGenerateQRCode));
		}else if(mSelectedCount == 30 || mSelectedCount == mDeviceListAdapter.getCount()){
			mRightBtn.setCheckBoxType(1);
			mIsAllSelected = true;
			mQenerateQRCodeBtn.setEnabled(true);
			mQenerateQRCodeBtn.setText(getContext().getString(R.string.kGenerateQRCode)+"  "+String.format("(%d)", mSelectedCount));
		}else if(mSelectedCount < mDeviceListAdapter.getCount()){
			mRightBtn.setCheckBoxType(2);
			mIsAllSelected = false;
			mQenerateQRCodeBtn.setEnabled(true);
			mQenerateQRCodeBtn.setText(getContext().getString(R.string.kGenerateQRCode)+"  "+String.format("(%d)", mSelectedCount));
		}
	}

	@Override
	protected void initDefaultData() {
		mDeviceListAdapter = new DeviceListAdapter(getContext(), mLocalDeviceList, DeviceConstant.DEVICE_LIST_STATE.SELECT_DEVICE);
		mDeviceListView.setAdapter(mDeviceListAdapter);
		mQenerateQRCodeBtn.setEnabled(false);
		mQenerateQRCodeBtn.setText(getContext().getString(R.string.kGenerateQRCode));
	}

	@Override
	protected void initListeners() {
		mDeviceListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				selectDevice(position);
			}
		});

		mRightBtn.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// When all are selected, this unflags every row; otherwise it flags rows in list
				// order until the count reaches 30. For example, with 40 devices and none flagged,
				// rows 1 to 30 are flagged, then the 31st pass sees 30, shows a toast and stops.
				for (UIDeviceInfo deviceInfo : mDeviceListAdapter.getData()) {
					if (mIsAllSelected) {
						if (deviceInfo.isSelected()) {
							mSelectedCount --;
							deviceInfo.setIsSelected(false);
						}
					}else {
						if(mSelectedCount < 30){
							if (!deviceInfo.isSelected()) {
								mSelectedCount ++;
								deviceInfo.setIsSelected(true);
							}
						}else {
							CustomToast.showShort(R.string.kSelectDeviceMaxCount);
							break;
						}
					}
				}
				updateTitleAndFootUI();
				mDeviceListAdapter.notifyDataSetChanged();
			}
		});

		mQenerateQRCodeBtn.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Reads the flags from the adapter data, so the dialog gets exactly the rows
				// marked at click time.
				mSelectedGenerateQRCodeList.clear();
				for (UIDeviceInfo uiDeviceInfo : mDeviceListAdapter.getData()) {
					if (uiDeviceInfo.isSelected()) {
						mSelectedGenerateQRCodeList.add(uiDeviceInfo);
					}
				}
				if (mSelectedGenerateQRCodeList.size() > 0) {
					createQRCodeDialog();
				}else {
					CustomToast.showShort(R.string.kSelectAtLeastOneDevice);
				}
			}
		});
	}

	@Override
	public void initLocalDeviceList(List<UIDeviceInfo> deviceList) {
		// Zeroing first means only the new items' existing flags are counted.
		mSelectedCount = 0;
		mLocalDeviceList.clear();
		mLocalDeviceList.addAll(deviceList);
		mDeviceListAdapter.notifyDataSetChanged();
		addSelectedCount(deviceList);
		updateTitleAndFootUI();
	}

	@Override
	protected void initViews() {
		mTitleTv = (TextView) findViewById(R.id.device_content_title);
		mTitleTv.setText(R.string.kDeviceList);
		mRightBtn = (CheckBoxImageView) findViewById(R.id.device_title_right_btn);
		mDeviceListView = (ListView) findViewById(R.id.qrcode_device_listview);
		mQenerateQRCodeBtn = (TextView) findViewById(R.id.generate_qr_btn);
		
		// The dialog content is inflated with no parent, so its views are looked up on this layout
		// and not on the content view.
		mShowQRCodeDialog = (LinearLayout) LayoutInflater.from(getContext()).inflate(R.layout.localdevice_show_qrcode_dialog, null);
		mInputLockPwdEditText = (ClearEditText)mShowQRCodeDialog.findViewById(R.id.qrcode_password_edittext);
		mUnLockTextView = (MarqueeTextView) mShowQRCodeDialog.findViewById(R.id.qrcode_nolock_textview);
		mUnLockTextView.getPaint().setFlags(Paint.UNDERLINE_TEXT_FLAG);//下划线
		mUnLockTextView.getPaint().setAntiAlias(true);//抗锯齿
		mQRCodeLockedHintLayout = (LinearLayout) mShowQRCodeDialog.findViewById(R.id.qrcode_locked_hint_layout);
		mAddQRCodeHintTextView = (MarqueeTextView) mShowQRCodeDialog.findViewById(R.id.add_qrcode_hint_textview);
		mQRCodeIv = (ImageView) mShowQRCodeDialog.findViewById(R.id.qrcode_iv);
	}

	@Override
	public void setQenerateQRCodeSucessedListener(OnQenerateQRCodeSucessedListener listener) {
		mQenerateQRCodeSucessedListener = listener;
	}
}
