package com.zaldaren.adhandler.adapters;

import android.app.Activity;
import android.location.Location;
import android.os.Handler;
import android.util.Log;
import android.view.View;
import android.widget.RelativeLayout;

import com.smaato.SOMA.AdDownloader;
import com.smaato.SOMA.AdListener;
import com.smaato.SOMA.ErrorCode;
import com.smaato.SOMA.SOMABanner;
import com.smaato.SOMA.SOMAReceivedBanner;
import com.zaldaren.adhandler.AdHandlerData;
import com.zaldaren.adhandler.AdHandlerLayout;
import com.zaldaren.adhandler.obj.Adnetwork;
import com.zaldaren.adhandler.util.LocationUtil;

/**
 * Requests one Smaato banner for the ad handler layout and acts as its listener, while both
 * interstitial methods do nothing. handle parses the publisher and ad-space ids, applies location,
 * keywords and the shared colours, registers itself and starts an async load. onReceiveAd then
 * posts the stored banner for display, and onFailedToReceiveAd rolls the layout over. The banner
 * is kept in a field because both callbacks work on it rather than on the objects the SDK passes
 * in.
 */
public class SmaatoAdapter extends AdHandlerAdapter implements AdListener {
	private SOMABanner smaatoBanner;
	
	public SmaatoAdapter(Activity activity, Adnetwork network, Handler handler) {
		super(activity, network, handler);
	}

	public SmaatoAdapter(AdHandlerLayout adHandlerLayout, Adnetwork network) {
		super(adHandlerLayout, network);
	}
	
	@Override
	public void handle() {
		AdHandlerLayout adHandlerLayout = adHandlerLayoutReference.get();
		if (adHandlerLayout == null) return;
		Activity activity = adHandlerLayout.activityReference.get();
		if (activity == null) return;
		smaatoBanner = new SOMABanner(activity);
		// Both ids must be decimal integers; a null or non-numeric value such as "abc" throws
		// NumberFormatException, and the layout rolls over without any load starting.
		try {
			smaatoBanner.setPublisherId(Integer.parseInt(network.param1));
			smaatoBanner.setAdSpaceId(Integer.parseInt(network.param2));
		} catch (NumberFormatException e) {
			Log.e("main", "Smaato exception", e);
			adHandlerLayout.rollover();
			return;
		}
		// Location comes only from LocationUtil, and only when it returns a fix; a null location
		// leaves the banner without coordinates.
		smaatoBanner.setLocationUpdateEnabled(false);
		if (network.location) {
			LocationUtil.init(activity);
			Location currentLocation = LocationUtil.getCurrentLocation();
			if (currentLocation != null) smaatoBanner.setLocation(currentLocation.getLatitude(), currentLocation.getLongitude());
		}
		
		smaatoBanner.setKeywordList(network.keywords);
		Log.e("main", "Smaato starts");
		smaatoBanner.setSOMABackgroundColor(AdHandlerData.getBackgroundColor());
		smaatoBanner.setFontColor(AdHandlerData.getTextColor());
		smaatoBanner.addAdListener(this);
		smaatoBanner.setVisibility(View.VISIBLE);
		// Auto refresh is off, so each handle call makes exactly one request.
		smaatoBanner.setAutoRefresh(false);
		smaatoBanner.asyncLoadNewBanner();
	}

	@Override
	// Called when an Ad is received
	public void onReceiveAd(AdDownloader downloader, SOMAReceivedBanner adView) {
		Log.d("main", "Smaato success");
		// The listener is removed before posting, so this banner reports at most once.
		smaatoBanner.removeAdListener(this);
		smaatoBanner.onWindowFocusChanged(false);
		AdHandlerLayout adHandlerLayout = adHandlerLayoutReference.get();
		if (adHandlerLayout != null ) {
			adHandlerLayout.adManager.resetRollover();
			// The stored smaatoBanner is posted, not the received adView argument.
			adHandlerLayout.handler.post(new AdHandlerLayout.ViewAdRunnable(adHandlerLayout, smaatoBanner));
			adHandlerLayout.showThreadedDelayed();
		}
	}

	@Override
	// Called when an Ad request has been failed
	public void onFailedToReceiveAd(AdDownloader downloader, ErrorCode code) {
		Log.d("main", "Smaato failure");
		smaatoBanner.removeAdListener(this);
		// On failure the banner's layout params are reset to wrap content, centred in the parent.
		RelativeLayout.LayoutParams rlp = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
		rlp.addRule(RelativeLayout.CENTER_IN_PARENT);
		smaatoBanner.setLayoutParams(rlp);
		AdHandlerLayout adHandlerLayout = adHandlerLayoutReference.get();
		if (adHandlerLayout != null) adHandlerLayout.rollover();
	}

	public void prepareInterstitialAd() {
	}
	
	public void showInterstitialAd() {
	}
	
}
