/*
 * Holds one main-thread handler, one background looper thread and six executors, all created in
 * the constructor; none is shut down here. Handler posts run on loopers. The executor methods hand
 * runnables straight to a pool, except run and submit, which wrap them first so their priority
 * queue can order them. The handler getters rebind to a replaced main looper and restart the
 * background looper thread if it has died. Every thread created here is a daemon.
 */
package com.elvoro.core.utils.task;

import android.os.Handler;
import android.os.HandlerThread;
import android.os.Looper;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.Future;
import java.util.concurrent.PriorityBlockingQueue;
import java.util.concurrent.ScheduledExecutorService;
import java.util.concurrent.ScheduledFuture;
import java.util.concurrent.ThreadFactory;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicInteger;

/**
 * The task poster behind Z.task().
 * <ul>
 * <li>post* go to a Handler: UI to the main looper, BG to one background looper thread;
 * removeCallbacks takes a runnable off both.</li>
 * <li>run and submit go to a pool whose queue hands out the newest task first (CustomRunnable,
 * CustomFutureTask).</li>
 * <li>runFIFO runs tasks one after another in the order given; runSingle does the same on a
 * thread of its own; runSingleScheduled runs a task once after a delay on one scheduler
 * thread.</li>
 * <li>multiSubmit runs each task at once on a thread of a growing pool.</li>
 * </ul>
 */
public class TaskHandler {

    /**
     * At least 2 threads, even on a single-core device.
     */
    private static final int POOL_SIZE = Math.max(2, Runtime.getRuntime().availableProcessors());

    private Handler mUIHandler;
    private HandlerThread mBGThread;
    private Handler mBGHandler;
    private final ThreadPoolExecutor mRunExecutor;
    private final ThreadPoolExecutor mSubmitExecutor;
    private final ExecutorService mFIFOExecutor;
    private final ExecutorService mSingleExecutor;
    private final ScheduledExecutorService mScheduledExecutor;
    private final ExecutorService mMultiExecutor;

    public TaskHandler() {
        mUIHandler = new Handler(Looper.getMainLooper());
        startBGLoop();
        // Core equals max, so the pool never grows past POOL_SIZE and further tasks wait in the
        // unbounded priority queue. Until POOL_SIZE threads exist, execute starts a new thread
        // directly, so the ordering applies only once all threads are busy.
        mRunExecutor = new ThreadPoolExecutor(POOL_SIZE, POOL_SIZE, 30, TimeUnit.SECONDS,
                new PriorityBlockingQueue<Runnable>(), new NamedThreadFactory("task_run"));
        // Idle threads end after 30 seconds, so an unused pool shrinks to zero threads.
        mRunExecutor.allowCoreThreadTimeOut(true);
        mSubmitExecutor = new ThreadPoolExecutor(POOL_SIZE, POOL_SIZE, 30, TimeUnit.SECONDS,
                new PriorityBlockingQueue<Runnable>(), new NamedThreadFactory("task_submit"));
        mSubmitExecutor.allowCoreThreadTimeOut(true);
        // One worker thread: tasks never overlap and run in the order they were given.
        mFIFOExecutor = Executors.newSingleThreadExecutor(new NamedThreadFactory("task_fifo"));
        mSingleExecutor = Executors.newSingleThreadExecutor(new NamedThreadFactory("task_single"));
        mScheduledExecutor = Executors.newSingleThreadScheduledExecutor(new NamedThreadFactory("task_scheduled"));
        mMultiExecutor = Executors.newCachedThreadPool(new NamedThreadFactory("task_multi"));
    }

    /**
     * Runs r at once when called on the main thread, otherwise posts it to the main thread.
     */
    public void autoPost(Runnable r) {
        if (Looper.myLooper() == Looper.getMainLooper()) {
            // Runs synchronously, before autoPost returns; the posted path runs later and its
            // boolean result is dropped.
            r.run();
        } else {
            uiHandler().post(r);
        }
    }

    public boolean postUI(Runnable r) {
        return uiHandler().post(r);
    }

    public boolean postBG(Runnable r) {
        return bgHandler().post(r);
    }

    public boolean postDelayedUI(Runnable r, long delayMillis) {
        return uiHandler().postDelayed(r, delayMillis);
    }

    public boolean postDelayedBG(Runnable r, long delayMillis) {
        return bgHandler().postDelayed(r, delayMillis);
    }

    /**
     * Takes r off the main and the background looper queues if it is still waiting there.
     */
    public void removeCallbacks(Runnable r) {
        if (r == null) {
            return;
        }
        uiHandler().removeCallbacks(r);
        // This goes through bgHandler, so a dead background looper thread is restarted even on
        // this path.
        bgHandler().removeCallbacks(r);
    }

    /**
     * The main-thread handler, bound again should the main looper have been replaced (as between
     * test runs).
     */
    private synchronized Handler uiHandler() {
        if (mUIHandler.getLooper() != Looper.getMainLooper()) {
            mUIHandler = new Handler(Looper.getMainLooper());
        }
        return mUIHandler;
    }

    private void startBGLoop() {
        // Daemon, so the looper thread does not keep the process alive. getLooper blocks until the
        // new thread has prepared its looper, so mBGHandler is ready on return.
        mBGThread = new HandlerThread("task_bg_loop");
        mBGThread.setDaemon(true);
        mBGThread.start();
        mBGHandler = new Handler(mBGThread.getLooper());
    }

    /**
     * The background looper handler; the looper thread is started again if it has ended.
     */
    private synchronized Handler bgHandler() {
        // synchronized so that two callers who both see a dead thread start only one replacement.
        if (!mBGThread.isAlive()) {
            startBGLoop();
        }
        return mBGHandler;
    }

    /**
     * Queued newest first: when the pool is busy, the task given last starts next.
     */
    public void run(Runnable r) {
        // Wrapped because the priority queue orders its elements by comparing them, and a bare
        // Runnable cannot be compared once it has to wait in the queue.
        mRunExecutor.execute(new CustomRunnable(r));
    }

    public void runFIFO(Runnable r) {
        mFIFOExecutor.execute(r);
    }

    public Future<?> runSingle(Runnable r) {
        return mSingleExecutor.submit(r);
    }

    /**
     * Runs r once after delayMillis.
     */
    public ScheduledFuture<?> runSingleScheduled(Runnable r, int delayMillis) {
        // A delay of zero or less runs the task as soon as the scheduler thread is free.
        return mScheduledExecutor.schedule(r, delayMillis, TimeUnit.MILLISECONDS);
    }

    /**
     * Queued newest first, like run, but hands back the task's future.
     */
    public Future<?> submit(Runnable r) {
        CustomFutureTask task = new CustomFutureTask(r);
        mSubmitExecutor.execute(task);
        // The wrapper is itself the Future, because execute returns nothing.
        return task;
    }

    /**
     * Starts r at once on a thread of its own pool, in parallel with the others.
     */
    public Future<?> multiSubmit(Runnable r) {
        // Cached pool: idle threads are reused and new ones are created without limit.
        return mMultiExecutor.submit(r);
    }

    private static class NamedThreadFactory implements ThreadFactory {
        private final String mName;
        private final AtomicInteger mCount = new AtomicInteger(0);

        NamedThreadFactory(String name) {
            mName = name;
        }

        @Override
        public Thread newThread(Runnable r) {
            // Names are the prefix plus a per-factory counter starting at 1, for example
            // task_run-1, task_run-2.
            Thread thread = new Thread(r, mName + "-" + mCount.incrementAndGet());
            thread.setDaemon(true);
            return thread;
        }
    }
}
