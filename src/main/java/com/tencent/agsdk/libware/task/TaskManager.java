package com.tencent.agsdk.libware.task;

import android.os.Handler;
import android.os.Looper;

import java.util.Vector;

/**
 * Runs the SDK's periodic tasks on the UI thread: once when the timer starts, then every
 * TIMER_INTERVAL.
 */
public class TaskManager {
	private static final long TIMER_INTERVAL = 10 * 60 * 1000; // 10分钟
	/**
	 * volatile keeps the double-checked lock in getInstance from handing out a half-built
	 * instance.
	 */
	private static volatile TaskManager instance;
	private final Vector<Runnable> mTasks = new Vector<Runnable>();
	private Handler mHandler = null;

	private final Runnable mTimer = new Runnable() {
		public void run() {
			for (Runnable task : mTasks) {
				task.run();
			}
			// The next run is posted after this one finishes, so the interval counts from the end
			// of the tasks.
			mHandler.postDelayed(this, TIMER_INTERVAL);
		}
	};

	public static TaskManager getInstance() {
		if (instance == null) {
			synchronized (TaskManager.class) {
				if (instance == null)
					instance = new TaskManager();
			}
		}
		return instance;
	}

	/**
	 * Stops a timer started before, so that a second start does not run the tasks twice.
	 */
	public void init() {
		if (mHandler == null) {
			mHandler = new Handler(Looper.getMainLooper());
		}
		// Clears a pending repeat so the next startTimer begins a single chain.
		mHandler.removeCallbacks(mTimer);
	}

	/**
	 * A task added twice runs once.
	 */
	public void addTask(Runnable task) {
		if (!mTasks.contains(task)) {
			mTasks.add(task);
		}
	}

	public void startTimer() {
		// init must be called first or mHandler is null. The tasks run at once and then every 10
		// minutes.
		mHandler.post(mTimer);
	}
}
