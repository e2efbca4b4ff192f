/*
 * Drives a title bar made of a left image button, a right image button and a centre text view, all
 * found inside a RelativeLayout. initViews binds the three views, and the setters and show methods
 * use them, so initViews must run first. Both click handlers hide the soft keyboard before
 * forwarding the click. The right handler first calls an optional Callback with the clicked view,
 * then the listener. The show methods make a button visible and swap its drawable, while the right
 * button's selected flag is kept in the view itself.
 */
package com.elvoro.view.contents.favor.content.title;

import android.app.Activity;
import android.graphics.drawable.Drawable;
import android.support.annotation.DrawableRes;
import android.support.annotation.NonNull;
import android.support.annotation.StringRes;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.elvoro.core.base.view.BaseViewHandler;
import com.elvoro.view.R;

public class FavorContentTitleViewHandler
		extends
			BaseViewHandler<RelativeLayout>
		implements
			IFavorContentTitleViewHandler {
	private ImageView mTitleLeftImageView;
	private ImageView mTitleRightImageView;
	private TextView mTitleCenterTextView;
	/**
	 * Read on each right-button click rather than captured, so it can be set or cleared before or
	 * after setOnTitleRightBtnClickListener; null means no callback.
	 */
	private Callback mOnRightBtnClickCallback;

	public FavorContentTitleViewHandler(@NonNull RelativeLayout rootView) {
		super(rootView);
	}

	/**
	 * Asks the input method service to hide the keyboard tied to the clicked view's window, and
	 * does nothing when the manager reports no active input; HIDE_NOT_ALWAYS leaves a keyboard
	 * that was shown with SHOW_FORCED in place.
	 */
	private void hideSoftInputMethod(View v) {
		InputMethodManager imm = (InputMethodManager) getContext().getSystemService(Activity.INPUT_METHOD_SERVICE);
		if (imm.isActive()) {
			imm.hideSoftInputFromWindow(v.getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);
		}
	}

	/**
	 * Takes a resource id; the Drawable overload below sets an already built image instead.
	 */
	private void setTitleLeftBtnImage(@DrawableRes int drawableRes) {
		mTitleLeftImageView.setImageResource(drawableRes);
	}

	private void setTitleLeftBtnImage(Drawable drawable) {
		mTitleLeftImageView.setImageDrawable(drawable);
	}

	private void setTitleRightBtnImage(@DrawableRes int drawableRes) {
		mTitleRightImageView.setImageResource(drawableRes);
	}

	private void setTitleRightBtnImage(Drawable drawable) {
		mTitleRightImageView.setImageDrawable(drawable);
	}

	@Override
	protected void initViews() {
		mTitleLeftImageView = (ImageView) findViewById(R.id.favor_title_left_btn);
		mTitleRightImageView = (ImageView) findViewById(R.id.favor_title_right_btn);
		mTitleCenterTextView = (TextView) findViewById(R.id.favor_title_center_text);

	}

	@Override
	public boolean isTitleRightBtnSelected() {
		// Reads back the view's own selected flag, which setTitleRightBtnSelected writes.
		return mTitleRightImageView.isSelected();
	}

	@Override
	public void setOnTitleLeftBtnClickListener(final OnTitleBtnClickListener listener) {
		// Replaces any earlier click handler; a null listener still installs one, so clicks keep
		// hiding the keyboard.
		mTitleLeftImageView.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				hideSoftInputMethod(v);
				if (listener != null) {
					listener.onTitleBtnClick();
				}
			}
		});
	}

	public void setOnTitleRightBtnClickCallback(Callback callback) {
		mOnRightBtnClickCallback = callback;
	}

	@Override
	public void setOnTitleRightBtnClickListener(final OnTitleBtnClickListener listener) {
		mTitleRightImageView.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				hideSoftInputMethod(v);
				// The callback runs before the listener and is the only one given the clicked
				// view.
				if (mOnRightBtnClickCallback != null) {
					mOnRightBtnClickCallback.onCallback(v);
				}
				if (listener != null) {
					listener.onTitleBtnClick();
				}
			}
		});
	}

	@Override
	public void setTitleCenterText(@StringRes int stringRes) {
		mTitleCenterTextView.setText(stringRes);
	}

	@Override
	public void setTitleCenterText(String text) {
		mTitleCenterTextView.setText(text);
	}

	@Override
	public void setTitleLeftBtnShowOrHide(boolean isShow) {
		// INVISIBLE rather than GONE, so the hidden button keeps its space in the RelativeLayout.
		mTitleLeftImageView.setVisibility(isShow ? View.VISIBLE : View.INVISIBLE);
	}

	@Override
	public void setTitleRightBtnSelected(boolean isSelected) {
		mTitleRightImageView.setSelected(isSelected);
	}

	@Override
	public void setTitleRightBtnShowOrHide(boolean isShow) {
		mTitleRightImageView.setVisibility(isShow ? View.VISIBLE : View.INVISIBLE);
	}

	@Override
	public void showLeftIconGoBack() {
		// Visibility is set along with the image, so each show method also undoes an earlier hide.
		setTitleLeftBtnShowOrHide(true);
		setTitleLeftBtnImage(R.drawable.device_title_back_selector);
	}

	@Override
	public void showRightIconEdit() {
		setTitleRightBtnShowOrHide(true);
		setTitleRightBtnImage(R.drawable.device_title_edit_selector);
	}

	@Override
	public void showRightIconFinish() {
		setTitleRightBtnShowOrHide(true);
		setTitleRightBtnImage(R.drawable.favor_title_ok_selector);
	}

	@Override
	public void showRightIconSave() {
		setTitleRightBtnShowOrHide(true);
		setTitleRightBtnImage(R.drawable.device_title_save_selector);
	}

}
