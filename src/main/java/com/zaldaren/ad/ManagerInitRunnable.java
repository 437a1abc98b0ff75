/*
 * Builds the layout's AdManager on the scheduler thread, from the device ID and default size read
 * through the layout's activity plus the values captured at construction, then copies the WebView
 * user agent into it. Nothing happens if the layout or activity has been collected or a manager
 * already exists, so repeated scheduling yields at most one manager.
 */
package com.zaldaren.ad;

import android.app.Activity;

import com.zaldaren.ad.utils.AdUtils;

import java.lang.ref.WeakReference;

/**
 * A runnable that initializes the ad manager for an AdLayout on a separate
 * thread.
 */
public class ManagerInitRunnable implements Runnable {
	private WeakReference<AdLayout> adLayoutReference;
	private int   textColor;
	private String      userID;
	private String      appID;
	private String 		appVersion;
	private int order;
	private boolean testMode;

	public ManagerInitRunnable(AdLayout adLayout, String userid, String appid, 
			String version, int color, int order, boolean testMode) {
		adLayoutReference = new WeakReference<AdLayout>(adLayout);
		this.userID = userid;
		this.appID = appid;
		this.appVersion = version;
		this.textColor = color;
		this.order = order;
		this.testMode = testMode;

	}

	@Override
	public void run() {
		AdLayout adLayout = adLayoutReference.get();
		if (adLayout != null) {
			Activity activity = adLayout.getActivityReference().get();
			// The null check makes duplicate init tasks harmless, since only the first one to run
			// creates a manager.
			if (activity != null && adLayout.getAdManager() == null) {
				String deviceID = AdUtils.getAndroidID(activity);
		
				int width  = AdUtils.getDefaultWidth(activity);
				int height = AdUtils.getDefaultHeight(activity);
				adLayout.setAdManager(new AdManager(deviceID,userID,appID,width,height,appVersion, 
						textColor,order, testMode));
				// getAd sends this as the User-Agent header, so it must be set before the first
				// load task runs.
				adLayout.getAdManager().setUserAgent(adLayout.getUserAgent());
			}
		}

	}
}
