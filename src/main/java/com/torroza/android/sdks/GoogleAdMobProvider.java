/*
 * Connects the Google AdMob SDK to the provider framework entirely through reflection. initAPI
 * resolves the request, gender, size, banner view and interstitial classes and caches their
 * constructors and methods in fields. getAdapter returns an inner adapter that uses those cached
 * handles, so initAPI must succeed before any adapter method runs. The adapter builds one request
 * in initAdapter from the app's birthday, gender and test-mode settings and reuses it for both
 * banner and interstitial loads.
 */
package com.torroza.android.sdks;

import android.app.Activity;
import android.content.Context;
import android.view.View;

import com.torroza.android.TorrozaAdManager;
import com.torroza.android.TorrozaContext;
import com.torroza.android.TorrozaLog;
import com.torroza.android.sdkmanager.SDKAdapterBase;
import com.torroza.android.sdkmanager.SDKListenerProtocol;
import com.torroza.android.sdkmanager.SDKProvider;

import java.lang.reflect.Constructor;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.util.GregorianCalendar;

public class GoogleAdMobProvider extends SDKProvider {
	
	public static final String LOG_LABEL = "GoogleAdMobProvider";
	
	/**
	 * One instance serves as both the banner and the interstitial listener protocol.
	 */
	private static SDKListenerProtocol sdkListenerProtocol = new SDKListenerProtocol() {

		@Override 
		public String getOnReceiveAdMethodName() {
			return "onReceiveAd";
		}

		@Override
		public String getOnFailedToReceiveAdMethodName() {
			return "onFailedToReceiveAd";
		}

		@Override
		public String getOnFullScreenMethodName() {
			return "onPresentScreen";
		}

		@Override
		public String getOnDismissScreenMethodName() {
			return "onDismissScreen";
		}

		@Override
		public String getOnLeaveApplicationMethodName() {
			return "onLeaveApplication"; 
		}
	};
	
	protected Class<?> RequestManagerClass;
	protected Class<?> AdViewClass;
	protected Class<?> AdListenerClass;
	protected Class<?> InterstitialViewClass;
	protected Class<?> InterstitialListenerClass;
	
	protected Constructor<?> adSizeConstructor;
	protected Constructor<?> AdConstructor;
	protected Method SetAdListenerMethod;
	protected Method LoadAdMethod;

	protected Constructor<?> InterstitialConstructor;
	protected Method SetInterstitialListenerMethod;
	protected Method LoadInterstitialMethod;
	protected Method ShowInterstitialMethod;
	
	protected Method setBirthdayMethod;
	protected Method setGenderMethod;
	protected Method setTestDevicesMethod;
	protected Object[] genders;
	protected Object[] events;
	protected Method setPublisherIdMethod;
	protected Method setInterstitialPublisherIdMethod;
	protected Method setTestActionMethod;
	protected Method setPostalCodeMethod;

	@Override
	protected void initAPI() throws ClassNotFoundException,
			NoSuchMethodException, InvocationTargetException,
			IllegalAccessException {
		RequestManagerClass = Class.forName("com.google.ads.AdRequest");
		setBirthdayMethod = RequestManagerClass.getDeclaredMethod("setBirthday", String.class);
		Class<?> GenderClass = Class.forName("com.google.ads.AdRequest$Gender");
		setGenderMethod = RequestManagerClass.getDeclaredMethod("setGender", GenderClass);
		setTestDevicesMethod = RequestManagerClass.getDeclaredMethod("addTestDevice", String.class);
		// Gender constants are read once, in declaration order, so initAdapter can pick one by
		// index.
		Method valuesMethod = GenderClass.getDeclaredMethod("values");
		genders = (Object[])valuesMethod.invoke(null);

		AdListenerClass = Class.forName("com.google.ads.AdListener");

		Class<?> AdSizeClass = Class.forName("com.google.ads.AdSize");
		adSizeConstructor = AdSizeClass.getConstructor(new Class[] {int.class, int.class});

		AdViewClass = Class.forName("com.google.ads.AdView");
		// The view constructor is resolved with Activity as its first parameter, so the adapter's
		// context must be an Activity when the banner is created.
		AdConstructor = AdViewClass.getConstructor(new Class[] {Activity.class, AdSizeClass, String.class});

		SetAdListenerMethod = AdViewClass.getDeclaredMethod("setAdListener", new Class[] {AdListenerClass});
		LoadAdMethod = AdViewClass.getDeclaredMethod("loadAd", new Class[] {RequestManagerClass});

		
	    // The same AdListener class serves interstitials, so both listener-class getters return
	    // one class.
	    InterstitialListenerClass = Class.forName("com.google.ads.AdListener");
	    
	    Class<?> InterstitialClass = Class.forName("com.google.ads.InterstitialAd");
	    InterstitialConstructor = InterstitialClass.getConstructor(new Class[] {Activity.class, String.class});
		LoadInterstitialMethod = InterstitialClass.getDeclaredMethod("loadAd", new Class[] {RequestManagerClass});
		ShowInterstitialMethod = InterstitialClass.getDeclaredMethod("show");
	    SetInterstitialListenerMethod = InterstitialClass.getDeclaredMethod("setAdListener", new Class[] {AdListenerClass});
	}

	@Override
	public SDKAdapterBase getAdapter(Context context, int adWidth, int adHeight, String networkId) {
		return new GoogleAdMobAdapter(context, adWidth, adHeight, networkId);
	}

	@Override
	protected Class<?> getBannerListenerClass() {
		return AdListenerClass;
	}
	
	@Override
	protected Class<?> getInterstiatialListenerClass() {
		return InterstitialListenerClass;
	}

	@Override
	public SDKListenerProtocol getAdListenerProtocol() {
		return sdkListenerProtocol;
	}

	@Override
	public SDKListenerProtocol getInterstitialListenerProtocol() {
		return sdkListenerProtocol;
	}
	
	public class GoogleAdMobAdapter extends SDKAdapterBase {
		/**
		 * Built by initAdapter and passed to every banner and interstitial load; it stays null if
		 * the request class cannot be instantiated, so initAdapter must run before loadAd or
		 * loadInterstitial.
		 */
		Object request;
		/**
		 * The interstitial most recently made by createInterstitial; load and show act on this
		 * field, not on their arguments.
		 */
		Object interstitial;

		public GoogleAdMobAdapter(Context context, int adWidth, int adHeight, String networkId) {
			super(context, adWidth, adHeight, networkId);
		}

		protected void initAdapter() {
			try {  
				request = RequestManagerClass.newInstance();

				GregorianCalendar bday = TorrozaAdManager.getBirthday();
				if (bday != null) {	         
					int year = bday.get(GregorianCalendar.YEAR);
					int month = bday.get(GregorianCalendar.MONTH);
					int day = bday.get(GregorianCalendar.DAY_OF_MONTH);
					// Calendar months are zero-based; the request expects YYYYMMDD
					month += 1;
					// Pads month and day to two digits: 7 March 1985 gives month 2, then 3, and
					// the string 19850307.
					String bdStr = year + (month < 10 ? "0"+month : ""+month) + (day < 10 ? "0"+day : ""+day);

					setBirthdayMethod.invoke(request, bdStr);
				}

				if (TorrozaAdManager.getGender() != null) {
					// The app gender's ordinal indexes the SDK gender array, so both enumerations
					// must list their values in the same order; an out-of-range index throws and
					// is logged below, and the test device is then not added.
					int gender = TorrozaAdManager.getGender().ordinal();
					setGenderMethod.invoke(request, genders[gender]);
				}

				if (TorrozaAdManager.isTestMode()){
					setTestDevicesMethod.invoke(request, TorrozaContext.getMD5Uuid());
				}
			} catch (Exception ex) {
				TorrozaLog.e(LOG_LABEL, "error starting " + "Google Ad Mob" + " SDK integration:", ex);
			}
		}
		
		protected View createBannerView(Object adListener) {
			View rlView = null;

			try {
				// Width, height and networkId go to the SDK constructors as given; on any failure
				// the error is logged and null is returned instead of a view.
				Object adSizeObj = adSizeConstructor.newInstance(new Object[] {adWidth, adHeight});
				rlView = (View)AdConstructor.newInstance(new Object[] {context, adSizeObj, networkId});
			} catch (Exception ex) {
				TorrozaLog.e(LOG_LABEL, "createBannerView:", ex);
			}

			return rlView;
		}
		
		protected void setBannerViewListener(Object adView, Object adListener) {
			try {
				SetAdListenerMethod.invoke(adView, adListener);
			} catch (Exception ex) {
				TorrozaLog.e(LOG_LABEL, "setBannerViewListener:", ex);
			}
		}
		
		protected void loadAd(Object adView) {
			try {         
				LoadAdMethod.invoke(adView, request);
			} catch (Exception ex) {
				TorrozaLog.e(LOG_LABEL, "loadAd:", ex);
			}
		}
		
		/**
		 * Always reports not ready, whatever the interstitial's state.
		 */
		protected boolean isInterstitialReady() {
			return false;
		}

		/**
		 * creativeType is ignored. A new interstitial replaces the stored one; if construction
		 * fails the previous value, possibly null, is returned, and if only setting the listener
		 * fails the new one is returned without a listener.
		 */
		protected Object createInterstitial(int creativeType, Object adListener) {
			try {
				interstitial = InterstitialConstructor.newInstance(new Object[] {context, networkId});
				SetInterstitialListenerMethod.invoke(interstitial, adListener);
			} catch (Exception ex) {
				TorrozaLog.e(LOG_LABEL, "createInterstitial:", ex);
			}

			return interstitial;
		}

		/**
		 * Loads the stored interstitial with the shared request; the argument is unused and the
		 * result is always null.
		 */
		protected Object loadInterstitial(Object adListener) {
			try { 
				LoadInterstitialMethod.invoke(interstitial, request);
			} catch (Exception ex) {
				TorrozaLog.e(LOG_LABEL, "loadInterstitial:", ex);
			}
			return null;
		}
		
		/**
		 * Shows the stored interstitial, ignoring the argument, and always returns null.
		 */
		protected Object showInterstitial(Object adView) {
			try { 
				ShowInterstitialMethod.invoke(interstitial);
			} catch (Exception ex) {
				TorrozaLog.e(LOG_LABEL, "showInterstitial:", ex);
			}
			return null;
		}
	}
}
