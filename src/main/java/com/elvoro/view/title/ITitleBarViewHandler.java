/*
 * Declares the controls a title bar view handler exposes: left, center and right buttons with
 * text, icons, visibility and selection. It also keeps a stored menu type, which click listeners
 * receive and which a refresh call turns into a layout.
 */
package com.elvoro.view.title;

import android.support.annotation.StringRes;
import android.view.View;

import com.elvoro.core.base.view.IOutBaseUIViewHandler;
import com.elvoro.view.outInter.enumeration.MENU_ITEM_TYPE;

public interface ITitleBarViewHandler extends IOutBaseUIViewHandler {

    /**
     * Interface fields are implicitly static and final. These two are the values
     * changeTitleCenterState accepts, choosing the center text view or the center switch image.
     */
    public int TEXT = 1001;
    public int SWITCH = 1002;

    /**
     * Fired when a title button is pressed. It receives the menu type that setTitleStateType
     * stored as of that moment.
     */
    public interface OnTitleBtnClickListener {
        public void onTitleBtnClick(MENU_ITEM_TYPE type);
    }

    public interface Callback {
        void onCallback(View view);
    }

    public void changeTitleCenterState(int state);

    public boolean isTitleDeleteImageSelected();

    public boolean isTitleRightBtnSelected();

    public void setOnTitleLeftBtnClickListener(OnTitleBtnClickListener listener);

    public void setOnTitleRightBtnClickListener(OnTitleBtnClickListener listener);

    public void setTitleCenterText(@StringRes int resId);

    public void setTitleCenterText(String text);

    public void setTitleDeleteImageSelected(boolean isSelected);

    public void setTitleDeleteImageShowOrHide(boolean isShow);

    public void setTitleLeftBtnShowOrHide(boolean isShow);

    public void setTitleLeftBtnText(@StringRes int resId);

    public void setTitleLeftBtnText(String text);

    public void setTitleLeftBtnTextShowOrHide(boolean isShow);

    public void setTitleRightBtnSelected(boolean isSelected);

    public void setTitleRightBtnShowOrHide(boolean isShow);

    public void setTitleStateType(MENU_ITEM_TYPE type);

    public void showLeftIconClose();

    public void showLeftIconGoBack();

    public void showRightIconCancel();

    public void showRightIconChannel();

    public void showRightIconDelete();

    public void showRightIconEdit();

    public void showRightIconSave();

    public void updateTitleStateType();
}
