/*
 * Runs on the layout's scheduler thread: copies the colors into the manager, makes the blocking
 * getAd call and passes the markup to showReceivedAd on that same thread.
 */
package com.zaldaren.ad;

import java.lang.ref.WeakReference;

/** A runnable that loads an ad for an AdLayout. */
public class LoadAdRunnable implements Runnable {
	private WeakReference<AdLayout> adLayoutReference;
	private int mTextColor, mBgColor;
	private String mLongitude, mLatitude, mGender;
	private int mAge;
	public LoadAdRunnable(AdLayout adLayout, int textColor, int bgColor,
			int age, String gender, String latitude, String longitude) {
		adLayoutReference = new WeakReference<AdLayout>(adLayout);
		mTextColor = textColor;
		mBgColor = bgColor;
		mAge = age;
		mGender = gender;
		mLatitude = latitude;
		mLongitude = longitude;
	}

	@Override
	public void run() {
		AdLayout adLayout = adLayoutReference.get();
		if (adLayout != null) {
			// Needs the manager to exist; on the layout's single-thread scheduler, a
			// ManagerInitRunnable queued with zero delay runs before this task.
			adLayout.getAdManager().setFontColor(mTextColor);
			adLayout.getAdManager().setBGColor(mBgColor);
			String response = adLayout.getAdManager().getAd( mAge, mGender, mLatitude, mLongitude);
			adLayout.showReceivedAd(response);
		}
	}
}
