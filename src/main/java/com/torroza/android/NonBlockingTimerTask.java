package com.torroza.android;

import java.util.Timer;
import java.util.TimerTask;

// Runs each task on its own thread so the timer thread is not blocked
public abstract class NonBlockingTimerTask extends TimerTask {
	/**
	 * One timer is shared by all tasks; each run starts a new thread, so slow tasks don't delay
	 * the ones after them.
	 */
	public static Timer s_SDKTimer = new Timer();
	
	public void run() {
		Thread runner = new Thread() {
			public void run() {
				runTask();
			}
		};
		runner.start();
	}

	public abstract void runTask();
}
