/*
 * Runs Jumptap banners. handle() fills JtAdWidgetSettings from a fixed publisher id and the
 * network's params, builds a JtAdView with this adapter as its listener, and posts it to the
 * layout at once. The listener callbacks then finish the job: a new ad resets the rollover and
 * posts the view again, while no ad or an error rolls over to the next network. The interstitial
 * and focus callbacks are empty.
 */
package com.zaldaren.adhandler.adapters;

import android.app.Activity;
import android.graphics.Color;
import android.os.Handler;
import android.util.Log;

import com.jumptap.adtag.JtAdView;
import com.jumptap.adtag.JtAdViewListener;
import com.jumptap.adtag.JtAdWidgetSettings;
import com.jumptap.adtag.JtAdWidgetSettingsFactory;
import com.jumptap.adtag.utils.JtException;
import com.zaldaren.adhandler.AdHandlerLayout;
import com.zaldaren.adhandler.obj.Adnetwork;

public class JumptapAdapter extends AdHandlerAdapter implements JtAdViewListener{

	public JumptapAdapter(AdHandlerLayout adHandlerLayout, Adnetwork n) {
		super(adHandlerLayout, n);
	}
	
	public JumptapAdapter(Activity activity, Adnetwork adnetwork, Handler h) {
		super(activity, adnetwork, h);
	}


	@Override
	public void prepareInterstitialAd() {
		
	}

	@Override
	public void showInterstitialAd() {
		
	}
	
	@Override
	public void handle() {

		AdHandlerLayout handler = adHandlerLayoutReference.get();
		if (handler != null) {
			Activity activity = handler.activityReference.get();
			if (activity != null) {
				String jtpid = "YOUR_JUMPTAP_PUBLISHER_ID";
				// The site id is the publisher id, an underscore and param1; with param1 "42" it
				// ends in "_42".
				String jsid = jtpid + "_" + network.param1;
				JtAdWidgetSettings settings = JtAdWidgetSettingsFactory.createWidgetSettings();
				settings.setPublisherId(jtpid);
				settings.setSiteId(jsid);
				// param2 is the spot id, and the network's location flag decides whether location
				// is sent.
				settings.setSpotId(network.param2);
				settings.setShouldSendLocation(network.location);

				try {
					JtAdView adView = new JtAdView(activity, settings);
					adView.setTag("Jumptap");
					adView.setBackgroundColor(Color.TRANSPARENT);

					adView.setAdViewListener(this);
					// The view is posted before any ad arrives, using the four-argument runnable
					// that also gets the network and true; onNewAd posts it again with the
					// two-argument form.
					handler.handler.post(new AdHandlerLayout.ViewAdRunnable(
							handler, adView, network, true));

				} catch (JtException e) {
					Log.e("main", "Jumptap exception ", e);
					// Only a JtException from building the view causes a rollover here; other
					// failures come in through the listener.
					handler.rollover();
				}
			}
		}
	}
	
	
	@Override
	public void onNoAdFound(JtAdView view, int widgetId) {
		Log.d("main", "Jumptap Failed");
        // The listener is detached in both onNoAdFound and onNewAd, so each view reports at most
        // one result.
        view.setAdViewListener(null);
		AdHandlerLayout handler = adHandlerLayoutReference.get();
		if (handler != null) {
			handler.rollover();
		}
	}

	@Override
	public void onNewAd(JtAdView view, int widgetId, String adContent) {
		Log.d("main", "Jumptap Success");
        view.setAdViewListener(null);
		AdHandlerLayout handler = adHandlerLayoutReference.get();
		if (handler != null) {
			handler.adManager.resetRollover();
			handler.handler.post(
					new AdHandlerLayout.ViewAdRunnable(handler, view));
				
			handler.showThreadedDelayed();
		}
		
	}
	
	@Override
	public void onAdError(JtAdView view, int widgetId, int errorCode) {
		Log.d("main", "Jumptap ERROR");
		// Errors are handled as "no ad found"; the error code is passed on as the widget id.
		onNoAdFound(view, errorCode);
	}

	@Override
	public void onFocusChange(JtAdView view, int widgetId, boolean hasFocus) {
		
	}

	@Override
	public void onInterstitialDismissed(JtAdView view, int widgetId) {
		
	}

}
