/*
 * Common base of view handlers. It keeps the root view, its context and a main-thread Handler, and
 * forms a tree in which each handler tracks the sub handlers it built. Screen handlers start with
 * no root view and set one before calling onInit. Sub handlers get their root through a
 * constructor found by reflection in createSubViewHandler, and take the parent's context when they
 * have none. Configuration changes and destroy travel down this tree, and destroy also drops any
 * pending posts.
 */
package com.elvoro.core.base.view;

import android.app.Activity;
import android.content.Context;
import android.content.ContextWrapper;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.os.Handler;
import android.os.Looper;
import android.view.View;
import android.view.Window;

import java.lang.reflect.Constructor;
import java.lang.reflect.InvocationTargetException;
import java.util.ArrayList;
import java.util.List;

/**
 * Owns a root view and everything found below it. The hooks run once the root view is known, in
 * this order: initViews, initSubViewHandler, initListeners, initDefaultData. Sub view handlers are
 * built by createSubViewHandler, which runs their hooks before handing them back.
 */
public abstract class BaseViewHandler<RootView extends View> implements IOutBaseUIViewHandler {

    protected final String TAG = getClass().getSimpleName();

    protected RootView mRootView;
    protected Context mContext;
    /**
     * Posts to the main thread.
     */
    protected Handler mHandler = new Handler(Looper.getMainLooper());

    /**
     * Sub view handlers made by createSubViewHandler; they get onConfigurationChanged and
     * onDestroy from this one.
     */
    private final List<BaseViewHandler<?>> mSubViewHandlers = new ArrayList<BaseViewHandler<?>>();

    /**
     * A null rootView leaves both fields null; createSubViewHandler then supplies the parent's
     * context.
     */
    public BaseViewHandler(RootView rootView) {
        mRootView = rootView;
        if (rootView != null) {
            mContext = rootView.getContext();
        }
    }

    /**
     * For the screen view handlers, whose root view is inflated later.
     */
    protected BaseViewHandler() {
    }

    /**
     * Runs the hooks on the root view already set.
     */
    void onInit() {
        initViews();
        // Comes after initViews, so the views found there can be handed to sub handlers.
        initSubViewHandler();
        initListeners();
        initDefaultData();
    }

    protected void initViews() {
    }

    protected void initSubViewHandler() {
    }

    protected void initListeners() {
    }

    protected void initDefaultData() {
    }

    /**
     * Builds the view handler cls on rootView through its one-argument constructor and runs its
     * hooks.
     */
    @SuppressWarnings("unchecked")
    protected <T> T createSubViewHandler(Class<T> cls, View rootView) {
        Constructor<?> constructor = null;
        for (Constructor<?> c : cls.getDeclaredConstructors()) {
            Class<?>[] types = c.getParameterTypes();
            if (types.length != 1) {
                continue;
            }
            // With a null rootView, any constructor whose parameter is View or a subclass of it
            // matches. Otherwise the parameter type must accept the actual view, so a ViewGroup
            // root fits a constructor taking View or ViewGroup but not one taking TextView.
            if (rootView == null ? View.class.isAssignableFrom(types[0]) : types[0].isInstance(rootView)) {
                constructor = c;
                break;
            }
        }
        if (constructor == null) {
            throw new IllegalArgumentException(cls.getName() + " has no constructor taking "
                    + (rootView == null ? "a view" : rootView.getClass().getName()));
        }
        T viewHandler;
        try {
            // Allows private and package-private constructors to be used.
            constructor.setAccessible(true);
            viewHandler = (T) constructor.newInstance(rootView);
        } catch (InvocationTargetException e) {
            // Passes on the exception thrown inside the constructor instead of the reflective
            // wrapper.
            throw new RuntimeException("creating " + cls.getName() + " failed", e.getCause());
        } catch (ReflectiveOperationException e) {
            throw new RuntimeException("creating " + cls.getName() + " failed", e);
        }
        // A result that is not a BaseViewHandler is returned as built, with no hooks and no
        // tracking.
        if (viewHandler instanceof BaseViewHandler) {
            BaseViewHandler<?> sub = (BaseViewHandler<?>) viewHandler;
            // A context the sub handler got from its own root view is kept; only a handler built
            // on a null root takes the parent's context.
            if (sub.mContext == null) {
                sub.mContext = mContext;
            }
            // Hooks run before tracking, so a sub handler whose hooks throw never receives
            // onConfigurationChanged or onDestroy.
            sub.onInit();
            mSubViewHandlers.add(sub);
        }
        return viewHandler;
    }

    /**
     * The view with this id below the root view, typed as the caller needs it.
     */
    @SuppressWarnings("unchecked")
    public <T extends View> T findViewById(int id) {
        // Returns null before the root view is set, as well as for an id not found below it; the
        // unchecked cast makes a wrong target type fail with ClassCastException at the caller's
        // assignment.
        return mRootView == null ? null : (T) mRootView.findViewById(id);
    }

    public Context getContext() {
        return mContext;
    }

    public Resources getResources() {
        // Needs mContext, so call it only after the root view or context has been set.
        return mContext.getResources();
    }

    /**
     * The window of the activity this view handler's views belong to, or null outside an
     * activity.
     */
    public Window getWindow() {
        Activity activity = getActivity(mContext);
        return activity == null ? null : activity.getWindow();
    }

    /**
     * Unwraps ContextWrapper layers, such as a ContextThemeWrapper around an activity, until an
     * Activity appears; returns null for the application context or any context that is not a
     * wrapper.
     */
    static Activity getActivity(Context context) {
        while (context != null) {
            if (context instanceof Activity) {
                return (Activity) context;
            }
            if (!(context instanceof ContextWrapper)) {
                break;
            }
            // A null base context ends the loop and leads to null.
            context = ((ContextWrapper) context).getBaseContext();
        }
        return null;
    }

    public RootView getRootView() {
        return mRootView;
    }

    @Override
    public void show() {
        if (mRootView != null) {
            mRootView.setVisibility(View.VISIBLE);
        }
    }

    @Override
    public void dismiss() {
        if (mRootView != null) {
            mRootView.setVisibility(View.GONE);
        }
    }

    @Override
    public boolean isShown() {
        // INVISIBLE and GONE both count as not shown; the visibility of ancestors is not
        // considered.
        return mRootView != null && mRootView.getVisibility() == View.VISIBLE;
    }

    public void onConfigurationChanged(Configuration newConfig) {
        // Iterates over a copy, so the list can change during the calls without a
        // ConcurrentModificationException.
        for (BaseViewHandler<?> sub : new ArrayList<BaseViewHandler<?>>(mSubViewHandlers)) {
            sub.onConfigurationChanged(newConfig);
        }
    }

    public void onDestroy() {
        // Children are destroyed first, depth first, before this handler's own posts are removed.
        for (BaseViewHandler<?> sub : new ArrayList<BaseViewHandler<?>>(mSubViewHandlers)) {
            sub.onDestroy();
        }
        mSubViewHandlers.clear();
        mHandler.removeCallbacksAndMessages(null);
    }
}
