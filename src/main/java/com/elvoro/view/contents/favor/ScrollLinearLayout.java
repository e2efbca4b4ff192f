/*
 * A LinearLayout whose content can be animated with a Scroller. startScroll records the offset and
 * animates it over 500 ms, and scrollBack animates the last recorded offset in reverse.
 * computeScroll applies each intermediate position until the animation ends.
 */
package com.elvoro.view.contents.favor;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.LinearLayout;
import android.widget.Scroller;

public class ScrollLinearLayout extends LinearLayout {

	private Scroller mScroller;
	private int dy;
	private int dx;

	public ScrollLinearLayout(Context context, AttributeSet attrs) {
		super(context, attrs);
		mScroller = new Scroller(context);
	}

	@Override
	public void computeScroll() {
		// While the animation is running, each frame applies the current position and schedules
		// the next one. The loop stops once computeScrollOffset returns false.
		if (mScroller.computeScrollOffset()) {
			scrollTo(mScroller.getCurrX(), mScroller.getCurrY());
			postInvalidate();
		}
	}

	/**
	 * 500ms内回到最初的位置, 这里采用的相对位置移动,其中-dx，-dy代表的是相对位置
	 */
	public void scrollBack() {
		// The animation starts at (dx, dy) and moves by (-dx, -dy), so it always ends at (0, 0).
		// For example, after startScroll(0, 0, 0, 120) it goes from 120 back to 0. Before any
		// startScroll both values are 0, so nothing moves.
		mScroller.startScroll(dx, dy, -dx, -dy, 500);
		invalidate();
	}

	/**
	 * 触摸后移动
	 * 
	 * @param startX
	 *            控件移动的起始位置
	 * @param startY
	 *            同上
	 * @param dx
	 *            相对应的x坐标移动的位置，相对位置
	 * @param dy
	 *            同上
	 */
	public void startScroll(int startX, int startY, int dx, int dy) {
		// These are kept so scrollBack can reverse this movement.
		this.dx = dx;
		this.dy = dy;
		mScroller.startScroll(startX, startY, dx, dy, 500);
		// invalidate triggers a redraw, which calls computeScroll and starts the frame loop.
		invalidate();
	}
}
