/*
 * Every access to the list happens under the list's own lock, and finish() is called only after
 * that lock is released. Removal methods collect the activities to drop, take them out of the
 * list, and then finish each one that is not already finishing. AppExit hands its whole job to
 * Z.task().autoPost.
 */
package com.elvoro.core.utils;

import android.os.Process;

import com.elvoro.core.base.presenter.BaseActivity;

import java.util.ArrayList;
import java.util.List;

/**
 * Keeps the BaseActivity instances between their onCreate and onDestroy, in the order they were
 * created; the last one is the current one. removeActivity(BaseActivity) only stops tracking the
 * instance (BaseActivity calls it from onDestroy); the other remove and finish calls also finish
 * the activities they drop.
 */
class ActivityStackManager implements ActivityManager {

    /**
     * Ordered oldest to newest with no duplicates, and guarded by its own monitor.
     */
    private final List<BaseActivity> mActivities = new ArrayList<BaseActivity>();

    /**
     * Finishes every activity on the main thread and then ends the process.
     */
    @Override
    public void AppExit() {
        Z.task().autoPost(new Runnable() {
            @Override
            public void run() {
                // The list is emptied before anything is finished, so the removeActivity calls
                // from their onDestroy find nothing left to remove.
                for (BaseActivity activity : drainAll()) {
                    finish(activity);
                }
                // finish() only asks an activity to close, so the process can end before their
                // onDestroy runs.
                Process.killProcess(Process.myPid());
            }
        });
    }

    @Override
    public void removeLastActivity() {
        BaseActivity last = null;
        synchronized (mActivities) {
            if (!mActivities.isEmpty()) {
                // Takes the newest one; on an empty list last stays null and finish ignores it.
                last = mActivities.remove(mActivities.size() - 1);
            }
        }
        finish(last);
    }

    @Override
    public void addActivity(BaseActivity ac) {
        if (ac == null) {
            return;
        }
        synchronized (mActivities) {
            // Adding the same instance a second time is ignored.
            if (!mActivities.contains(ac)) {
                mActivities.add(ac);
            }
        }
    }

    @Override
    public void removeActivity(BaseActivity ac) {
        synchronized (mActivities) {
            // An untracked or null instance leaves the list unchanged.
            mActivities.remove(ac);
        }
    }

    @Override
    public boolean containsActivity(BaseActivity ac) {
        synchronized (mActivities) {
            return mActivities.contains(ac);
        }
    }

    @Override
    public void removeActivity(Class<? extends BaseActivity> cls) {
        List<BaseActivity> removed = new ArrayList<BaseActivity>();
        synchronized (mActivities) {
            for (BaseActivity activity : mActivities) {
                // Exact class match, so instances of subclasses of cls are left alone.
                if (activity.getClass() == cls) {
                    removed.add(activity);
                }
            }
            // Removed after the loop, because removing while iterating would throw
            // ConcurrentModificationException.
            mActivities.removeAll(removed);
        }
        for (BaseActivity activity : removed) {
            finish(activity);
        }
    }

    /**
     * The most recently created tracked instance of cls, or null.
     */
    @Override
    public BaseActivity getActivity(Class<? extends BaseActivity> cls) {
        synchronized (mActivities) {
            // Scans from the end so the newest instance wins; with two tracked instances of one
            // class, the later one is returned.
            for (int i = mActivities.size() - 1; i >= 0; i--) {
                if (mActivities.get(i).getClass() == cls) {
                    return mActivities.get(i);
                }
            }
        }
        return null;
    }

    @Override
    public void finishAllActivity() {
        List<BaseActivity> others = new ArrayList<BaseActivity>();
        synchronized (mActivities) {
            // The newest activity is kept; with one or none tracked, nothing is finished.
            if (mActivities.size() > 1) {
                // subList is a view of mActivities, so it is copied into others before removeAll
                // changes the list.
                others.addAll(mActivities.subList(0, mActivities.size() - 1));
                mActivities.removeAll(others);
            }
        }
        for (BaseActivity activity : others) {
            finish(activity);
        }
    }

    @Override
    public BaseActivity currentActivity() {
        synchronized (mActivities) {
            return mActivities.isEmpty() ? null : mActivities.get(mActivities.size() - 1);
        }
    }

    /**
     * Copying and clearing happen in one locked step, so no add can slip in between them.
     */
    private List<BaseActivity> drainAll() {
        synchronized (mActivities) {
            List<BaseActivity> all = new ArrayList<BaseActivity>(mActivities);
            mActivities.clear();
            return all;
        }
    }

    private static void finish(BaseActivity activity) {
        // isFinishing skips activities already closing, so finish() is not called on them a second
        // time.
        if (activity != null && !activity.isFinishing()) {
            activity.finish();
        }
    }
}
