/*
 * Handles pinch zoom and one-finger drag inside a single enlarged window item, keeping its working
 * state in the item's nPkg fields: the last touch point, last finger distance, scale, focal ratio,
 * and the original and virtual rectangles. setCurrentWindowItem must be called first, because the
 * touch handling and setOpenEnlarge use that item without a null check. onTouchEvent consumes
 * events only while the item is in enlarge mode; a second finger switches to scaling, and lifting
 * it returns to dragging. Each move or scale rebuilds the virtual rectangle, clamps it with judge
 * so it still covers the original, and reports it to the listener.
 */
package com.elvoro.view.contents.play.group.window;

import android.graphics.RectF;
import android.view.MotionEvent;

/**
 * 窗口的局部放大
 */
public class WindowItemEnlargeTouch {

    private OnEnlargeListener mEnlargeListener = null;

    // for zoom view
    private static final int INVALID_POINTER = -1;
    /**
     * Scale gained per pixel of change in finger distance: spreading the fingers 100 px further
     * apart adds 0.3.
     */
    private static final float UNIT_SCALE_RATIO = 0.003f;

    private static final int TOUCH_SLOP = 30;
    private static final int MAX_SCALE = 8;

    /**
     * Starts as NONE; ACTION_DOWN sets dragging, and a second finger switches to scaling.
     */
    private TouchMode mClickMode = TouchMode.NONE;
    private int mActionPointerId = INVALID_POINTER;

    private WindowItemView mWindowItemView = null;

    void setCurrentWindowItem (WindowItemView windowItemView) {
        mWindowItemView = windowItemView;
    }

    void closeEnlarge (WindowItemView windowItemView) {
        windowItemView.setOpenEnlarge(false);
        windowItemView.clearEnlargeData();
        if (null != mEnlargeListener) {
            mEnlargeListener.onClosedEnlarge(windowItemView);
        }
    }

    boolean isOpenEnlarge () {
        return mWindowItemView.isOpenEnlarge();
    }

    /**
     * Returns false and leaves all state alone when the item is not in enlarge mode; otherwise
     * every event is consumed.
     */
    boolean onTouchEvent (MotionEvent ev) {
        if (!isOpenEnlarge()) {
            return false;
        }
        dispatchEnlargeTouch(ev);
        return true;
    }

    private void dispatchEnlargeTouch(MotionEvent ev) {
        switch (ev.getAction() & MotionEvent.ACTION_MASK) {
        case MotionEvent.ACTION_DOWN:// first down
            mClickMode = TouchMode.ZOOM_DRAG;
            if (ev.getPointerCount() < 1) {
                break;
            }
            mActionPointerId = ev.getPointerId(0);
            if (mActionPointerId < 0) {
                break;
            }
            // The starting point becomes the anchor that the first drag move measures from.
            mWindowItemView.nPkgLastMotionX = ev.getX();
            mWindowItemView.nPkgLastMotionY = ev.getY();
            break;
        case MotionEvent.ACTION_POINTER_DOWN:// second down
            // The starting distance and focal ratio are recorded so the first scale move reacts
            // only to the change since the second finger landed.
            mWindowItemView.nPkgLastDis = spacing(ev);
            mClickMode = TouchMode.ZOOM_SCALE;
            midPoint(ev);
            break;
        case MotionEvent.ACTION_POINTER_UP:// second up
            // The remaining finger becomes the drag anchor, so dragging resumes from its position
            // without a jump.
            onSecondaryPointerUp(ev);
            mClickMode = TouchMode.ZOOM_DRAG;
            break;
        case MotionEvent.ACTION_UP:
        case MotionEvent.ACTION_CANCEL:
            // Lifting all fingers at scale 1 or below leaves enlarge mode and clears the data.
            if (mWindowItemView.nPkgLastScale <= 1.0f) {
                setOpenEnlarge(false);
            }
            break;
        case MotionEvent.ACTION_MOVE:
            float newScale, newDis, x, y;
            int pointerIndex;
            if (TouchMode.ZOOM_DRAG == mClickMode) {
                pointerIndex = ev.findPointerIndex(mActionPointerId);
                if (pointerIndex < 0) {
                    break;
                }
                x = ev.getX(pointerIndex);
                y = ev.getY(pointerIndex);
                move(mWindowItemView.nPkgLastMotionX, mWindowItemView.nPkgLastMotionY, x, y);
                mWindowItemView.nPkgLastMotionX = x;
                mWindowItemView.nPkgLastMotionY = y;
            } else if (TouchMode.ZOOM_SCALE == mClickMode) {
                if (ev.getPointerCount() != 2) {
                    break;
                }
                newDis = spacing(ev);
                // The distance change since the last move, times UNIT_SCALE_RATIO, is added to the
                // stored scale; the distance is saved on every move so no change is counted twice.
                newScale = mWindowItemView.nPkgLastScale + UNIT_SCALE_RATIO * (newDis - mWindowItemView.nPkgLastDis);
                mWindowItemView.nPkgLastDis = newDis;
                // Results below 1 are held at 1 without entering enlarge mode; anything at or
                // above 1 turns enlarge mode on and is capped at MAX_SCALE of 8.
                if (newScale < 1.0f) {
                    newScale = 1.0f;
                } else {
                    setOpenEnlarge(true);
                    if (newScale > MAX_SCALE) {
                        newScale = MAX_SCALE;
                    }
                }
                scale(newScale);
                midPoint(ev);
            }
            break;
        default:
            break;
        }
    }

    /**
     * Pushes currentRf back so that it covers r: its left and top may not lie inside r's, and its
     * right and bottom may not fall short of r's. With r spanning 0 to 100 and a 200-wide
     * currentRf at left 30, the left edge moves to 0, giving 0 to 200; at left -150 the right edge
     * of 50 falls short, so the result is -100 to 100.
     */
    private void judge(RectF r, RectF currentRf) {
        // 原始图片参数
        float ol = r.left;
        float ot = r.top;
        float or = r.right;
        float ob = r.bottom;
        // 新图片参数
        float l = currentRf.left;
        float t = currentRf.top;
        float cw = currentRf.width();
        float ch = currentRf.height();

        // 横向（水平）不能超出屏幕X轴方向
        float finalSl = l > ol ? ol : l;
        float finalR1 = finalSl + cw;
        // 设置左右边界
        if (finalR1 < or) {
            finalSl = or - cw;
            finalR1 = or;
        }
        // 纵向不能超出屏幕Y轴方向
        float finalSt = t > ot ? ot : t;
        float finalSr = finalSt + ch;
        // 设置上下边界
        if (finalSr < ob) {
            finalSt = ob - ch;
            finalSr = ob;
        }
        currentRf.set(finalSl, finalSt, finalR1, finalSr);
    }

    /**
     * 触发的第二指(缩放)距离
     */
    private float spacing(MotionEvent event) {
        // Fewer than two pointers give 0; for example, pointers at (0,0) and (30,40) are 50 apart.
        if (event.getPointerCount() < 2) {
            return 0;
        }
        float dx = event.getX(0) - event.getX(1);
        float dy = event.getY(0) - event.getY(1);
        return (float) Math.sqrt(dx * dx + dy * dy);
    }

    /**
     * Stores where the midpoint of the first two pointers lies inside the virtual rectangle, as
     * fractions of its width and height: a midpoint at x 50 in a rectangle from 0 to 200 gives
     * nPkgRatioX 0.25. At least two pointers are needed.
     */
    private void midPoint(MotionEvent event) {
        float x = event.getX(0) + event.getX(1);
        float y = event.getY(0) + event.getY(1);
        mWindowItemView.nPkgRatioX = Math.abs(x / 2 - mWindowItemView.nPkgVirtualRect.left)
                / mWindowItemView.nPkgVirtualRect.width();
        mWindowItemView.nPkgRatioY = Math.abs(y / 2 - mWindowItemView.nPkgVirtualRect.top)
                / mWindowItemView.nPkgVirtualRect.height();
    }

    /**
     * 移动窗口
     */
    private void move(float x, float y, float cx, float cy) {
        float dx = cx - x;
        float dy = cy - y;
        float l = mWindowItemView.nPkgVirtualRect.left;
        float t = mWindowItemView.nPkgVirtualRect.top;
        float r = mWindowItemView.nPkgVirtualRect.right;
        float b = mWindowItemView.nPkgVirtualRect.bottom;
        mWindowItemView.nPkgVirtualRect.set(l + dx, t + dy, r + dx, b + dy);
        judge(mWindowItemView.nPkgOriginalRect, mWindowItemView.nPkgVirtualRect);
        if (mEnlargeListener != null) {
            mEnlargeListener.onChangeEnlarge(mWindowItemView,
                    mWindowItemView.nPkgOriginalRect, mWindowItemView.nPkgVirtualRect, mWindowItemView.nPkgLastScale);
        }
    }

    /**
     * 缩放窗口
     */
    private void scale(float scale) {
        // The size always comes from the original rectangle times the scale, and left and top move
        // by the ratio times the growth so the focal point stays put: with left 0, width 100,
        // ratio 0.25 and a new width of 200, left becomes -25 and the point at 25 is still at 25.
        float curWidth = mWindowItemView.nPkgOriginalRect.width() * scale;
        float curHeight = mWindowItemView.nPkgOriginalRect.height() * scale;

        float curLeft = mWindowItemView.nPkgVirtualRect.left
                - mWindowItemView.nPkgRatioX * (curWidth - mWindowItemView.nPkgVirtualRect.width());
        float curTop = mWindowItemView.nPkgVirtualRect.top
                - mWindowItemView.nPkgRatioY * (curHeight - mWindowItemView.nPkgVirtualRect.height());

        mWindowItemView.nPkgVirtualRect.set(curLeft, curTop, curLeft + curWidth, curTop + curHeight);
        judge(mWindowItemView.nPkgOriginalRect, mWindowItemView.nPkgVirtualRect);
        // nPkgLastScale advances only while a listener is registered.
        if (mEnlargeListener != null) {
            mWindowItemView.nPkgLastScale = scale;
            mEnlargeListener.onChangeEnlarge(mWindowItemView,
                    mWindowItemView.nPkgOriginalRect, mWindowItemView.nPkgVirtualRect, mWindowItemView.nPkgLastScale);
        }
    }

    private void onSecondaryPointerUp (MotionEvent ev) {
        // Decodes which pointer went up from the action's index bits; the other of the first two
        // pointers supplies the new anchor.
        final int pointerIndex = (ev.getAction() & MotionEvent.ACTION_POINTER_INDEX_MASK) >> MotionEvent.ACTION_POINTER_INDEX_SHIFT;
        final int pointerId = ev.getPointerId(pointerIndex);
        final int newPointerIndex = pointerIndex == 0 ? 1 : 0;
        mWindowItemView.nPkgLastMotionX = ev.getX(newPointerIndex);
        mWindowItemView.nPkgLastMotionY = ev.getY(newPointerIndex);
        if (pointerId == mActionPointerId) {
            mActionPointerId = ev.getPointerId(newPointerIndex);
        }
    }

    public interface OnEnlargeListener {
        void onChangeEnlarge (WindowItemView currentWindowItem, RectF originalRect, RectF currentRect, float currentScale);
        void onClosedEnlarge(WindowItemView currentWindowItem);
    }

    void setOnEnlargeListener(OnEnlargeListener listener) {
        mEnlargeListener = listener;
        // Removing the listener also clears the current item's enlarge data.
        if (mEnlargeListener == null) {
            mWindowItemView.clearEnlargeData();
        }
    }

    /**
     * 开始局部放大时,设置启动移动、缩放等功能
     */
    public void setOpenEnlarge(boolean bl) {
        // Closing also clears the data and notifies the listener; opening only sets the flag.
        mWindowItemView.setOpenEnlarge(bl);
        if (!bl) {
            mWindowItemView.clearEnlargeData();
            if (null != mEnlargeListener) {
                mEnlargeListener.onClosedEnlarge(mWindowItemView);
            }
        }
    }

    private enum TouchMode {
        NONE, ZOOM_DRAG, ZOOM_SCALE
    }
}
