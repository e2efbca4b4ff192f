/*
 * Declares the title bar contract: centre text and button visibility setters, icon presets, a
 * selected flag for the right button, and two callback types, OnTitleBtnClickListener with no
 * arguments and Callback, which receives the clicked view.
 */
package com.elvoro.view.contents.favor.content.title;

import android.support.annotation.StringRes;
import android.view.View;

import com.elvoro.core.base.view.IOutBaseUIViewHandler;

public interface IFavorContentTitleViewHandler extends IOutBaseUIViewHandler {
	boolean isTitleRightBtnSelected();

	void setOnTitleLeftBtnClickListener(OnTitleBtnClickListener listener);

	void setOnTitleRightBtnClickListener(OnTitleBtnClickListener listener);

	void setTitleCenterText(@StringRes int stringRes);

	void setTitleCenterText(String text);

	void setTitleLeftBtnShowOrHide(boolean isShow);

	void setTitleRightBtnSelected(boolean isSelected);

	void setTitleRightBtnShowOrHide(boolean isShow);

	void showLeftIconGoBack();

	void showRightIconEdit();

	void showRightIconFinish();

	void showRightIconSave();

	/**
	 * FavorContentTitleViewHandler calls this for right-button clicks, before
	 * OnTitleBtnClickListener.
	 */
	public interface Callback {
		void onCallback(View v);
	}

	public interface OnTitleBtnClickListener {
		void onTitleBtnClick();
	}
}
