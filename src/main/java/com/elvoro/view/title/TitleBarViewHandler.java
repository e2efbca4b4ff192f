/*
 * Drives a title bar RelativeLayout. initViews looks up the left, center, right and delete views,
 * and the setters change their text, images, visibility and selection. Most public setters post
 * their change to mHandler, so those changes apply in queue order. Image swaps, center-state
 * changes and left selection apply immediately instead. The stored menu type is read by the touch
 * listeners, which pass it to callers, and by updateTitleStateType, which maps it to a center
 * title and a right icon. In a BaseActivity on Lollipop or later, showing, dismissing and the
 * delete row also recolor the status bar.
 */
package com.elvoro.view.title;

import android.graphics.drawable.Drawable;
import android.os.Build;
import android.support.annotation.DrawableRes;
import android.support.annotation.NonNull;
import android.support.annotation.StringRes;
import android.view.MotionEvent;
import android.view.SoundEffectConstants;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.elvoro.core.base.presenter.BaseActivity;
import com.elvoro.core.base.view.BaseViewHandler;
import com.elvoro.view.R;
import com.elvoro.view.outInter.enumeration.MENU_ITEM_TYPE;

public class TitleBarViewHandler extends BaseViewHandler<RelativeLayout> implements ITitleBarViewHandler {

    private TextView mTitleLeftTextView;
    private ImageView mTitleLeftImageView;
    private FrameLayout mTitleLeftRowFrameLayout;

    private TextView mTitleCenterTextView;
    private ImageView mTitleCenterSwitchImageView;
    private FrameLayout mTitleCenterFrameLayout;

    private ImageView mTitleRightImageView;

    private FrameLayout mTitleDeleteFrameLayout;
    private ImageView mTitleDeleteImageView;

    /**
     * Starts as live view, so the listeners and updateTitleStateType use that type until
     * setTitleStateType is called.
     */
    private MENU_ITEM_TYPE mCurrMenuItemType = MENU_ITEM_TYPE.MENU_LIVE_VIEW;

    /**
     * Extra right-button hook. It runs before the listener set through
     * setOnTitleRightBtnClickListener and receives the touched view rather than the menu type.
     */
    private Callback mOnRightBtnClickCallback;

    public TitleBarViewHandler(@NonNull RelativeLayout titleBar) {
        super(titleBar);
    }

    public void setOnTitleRightBtnClickCallback(Callback callback) {
        mOnRightBtnClickCallback = callback;
    }

    /**
     * Applied at once, not posted. When it follows a posted visibility change, the image switches
     * before the button becomes visible.
     */
    private void setTitleLeftBtnImage(@DrawableRes int resId) {
        mTitleLeftImageView.setImageResource(resId);
    }

    private void setTitleLeftBtnImage(Drawable drawable) {
        mTitleLeftImageView.setImageDrawable(drawable);
    }

    private void setTitleRightBtnImage(@DrawableRes int resId) {
        mTitleRightImageView.setImageResource(resId);
    }

    private void setTitleRightBtnImage(Drawable drawable) {
        mTitleRightImageView.setImageDrawable(drawable);
    }

    @Override
    public void changeTitleCenterState(int state) {
        // Both views are hidden first so at most one ends up visible; any state other than TEXT or
        // SWITCH leaves the center showing neither. This runs without posting, so it can take
        // effect before text changes that were queued earlier.
        mTitleCenterSwitchImageView.setVisibility(View.GONE);
        mTitleCenterTextView.setVisibility(View.GONE);
        switch (state) {
            case TEXT:
                mTitleCenterTextView.setVisibility(View.VISIBLE);
                break;
            case SWITCH:
                mTitleCenterSwitchImageView.setVisibility(View.VISIBLE);
                break;
            default:
                break;
        }
    }

    @Override
    public void dismiss() {
        super.dismiss();
        // setStatusBarColor exists only from API 21, hence the version check, and the instanceof
        // check limits recoloring to BaseActivity hosts. Dismissing sets the bar to main black.
        if(getContext() instanceof BaseActivity && Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            final int color = getResources().getColor(R.color.main_black_color);
            getWindow().setStatusBarColor(color);
        }
    }

    @Override
    protected void initViews() {
        // Every other method dereferences these fields, so they must be set before any setter or
        // listener registration. findViewById returns null when an id is absent from the inflated
        // layout.
        mTitleLeftImageView = (ImageView) findViewById(R.id.title_left_iv);
        mTitleLeftTextView = (TextView) findViewById(R.id.title_left_tv);
        mTitleLeftRowFrameLayout = (FrameLayout) findViewById(R.id.title_left_row_fl);

        mTitleRightImageView = (ImageView) findViewById(R.id.title_right_iv);
        mTitleCenterFrameLayout = (FrameLayout) findViewById(R.id.title_center_fl);
        mTitleCenterSwitchImageView = (ImageView) findViewById(R.id.title_center_switch_iv);
        mTitleCenterTextView = (TextView) findViewById(R.id.title_center_text_tv);
        mTitleDeleteFrameLayout = (FrameLayout) findViewById(R.id.delete_row_fl);
        mTitleDeleteImageView = (ImageView) findViewById(R.id.delete_img);
    }

    @Override
    public boolean isTitleDeleteImageSelected() {
        return mTitleDeleteImageView.isSelected();
    }

    @Override
    public boolean isTitleRightBtnSelected() {
        return mTitleRightImageView.isSelected();
    }

    @Override
    public void setOnTitleLeftBtnClickListener(final OnTitleBtnClickListener listener) {
        // A touch listener is used rather than a click listener, so the callback fires on
        // ACTION_DOWN as soon as the finger lands, not on release.
        mTitleLeftRowFrameLayout.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent ev) {
                if (ev.getAction() == MotionEvent.ACTION_DOWN) {
                    v.playSoundEffect(SoundEffectConstants.CLICK);
                    if (listener != null) {
                        // The field is read at touch time, so a later setTitleStateType changes
                        // what this already-registered listener reports.
                        listener.onTitleBtnClick(mCurrMenuItemType);
                    }
                }

                // Returning false leaves the event unconsumed, so the view's own touch handling
                // still runs.
                return false;
            }
        });
    }

    @Override
    public void setOnTitleRightBtnClickListener(final OnTitleBtnClickListener listener) {
        // Setting this replaces any earlier touch listener on the right image. The callback and
        // the listener are both invoked from this single handler.
        mTitleRightImageView.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent ev) {
                if (ev.getAction() == MotionEvent.ACTION_DOWN) {
                    v.playSoundEffect(SoundEffectConstants.CLICK);
                    // The callback runs before the listener. Because it is read at touch time,
                    // setOnTitleRightBtnClickCallback can be called either before or after this
                    // registration.
                    if (mOnRightBtnClickCallback != null) {
                        mOnRightBtnClickCallback.onCallback(v);
                    }
                    if (listener != null) {
                        listener.onTitleBtnClick(mCurrMenuItemType);
                    }
                }
                return false;
            }
        });
    }

    @Override
    public void setTitleCenterText(@StringRes final int resId) {
        // Posted to mHandler, so the text changes only when this runnable runs, after any title
        // changes already queued.
        mHandler.post(new Runnable() {
            @Override
            public void run() {
                mTitleCenterTextView.setText(resId);
            }
        });
    }

    @Override
    public void setTitleCenterText(final String text) {
        mHandler.post(new Runnable() {
            @Override
            public void run() {
                mTitleCenterTextView.setText(text);
            }
        });
    }

    @Override
    public void setTitleDeleteImageSelected(final boolean isSelected) {
        mHandler.post(new Runnable() {
            @Override
            public void run() {
                // 上方状态栏颜色变化
                if(getContext() instanceof BaseActivity && Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                    // Selected tints the status bar main red and unselected uses the disabled
                    // delete color, mirroring the background switch below.
                    final int color = getResources().getColor(R.color.main_red_color);
                    final int dis_color = getResources().getColor(R.color.delete_dis_bg_color);
                    getWindow().setStatusBarColor(isSelected ? color : dis_color);
                }

                // Background and image selection are set in the same runnable, so the row's look
                // and isTitleDeleteImageSelected change together.
                mTitleDeleteFrameLayout.setBackgroundResource(isSelected ? R.color.delete_bg_color : R.color.delete_dis_bg_color);
                mTitleDeleteImageView.setSelected(isSelected);
            }
        });
    }

    @Override
    public void setTitleDeleteImageShowOrHide(final boolean isShow) {
        mHandler.post(new Runnable() {
            @Override
            public void run() {
                // GONE, unlike the INVISIBLE used by the other show and hide setters, frees the
                // row's layout space. Each call also resets the background to the disabled color.
                mTitleDeleteFrameLayout.setVisibility(isShow ? View.VISIBLE : View.GONE);
                mTitleDeleteFrameLayout.setBackgroundResource(R.color.delete_dis_bg_color);

                // 上方状态栏颜色变化
                if(getContext() instanceof BaseActivity && Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                    // Showing the delete row turns the status bar to the disabled delete color.
                    // Hiding it restores main red, the same color show() sets.
                    final int color_show = getResources().getColor(R.color.delete_dis_bg_color);
                    final int color_hide = getResources().getColor(R.color.main_red_color);
                    getWindow().setStatusBarColor(isShow ? color_show : color_hide);
                }
            }
        });
    }

    /**
     * This setter is not in the interface and is not posted, so the left image's selected state
     * changes immediately.
     */
    public void setTitleLeftBtnSelected(boolean isSelected) {
        mTitleLeftImageView.setSelected(isSelected);
    }

    @Override
    public void setTitleLeftBtnShowOrHide(final boolean isShow) {
        mHandler.post(new Runnable() {
            @Override
            public void run() {
                // INVISIBLE keeps the left slot's layout space while hiding its contents.
                mTitleLeftRowFrameLayout.setVisibility(isShow ? View.VISIBLE : View.INVISIBLE);
            }
        });
    }

    @Override
    public void setTitleLeftBtnText(@StringRes final int resId) {
        mHandler.post(new Runnable() {
            @Override
            public void run() {
                mTitleLeftTextView.setText(resId);
            }
        });
    }

    @Override
    public void setTitleLeftBtnText(final String text) {
        mHandler.post(new Runnable() {
            @Override
            public void run() {
                mTitleLeftTextView.setText(text);
            }
        });
    }

    @Override
    public void setTitleLeftBtnTextShowOrHide(final boolean isShow) {
        mHandler.post(new Runnable() {
            @Override
            public void run() {
                mTitleLeftTextView.setVisibility(isShow ? View.VISIBLE : View.INVISIBLE);
            }
        });
    }

    @Override
    public void setTitleRightBtnSelected(final boolean isSelected) {
        mHandler.post(new Runnable() {
            @Override
            public void run() {
                mTitleRightImageView.setSelected(isSelected);
            }
        });
    }

    @Override
    public void setTitleRightBtnShowOrHide(final boolean isShow) {
        mHandler.post(new Runnable() {
            @Override
            public void run() {
                mTitleRightImageView.setVisibility(isShow ? View.VISIBLE : View.INVISIBLE);
            }
        });
    }

    @Override
    public void setTitleStateType(MENU_ITEM_TYPE menuItemType) {
        // Only stores the type: touch listeners see it at once, but the screen changes only when
        // updateTitleStateType runs. A null is stored as given, and the switch in
        // updateTitleStateType then throws NullPointerException.
        mCurrMenuItemType = menuItemType;
    }

    @Override
    public void show() {
        super.show();
        // On the same hosts and API levels as dismiss, showing tints the status bar main red.
        if(getContext() instanceof BaseActivity && Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            final int color = getResources().getColor(R.color.main_red_color);
            getWindow().setStatusBarColor(color);
        }
    }

    @Override
    public void showLeftIconClose() {
        // Visibility is posted while the image is set immediately; both have taken effect once the
        // queued runnable runs.
        setTitleLeftBtnShowOrHide(true);
        setTitleLeftBtnImage(R.drawable.title_bar_close_selector);
    }

    @Override
    public void showLeftIconGoBack() {
        setTitleLeftBtnShowOrHide(true);
        setTitleLeftBtnImage(R.drawable.title_bar_back_selector);
    }

    @Override
    public void showRightIconCancel() {
        // Each showRightIcon method queues the right button to become visible and swaps its
        // selector drawable at once. The selected state is left unchanged.
        setTitleRightBtnShowOrHide(true);
        setTitleRightBtnImage(R.drawable.title_bar_cancel_btn_selector);
    }

    @Override
    public void showRightIconChannel() {
        setTitleRightBtnShowOrHide(true);
        setTitleRightBtnImage(R.drawable.title_bar_chanel_btn_selector);
    }

    @Override
    public void showRightIconDelete() {
        setTitleRightBtnShowOrHide(true);
        setTitleRightBtnImage(R.drawable.title_bar_delete_btn_selector);
    }

    @Override
    public void showRightIconEdit() {
        setTitleRightBtnShowOrHide(true);
        setTitleRightBtnImage(R.drawable.title_bar_edit_btn_selector);
    }

    @Override
    public void showRightIconSave() {
        setTitleRightBtnShowOrHide(true);
        setTitleRightBtnImage(R.drawable.title_bar_save_btn_selector);
    }

    @Override
    public void updateTitleStateType() {

        // First resets both buttons to visible and unselected and the center to text, then applies
        // the per-type layout. Left selection and the center state apply at once; the other resets
        // are posted.
        setTitleRightBtnShowOrHide(true);
        setTitleLeftBtnShowOrHide(true);
        setTitleRightBtnSelected(false);
        setTitleLeftBtnSelected(false);
        changeTitleCenterState(TEXT);
        // Posted visibility changes run in call order, so the last one wins. For MENU_DEVICES the
        // queue holds show and then hide, so the right button ends invisible even though it was
        // reset to visible above.
        switch (mCurrMenuItemType) {
            case MENU_LIVE_VIEW:
                // 实视
                changeTitleCenterState(TEXT);
                setTitleCenterText(R.string.kLiveView);

                setTitleRightBtnShowOrHide(true);
                // showRightIconChannel posts another show, so the button ends visible with the
                // channel icon.
                showRightIconChannel();

                break;

            case MENU_PLAYBACK:
                // 录像回放
                changeTitleCenterState(TEXT);
                setTitleCenterText(R.string.kPlayback);

                setTitleRightBtnShowOrHide(true);
                showRightIconChannel();
                break;

            case MENU_DEVICES:
                // 设备管理
                changeTitleCenterState(TEXT);
                setTitleCenterText(R.string.kDeviceManage);
                setTitleRightBtnShowOrHide(false);

                break;

            case MENU_ALARM:
                // 报警管理
                changeTitleCenterState(TEXT);
                setTitleCenterText(R.string.kAlarmManage);

                setTitleRightBtnShowOrHide(false);

                break;

            case MENU_IMAGE:
                // 图像管理
                changeTitleCenterState(TEXT);
                setTitleCenterText(R.string.kImageManage);

                setTitleRightBtnShowOrHide(true);
                // Only the image type uses the edit icon; live view, playback and the default case
                // use the channel icon.
                showRightIconEdit();
                break;

            case MENU_FAVOR:
                // 图像收藏
                changeTitleCenterState(TEXT);
                setTitleCenterText(R.string.kMyCollection);

                setTitleRightBtnShowOrHide(false);
                break;

            case MENU_ACCOUNT:
                // 账号管理
                changeTitleCenterState(TEXT);
                setTitleCenterText(R.string.kCloudAccount);

                setTitleRightBtnShowOrHide(false);

                break;

            case MENU_SETTING:
                // 系统设置
                changeTitleCenterState(TEXT);
                setTitleCenterText(R.string.kConfig);

                setTitleRightBtnShowOrHide(false);
                break;

            default:
                // Any menu type without its own case lands here and gets the warning title with
                // the channel icon.
                changeTitleCenterState(TEXT);
                setTitleCenterText(R.string.kWarning);

                setTitleRightBtnShowOrHide(true);
                showRightIconChannel();
                break;
        }
    }
}
