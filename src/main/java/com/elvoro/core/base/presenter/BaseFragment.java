/*
 * Fragment counterpart of the activity base, but without one-time flags: onCreateView runs the
 * whole setup every time the fragment's view is created. A fragment whose view is rebuilt, for
 * example on return from the back stack, therefore gets a new view handler and runs initPresenter,
 * initListener and initDefaultData again. There is no sub-presenter list and no back-press
 * forwarding, and doExit is an empty hook that nothing here calls.
 */
package com.elvoro.core.base.presenter;

import android.app.Activity;
import android.content.Intent;
import android.content.res.Configuration;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.elvoro.core.base.view.BaseFragmentViewHandler;
import com.elvoro.core.base.view.IBaseFragmentViewHandler;

/**
 * Base of the fragment screens. onCreateView, which comes after onCreate, takes the view handler
 * from newViewHandler, inflates it and then runs initPresenter, initListener and initDefaultData.
 * Configuration change and destroy are passed on to the view handler.
 */
public abstract class BaseFragment<ViewHandler extends IBaseFragmentViewHandler> extends Fragment {

    protected String TAG = getClass().getSimpleName();

    protected ViewHandler mViewHandler;

    protected abstract ViewHandler newViewHandler();

    protected abstract void initPresenter(Bundle savedInstanceState);

    protected abstract void initListener();

    protected abstract void initDefaultData();

    /**
     * Releases what the screen holds before the app exits; the subclass calls it.
     */
    protected void doExit() {
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // A fresh view handler on each call, replacing any handler from an earlier view.
        mViewHandler = newViewHandler();
        View rootView = null;
        // For any other handler type rootView stays null and the fragment has no UI, yet the init
        // hooks below still run.
        if (mViewHandler instanceof BaseFragmentViewHandler) {
            // The activity is passed as the context, so inflation uses the activity's theme.
            rootView = ((BaseFragmentViewHandler<?>) mViewHandler).onCreateView(getActivity(), container);
        }
        // Runs after the view exists, so presenters can reach its views; savedInstanceState is the
        // bundle handed to this onCreateView.
        initPresenter(savedInstanceState);
        initListener();
        initDefaultData();
        return rootView;
    }

    /**
     * Starts cls with bundle as its extras.
     */
    protected void gotoNewActivity(Class<? extends Activity> cls, Bundle bundle) {
        // Call only while the fragment is attached, because getActivity() supplies the context for
        // the Intent.
        Intent intent = new Intent(getActivity(), cls);
        if (bundle != null) {
            intent.putExtras(bundle);
        }
        startActivity(intent);
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        if (mViewHandler instanceof BaseFragmentViewHandler) {
            ((BaseFragmentViewHandler<?>) mViewHandler).onConfigurationChanged(newConfig);
        }
    }

    @Override
    public void onDestroy() {
        // Forwarded before super.onDestroy, so the handler's sub handlers and pending posts are
        // released first.
        if (mViewHandler instanceof BaseFragmentViewHandler) {
            ((BaseFragmentViewHandler<?>) mViewHandler).onDestroy();
        }
        super.onDestroy();
    }
}
