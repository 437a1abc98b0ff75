package com.zaldaren.adhandler.adapters;

import android.app.Activity;
import android.os.Handler;
import android.util.Log;

import com.mopub.mobileads.MoPubView;
import com.zaldaren.adhandler.AdHandlerLayout;
import com.zaldaren.adhandler.obj.Adnetwork;
import com.zaldaren.adhandler.util.LocationUtil;

/**
 * Loads a MoPub banner for the ad handler layout, while both interstitial methods do nothing.
 * handle configures a view from the network's ad unit id, optional location and keywords, then
 * loads it. The two listener fields report the outcome, resetting the rollover and posting the
 * banner for display on success, or rolling the layout over on failure.
 */
public class MoPubAdapter extends AdHandlerAdapter {

	public MoPubAdapter(Activity activity, Adnetwork network, Handler handler) {
		super(activity, network, handler);
	}

	public MoPubAdapter(AdHandlerLayout adHandlerLayout, Adnetwork network) {
		super(adHandlerLayout, network);
	}

	@Override
	public void handle() {
		AdHandlerLayout adHandlerLayout = adHandlerLayoutReference.get();
		if (adHandlerLayout == null) {Log.d("main", "MoPub adHandlerLayout null");return;}
		Activity activity = adHandlerLayout.activityReference.get();
		if (activity == null)  {Log.d("main", "MoPub activity null");return;}
		// The banner is not added to the layout here; it reaches the layout only through
		// ViewAdRunnable once it has loaded.
		final MoPubView banner = new MoPubView(activity);
		banner.setAdUnitId(network.param1); 
		if (network.location) {
			LocationUtil.init(activity);
			banner.setLocation(LocationUtil.getCurrentLocation());
		}
		banner.setOnAdFailedListener(onAdFailedListener);
		banner.setOnAdLoadedListener(onAdLoadedListener);
		if (network.keywords != null) banner.setKeywords(network.keywords);
		banner.loadAd();
	}

	public void prepareInterstitialAd() {
		
	}
	
	public void showInterstitialAd() {
	}
	
	private MoPubView.OnAdLoadedListener onAdLoadedListener = new MoPubView.OnAdLoadedListener() {
		@Override
		public void OnAdLoaded(MoPubView banner) {
			// Both listeners are removed on the first callback, so this banner cannot be posted
			// again or trigger a rollover after it is shown.
			banner.setOnAdFailedListener(null);
			banner.setOnAdLoadedListener(null);
			Log.d("main", "MoPub success");
			AdHandlerLayout adHandlerLayout = adHandlerLayoutReference.get();
			if (adHandlerLayout != null) {
				adHandlerLayout.adManager.resetRollover();
				adHandlerLayout.handler.post(new AdHandlerLayout.ViewAdRunnable(adHandlerLayout, banner));
				adHandlerLayout.showThreadedDelayed();
			}
		}
	};
	
	private MoPubView.OnAdFailedListener onAdFailedListener = new MoPubView.OnAdFailedListener() {
		@Override
		public void OnAdFailed(MoPubView banner) {
			// Same cleanup as on success, so only one outcome per banner reaches the layout.
			banner.setOnAdFailedListener(null);
			banner.setOnAdLoadedListener(null);
			Log.d("main", "MoPub failure");
			AdHandlerLayout adHandlerLayout = adHandlerLayoutReference.get();
			if (adHandlerLayout != null) adHandlerLayout.rollover();
		}
	};
		
}
