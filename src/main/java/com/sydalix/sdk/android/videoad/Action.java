/*
 * Base class for ad actions: it holds the host, activity and ad, and gives no-op lifecycle hooks
 * that subclasses override; onKeyDown reports the key as unhandled unless overridden.
 */
package com.sydalix.sdk.android.videoad;

import android.app.Activity;
import android.content.res.Configuration;
import android.view.KeyEvent;

public abstract class Action {

	public Action(Host host, Activity act, Ad ad) {
		_Host = host;
		_Activity = act;
		_Ad = ad;
	}

	protected Host _Host;
	protected Activity _Activity;
	protected Ad _Ad;
	
	public void onStart() {}

	public void onPause() {}
	
	public void onResume() {}

	public void onScreenOff() {}

	public void onScreenOn() {}
	
	public void onScreenPresent() {}

	public void onConfigurationChanged(Configuration newConfig){}
	
	public boolean onKeyDown(int keyCode, KeyEvent event) { return false; }
	
	/**
	 * Receives an action's progress: onStartEvent returns an index that onEndEvent takes back, and
	 * onDone signals that the action has finished.
	 */
	public static interface Host {
		int onStartEvent(Event evt);
		void onEndEvent(int startIndex);
		void onDone(Action action);
	}
}
