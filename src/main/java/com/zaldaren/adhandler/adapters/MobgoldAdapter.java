package com.zaldaren.adhandler.adapters;

import android.app.Activity;
import android.os.Handler;
import android.util.Log;
import android.view.View;
import android.widget.RelativeLayout;

import com.android.sdk.mobgold.MobManager;
import com.android.sdk.mobgold.MobRequest;
import com.zaldaren.adhandler.AdHandlerData;
import com.zaldaren.adhandler.AdHandlerLayout;
import com.zaldaren.adhandler.obj.Adnetwork;

/**
 * Supplies a MobGold banner view to the ad handler layout, while both interstitial methods do
 * nothing. handle sets the publisher id, builds a full-width view 90 pixels high and passes it
 * straight to onReceiveAd. onReceiveAd resets the rollover and posts the view for display.
 */
public class MobgoldAdapter extends AdHandlerAdapter {

	private MobRequest banner = null;
	
	public MobgoldAdapter(Activity activity, Adnetwork network, Handler handler) {
		super(activity, network, handler);
	}

	public MobgoldAdapter(AdHandlerLayout adHandlerLayout, Adnetwork network) {
		super(adHandlerLayout, network);
	}
	
	@Override
	public void handle() {
		// The publisher id is set globally on MobManager before the layout is checked, so it is
		// set even when the method returns early.
		MobManager.setPubId(network.param1);
		AdHandlerLayout adHandlerLayout = adHandlerLayoutReference.get();
		if (adHandlerLayout == null) return;
		Activity activity = adHandlerLayout.activityReference.get();
		if (activity == null) return;
		banner = new MobRequest(activity);
		// Width fills the parent; height is fixed at 90 pixels.
		RelativeLayout.LayoutParams lp = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, 90);
		banner.setLayoutParams(lp);
		banner.setVisibility(View.VISIBLE);
		// The view is treated as received at once, without waiting for any SDK callback.
		onReceiveAd(banner);
	}

	public void prepareInterstitialAd() {
	}
	
	public void showInterstitialAd() {
	}

	public void onReceiveAd(final MobRequest adView) {
		Log.d("main", "MobGold success ");
		adView.setVisibility(View.VISIBLE);
		final AdHandlerLayout adHandlerLayout = adHandlerLayoutReference.get();
		if (adHandlerLayout != null ) {
			// The reset goes through the static AdHandlerData.admanager, not the layout's own
			// adManager.
			AdHandlerData.admanager.resetRollover();
			adHandlerLayout.handler.post(new AdHandlerLayout.ViewAdRunnable(adHandlerLayout, adView));
			adHandlerLayout.showThreadedDelayed();
		}
	}

	public void onFailedToReceiveAd(final MobRequest adView) {
		Log.d("main", "MobGold failure");
		final AdHandlerLayout adHandlerLayout = adHandlerLayoutReference.get();
		// Rolls over to the next network only while the weak reference still holds the layout.
		if (adHandlerLayout != null) adHandlerLayout.rollover();
	}

}
