/*
 * Drives the animated arrow overlay of a window for pan-tilt moves and for focal length changes.
 * initViews collects the arrow ImageViews into three maps keyed by ARROW_ORIENTATION, with the
 * four diagonal views shared between the direction map and the zoom-in map and separate views for
 * zoom-out. Each show or hide request is posted to mHandler; a show makes the container visible,
 * hides every arrow and then reveals and animates the chosen ones, while a hide stops all
 * animations, hides all arrows and dismisses the container. mCurrOrientation remembers the
 * direction on display so repeated requests for it are ignored until dismiss clears it.
 */
package com.elvoro.view.contents.play.group;

import android.graphics.drawable.AnimationDrawable;
import android.support.annotation.NonNull;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.elvoro.core.base.view.BaseViewHandler;
import com.elvoro.view.R;
import com.elvoro.view.contents.play.group.window.ARROW_ORIENTATION;

import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.ConcurrentMap;

public class WindowStructPtzArrowViewHandler extends BaseViewHandler<RelativeLayout> implements IWindowStructPtzArrowViewHandler {


    /**
     * Last direction shown by showPtzArrow, or null after dismiss; compared by identity, which is
     * exact for enum constants.
     */
    public ARROW_ORIENTATION mCurrOrientation = null;

    /**
     * Eight direction arrows, one per key put in initViews; each background must be an
     * AnimationDrawable because of the unchecked casts below.
     */
    private ConcurrentMap<ARROW_ORIENTATION, View> mPTZActionViewArrowHashMapHashMap = new ConcurrentHashMap<>();
    /**
     * Holds the same four diagonal ImageView objects as the direction map, so revealing zoom-in
     * arrows reuses those views.
     */
    private ConcurrentMap<ARROW_ORIENTATION, View> mAddFocalLengthArrowHashMap = new ConcurrentHashMap<>();
    private ConcurrentMap<ARROW_ORIENTATION, View> mSubFocalLengthArrowHashMap = new ConcurrentHashMap<>();

    public WindowStructPtzArrowViewHandler(@NonNull RelativeLayout rootView) {
        super(rootView);
    }

    /**
     * The shared diagonal views are visited twice, which only sets INVISIBLE again.
     */
    private void hideAllArrow() {
        for (View tmpView : mPTZActionViewArrowHashMapHashMap.values()) {
            tmpView.setVisibility(View.INVISIBLE);
        }
        for (View tmpView : mAddFocalLengthArrowHashMap.values()) {
            tmpView.setVisibility(View.INVISIBLE);
        }
        for (View tmpView : mSubFocalLengthArrowHashMap.values()) {
            tmpView.setVisibility(View.INVISIBLE);
        }
    }

    private void stopAllArrowAnimation() {
        for (View tmpView : mPTZActionViewArrowHashMapHashMap.values()) {
            // A background that is not an AnimationDrawable makes this cast throw
            // ClassCastException.
            AnimationDrawable tmpAni = (AnimationDrawable) tmpView.getBackground();
            tmpAni.stop();
        }
        for (View tmpView : mAddFocalLengthArrowHashMap.values()) {
            AnimationDrawable tmpAni = (AnimationDrawable) tmpView.getBackground();
            tmpAni.stop();
        }
        for (View tmpView : mSubFocalLengthArrowHashMap.values()) {
            AnimationDrawable tmpAni = (AnimationDrawable) tmpView.getBackground();
            tmpAni.stop();
        }
    }

    @Override
    public void dismiss() {
        super.dismiss();
        // Cleared so that the next showPtzArrow for the same direction is not skipped.
        mCurrOrientation = null;
    }

    @Override
    public void hideFocalLengthArrow() {
        mHandler.post(new Runnable() {
            @Override
            public void run() {
                // Animations stop before the views are hidden and the container is dismissed,
                // leaving the same state initDefaultData sets.
                stopAllArrowAnimation();
                hideAllArrow();
                dismiss();
            }
        });
    }

    @Override
    public void hidePtzArrow() {
        mHandler.post(new Runnable() {
            @Override
            public void run() {
                stopAllArrowAnimation();
                hideAllArrow();
                dismiss();
            }
        });
    }

    @Override
    protected void initDefaultData() {
        // Starts from stopped, invisible arrows and a dismissed container; with empty maps, before
        // initViews has filled them, the loops do nothing.
        stopAllArrowAnimation();
        hideAllArrow();
        dismiss();
    }



    @Override
    protected void initViews() {
        //方向箭头对象
        mPTZActionViewArrowHashMapHashMap.clear();
        // The maps are emptied just above so a repeated call keeps only views found in the current
        // layout; each id must resolve to an ImageView.
        ImageView arrowUp = (ImageView) findViewById(R.id.arrow_up);
        mPTZActionViewArrowHashMapHashMap.put(ARROW_ORIENTATION.UP, arrowUp);
        ImageView arrowDown = (ImageView) findViewById(R.id.arrow_down);
        mPTZActionViewArrowHashMapHashMap.put(ARROW_ORIENTATION.DOWN, arrowDown);
        ImageView arrowLeft = (ImageView) findViewById(R.id.arrow_left);
        mPTZActionViewArrowHashMapHashMap.put(ARROW_ORIENTATION.LEFT, arrowLeft);
        ImageView arrowRight = (ImageView) findViewById(R.id.arrow_right);
        mPTZActionViewArrowHashMapHashMap.put(ARROW_ORIENTATION.RIGHT, arrowRight);
        ImageView arrowLeftUp = (ImageView) findViewById(R.id.arrow_left_up);
        mPTZActionViewArrowHashMapHashMap.put(ARROW_ORIENTATION.LEFT_UP, arrowLeftUp);
        //向左向下
        ImageView arrowLeftDown = (ImageView) findViewById(R.id.arrow_left_down);
        // Layout ids name left or right first while the keys read DOWN_LEFT and UP_RIGHT; the
        // pairing set here is what showPtzArrow looks up.
        mPTZActionViewArrowHashMapHashMap.put(ARROW_ORIENTATION.DOWN_LEFT, arrowLeftDown);
        //向右向上
        ImageView arrowRightUp = (ImageView) findViewById(R.id.arrow_right_up);
        mPTZActionViewArrowHashMapHashMap.put(ARROW_ORIENTATION.UP_RIGHT, arrowRightUp);
        //向右向下
        ImageView arrowRightDown = (ImageView) findViewById(R.id.arrow_right_down);
        mPTZActionViewArrowHashMapHashMap.put(ARROW_ORIENTATION.RIGHT_DOWN, arrowRightDown);

        //放大箭头对象
        mAddFocalLengthArrowHashMap.clear();
        //向左向上
        mAddFocalLengthArrowHashMap.put(ARROW_ORIENTATION.LEFT_UP, arrowLeftUp);
        //向左向下
        mAddFocalLengthArrowHashMap.put(ARROW_ORIENTATION.DOWN_LEFT, arrowLeftDown);
        //向右向上
        mAddFocalLengthArrowHashMap.put(ARROW_ORIENTATION.UP_RIGHT, arrowRightUp);
        //向右向下
        mAddFocalLengthArrowHashMap.put(ARROW_ORIENTATION.RIGHT_DOWN, arrowRightDown);

        //缩小箭头对象
        mSubFocalLengthArrowHashMap.clear();
        //向左向上
        ImageView arrowSubLeftUp = (ImageView) findViewById(R.id.arrow_sub_left_up);
        // Zoom-out has its own four views, so only this set differs from the direction arrows.
        mSubFocalLengthArrowHashMap.put(ARROW_ORIENTATION.LEFT_UP, arrowSubLeftUp);
        //向左向下
        ImageView arrowSubLeftDown = (ImageView) findViewById(R.id.arrow_sub_left_down);
        mSubFocalLengthArrowHashMap.put(ARROW_ORIENTATION.DOWN_LEFT, arrowSubLeftDown);
        //向右向上
        ImageView arrowSubRightUp = (ImageView) findViewById(R.id.arrow_sub_right_up);
        mSubFocalLengthArrowHashMap.put(ARROW_ORIENTATION.UP_RIGHT, arrowSubRightUp);
        //向右向下
        ImageView arrowSubRightDown = (ImageView) findViewById(R.id.arrow_sub_right_down);
        mSubFocalLengthArrowHashMap.put(ARROW_ORIENTATION.RIGHT_DOWN, arrowSubRightDown);
    }

    @Override
    public void showFocalLengthArrow(final boolean isAdd) {//显示焦距箭头
        mHandler.post(new Runnable() {
            @Override
            public void run() {
                show();

                // Hiding all first leaves only the chosen set visible; isAdd true picks the shared
                // diagonal views, false the separate zoom-out views. This path leaves
                // mCurrOrientation unchanged.
                hideAllArrow();
                if (isAdd) {
                    for (View tmpView : mAddFocalLengthArrowHashMap.values()) {
                        tmpView.setVisibility(View.VISIBLE);

                        AnimationDrawable tmpAni = (AnimationDrawable) tmpView.getBackground();
                        if (!tmpAni.isRunning()) tmpAni.start();
                    }
                } else {
                    for (View tmpView : mSubFocalLengthArrowHashMap.values()) {
                        tmpView.setVisibility(View.VISIBLE);

                        AnimationDrawable tmpAni = (AnimationDrawable) tmpView.getBackground();
                        if (!tmpAni.isRunning()) tmpAni.start();
                    }
                }
            }
        });
    }

    @Override
    public void showPtzArrow(final ARROW_ORIENTATION orientation) {
        mHandler.post(new Runnable() {
            @Override
            public void run() {
                // Example: two UP requests in a row reveal UP once; the second is ignored until
                // dismiss resets mCurrOrientation or another direction is shown.
                if (mCurrOrientation != orientation) {
                    mCurrOrientation = orientation; // 记录当前被显示的箭头
                    show();

                    hideAllArrow();

                    // Only the eight keys put in initViews have a view in this map.
                    View tmpView = mPTZActionViewArrowHashMapHashMap.get(orientation);
                    tmpView.setVisibility(View.VISIBLE);

                    AnimationDrawable tmpAni = (AnimationDrawable) tmpView.getBackground();
                    if (!tmpAni.isRunning()) tmpAni.start();
                }
            }
        });
    }
}
