/*
 * Base presenter for fragments. Its init is public, so it can be started from outside this
 * package, and two optional hooks, initSubPresenter and initDefaultData, surround the two required
 * ones. Child presenters are built by reflection and started at once, but they are not tracked, so
 * nothing here releases them.
 */
package com.elvoro.core.base.presenter;

import android.support.annotation.Nullable;

import com.elvoro.core.utils.Z;
import com.elvoro.core.utils.task.TaskHandler;


/**
 * Presenter owned by a fragment. init runs initSubPresenter, initData, initListener and
 * initDefaultData in that order; a presenter made by createSubPresenter is initialised that way
 * right after it is built.
 */
public abstract class BaseFragmentPresenter<ViewHandler> {

    protected ViewHandler mViewHandler;
    /**
     * Z.task() is read when the presenter is constructed.
     */
    protected TaskHandler mHandler = Z.task();

    public BaseFragmentPresenter() {
    }

    public BaseFragmentPresenter(@Nullable ViewHandler viewHandler) {
        mViewHandler = viewHandler;
    }

    public void init() {
        // Sub presenters are created first, so initData and initListener can already use them.
        initSubPresenter();
        initData();
        initListener();
        initDefaultData();
    }

    protected void initSubPresenter() {
    }

    protected abstract void initData();

    protected abstract void initListener();

    /**
     * Optional; runs last, after the listeners are in place.
     */
    protected void initDefaultData() {
    }

    /**
     * Builds presenter cls on viewHandler through its one-argument constructor and runs its init.
     */
    protected <P extends BaseFragmentPresenter> P createSubPresenter(Class<P> cls, Object viewHandler) {
        // Throws IllegalArgumentException when no constructor fits; a RuntimeException wraps any
        // failure inside the constructor.
        P presenter = PresenterFactory.newPresenter(cls, viewHandler);
        // Because init runs here, the returned presenter has already run all four hooks.
        presenter.init();
        return presenter;
    }
}
