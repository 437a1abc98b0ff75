package com.zaldaren.adhandler.adapters;

import android.app.Activity;
import android.location.Location;
import android.os.Handler;
import android.os.Message;
import android.util.Log;

import com.sydalix.sdk.android.videoad.ContextualInfo;
import com.sydalix.sdk.android.videoad.SydalixAd;
import com.sydalix.sdk.android.videoad.UserInfo;
import com.zaldaren.adhandler.AdHandlerData;
import com.zaldaren.adhandler.AdHandlerLayout;
import com.zaldaren.adhandler.obj.Adnetwork;
import com.zaldaren.adhandler.util.LocationUtil;

/**
 * Sydalix video interstitial adapter that tracks whether an ad is downloaded and retries server
 * errors.
 */
public class SydalixAdapter extends AdHandlerAdapter implements SydalixAd.Listener {
    
	private boolean _HasAd = false;
	/**
	 * Never reset, so at most three retries are made for the adapter's whole lifetime, not for
	 * each request.
	 */
	private int _RetryCount = 0;
	
	public SydalixAdapter(Activity activity, Adnetwork network, Handler handler) {
		super(activity, network, handler);
	}

	public SydalixAdapter(AdHandlerLayout adHandlerLayout, Adnetwork network) {
		super(adHandlerLayout, network);
	}

	@Override
	public void handle() {
	}

	/**
	 * This method is used to invoke handler to display interstitial ad
	 */
	public void prepareInterstitialAd() {
		Activity activity = activityReference.get();
		if (activity == null) return;
		Log.d("main", "Sydalix download starts");
		try {
			ContextualInfo contextualInfo = new ContextualInfo(Integer.parseInt(network.param2), network.param1, "http://android-sdk.sydalix.com/tap/ad/Ad");
			contextualInfo.category.add("game");
			// The SDK is initialised before user info is set and before the download starts.
			SydalixAd.Initialize(activity, contextualInfo);  
		} catch (NumberFormatException e) {
			Log.e("main", "Sydalix pid parameter is not parsed correctly", e);
			// A non-numeric param2 stops the preparation, so no download is started and the
			// handler is never told.
			return;
		}
		UserInfo userInfo = new UserInfo(); 
		if (network.location) {
			LocationUtil.init(activity);
			Location currentLocation = LocationUtil.getCurrentLocation();
			if (currentLocation != null) {
				userInfo.latitude = currentLocation.getLatitude();
				userInfo.longitude = currentLocation.getLongitude();
			}
		}
		SydalixAd.UpdateUserInfo(userInfo);
		loadAd();
	}
	
	public void showInterstitialAd() {
		
        Activity activity = activityReference.get();
		if (activity == null) return;
    	// With no downloaded ad, the impression opportunity is only registered and nothing is
    	// shown.
    	if (!_HasAd){
    		SydalixAd.RegisterAvailableImpression(activity);
    	}else{
    		try {
				_HasAd = false;
				SydalixAd.ShowAd(activity, 0xBEEF);
			} catch (Exception e) {
				Log.d("sydalix","Ad Failed.\n" + e.getStackTrace());
			} 
    	}
		
	}

	public void onAdDownloaded(int statusCode) {
		
		// Ad download has succeeded.
		if (statusCode == 1) {
			// _HasAd is cleared when the ad is shown.
			_HasAd = true;
			if (handler != null) {
				Message msg = Message.obtain(handler, AdHandlerData.INTER_AD_RECEIVED, network.id, 0);
				msg.sendToTarget();
			}
		}
		// A server side error occurred, retry up to three times
		else if (statusCode == 500) {
			// Status 500 retries three times; after that the failure is only logged and the
			// handler is never told.
			if (_RetryCount >= 3){
				Log.d("main","Ad Failed. RetryCount = " + _RetryCount);
			}
			else{
				_RetryCount += 1;
				loadAd();
			}
		}
		// There were no ads available.
		else if (statusCode == 204) {
			Log.d("main","Ad Failed.\nThere are no ads available on the server, just retry later");
		}
	}
	
	private void loadAd() {
        
    	// Start downloading an Ad. 
    	// The "this" parameter says that we will handle notifications in this module. 
		Activity activity = activityReference.get();
		if (activity == null) return;
    	try {
			SydalixAd.DownloadAd(activity, this, SydalixAd.Placement.Default);
		} catch (Exception e) {
			Log.d("main","Ad Failed.\n" + e.getStackTrace());
		} 
	}
    
}
