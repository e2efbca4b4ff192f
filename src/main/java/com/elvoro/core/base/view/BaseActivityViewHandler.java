/*
 * Attaches its own layout to an activity's content frame. It looks up the hosting Activity from
 * the frame's context, so mContext is the activity even when the view carries a wrapped context.
 * It inflates without attaching, so layout parameters come from the frame, then adds the root view
 * itself before the hooks run.
 */
package com.elvoro.core.base.view;

import android.app.Activity;
import android.content.Context;
import android.support.annotation.NonNull;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

/**
 * View handler of a whole activity screen. The activity builds it with its no-argument
 * constructor and then calls onCreate with its content frame; onCreate inflates getResourceId()
 * into that frame and runs the hooks. The activity also forwards back press, configuration change
 * and destroy.
 */
public abstract class BaseActivityViewHandler<RootView extends View> extends BaseViewHandler<RootView>
        implements IBaseActivityViewHandler {

    public BaseActivityViewHandler() {
        super();
    }

    /**
     * @return the layout of the screen
     */
    public abstract int getResourceId();

    /**
     * @param parentLayout the activity's content frame
     */
    @SuppressWarnings("unchecked")
    public void onCreate(@NonNull View parentLayout) {
        Context context = parentLayout.getContext();
        Activity activity = getActivity(context);
        // Falls back to the view's own context when no Activity is found in its wrapper chain.
        mContext = activity != null ? activity : context;
        // The cast assumes the parent is a ViewGroup, which the content frame passed by
        // BaseActivity is.
        ViewGroup parent = (ViewGroup) parentLayout;
        // With attachToRoot false, inflate returns the layout's own root rather than the parent,
        // and that root still gets layout parameters from the parent.
        mRootView = (RootView) LayoutInflater.from(mContext).inflate(getResourceId(), parent, false);
        parent.addView(mRootView);
        // Runs only after addView, so initViews already sees the root inside the activity's
        // content frame.
        onInit();
    }

    public void onBackPressed() {
    }
}
