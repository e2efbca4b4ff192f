/*
 * Keeps one lazily created shared instance that owns a background HandlerThread, hands out
 * Handlers bound to that thread's looper, and holds one delayed task at a time. All three static
 * accessors use double-checked locking on the class, and creating the instance starts the thread,
 * so getHandler takes its looper from a started thread. post cancels any pending task before
 * scheduling the next one, and remove cancels it. recycle quits the thread and clears both static
 * fields, so the next accessor builds a fresh instance and thread.
 */
package com.elvoro.view.contents.image.activity;

import android.os.Handler;
import android.os.HandlerThread;

import com.elvoro.core.utils.Z;

import java.util.concurrent.ScheduledFuture;

public class TimerTaskHandlerUtil {
	private static final String BG_LOOPER_THREAD_NAME = "TimerTaskHandlerUtil";
	
	private static final int TASK_LOOP_INTERVAL = 500;
	
	/**
	 * Volatile so the double-checked null tests see a fully constructed instance.
	 */
	private static volatile TimerTaskHandlerUtil mInstance;
	
	private static volatile HandlerThread mHandlerThread;
	
	private ScheduledFuture<?> mScheduledFuture;
	

	/**
	 * 事件的本身线程是HandlerThread的线程<br>
	 * @return 返回一个Handler
	 */
	public static Handler getHandler(){
		if (mInstance == null) {
			synchronized (TimerTaskHandlerUtil.class) {
				if (mInstance == null) {
					mInstance = new TimerTaskHandlerUtil();
				}
			}
		}
		
		return new Handler(mHandlerThread.getLooper());
	}
	
	/**
	 * 事件的本身线程是HandlerThread的线程<br>
	 * @param Callback 回调监听函数
	 * @return 返回一个Handler
	 */
	public static Handler getHandler(Handler.Callback Callback){
		if (mInstance == null) {
			synchronized (TimerTaskHandlerUtil.class) {
				if (mInstance == null) {
					mInstance = new TimerTaskHandlerUtil();
				}
			}
		}
		
		// recycle() clears mInstance as well, so the check above recreates the thread.
		return new Handler(mHandlerThread.getLooper(), Callback);
	}
	
	/**
	 * 获取单例
	 * @return 返回一个单例
	 */
	public static TimerTaskHandlerUtil getInstance(){
		if (mInstance == null) {
			synchronized (TimerTaskHandlerUtil.class) {
				if (mInstance == null) {
					mInstance = new TimerTaskHandlerUtil();
				}
			}
		}
		
		return mInstance;
	}
	
	private TimerTaskHandlerUtil() {
		mHandlerThread = new HandlerThread(BG_LOOPER_THREAD_NAME);
		mHandlerThread.start();
	}
	
	/**
	 * 延迟执行任务，先取消上一个未完成的任务
	 * @param event 要执行的任务
	 */
	public void post(Runnable event) {
		if (mScheduledFuture != null) {
			remove();
		}
		
		// The future is kept so a later post or remove can cancel this task.
		mScheduledFuture = Z.task().runSingleScheduled(event, TASK_LOOP_INTERVAL);
	}
	
	/**
	 * 回收资源
	 */
	public void recycle() {
		if (mHandlerThread != null && mHandlerThread.isAlive()) {
			mHandlerThread.quit();
			// The instance is cleared too, so later getHandler calls create a new thread.
			mHandlerThread = null;
			mInstance = null;
		}
	}
	
	/**
	 * 清除定时事件
	 */
	public void remove() {
		if (mScheduledFuture != null && !mScheduledFuture.isCancelled()) {
			mScheduledFuture.cancel(true);
			// Cleared so that the next post skips the remove call.
			mScheduledFuture = null;
		}
	}
}
