/*
 * Adapts the Millennial Media SDK to the ad handler in two paths. For banners, handle builds a
 * 320x50 view, adds it to the layout and requests an ad. MMAdReturned and MMAdFailed then either
 * reset the rollover and post the view for display, or roll the layout over to the next network.
 * For interstitials, prepareInterstitialAd creates or reuses the static full-screen view and sends
 * INTER_AD_RECEIVED to the handler, and only after that can showInterstitialAd request that view's
 * ad.
 */
package com.zaldaren.adhandler.adapters;

import android.app.Activity;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.View;

import com.millennialmedia.android.MMAdView;
import com.zaldaren.adhandler.AdHandlerData;
import com.zaldaren.adhandler.AdHandlerLayout;
import com.zaldaren.adhandler.obj.Adnetwork;
import com.zaldaren.adhandler.util.LocationUtil;

import java.util.Hashtable;

public class MMediaAdapter extends AdHandlerAdapter implements MMAdView.MMAdListener {

	/**
	 * Static, so the interstitial view is created once per activity and reused by later
	 * prepareInterstitialAd calls from that activity.
	 */
	private static MMAdView interAdView = null;
	
	public MMediaAdapter(Activity activity, Adnetwork network, Handler handler) {
		super(activity, network, handler);
	}

	public MMediaAdapter(AdHandlerLayout adHandlerLayout, Adnetwork network) {
		super(adHandlerLayout, network);
	}

	@Override
	public void handle() {
		AdHandlerLayout adHandlerLayout = adHandlerLayoutReference.get();
		if (adHandlerLayout == null) return;
		Activity activity = adHandlerLayout.activityReference.get();
		if (activity == null) return;
		final MMAdView mmaView;
		try {
			
			// Starts from the shared keyword map and adds the fixed banner size of 320 wide by 50
			// high.
			Hashtable<String, String> metaMapping = createMetaMap(); 
			metaMapping.put("height", Integer.toString(50));
			metaMapping.put("width", Integer.toString(320));
			
			// The refresh rate comes from the layout's ad manager extra settings; if any step in
			// this block throws IllegalArgumentException, the layout rolls over instead of showing
			// this network.
			mmaView = new MMAdView((Activity)adHandlerLayout.getContext(), network.param1, "MMBannerAdTop", (adHandlerLayout.adManager.getExtra().refreshRate),metaMapping);
			// This id marks the banner view; MMAdReturned and MMAdFailed act only on views with
			// it, so callbacks for the interstitial view are just logged.
			mmaView.setId(1897808289);
			adHandlerLayout.addView(mmaView);
			// The listener is attached before callForAd so the result callbacks reach this
			// adapter.
			mmaView.setListener(this);
			if (network.location) {
				LocationUtil.init(activity);
				mmaView.updateUserLocation(LocationUtil.getCurrentLocation());
			}
			
			mmaView.callForAd();
			mmaView.setHorizontalScrollBarEnabled(false);
	        mmaView.setVerticalScrollBarEnabled(false);
			
		}catch(IllegalArgumentException e) {
			adHandlerLayout.rollover();
		}
	}
	
	/**
	 * Keywords are added only when the network has them, so a network with null keywords sends an
	 * empty map, or only the size entries for a banner.
	 */
	private Hashtable<String, String> createMetaMap() {
		Hashtable<String, String> metaMapping = new Hashtable<String, String>();
		if (network.keywords != null) metaMapping.put("keywords", network.keywords);
		return metaMapping;
	}
	
	/**
	 * This method is used to invoke handler to display interstitial ad
	 */
	public void prepareInterstitialAd() {
		Activity activity = activityReference.get();
		if (activity == null) return;
		Hashtable<String, String> metaMapping = new Hashtable<String, String>();
		if (network.keywords != null) metaMapping.put("keywords", network.keywords);
		if (AdHandlerData.admanager != null) {
			if (activity != null) {
				// The view is rebuilt when none exists yet or the stored one belongs to another
				// activity; a second call from the same activity reuses it.
				if (interAdView == null || interAdView.getContext() != activity) {
					// Only the first call from an activity builds the view, so the keywords and
					// param1 used then stay in effect for later calls.
					interAdView = new MMAdView(activity, network.param1, "MMFullScreenAdTransition", true, createMetaMap());
					// A different id from the banner, so the banner-only branches in the callbacks
					// skip this view.
					interAdView.setId(1897808290);
				}
			}
			if (handler != null) {
				// The message carries the network id as arg1 so the handler knows which network
				// has an interstitial ready.
				Message msg = Message.obtain(handler, AdHandlerData.INTER_AD_RECEIVED, network.id, 0);
				msg.sendToTarget();
			}
		}
	}
	
	public void showInterstitialAd() {
		interAdView.callForAd();
	}
	
	// these are nescessary overrides for the implementation of the Millennial Media ads
    @Override
    public void MMAdOverlayLaunched(MMAdView adView) {
    	Log.i("main", "Millennial Ad Overlay Launched, adViewId = " + adView.getId());
    }

    @Override
    public void MMAdRequestIsCaching(MMAdView adView) {
    	Log.i("main", "Millennial Ad Request Is Caching, adViewId = " + adView.getId());
    }

    @Override
    public void MMAdReturned(MMAdView adView) {
    	Log.i("main", "Millennial Ad View Returned, adViewId = " + adView.getId());
		if (adView.getId() == 1897808289) {
			// The listener is cleared first so this view reports only one result to the layout.
			adView.setListener(null);
			adView.setVisibility(View.VISIBLE);
			AdHandlerLayout adHandlerLayout = adHandlerLayoutReference.get();
			if (adHandlerLayout != null ) {
				// The rollover is reset through the static AdHandlerData.admanager, not through
				// the layout's own field.
				AdHandlerData.admanager.resetRollover();
				// The view is handed to the layout's handler, which attaches it;
				// showThreadedDelayed then schedules the next display step.
				adHandlerLayout.handler.post(new AdHandlerLayout.ViewAdRunnable(adHandlerLayout, adView));
				adHandlerLayout.showThreadedDelayed();
			}
		}
    }

    @Override
    public void MMAdFailed(MMAdView adView) {
    	Log.i("main", "Millennial Ad View Failed, adViewId = " + adView.getId());
		if (adView.getId() == 1897808289) {
			// Cleared as on success, so a failed view cannot later also roll the layout over
			// again.
			adView.setListener(null);
			AdHandlerLayout adHandlerLayout = adHandlerLayoutReference.get();
			if (adHandlerLayout != null ) adHandlerLayout.rollover();
		}
    }

    @Override
    public void MMAdClickedToNewBrowser(MMAdView adView) {
    	Log.i("main", "Millennial Ad clicked, new browser launched, adViewId = " + adView.getId());
    }

    @Override
    public void MMAdClickedToOverlay(MMAdView adView) {
    	Log.i("main", "Millennial Ad Clicked to overlay, adViewId = " + adView.getId());

    }
    
}
