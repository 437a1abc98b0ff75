package com.zaldaren.ad;

import java.lang.ref.WeakReference;

/** A runnable that loads an ad for an zaldarenView. */
public class LoadAdRunnable implements Runnable {
	private WeakReference<AdLayout> adLayoutReference;
	private int mTextColor, mBgColor;
	private String mLongtitude, mLatitude, mGender;
	private int mAge;
	public LoadAdRunnable(AdLayout adLayout, int textColor, int bgColor,
			int age, String gender, String longtitude, String latitude) {
		adLayoutReference = new WeakReference<AdLayout>(adLayout);
		mTextColor = textColor;
		mBgColor = bgColor;
		mAge = age;
		mGender = gender;
		mLatitude = longtitude;
		mLongtitude = latitude;
	}

	@Override
	public void run() {
		AdLayout adLayout = adLayoutReference.get();
		if (adLayout != null) {
			adLayout.getAdManager().setFontColor(mTextColor);
			adLayout.getAdManager().setBGColor(mBgColor);
			String response = adLayout.getAdManager().getAd( mAge, mGender, mLatitude, mLongtitude);
			adLayout.showReceivedAd(response);
		}
	}
}
