/*
 * Runs Greystripe banners through a BannerView that reports back to this adapter as its listener.
 * A received ad resets the shared rollover and is posted to the layout for display. A failure
 * rolls over to the next network. For interstitials, prepareInterstitialAd sends no request here:
 * AdHandlerData.showGreystripe decides straight away, and the result is sent to the Handler as
 * INTER_AD_RECEIVED or INTER_AD_FAILED.
 */
package com.zaldaren.adhandler.adapters;

import android.app.Activity;
import android.os.Handler;
import android.os.Message;
import android.util.Log;

import com.greystripe.android.sdk.BannerListener;
import com.greystripe.android.sdk.BannerView;
import com.zaldaren.adhandler.AdHandlerData;
import com.zaldaren.adhandler.AdHandlerLayout;
import com.zaldaren.adhandler.obj.Adnetwork;

public class GreystripeAdapter extends AdHandlerAdapter implements BannerListener{

	/**
	 * The field keeps the created view referenced while its request is in flight.
	 */
	private BannerView banner;
	
	public GreystripeAdapter(AdHandlerLayout adHandlerLayout, Adnetwork n) {
		super(adHandlerLayout, n);
	}
	
	public GreystripeAdapter(Activity activity, Adnetwork adnetwork, Handler h) {
		super(activity, adnetwork, h);
	}

	@Override
	public void handle() {
		AdHandlerLayout handler = adHandlerLayoutReference.get();
		if (handler != null) {
			Activity activity = handler.activityReference.get();
			if (activity != null) {
				try {
					banner = new BannerView(activity);
					banner.addListener(this);
					// The request starts only after the listener is registered, so its result
					// reaches onReceivedAd or onFailedToReceiveAd.
					banner.refresh();
				}
				catch (Exception e) {
					handler.rollover();
					Log.e("main", "Exception while creating BannerView for Greystripe", e);	    		
				}
			}
		}

	}
	
	@Override
	public void prepareInterstitialAd() {
		if (AdHandlerData.admanager != null) {
			Activity activity = activityReference.get();
			if (activity != null) {
				// With a null handler neither branch sends a message, so the caller gets no result
				// at all.
				if (AdHandlerData.showGreystripe(activity) && handler != null) {
					Message m = Message.obtain(handler, AdHandlerData.INTER_AD_RECEIVED, Adnetwork.GREYSTRIPE_CODE, 0);
					m.sendToTarget();
				} else if (handler != null) {
					Message m = Message.obtain(handler, AdHandlerData.INTER_AD_FAILED, Adnetwork.GREYSTRIPE_CODE, 0);
					m.sendToTarget();
				}
			}
		}	
		
	}

	@Override
	public void showInterstitialAd() {

		
	}

	
	@Override
	public void onReceivedAd(BannerView adView) {
		Log.d("main", "Greystripe success");
		AdHandlerLayout handler = adHandlerLayoutReference.get();
		if (handler != null) {
			// The rollover is reset on the shared AdHandlerData.admanager instead of
			// handler.adManager.
			AdHandlerData.admanager.resetRollover();
			handler.handler.post(
					new AdHandlerLayout.ViewAdRunnable(handler, adView));
			handler.showThreadedDelayed();
		}
	}

	@Override
	public void onFailedToReceiveAd(final BannerView adView) {
		Log.d("main", "Greystripe failure");
		AdHandlerLayout handler = adHandlerLayoutReference.get();
		// If the layout is already gone, the failure is dropped and no rollover happens.
		if (handler != null) {
			adView.addListener(null);
			handler.rollover();
		}
		
	}

	

}
