/*
 * Runs the AdMob SDK for both ad kinds. For banners, handle() builds an AdView and sends an
 * AdRequest. The banner listener either asks the layout to roll over to the next network, or
 * resets the rollover and posts the view for display. For interstitials, prepareInterstitialAd()
 * loads an InterstitialAd whose listener reports received or failed to the Handler as a Message
 * whose arg1 is the AdMob code. showInterstitialAd() then shows the prepared ad.
 */
package com.zaldaren.adhandler.adapters;

import android.app.Activity;
import android.os.Handler;
import android.os.Message;
import android.util.Log;

import com.google.ads.Ad;
import com.google.ads.AdListener;
import com.google.ads.AdRequest;
import com.google.ads.AdSize;
import com.google.ads.AdView;
import com.google.ads.InterstitialAd;
import com.zaldaren.adhandler.AdHandlerData;
import com.zaldaren.adhandler.AdHandlerLayout;
import com.zaldaren.adhandler.obj.Adnetwork;
import com.zaldaren.adhandler.util.LocationUtil;

import java.util.Arrays;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

public class AdMobAdapter extends AdHandlerAdapter {

	private AdListener simpleListener = new AdListener() {
		public void onDismissScreen(Ad ad) {
		}

		public void onFailedToReceiveAd(Ad ad, AdRequest.ErrorCode errorCode) {
			Log.d("main", "AdMob failure");
			// The listener is detached before the rollover, so this view sends no further
			// callbacks into a layout that has moved on.
			ad.setAdListener(null);
			AdHandlerLayout handler = adHandlerLayoutReference.get();
			if (handler != null) {
				handler.rollover();
			}
		}

		public void onLeaveApplication(Ad ad) {
		}

		public void onPresentScreen(Ad ad) {
		}

		public void onReceiveAd(Ad ad) {
			Log.d("main", "AdMob success");
			// The cast holds because this listener is only attached to the AdView built in
			// handle().
			AdView adMobAd = (AdView) ad;
			
			AdHandlerLayout handler = adHandlerLayoutReference.get();
			if (handler != null) {
				handler.adManager.resetRollover();
				// The view is added through the layout's Handler, so the view change runs on that
				// handler's thread and not inside the SDK callback.
				handler.handler.post(
						new AdHandlerLayout.ViewAdRunnable(handler, adMobAd));
				handler.showThreadedDelayed();
			}
			
		}
	};
	
	/**
	 * Set by prepareInterstitialAd and used by showInterstitialAd; it stays null until the first
	 * prepare.
	 */
	InterstitialAd mInterstitial;

	private AdListener interstitialListener = new AdListener() {

		@Override
		public void onDismissScreen(Ad ad) {
		
		}

		@Override
		public void onFailedToReceiveAd(Ad ad, AdRequest.ErrorCode errorCode) {
			if (handler != null) {
				// arg1 names the network so the Handler can tell which adapter answered; arg2 is
				// always 0.
				Message m = Message.obtain(handler, AdHandlerData.INTER_AD_FAILED, Adnetwork.ADMOB_CODE, 0);
				m.sendToTarget();
			}
		}

		@Override
		public void onLeaveApplication(Ad ad) {
			
		}

		@Override
		public void onPresentScreen(Ad ad) {
			
		}

		@Override
		public void onReceiveAd(Ad ad) {
			Log.d("main", "INTER RECEIVED");
			ad.setAdListener(null);
			if (handler != null) {
				Message m = Message.obtain(handler, AdHandlerData.INTER_AD_RECEIVED, Adnetwork.ADMOB_CODE, 0);
				m.sendToTarget();
			}
			
		}
	};

	public AdMobAdapter(AdHandlerLayout adHandlerLayout, Adnetwork n) {
		super(adHandlerLayout, n);

	}
	
	public AdMobAdapter(Activity activity, Adnetwork adnetwork, Handler h) {
		super(activity, adnetwork, h);
	}

	@Override
	public void handle() {
		AdHandlerLayout adHandlerLayout = adHandlerLayoutReference.get();

		if (adHandlerLayout == null) {
			Log.d("main", "AdMob adHandlerLayout null");
			return;
		}
		
		Activity activity = adHandlerLayout.activityReference.get();
		if (activity == null) {
			Log.d("main", "AdMob activity null");
			return;
		}
		
		try {
			// param1 is passed to the SDK as the ad unit id.
			AdView adView = new AdView(activity, AdSize.BANNER, network.param1);
			adView.setAdListener(simpleListener);

			AdRequest adRequest = new AdRequest();
			adRequest.setTesting(test);
			// Keywords are split on commas into a set, which removes duplicates:
			// "news,sports,news" gives {news, sports}. The parts are not trimmed, so "a, b" yields
			// "a" and " b".
			if (!network.keywords.equals("")) {
				String[] my_array = network.keywords.split(",");
				List<String> keywords = Arrays.asList(my_array);
				Set<String> set = new HashSet<String>(keywords);
				adRequest.setKeywords(set);
			}
			
			// LocationUtil is initialised with the activity before the current location is read.
			if (network.location) {
				LocationUtil.init(activity);
				adRequest.setLocation(LocationUtil.getCurrentLocation());
			}
					
			adView.loadAd(adRequest);
		} catch (IllegalArgumentException e) {
			// Any setup failure rolls over to the next network, just as a failed load would.
			adHandlerLayout.rollover();
		} catch (Exception e) {
			adHandlerLayout.rollover();
		}
	}
	
	public void prepareInterstitialAd() {
		// This method does nothing unless AdHandlerData.admanager exists.
		if (AdHandlerData.admanager != null) {
			Activity activity = activityReference.get();
				try {
					mInterstitial = new InterstitialAd(activity, network.param1);
					mInterstitial.setAdListener(interstitialListener);
					
					AdRequest adRequest = new AdRequest();
					adRequest.setTesting(test);
					if (!network.keywords.equals("")) {
						String[] my_array = network.keywords.split(",");
						List<String> keywords = Arrays.asList(my_array);
						Set<String> set = new HashSet<String>(keywords);
						adRequest.setKeywords(set);
					}
					
					if (network.location) {
						LocationUtil.init(activity);
						adRequest.setLocation(LocationUtil.getCurrentLocation());
					}
							
					mInterstitial.loadAd(adRequest);
				} catch (IllegalArgumentException e) {
					// The failure goes through the listener with null arguments, which it never
					// reads, so the Handler still gets INTER_AD_FAILED.
					interstitialListener.onFailedToReceiveAd(null, null);
				}
		}
	}

	public void showInterstitialAd() {
		// Does nothing if prepareInterstitialAd has not run yet.
		if (mInterstitial != null) {
			mInterstitial.show();
		}
	}


}
