/*
 * Base for interstitial API wrappers: subclasses must implement create, and requestAd and show
 * only log an error unless overridden. Subclasses set the listener class field.
 */
package com.torroza.android.sdkmanager;

import android.app.Activity;
import android.content.Context;

import com.torroza.android.TorrozaLog;

public abstract class SDKInterstitialAPI {

	public static final String LOG_LABEL = "SDKManager";

	protected Class<?> InterstitialAdListenerClass;
	
	protected abstract Object create(int numInterstitials, Object adListener);

	protected void requestAd(Object interstitialAdListener, Context context, Object adRequest) {
		TorrozaLog.e(LOG_LABEL, "requestAd not implemented");
	}

	protected void show(Object interstitialAdListener, Activity activity) {
		TorrozaLog.e(LOG_LABEL, "show not implemented");
	}
	
}
