/*
 * Shows a Torroza banner in the ad handler layout, while both interstitial methods are empty.
 * handle sets the global DCN and logging, builds the view with the layout's refresh rate, posts it
 * to the layout and starts a 15-second timer. Either listener callback sets isRule, drops the
 * listener, then resets the rollover and displays the ad or rolls over. If neither callback
 * arrives before the timer runs, the timer clears the listener and rolls over itself; isRule is
 * what keeps the timer and a callback from both acting.
 */
package com.zaldaren.adhandler.adapters;

import android.app.Activity;
import android.graphics.Color;
import android.os.Handler;
import android.util.Log;

import com.torroza.android.TorrozaAdManager;
import com.torroza.android.TorrozaAdView;
import com.torroza.android.TorrozaBaseAdView;
import com.torroza.android.TorrozaListener;
import com.zaldaren.adhandler.AdHandlerLayout;
import com.zaldaren.adhandler.obj.Adnetwork;

/**
 * Torroza banner adapter with a 15-second fallback that rolls over when the SDK never calls back.
 */
public class TorrozaAdapter extends AdHandlerAdapter {

	private static final int DELAY_TIME = 15 * 1000; // 15 seconds

	private TorrozaAdView adView;
	/**
	 * True once the SDK has called back for the current request; handle sets it back to false for
	 * each new one.
	 */
	private boolean isRule = false;
	
	/**
	 * Fallback timer: if no Torroza callback has arrived by the time it runs,
	 * the listener is dropped and the layout rolls over to the next network.
	 */
	private Runnable runnable = new Runnable() {
		@Override
		public void run() {
			// If a callback came first, the timer does nothing; for example a receive at 3 seconds
			// sets isRule, so the run at 15 seconds is skipped.
			if (!isRule) {
				// Reads the field, so it acts on the latest view created by handle.
				adView.setListener(null);
				Log.d("main", "Torroza failure");
				AdHandlerLayout adHandlerLayout = adHandlerLayoutReference.get();
				if (adHandlerLayout != null) adHandlerLayout.rollover();
			}
		}
	};
	
	public TorrozaAdapter(Activity activity, Adnetwork network, Handler handler) {
		super(activity, network, handler);
	}
	
	public TorrozaAdapter(AdHandlerLayout adHandlerLayout, Adnetwork network) {
		super(adHandlerLayout, network);
	}
	
	@Override
	public void handle() {
		isRule = false;
		AdHandlerLayout adHandlerLayout = adHandlerLayoutReference.get();
		if (adHandlerLayout == null) {Log.d("main", "Torroza adHandlerLayout null");return;}
		Activity activity = adHandlerLayout.activityReference.get();
		if (activity == null)  {Log.d("main", "Torroza activity null");return;}
		TorrozaAdManager.setDCN(network.param1);
		TorrozaAdManager.setLogging(true);
		
		adView = new TorrozaAdView(network.param2, activity);
		// The refresh rate from the extra settings is scaled by 1000, so a value of 30 becomes
		// 30000.
		adView.setRefreshInterval(adHandlerLayout.adManager.getExtra().refreshRate * 1000);
		adView.setBackgroundColor(Color.WHITE);
		adView.setListener(torrozaListener);
		
		// The view is posted to the layout before any ad arrives, using the runnable form that
		// also takes the network and a flag.
		adHandlerLayout.handler.post(new AdHandlerLayout.ViewAdRunnable(adHandlerLayout, adView, network, true));
		// The new Handler is tied to the calling thread's looper, so the timer runs on that thread
		// 15000 ms later.
		Handler handler = new Handler();
		handler.postDelayed(runnable, DELAY_TIME);

	}

	public void prepareInterstitialAd() {
		
	}
	
	public void showInterstitialAd() {
		
	}
	
	private TorrozaListener torrozaListener = new TorrozaListener() {

		@Override
		public void onReceiveAd(TorrozaBaseAdView adView) {
			// Set first so the pending timer, when it runs, skips its rollover.
			isRule = true;
			final TorrozaAdView _adView = (TorrozaAdView)adView;
			_adView.setListener(null);
			Log.d("main", "Torroza success");
			AdHandlerLayout adHandlerLayout = adHandlerLayoutReference.get();
			if (adHandlerLayout != null) {
				adHandlerLayout.adManager.resetRollover();
				adHandlerLayout.handler.post(new AdHandlerLayout.ViewAdRunnable(adHandlerLayout, _adView));
				adHandlerLayout.showThreadedDelayed();
			}
		}

		@Override
		public void onFailedToReceiveAd(TorrozaBaseAdView adView) {
			// Set here as well, so a failure also stops the timer from rolling the layout over a
			// second time.
			isRule = true;
			final TorrozaAdView _adView = (TorrozaAdView)adView;
			_adView.setListener(null);
			Log.d("main", "Torroza failure");
			AdHandlerLayout adHandlerLayout = adHandlerLayoutReference.get();
			if (adHandlerLayout != null) adHandlerLayout.rollover();
		}

		@Override
		public void onDisplayAd(TorrozaBaseAdView adView) {
		}
	};
}
