/*
 * Used for a fragment layout. It stores the given context, inflates the layout against the
 * container to get layout parameters without attaching it, runs the hooks on the new root and
 * returns it for the fragment to place. No Activity lookup happens here, so mContext is exactly
 * the context passed in.
 */
package com.elvoro.core.base.view;

import android.content.Context;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

/**
 * View handler of a whole fragment screen. The fragment builds it with its no-argument
 * constructor and then calls onCreateView, which inflates getResourceId() and runs the hooks; the
 * fragment shows the returned root view.
 */
public abstract class BaseFragmentViewHandler<RootView extends View> extends BaseViewHandler<RootView>
        implements IBaseFragmentViewHandler {

    public BaseFragmentViewHandler() {
        super();
    }

    /**
     * @return the layout of the screen
     */
    public abstract int getResourceId();

    /**
     * @param context   the fragment's activity
     * @param container the view the fragment is placed in, or null
     * @return the inflated root view, not yet attached to container
     */
    @SuppressWarnings("unchecked")
    public View onCreateView(@NonNull Context context, @Nullable ViewGroup container) {
        mContext = context;
        // false leaves attaching to the fragment framework; attaching here as well would add the
        // view to the container twice.
        mRootView = (RootView) LayoutInflater.from(context).inflate(getResourceId(), container, false);
        // The hooks run before the root view is in any window.
        onInit();
        return mRootView;
    }

    /**
     * Empty, and BaseFragment never forwards back presses to it; a subclass may call it for its
     * own purposes.
     */
    public void onBackPressed() {
    }
}
