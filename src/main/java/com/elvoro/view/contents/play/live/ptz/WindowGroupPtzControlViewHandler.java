/*
 * Lets the user drag the PTZ direction navigator around the root frame and, on release, snaps it
 * into the corner of whichever quarter its center ended in, while the button group snaps to the
 * opposite corner on the same top or bottom edge. onTouch feeds drag deltas to move, which stores
 * the new center in mCurrCenterPoint. judgePosition and judgePositionReverse read that shared
 * center to place both views on touch release, on show and on every root layout change. Placement
 * writes bounds through View.layout directly and can slide the view in over its last 20 dp with a
 * one-second animation. The button group gets its own sub-handler, which is handed the pop frame.
 */
package com.elvoro.view.contents.play.live.ptz;

import android.graphics.Point;
import android.support.annotation.NonNull;
import android.util.TypedValue;
import android.view.MotionEvent;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.LinearLayout;

import com.elvoro.core.base.view.BaseViewHandler;
import com.elvoro.view.R;
import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import com.elvoro.view.contents.play.group.window.NavigationPtzControllerView;

/**
 * Registers itself as touch listener on both the root and the navigator, and as layout listener on
 * the root, so one onTouch serves both sources and tells them apart by the view passed in.
 */
public class WindowGroupPtzControlViewHandler extends BaseViewHandler<FrameLayout> implements IWindowGroupPtzControlViewHandler, View.OnLayoutChangeListener, View.OnTouchListener {

    /**
     * PTZ 负责控制方向的视图
     */
    private NavigationPtzControllerView mNavigationPtzControllerView;//控制台导航栏
    /**
     * PTZ的Pop视图
     */
    private FrameLayout mPtzTopPopView;
    /**
     * PTZ 底部按钮组视图
     */
    private LinearLayout mPtzBtnGroupView;// 功能选择区域
    /**
     * 底部按钮  Handler
     */
    private PtzBtnGroupViewHandler mPtzBtnGroupViewHandler;

    /**
     * 最后的原始坐标值
     */
    private float mLastRawX;
    /**
     * Screen coordinates from the previous DOWN or MOVE; each MOVE takes its delta from them and
     * then overwrites them.
     */
    private float mLastRawY;

    /**
     * 当前中心Point
     */
    private Point mCurrCenterPoint = new Point(0, 9999);

    public WindowGroupPtzControlViewHandler(@NonNull FrameLayout rootView) {
        super(rootView);
    }

    /**
     * Runs translationX and translationY together for 1000 ms; both callers pass an end of 0,0, so
     * the view glides from the start offset onto the bounds just set by layout.
     */
    private void exchangePositionAnimation(View view, float startX, float startY, float endX, float endY) {
        ObjectAnimator animX = ObjectAnimator.ofFloat(view, "translationX", startX, endX);
        ObjectAnimator animY = ObjectAnimator.ofFloat(view, "translationY", startY, endY);
        AnimatorSet animatorSet = new AnimatorSet();
        animatorSet.setDuration(1000);
        animatorSet.playTogether(animX, animY);
        animatorSet.start();
    }

    /**
     * 判断该View所需要摆放的位置
     */
    private void judgePosition(View targetView, int centerX, int centerY, boolean showAnimator) {
        // Does nothing for a null view. Works from the root's measured size and the target's own
        // padding, so that padding is the gap from the root edge. The first matching branch wins,
        // so a center exactly on a half line (width 1080, centerX 540) counts as left, and
        // likewise as top.
        if (null != targetView) {
            int viewLeft = targetView.getLeft();
            int viewRight = viewLeft + targetView.getWidth();
            int viewTop = targetView.getTop();
            int viewBottom = viewTop + targetView.getHeight();
            int measuredWidth = mRootView.getMeasuredWidth();
            int measuredHeight = mRootView.getMeasuredHeight();

            int paddingRight = targetView.getPaddingRight();
            int paddingLeft = targetView.getPaddingLeft();
            int paddingTop = targetView.getPaddingTop();
            int paddingBottom = targetView.getPaddingBottom();

            //动画起始偏移距离
            //这里20dpi  转化为   像素数
            int toBorderDistance = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 20, getContext().getResources().getDisplayMetrics());

            float translationStartX = 0, translationStartY = 0;

            //第一象限-左上角
            if (centerX <= measuredWidth / 2 && centerY <= measuredHeight / 2) {
                // Example: paddingLeft 16 and width 200 give x 16 to 216; a positive start offset
                // makes the view slide from further right toward the left edge.
                viewLeft = paddingLeft;
                viewRight = paddingLeft + targetView.getWidth();
                viewTop = paddingTop;
                viewBottom = viewTop + targetView.getHeight();
                //x轴toBorderDistace->0
                translationStartX = toBorderDistance;
                translationStartY = toBorderDistance;

            }
            //第二象限-右上角
            else if (centerX >= measuredWidth / 2 && centerY <= measuredHeight / 2) {
                // Right-aligned: root width 1080, paddingRight 16 and width 200 give left 864 and
                // right 1064.
                viewLeft = measuredWidth - paddingRight - targetView.getWidth();
                viewRight = measuredWidth - paddingRight;
                viewTop = paddingTop;
                viewBottom = viewTop + targetView.getHeight();
                //x轴-toBorderDistace->0
                translationStartX = -toBorderDistance;
                translationStartY = toBorderDistance;

            }
            //第三象限-左下角
            else if (centerX <= measuredWidth / 2 && centerY >= measuredHeight / 2) {
                viewLeft = paddingLeft;
                viewRight = paddingLeft + targetView.getWidth();
                // Bottom-aligned against the root's measured height minus the view's bottom
                // padding; a negative start offset slides it down from above.
                viewTop = measuredHeight - paddingBottom - targetView.getHeight();
                viewBottom = measuredHeight - paddingBottom;
                //x轴toBorderDistace->0
                translationStartX = toBorderDistance;
                translationStartY = -toBorderDistance;
            }
            //第四象限-右下角
            else if (centerX >= measuredWidth / 2 && centerY >= measuredHeight / 2) {
                viewLeft = measuredWidth - paddingRight - targetView.getWidth();
                viewRight = measuredWidth - paddingRight;
                viewTop = measuredHeight - paddingBottom - targetView.getHeight();
                viewBottom = measuredHeight - paddingBottom;
                //x轴-toBorderDistace->0
                translationStartX = -toBorderDistance;
                translationStartY = -toBorderDistance;
            }

            // Bounds are set directly instead of through layout params, so a later layout pass of
            // the root can move the view back; onLayoutChange re-applies this placement for that
            // reason.
            targetView.layout(viewLeft, viewTop, viewRight, viewBottom);
            targetView.postInvalidate();
            if (showAnimator) exchangePositionAnimation(targetView, translationStartX, translationStartY, 0, 0);
        }
    }

    /**
     * 同judgePosition，左右反转版本
     */
    private void judgePositionReverse(View targetView, int centerX, int centerY, boolean showAnimator) {
        // Same tests, tie rules and offset size as judgePosition, but the horizontal side is
        // swapped: a center in the left half puts the view at the right edge and the other way
        // round, while top and bottom stay the same. It is used for the button group, so the group
        // sits across from the navigator.
        if (null != targetView) {
            int viewLeft = targetView.getLeft();
            int viewRight = viewLeft + targetView.getWidth();
            int viewTop = targetView.getTop();
            int viewBottom = viewTop + targetView.getHeight();
            int measuredWidth = mRootView.getMeasuredWidth();
            int measuredHeight = mRootView.getMeasuredHeight();

            int paddingRight = targetView.getPaddingRight();
            int paddingLeft = targetView.getPaddingLeft();
            int paddingTop = targetView.getPaddingTop();
            int paddingBottom = targetView.getPaddingBottom();

            //动画起始偏移距离
            //这里20dpi  转化为   像素数
            int toBorderDistance = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 20, getContext().getResources().getDisplayMetrics());

            float translationStartX = 0, translationStartY = 0;

            //第一象限-左上角
            if (centerX <= measuredWidth / 2 && centerY <= measuredHeight / 2) {
                //左右与judgePosition相反
                viewLeft = measuredWidth - paddingRight - targetView.getWidth();
                viewRight = measuredWidth - paddingRight;
                viewTop = paddingTop;
                viewBottom = viewTop + targetView.getHeight();
                //x轴-toBorderDistace->0
                translationStartX = -toBorderDistance;
                translationStartY = toBorderDistance;

            }
            //第二象限-右上角
            else if (centerX >= measuredWidth / 2 && centerY <= measuredHeight / 2) {
                viewLeft = paddingLeft;
                viewRight = paddingLeft + targetView.getWidth();
                viewTop = paddingTop;
                viewBottom = viewTop + targetView.getHeight();
                //x轴toBorderDistace->0
                translationStartX = toBorderDistance;
                translationStartY = toBorderDistance;
            }
            //第三象限-左下角
            else if (centerX <= measuredWidth / 2 && centerY >= measuredHeight / 2) {
                viewLeft = measuredWidth - paddingRight - targetView.getWidth();
                viewRight = measuredWidth - paddingRight;
                viewTop = measuredHeight - paddingBottom - targetView.getHeight();
                viewBottom = measuredHeight - paddingBottom;
                //x轴-toBorderDistace->0
                translationStartX = -toBorderDistance;
                translationStartY = -toBorderDistance;
            }
            //第四象限-右下角
            else if (centerX >= measuredWidth / 2 && centerY >= measuredHeight / 2) {
                viewLeft = paddingLeft;
                viewRight = paddingLeft + targetView.getWidth();
                viewTop = measuredHeight - paddingBottom - targetView.getHeight();
                viewBottom = measuredHeight - paddingBottom;
                //x轴toBorderDistace->0
                translationStartX = toBorderDistance;
                translationStartY = -toBorderDistance;
            }

            targetView.layout(viewLeft, viewTop, viewRight, viewBottom);
            targetView.postInvalidate();
            if (showAnimator) exchangePositionAnimation(targetView, translationStartX, translationStartY, 0, 0);
        }
    }

    /**
     * Shifts the view by the given pixel delta from its current bounds and returns the new center.
     * Example: left 100, top 50, size 200x100 and delta (30, -10) give bounds 130,40,330,140 and
     * center (230, 90). Nothing limits the result, so the view can be dragged past the root's
     * edges.
     */
    private Point move(View targetView, int windowRawX, int windowRawY) {
        int newLeft = windowRawX + targetView.getLeft();
        int newRight = newLeft + targetView.getWidth();
        int newTop = windowRawY + targetView.getTop();
        int newBottom = newTop + targetView.getHeight();
        targetView.layout(newLeft, newTop, newRight, newBottom);
        int newX = (newLeft + newRight) / 2;
        int newY = (newTop + newBottom) / 2;
        targetView.postInvalidate();
        return new Point(newX, newY);
    }

    @Override
    public IPtzBtnGroupViewHandler getPtzBtnGroupViewHandler() {
        return mPtzBtnGroupViewHandler;
    }

    @Override
    protected void initListeners() {
        // Both views share this one listener; onTouch acts only for the navigator and returns
        // false for the root.
        mRootView.setOnTouchListener(this);
        mNavigationPtzControllerView.setOnTouchListener(this);
        mRootView.addOnLayoutChangeListener(this);
    }

    @Override
    protected void initSubViewHandler() {
        // Needs mPtzBtnGroupView and mPtzTopPopView from initViews; the pop frame is given to the
        // new button group handler.
        mPtzBtnGroupViewHandler = createSubViewHandler(PtzBtnGroupViewHandler.class, mPtzBtnGroupView);
        mPtzBtnGroupViewHandler.initPtzBtnPopView(mPtzTopPopView);
    }

    @Override
    protected void initViews() {
        mNavigationPtzControllerView = (NavigationPtzControllerView) findViewById(R.id.ptz_navigation);
        mPtzBtnGroupView = (LinearLayout) findViewById(R.id.ptz_btn_group);
        mPtzTopPopView = (FrameLayout) findViewById(R.id.ptz_pop_window);

    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Only the layout listener is removed; the touch listeners set in initListeners stay on
        // the views.
        mRootView.removeOnLayoutChangeListener(this);
    }

    @Override
    public void onLayoutChange(View v, int left, int top, int right, int bottom, int oldLeft, int oldTop, int oldRight, int oldBottom) {
        // After each root layout, re-applies both placements from the stored center without
        // animation, so a new layout pass keeps the drag result.
        judgePosition(mNavigationPtzControllerView, mCurrCenterPoint.x, mCurrCenterPoint.y, false);
        //同理，底部按钮组也做相变处理
        judgePositionReverse(mPtzBtnGroupView, mCurrCenterPoint.x, mCurrCenterPoint.y, false);
    }


    @Override
    public boolean onTouch(View v, MotionEvent event) {
        boolean hasConsumed = true;//默认消费
        int windowRawX;
        int windowRawY;
        float rawX = event.getRawX();
        float rawY = event.getRawY();

        // The navigator's own onTouchEvent gets the event first; the drag logic runs only when it
        // returns false. A touch on the root, or one the navigator consumed, returns false from
        // here.
        if (v == mNavigationPtzControllerView && !mNavigationPtzControllerView.onTouchEvent(event)) {

            switch (event.getAction()) {
                case MotionEvent.ACTION_DOWN:
                    mLastRawX = rawX;
                    mLastRawY = rawY;
                    break;
                case MotionEvent.ACTION_MOVE:
                    // Delta since the previous event, truncated to whole pixels; mLastRawX/Y are
                    // then set to the exact raw values, so the dropped fractions are not carried
                    // into the next move.
                    windowRawX = (int) (rawX - mLastRawX);
                    windowRawY = (int) (rawY - mLastRawY);

                    // Stores the new center, which the snap on release, show and layout changes
                    // all read.
                    mCurrCenterPoint = move(mNavigationPtzControllerView, windowRawX, windowRawY);

                    mLastRawX = rawX;
                    mLastRawY = rawY;
                    break;
                default:
                    // UP, CANCEL and any other action value snap both views with animation, using
                    // the center from the last move; a tap without movement reuses the previous
                    // center.
                    judgePosition(mNavigationPtzControllerView, mCurrCenterPoint.x, mCurrCenterPoint.y, true);
                    //与上同理
                    judgePositionReverse(mPtzBtnGroupView, mCurrCenterPoint.x, mCurrCenterPoint.y, true);
                    break;
            }
        } else {
            hasConsumed = false;
        }

        return hasConsumed;

    }

    @Override
    public void setOnChangeNavArrowOrientationListener(NavigationPtzControllerView.OnChangeNavArrowOrientationListener listener) {
        mNavigationPtzControllerView.setOnChangeNavArrowOrientationListener(listener);
    }

    @Override
    public void show() {
        super.show();
        // mCurrCenterPoint starts at (0, 9999), so before any drag the navigator goes to the
        // bottom-left corner and the button group to the bottom-right whenever the root is under
        // 19998 px tall.
        judgePosition(mNavigationPtzControllerView, mCurrCenterPoint.x, mCurrCenterPoint.y, true);
        //同理，底部按钮组也做相变处理
        judgePositionReverse(mPtzBtnGroupView, mCurrCenterPoint.x, mCurrCenterPoint.y, true);
    }


}
