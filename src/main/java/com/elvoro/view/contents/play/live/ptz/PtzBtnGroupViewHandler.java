/*
 * Manages the PTZ button row and its pop-ups. initViews registers five ImageViews in a map keyed
 * by PTZ_ACTION. initListeners then puts a click listener on each mapped view that forwards the
 * action to the registered OnClickListener. initPtzBtnPopView creates the pop-up handler inside a
 * container supplied by the caller. The four pop-up getters and show/hide all go through that
 * handler, so it must be created before they are used. Every state setter and pop-up call is
 * posted to mHandler, but the two state getters read the views directly on the calling thread.
 */
package com.elvoro.view.contents.play.live.ptz;

import android.support.annotation.NonNull;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.elvoro.core.base.view.BaseViewHandler;
import com.elvoro.view.R;
import com.elvoro.view.contents.play.live.ptz.pop.PTZ_ACTION;
import com.elvoro.view.contents.play.live.ptz.pop.PtzBtnPopViewHandler;
import com.elvoro.view.contents.play.live.ptz.pop.aperture.IAperturePopViewHandler;
import com.elvoro.view.contents.play.live.ptz.pop.focal.IFocalPopViewHandler;
import com.elvoro.view.contents.play.live.ptz.pop.focus.IFocusPopViewHandler;
import com.elvoro.view.contents.play.live.ptz.pop.preset.IPresetPopViewHandler;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.ConcurrentMap;

public class PtzBtnGroupViewHandler extends BaseViewHandler<LinearLayout> implements IPtzBtnGroupViewHandler{

    private OnClickListener mOnPtzBtnClickListener;

    /**
     * Stays null until initPtzBtnPopView is called; the pop-up getters, showPtzPopView and
     * hidePtzPopView all rely on it.
     */
    private PtzBtnPopViewHandler mPtzBtnPopViewHandler;

    /**
     * Holds only the five actions registered in initViews, and it is empty before initViews runs.
     */
    private ConcurrentMap<PTZ_ACTION, View> mPTZActionViewHashMap = new ConcurrentHashMap<>();

    public PtzBtnGroupViewHandler(@NonNull LinearLayout view) {
        super(view);
    }

    @Override
    public IAperturePopViewHandler getAperturePopViewHandler() {
        return mPtzBtnPopViewHandler.getAperturePopViewHandler();
    }

    @Override
    public IFocalPopViewHandler getFocalPopViewHandler() {
        return mPtzBtnPopViewHandler.getFocalPopViewHandler();
    }

    @Override
    public IFocusPopViewHandler getFocusPopViewHandler() {
        return mPtzBtnPopViewHandler.getFocusPopViewHandler();
    }

    @Override
    public IPresetPopViewHandler getPresetPopViewHandler() {
        return mPtzBtnPopViewHandler.getPresetPopViewHandler();
    }

    @Override
    public boolean getPtzBtnEnabled(PTZ_ACTION ptzAction) {
        // A null action is rejected with IllegalStateException before any lookup.
        if(ptzAction == null) {
            throw new IllegalStateException("action is null!!!...  你肯定在逗我..");
        }

        // Reads the view on the caller's thread without posting. An enable change that was posted
        // but has not yet run is not reflected in the result.
        return mPTZActionViewHashMap.get(ptzAction).isEnabled();
    }

    @Override
    public boolean getPtzBtnSelected(PTZ_ACTION ptzAction) {
        if(ptzAction == null) {
            throw new IllegalStateException("action is null!!!...  你肯定在逗我..");
        }

        return mPTZActionViewHashMap.get(ptzAction).isSelected();
    }

    @Override
    public void hidePtzPopView(final PTZ_ACTION action) {
        if(action == null) {
            throw new IllegalStateException("action is null!!!...  你肯定在逗我..");
        }

        // The null check runs right away on the caller's thread, but the dismissal itself is
        // queued on mHandler.
        mHandler.post(new Runnable() {
            @Override
            public void run() {
                mPtzBtnPopViewHandler.dismissPopView(action);
            }
        });
    }

    /**
     * Attaches a listener only to views already in the map, so initViews must run first or no
     * button gets one.
     */
    @Override
    protected void initListeners() {
        for(final Map.Entry<PTZ_ACTION, View> entry : mPTZActionViewHashMap.entrySet()) {
            final PTZ_ACTION action = entry.getKey();
            View view = entry.getValue();
            view.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The listener field is read at click time, so a listener set after
                    // initListeners still receives clicks, and clicks are ignored while it is
                    // null.
                    if(mOnPtzBtnClickListener != null) {
                        mOnPtzBtnClickListener.onClick(PtzBtnGroupViewHandler.this, action);
                    }
                }
            });
        }
    }

    /**
     * Public and not an override, so the owner must call it with the pop-up container before any
     * pop-up method is used.
     */
    public void initPtzBtnPopView(FrameLayout ptzBtnPopContainer) {
        mPtzBtnPopViewHandler = createSubViewHandler(PtzBtnPopViewHandler.class, ptzBtnPopContainer);
    }

    @Override
    protected void initViews() {
        // Clearing first means a repeated initViews replaces the entries with freshly found views
        // instead of keeping old ones.
        mPTZActionViewHashMap.clear();

        ImageView auto = findViewById(R.id.ptz_auto);
        mPTZActionViewHashMap.put(PTZ_ACTION.AUTO, auto);

        ImageView focal = findViewById(R.id.ptz_focal_length);
        mPTZActionViewHashMap.put(PTZ_ACTION.FOCAL, focal);

        ImageView focus = findViewById(R.id.ptz_focus);
        mPTZActionViewHashMap.put(PTZ_ACTION.FOCUS, focus);

        ImageView aperture = findViewById(R.id.ptz_aperture);
        mPTZActionViewHashMap.put(PTZ_ACTION.APERTURE, aperture);

        ImageView preset = findViewById(R.id.ptz_preset_point);
        mPTZActionViewHashMap.put(PTZ_ACTION.PRESET, preset);
    }

    @Override
    public void setOnPtzBtnClickListener(OnClickListener onClickListener) {
        this.mOnPtzBtnClickListener = onClickListener;
    }

    @Override
    public void setPtzBtnEnabled(final PTZ_ACTION ptzAction, final boolean isEnabled) {
        if(ptzAction == null) {
            throw new IllegalStateException("action is null!!!...  你肯定在逗我..");
        }

        mHandler.post(new Runnable() {
            @Override
            public void run() {
                // Looked up inside the posted task, so it uses whatever view the map holds when
                // the task runs.
                mPTZActionViewHashMap.get(ptzAction).setEnabled(isEnabled);
            }
        });
    }

    @Override
    public void setPtzBtnSelected(final PTZ_ACTION ptzAction, final boolean isSelected) {
        if(ptzAction == null) {
            throw new IllegalStateException("action is null!!!...  你肯定在逗我..");
        }

        mHandler.post(new Runnable() {
            @Override
            public void run() {
                mPTZActionViewHashMap.get(ptzAction).setSelected(isSelected);
            }
        });
    }

    @Override
    public void showPtzPopView(final PTZ_ACTION action) {
        if(action == null) {
            throw new IllegalStateException("action is null!!!...  你肯定在逗我..");
        }

        // The action's own button view is passed to showPopView together with the action.
        mHandler.post(new Runnable() {
            @Override
            public void run() {
                View view = mPTZActionViewHashMap.get(action);
                mPtzBtnPopViewHandler.showPopView(action, view);
            }
        });
    }
}
