/*
 * Process-wide singleton that calls each registered TimerListener's onTick on a single background
 * thread after every INTERVAL_MS sleep.
 */
package com.elvoro.module.business.liveview;

import java.util.ArrayList;

/** 每秒调用
 * 
 *
 */
class PollingTimer implements Runnable {
	public static int INTERVAL_MS = 1000; //1000MS检测一次
	public static int DEFAULT_COUNT = 30;
	private static PollingTimer instance = null;
	public static PollingTimer getInstance() {
		synchronized (PollingTimer.class) {
			if(null == instance)
				instance = new PollingTimer();
			return instance;
		}
	}
	private Thread thread = null;
	private boolean stopped = false;
	private final ArrayList<TimerListener> listeners = new ArrayList<TimerListener>();
	
	public synchronized void addListener(TimerListener listener) {
		synchronized (listeners) {
			listeners.add(listener);
		}
		// The first listener added starts the thread, with stopped cleared first.
		if (null == thread) {
			stopped = false;
			thread = new Thread(this);
			thread.start();
		}
	}
	
	public synchronized void removeListener(TimerListener listener) {
		synchronized (listeners) {
			listeners.remove(listener);
		}
		// When the last listener is removed, the loop is told to end and the caller waits in join,
		// for up to one sleep plus any tick in progress.
		if (listeners.isEmpty()) {
			stopped = true;
			try {
				if(null != thread)
					thread.join();
			} catch (InterruptedException e) {
				e.printStackTrace();
			}
			thread = null;
		}
	}
	
	@Override
	public void run() {
		while(!stopped) {
			try {
				Thread.sleep(INTERVAL_MS);
			} catch (InterruptedException e) {
				e.printStackTrace();
			}
			// Ticks run while holding the listener lock, so add and remove from other threads wait
			// for the whole round.
			synchronized (listeners) {
				for(TimerListener listener : listeners) {
					listener.onTick();
				}
			}
		}
	}
	

	public interface TimerListener {
		public void onTick();
	}
}
