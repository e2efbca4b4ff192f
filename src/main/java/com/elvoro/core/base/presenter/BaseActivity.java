/*
 * Runs a screen's one-time setup from Android lifecycle callbacks, using two flags so that
 * initialisation and the first-running hook happen once per instance even though onStart and
 * onResume repeat. The bundle from onCreate is kept until the first onStart hands it to
 * initPresenter. Sub presenters built through PresenterFactory are collected and released together
 * on destroy, and pending posts on the main-thread handler are dropped at that point as well.
 */
package com.elvoro.core.base.presenter;

import android.app.Activity;
import android.content.Intent;
import android.content.res.Configuration;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.support.v7.app.AppCompatActivity;

import com.elvoro.core.base.view.BaseActivityViewHandler;
import com.elvoro.core.base.view.IBaseActivityViewHandler;
import com.elvoro.core.utils.Z;

import java.util.ArrayList;
import java.util.List;

/**
 * Base of the activity screens. onCreate runs onPrepareCreateViewHandler, takes the view handler
 * from newViewHandler and inflates it into the content frame, so a subclass can use mViewHandler
 * right after super.onCreate. The first onStart, once the subclass's onCreate has finished, runs
 * initPresenter, brings up the fragments it added, and then runs initListener and
 * initDefaultData. onFirstRunning follows once the first onResume has been handled. Back press,
 * configuration change and destroy are passed on to the view handler; the activity is tracked in
 * Z.activityCtrl() from onCreate to onDestroy.
 */
public abstract class BaseActivity<ViewHandler extends IBaseActivityViewHandler> extends AppCompatActivity {

    protected String TAG = getClass().getSimpleName();

    protected ViewHandler mViewHandler;

    /**
     * Holds the presenters built by createSubPresenter; each gets doExit in onDestroy in creation
     * order, and the list is then emptied.
     */
    private final List<BaseActivityPresenter> mSubPresenters = new ArrayList<BaseActivityPresenter>();
    /**
     * Used to post onFirstRunning; its queue is cleared in onDestroy, so the hook never runs on a
     * destroyed activity.
     */
    private final Handler mMainHandler = new Handler(Looper.getMainLooper());
    /**
     * Kept so that initPresenter in the first onStart sees the same restored state; null on a
     * fresh start.
     */
    private Bundle mSavedInstanceState;
    /**
     * Set on the first onStart, so returning from the background (onStop then onStart) does not
     * build presenters a second time.
     */
    private boolean mIsInitialized = false;
    /**
     * Set on the first onResume, so onFirstRunning is posted at most once per instance.
     */
    private boolean mIsFirstRunningPosted = false;

    protected abstract ViewHandler newViewHandler();

    protected abstract void initPresenter(Bundle savedInstanceState);

    protected abstract void initListener();

    protected abstract void initDefaultData();

    /**
     * Runs before the view handler is built, e.g. to adjust getIntent().
     */
    protected void onPrepareCreateViewHandler(Bundle savedInstanceState) {
    }

    /**
     * Runs once, after the first onResume.
     */
    protected void onFirstRunning() {
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        mSavedInstanceState = savedInstanceState;
        // Tracking starts here and ends in onDestroy, just before super.onDestroy.
        Z.activityCtrl().addActivity(this);
        onPrepareCreateViewHandler(savedInstanceState);
        mViewHandler = newViewHandler();
        // A view handler of any other IBaseActivityViewHandler type is kept but not inflated, and
        // the forwarding calls below skip it too.
        if (mViewHandler instanceof BaseActivityViewHandler) {
            ((BaseActivityViewHandler<?>) mViewHandler).onCreate(findViewById(android.R.id.content));
        }
    }

    @Override
    protected void onStart() {
        super.onStart();
        if (!mIsInitialized) {
            mIsInitialized = true;
            // Runs only after the subclass's onCreate has returned, so everything set up there is
            // ready.
            initPresenter(mSavedInstanceState);
            // Fragments added by initPresenter get their views before the listeners and the
            // default data refer to them.
            getSupportFragmentManager().executePendingTransactions();
            initListener();
            initDefaultData();
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        if (!mIsFirstRunningPosted) {
            mIsFirstRunningPosted = true;
            // Posted rather than called directly, so onFirstRunning runs after this onResume has
            // returned; the isFinishing check skips it if finish() was called in the meantime.
            mMainHandler.post(new Runnable() {
                @Override
                public void run() {
                    if (!isFinishing()) {
                        onFirstRunning();
                    }
                }
            });
        }
    }

    /**
     * Builds presenter cls on viewHandler through its one-argument constructor and runs its
     * initData and initListener. Its doExit runs when this activity is destroyed.
     */
    protected <P extends BaseActivityPresenter> P createSubPresenter(Class<P> cls, Object viewHandler) {
        // Throws IllegalArgumentException when cls has no one-argument constructor that accepts
        // viewHandler.
        P presenter = PresenterFactory.newPresenter(cls, viewHandler);
        presenter.init();
        // Added only after init returns, so a presenter whose initData or initListener throws is
        // never tracked and never gets doExit.
        mSubPresenters.add(presenter);
        return presenter;
    }

    /**
     * Starts cls with bundle as its extras and finishes this activity.
     */
    protected void gotoNewActivityAndFinish(Class<? extends Activity> cls, Bundle bundle) {
        Intent intent = new Intent(this, cls);
        if (bundle != null) {
            intent.putExtras(bundle);
        }
        startActivity(intent);
        finish();
    }

    /**
     * The view handler decides what back does; the activity is not finished here.
     */
    @Override
    public void onBackPressed() {
        // Unless the handler is a BaseActivityViewHandler, back does nothing at all, because
        // super.onBackPressed is never called.
        if (mViewHandler instanceof BaseActivityViewHandler) {
            ((BaseActivityViewHandler<?>) mViewHandler).onBackPressed();
        }
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        if (mViewHandler instanceof BaseActivityViewHandler) {
            ((BaseActivityViewHandler<?>) mViewHandler).onConfigurationChanged(newConfig);
        }
    }

    @Override
    protected void onDestroy() {
        mMainHandler.removeCallbacksAndMessages(null);
        // Presenters are released before the view handler's onDestroy, so overriding doExit
        // methods still find a live view handler.
        for (BaseActivityPresenter presenter : mSubPresenters) {
            presenter.doExit();
        }
        mSubPresenters.clear();
        if (mViewHandler instanceof BaseActivityViewHandler) {
            ((BaseActivityViewHandler<?>) mViewHandler).onDestroy();
        }
        Z.activityCtrl().removeActivity(this);
        super.onDestroy();
    }
}
