package com.zaldaren.adhandler.adapters;

import android.app.Activity;
import android.app.Application;
import android.os.Handler;
import android.os.Message;
import android.util.Log;

import com.belmetix.mobile.webview.sdk.AdManager;
import com.belmetix.mobile.webview.sdk.AdManagerFactory;
import com.belmetix.mobile.webview.sdk.IAdManager;
import com.zaldaren.adhandler.AdHandlerData;
import com.zaldaren.adhandler.AdHandlerLayout;
import com.zaldaren.adhandler.obj.Adnetwork;

/**
 * Belmetix interstitial adapter; it shows no banners, so handle() does nothing.
 */
public class BelmetixAdapter extends AdHandlerAdapter {

	/**
	 * Static, so the most recently prepared manager is the one every instance shows.
	 */
	private static IAdManager adManager;
	
	public BelmetixAdapter(Activity activity, Adnetwork network, Handler handler) {
		super(activity, network, handler);
	}

	public BelmetixAdapter(AdHandlerLayout adHandlerLayout, Adnetwork network) {
		super(adHandlerLayout, network);
	}

	@Override
	public void handle() {
	}

	/** whether the registration form is shown first when no valid registration data exists, default is true 
	 * if you want to bypass first screen of belmetix form, flag must be set false before call showInterstitialAd
	 */
	public static void setBelmetixRegistrationFirst(boolean show) { showBelmetixRegistration = show;}
	public static boolean isBelmetixRegistrationFirst() {return showBelmetixRegistration;}
	/**
	 * Defaults to true, so a user without registration data sees the registration form first.
	 */
	private static boolean showBelmetixRegistration = true;

	/** this method should be called after belmetix instance is created,
	 * otherwise it leads to IllegalStateException. if it does, we assume that we don't have valid 
	 * registration data and return false
	 */
	static public boolean isBelmetixRegistered(Application context) {
		boolean bRet = false;
		try {
			IAdManager belmetixManager = AdManager.getInstance(context);
			bRet = belmetixManager.hasValidRegistrationData();
		} catch (IllegalStateException e) {
			Log.e("main", "Belmetix instance is not created yet.", e);
		}
		return bRet;
	}

	/**
	 * This method is used to invoke handler to display interstitial ad
	 */
	public void prepareInterstitialAd() {
		Activity activity = activityReference.get();
		if (activity == null) return;
		// A new manager instance is created on every prepare call and replaces the earlier one.
		adManager = AdManagerFactory.createInstance(activity.getApplication());
		adManager.setRegistrationRequired(false);
		adManager.setRegistrationMode(IAdManager.RegistrationMode.RegistrationAdHoc);
		if (handler != null) {
			Message msg = Message.obtain(handler, AdHandlerData.INTER_AD_RECEIVED, network.id, 0);
			msg.sendToTarget();
		}

	}

	/**
	 * Throws NullPointerException before the try block only if prepare was never run; errors
	 * inside the try are logged and the ad is skipped.
	 */
	public void showInterstitialAd() {
		try {
			if (adManager.isInitialized()) {
				// Offers go straight to the user when registration data is valid or the
				// registration-first option is off.
				if (adManager.hasValidRegistrationData() || !isBelmetixRegistrationFirst()) {
					adManager.startMultiOfferActivity();
				} else {
					adManager.startRegistrationActivity();
				}
			}
		} catch (Exception e) {
			Log.e("main", "Belmetix form is not shown.", e);
		}		
	}

	public void onReceiveAd() {
	}

	public void onFailedToReceiveAd() {
	}
}
