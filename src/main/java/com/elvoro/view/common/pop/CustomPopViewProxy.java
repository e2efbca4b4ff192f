/*
 * Wraps a lazily built PopView popover that is anchored to a view inside a root ViewGroup. Callers
 * first supply the content view, then optionally a size, delegate, post-create callback and
 * configuration listener; these are only stored until the first show. The first show builds the
 * PopView from them and anchors it to the source view. Later shows reuse that PopView and
 * recompute the content size from the item-size callback when one is set. Default sizes are
 * fractions of the screen that depend on orientation.
 */
package com.elvoro.view.common.pop;

import android.content.res.Configuration;
import android.graphics.Color;
import android.graphics.Point;
import android.support.annotation.LayoutRes;
import android.support.annotation.NonNull;
import android.util.DisplayMetrics;
import android.view.View;
import android.view.ViewGroup;

import com.elvoro.view.R;
import com.elvoro.view.common.pop.widget.PopView;
import com.elvoro.view.common.pop.widget.PopViewCallback;

/**
 * 自定义弹框实现 {@link ICustomPopViewProxy}
 */
public class CustomPopViewProxy implements ICustomPopViewProxy {

    /**
     * Static and reassigned by every constructor from the pop_bg_color resource, so all instances
     * share the color loaded last; it is applied to the arrow when a PopView is built.
     */
    private static int ARROW_COLOR = Color.WHITE;
    private static final float ARROW_WIDTH = 60f;
    private static final float ARROW_HEIGHT = 30f;
    private static final int OFFSET = 5;

    private final ViewGroup mRootViewGroup;
    private View mPopoverView;
    private Point mPointSize;
    private OnSizeCallback mContentSizeCallback;
    private PopView mPopView;
    private PopViewCallback mPopViewCallback;
    private Callback mSubViewCallback;
    private PopView.OnConfigurationChangedListener mOnConfigurationChangedListener;

    /**
     * 创建对象
     *
     * @param viewGroup 视图
     */
    public CustomPopViewProxy(@NonNull final ViewGroup viewGroup) {
        mRootViewGroup = viewGroup;
        ARROW_COLOR = mRootViewGroup.getContext().getResources().getColor(R.color.pop_bg_color);
    }

    /**
     * 显示前的初始化一个PopView弹框
     */
    private void create() {
        // Needs init_1_CreatePop to have run first, because the content view is handed to the
        // PopView here.
        mPopView = new PopView(mRootViewGroup, mPopoverView);
        int paddingOffset = mRootViewGroup.getResources().getDimensionPixelSize(R.dimen.common_layout_padding_5dp);//间距
        mPopView.setPaddingOffset(paddingOffset);//设置间距
        // Runs after the padding is set and before the size is computed, so a callback that
        // changes the padding offset also changes the size below.
        if (mSubViewCallback != null) {
            mSubViewCallback.callback(mPopView);//创建后回调处理
        }
        mPopView.setOnConfigurationChanged(mOnConfigurationChangedListener);//设置横竖屏幕切换监听
        mPopView.setDrawArrowColor(ARROW_COLOR);//绘制箭头的颜色
        int width = mPopView.getContext().getResources().getDimensionPixelSize(R.dimen.pop_arrow_width);
        int height = mPopView.getContext().getResources().getDimensionPixelSize(R.dimen.pop_arrow_height);
        mPopView.setArrowSizeForViewInPopover(width, height);//设置箭头宽高的尺寸
        mPopView.setDelegateCallback(mPopViewCallback);//设置实现回调
        if (mContentSizeCallback != null) {
            //如果不为空就设置内容的尺寸
            paddingOffset = mPopView.getPaddingOffset();
            int mCount = mContentSizeCallback.getCount();
            Point mItemSize = mContentSizeCallback.getItemSize();
            // Width adds padding on both sides; height stacks count items plus both paddings.
            // Example: item 100x40, count 3, padding 5 gives 110x130.
            mPointSize = new Point(mItemSize.x + (paddingOffset * 2), mItemSize.y * mCount + paddingOffset * 2);
        }
        mPopView.setContentSizeForViewInPopover(mPointSize);
    }

    @Override
    public void dismiss() {
        // There is nothing to hide before the first show; the PopView is kept, so a later show
        // reuses it.
        if (null != mPopView)
            mPopView.dismissPop(false);
    }

    @Override
    public Point getPointSize(int mOrientation) {
        Point mPoint;
        DisplayMetrics mDM = mRootViewGroup.getResources().getDisplayMetrics();
        if (mOrientation == Configuration.ORIENTATION_LANDSCAPE) {
            // Landscape takes 40% of the width and 80% of the height, e.g. 1920x1080 gives
            // 768x864.
            int mW_P = (int) (mDM.widthPixels * 0.4f);
            int mH_P = (int) (mDM.heightPixels * 0.8f);
            mPoint = new Point(mW_P, mH_P);
        } else {
            // Portrait or any other value takes 70% by 50%, e.g. 1080x1920 gives 756x960.
            int mW_P = (int) (mDM.widthPixels * 0.7f);
            int mH_P = (int) (mDM.heightPixels * 0.5f);
            mPoint = new Point(mW_P, mH_P);

        }
        return mPoint;
    }

    @Override
    public View getPopView() {
        return mPopoverView;
    }

    @Override
    public void init_1_CreatePop(@LayoutRes final int layoutId) {
        // Inflated with no parent, so the PopView receives a detached view.
        mPopoverView = View.inflate(mRootViewGroup.getContext(), layoutId, null);
    }

    @Override
    public void init_1_CreatePop(@NonNull final View mPopoverView) {
        this.mPopoverView = mPopoverView;
    }

    @Override
    public void init_2_DefaultContentSize() {
        int mConfiguration = mRootViewGroup.getResources().getConfiguration().orientation;
        mPointSize = getPointSize(mConfiguration);
        // Before the first show only the stored size changes, and create applies it later.
        if (mPopView != null) {
            mPopView.setContentSizeForViewInPopover(mPointSize);
        }
    }

    @Override
    public void init_2_SetContentSize(@NonNull Point size) {
        this.mPointSize = size;
        if (mPopView != null) {
            mPopView.setContentSizeForViewInPopover(mPointSize);
        }
    }

    @Override
    public void init_2_SetContentSizeCallback(@NonNull final OnSizeCallback size) {
        // When set, this callback overrides any fixed or default size, both at creation and on
        // every show.
        this.mContentSizeCallback = size;
    }

    @Override
    public void init_3_SetDelegateCallback(PopViewCallback callback) {
        // Only read in create, so calling it after the first show does not reach the existing
        // PopView.
        this.mPopViewCallback = callback;
    }

    @Override
    public void init_4_SetOnCreatePopViewCallback(Callback callback) {
        this.mSubViewCallback = callback;
    }

    @Override
    public void init_5_SetOnConfigurationChangedListener(PopView.OnConfigurationChangedListener listener) {
        this.mOnConfigurationChangedListener = listener;
    }

    @Override
    public void show(final View sourceView) {
        //默认显示位置类型为15
        show(sourceView, 15, true);
    }

    @Override
    public void show(final View sourceView, final int type) {
        show(sourceView, type, true);
    }

    @Override
    public void show(final View sourceView, final int type, final boolean isinitArrowPosition) {
        if (mPopView == null) {
            // Building and anchoring happen only once; later shows go straight to resizing and
            // showPop.
            create();
            mPopView.createPopoverFromRectInViewGroup(sourceView, type);
        }
        // Recomputed on each show, so a changed item count or padding is reflected without
        // rebuilding the popover.
        if (mContentSizeCallback != null) {
            int paddingOffset = mPopView.getPaddingOffset();
            int mCount = mContentSizeCallback.getCount();
            Point mItemSize = mContentSizeCallback.getItemSize();
            mPointSize = new Point(mItemSize.x + (paddingOffset * 2), mItemSize.y * mCount + paddingOffset * 2);
            mPopView.setContentSizeForViewInPopover(mPointSize);
        }
        mPopView.showPop(sourceView, type, isinitArrowPosition);
    }

}
