/*
 * Holds four pop windows, for focus, focal length, aperture and preset, each wrapping content
 * inflated here and built over the root frame. initViews inflates and wraps the contents,
 * initSubViewHandler binds a sub-handler to each content, and initDefaultData registers those
 * handlers as the pops' size callbacks, so these steps rely on that order. One shared callback
 * marks a pop's clicked button selected while the pop shows and clears it when the pop is
 * dismissed. showPopView and dismissPopView map a PTZ_ACTION to its pop; AUTO has none and only
 * logs an error.
 */
package com.elvoro.view.contents.play.live.ptz.pop;

import android.support.annotation.NonNull;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.LinearLayout;

import com.elvoro.core.base.view.BaseViewHandler;
import com.elvoro.core.utils.Z;
import com.elvoro.view.R;
import com.elvoro.view.contents.play.live.ptz.pop.aperture.AperturePopViewHandler;
import com.elvoro.view.contents.play.live.ptz.pop.aperture.IAperturePopViewHandler;
import com.elvoro.view.contents.play.live.ptz.pop.focal.FocalPopViewHandler;
import com.elvoro.view.contents.play.live.ptz.pop.focal.IFocalPopViewHandler;
import com.elvoro.view.contents.play.live.ptz.pop.focus.FocusPopViewHandler;
import com.elvoro.view.contents.play.live.ptz.pop.focus.IFocusPopViewHandler;
import com.elvoro.view.contents.play.live.ptz.pop.preset.IPresetPopViewHandler;
import com.elvoro.view.contents.play.live.ptz.pop.preset.PresetPopViewHandler;
import com.elvoro.view.contents.play.live.ptz.pop.widget.PtzPopView;
import com.elvoro.view.contents.play.live.ptz.pop.widget.PtzPopViewCallback;

public class PtzBtnPopViewHandler extends BaseViewHandler<FrameLayout> implements IPtzBtnPopViewHandler {
    private static final String TAG = "PtzBtnPopViewHandler";
    private PtzPopView mPtzFocusPopView;//聚焦
    private PtzPopView mPtzFocalPopView;//焦距
    private PtzPopView mPtzAperturePopView;//光圈


    /**
     * Content views inflated with no parent; focus, focal and aperture share one layout, but each
     * call makes a separate view, while preset uses its own layout.
     */
    private LinearLayout mFocusView;
    private LinearLayout mFocalView;
    private LinearLayout mApertureView;
    private LinearLayout mPresetView;


    private PresetPopViewHandler mPresetPopViewHandler;
    private FocalPopViewHandler mFocalPopViewHandler;
    private FocusPopViewHandler mFocusPopViewHandler;
    private AperturePopViewHandler mAperturePopViewHandler;

    /**
     * Preset pop; declared apart from the other three but built and wired in the same way.
     */
    private PtzPopView mPtzPresetPopView;


    public PtzBtnPopViewHandler(@NonNull FrameLayout rootView) {
        super(rootView);
    }

    /**
     * A null pop is skipped silently, unlike in showPop, which logs.
     */
    private void dismissPop(PtzPopView popWindow) {
        if (null != popWindow)
            popWindow.dismissPop(false);
    }

    /**
     * Needs both a pop and an anchor; if either is null, nothing is shown and an error is logged
     * under TAG.
     */
    private void showPop(PtzPopView popWindow, View anchorView) {
        if (null != popWindow && null != anchorView) {
            popWindow.showPop(anchorView, true);
        } else {
            Z.log().e(TAG, "showPop is error");
        }
    }

    @Override
    public void dismissPopView(PTZ_ACTION action) {
        // A null action throws NullPointerException at the switch before any case runs. AUTO, and
        // any value without a case, only logs.
        switch (action) {
            case FOCUS:
                dismissPop(mPtzFocusPopView);
                break;
            case FOCAL:
                dismissPop(mPtzFocalPopView);
                break;
            case APERTURE:
                dismissPop(mPtzAperturePopView);
                break;
            case PRESET:
                dismissPop(mPtzPresetPopView);
                break;
            case AUTO:
            default:
                Z.log().e("该类型没有Pop...");
                break;
        }
    }

    @Override
    public IAperturePopViewHandler getAperturePopViewHandler() {
        return mAperturePopViewHandler;
    }

    @Override
    public IFocalPopViewHandler getFocalPopViewHandler() {
        return mFocalPopViewHandler;
    }

    @Override
    public IFocusPopViewHandler getFocusPopViewHandler() {
        return mFocusPopViewHandler;
    }

    @Override
    public IPresetPopViewHandler getPresetPopViewHandler() {
        return mPresetPopViewHandler;
    }

    @Override
    protected void initDefaultData() {
        // Uses the pops from initViews and the handlers from initSubViewHandler, so it must run
        // after both; otherwise these calls hit null fields.
        mPtzFocusPopView.setContentSizeCallback(mFocusPopViewHandler);
        mPtzFocalPopView.setContentSizeCallback(mFocalPopViewHandler);
        mPtzAperturePopView.setContentSizeCallback(mAperturePopViewHandler);
        mPtzPresetPopView.setContentSizeCallback(mPresetPopViewHandler);
    }

    @Override
    protected void initListeners() {
        // One instance serves all four pops and acts on the popView passed in, setting the
        // selected state of its clicked button, or skipping that when there is no such button.
        PtzPopViewCallback ptzPopViewCallback = new PtzPopViewCallback() {

            @Override
            public void popViewWillDismiss(PtzPopView popView) {
                if (null != popView.getClickBtnView()) popView.getClickBtnView().setSelected(false);
            }

            @Override
            public void popViewWillShow(PtzPopView popView) {
                if (null != popView.getClickBtnView()) popView.getClickBtnView().setSelected(true);

            }
        };


        mPtzFocusPopView.setPopViewCallback(ptzPopViewCallback);
        mPtzFocalPopView.setPopViewCallback(ptzPopViewCallback);
        mPtzAperturePopView.setPopViewCallback(ptzPopViewCallback);
        mPtzPresetPopView.setPopViewCallback(ptzPopViewCallback);
    }

    @Override
    protected void initSubViewHandler() {
        // Binds each sub-handler to the matching content view inflated in initViews.
        mFocusPopViewHandler = createSubViewHandler(FocusPopViewHandler.class, mFocusView);
        mFocalPopViewHandler = createSubViewHandler(FocalPopViewHandler.class, mFocalView);
        mAperturePopViewHandler = createSubViewHandler(AperturePopViewHandler.class, mApertureView);
        mPresetPopViewHandler = createSubViewHandler(PresetPopViewHandler.class, mPresetView);
    }

    @Override
    protected void initViews() {
        mFocusView = (LinearLayout) View.inflate(getContext(), R.layout.liveview_ptz_pop_content, null);
        mFocalView = (LinearLayout) View.inflate(getContext(), R.layout.liveview_ptz_pop_content, null);
        mApertureView = (LinearLayout) View.inflate(getContext(), R.layout.liveview_ptz_pop_content, null);
        mPresetView = (LinearLayout) View.inflate(getContext(), R.layout.liveview_ptz_pop_content_preset, null);

        // Every pop gets the same root frame plus its own content view.
        mPtzFocusPopView = new PtzPopView(mRootView, mFocusView);
        mPtzFocalPopView = new PtzPopView(mRootView, mFocalView);
        mPtzAperturePopView = new PtzPopView(mRootView, mApertureView);
        mPtzPresetPopView = new PtzPopView(mRootView, mPresetView);
    }

    @Override
    public void showPopView(PTZ_ACTION action, View targetView) {
        // Same mapping as dismissPopView; the anchor is checked in showPop, and AUTO logs instead
        // of showing anything.
        switch (action) {
            case FOCUS:
                showPop(mPtzFocusPopView, targetView);
                break;
            case FOCAL:
                showPop(mPtzFocalPopView, targetView);
                break;
            case APERTURE:
                showPop(mPtzAperturePopView, targetView);
                break;
            case PRESET:
                showPop(mPtzPresetPopView, targetView);
                break;
            case AUTO:
            default:
                Z.log().e("该类型没有Pop...");
                break;
        }
    }
}
