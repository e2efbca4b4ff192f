/*
 * Runs one background thread that sleeps pollIntervalMs, then calls onTick on each registered
 * callback, repeating until stopped. addCallback registers a callback once and starts the thread
 * if none exists. removeCallback stops and joins the thread when the list becomes empty. The list
 * is locked both while ticking and while edited, so changes wait for a tick in progress.
 */
package com.elvoro.module.business.liveview;

import java.util.ArrayList;

/**
 * 播放监视器
 */
public class PlaybackMonitor implements Runnable {
	/**
	 * 轮询回调
	 */
	public interface Callback2 {
		void onTick();
	}

	/**
	 * 轮询间隔（毫秒）
	 * */
	public static int pollIntervalMs = 1000;

	/**
	 * 空转间隔（毫秒）
	 * */
	public static int idleIntervalMs = 300;

	private static PlaybackMonitor instance = null;

	private Thread thread = null;
	/**
	 * Set by removeCallback and checked by run once per loop, after the sleep and the ticks.
	 */
	private boolean stopped = false;
	private final ArrayList<Callback2> callbacks = new ArrayList<Callback2>();

	public synchronized static PlaybackMonitor getInstance() {
		if (null == instance) {
			instance = new PlaybackMonitor();
		}
		return instance;
	}

	/**
	 * 增加回调
	 * */
	public synchronized void addCallback(Callback2 cb) {
		boolean exists = false;
		synchronized (callbacks) {
			if (0 == callbacks.size()) {
				callbacks.add(cb);
			} else {
				// Matching is by reference, so the same object is added only once.
				for (Callback2 hook : callbacks) {
					if (hook == cb) {
						exists = true;
					}
				}
				if (!exists) {
					callbacks.add(cb);
				}
			}
		}

		// A thread starts only if none exists; stopped is cleared first so the new loop does not
		// exit at once.
		if (null == thread) {
			stopped = false;

			thread = new Thread(this);
			thread.start();
		}
	}

	/**
	 * 移除回调
	 * */
	public synchronized void removeCallback(Callback2 cb) {
		synchronized (callbacks) {
			if (callbacks.contains(cb)) {
				callbacks.remove(cb);
			}
		}

		if (callbacks.isEmpty()) {
			stopped = true;
			try {
				if (null != thread) {
					// The caller blocks until run next checks stopped, which can take up to one
					// poll interval plus a round of ticks.
					thread.join();
				}
			} catch (InterruptedException e) {
				e.printStackTrace();
			}
			thread = null;
		}
	}

	/**
	 * 执行任务
	 * */
	@Override
	public void run() {
		while (!stopped) {
			try {
				// The sleep comes before the ticks, so a newly started thread first calls back
				// about one interval after starting.
				Thread.sleep(pollIntervalMs);
			} catch (InterruptedException e) {
				e.printStackTrace();
			}
			synchronized (callbacks) {
				for (Callback2 callback : callbacks) {
					callback.onTick();
				}
			}
		}
	}
}
