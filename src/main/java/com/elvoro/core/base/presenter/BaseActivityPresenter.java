/*
 * Holds the view handler passed at construction and the task handler from Z.task(). init is
 * package-private, so only classes in this package, such as BaseActivity, can start a presenter's
 * hooks.
 */
package com.elvoro.core.base.presenter;

import android.support.annotation.Nullable;

import com.elvoro.core.utils.Z;
import com.elvoro.core.utils.task.TaskHandler;

/**
 * Presenter owned by an activity. One made by BaseActivity.createSubPresenter gets initData and
 * then initListener right after it is built, and doExit when the activity is destroyed.
 */
public abstract class BaseActivityPresenter<ViewHandler> {

    protected ViewHandler mViewHandler;
    /**
     * Read when the presenter is built, so Z.task() must be usable at that point.
     */
    protected TaskHandler mHandler = Z.task();

    /**
     * With this constructor mViewHandler stays null; PresenterFactory never picks it, because it
     * looks for one parameter.
     */
    public BaseActivityPresenter() {
    }

    public BaseActivityPresenter(@Nullable ViewHandler viewHandler) {
        mViewHandler = viewHandler;
    }

    void init() {
        initData();
        initListener();
    }

    protected abstract void initData();

    protected abstract void initListener();

    /**
     * Releases what the presenter holds; the view handler is let go.
     */
    protected void doExit() {
        // From here on, subclass code that reads mViewHandler sees null, so callbacks that arrive
        // late must check it.
        mViewHandler = null;
    }
}
