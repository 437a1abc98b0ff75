/*
 * Coordinates ad configuration and interstitial ads through static state shared across threads.
 * fetchConfig reads the WebView user agent, then queues DataInitRunnable on a one-thread
 * scheduler; that runnable builds the shared AdHandlerManager once, fetches the config, retries
 * every 20 seconds until an Extra arrives, starts GSSDK when a matching network is listed, sets
 * isConfigReady and sends CONFIG_READY to the listener Handler. prepareInterstitialAd waits on
 * isConfigReady from its own thread, then prepares a network on the calling thread. fetchConfig
 * must therefore come before the interstitial methods, and setListener before it if CONFIG_READY
 * is wanted.
 */
package com.zaldaren.adhandler;

import android.app.Activity;
import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.graphics.Color;
import android.net.ConnectivityManager;
import android.os.Build;
import android.os.Handler;
import android.os.Message;
import android.util.DisplayMetrics;
import android.util.Log;
import android.webkit.WebSettings;
import android.webkit.WebView;

import com.airpush.android.Airpush;
import com.greystripe.android.sdk.GSSDK;
import com.zaldaren.adhandler.adapters.AdHandlerAdapter;
import com.zaldaren.adhandler.obj.Adnetwork;
import com.zaldaren.adhandler.obj.Extra;
import com.zaldaren.adhandler.obj.Gender;
import com.zaldaren.adhandler.util.AdHandlerUtils;
import com.zaldaren.adhandler.util.LocationUtil;

import java.lang.ref.WeakReference;
import java.util.concurrent.Executors;
import java.util.concurrent.ScheduledExecutorService;
import java.util.concurrent.TimeUnit;

public class AdHandlerData {
	
	/**
	 * Null until DataInitRunnable first runs; getInterstitialAdapter and the prepare handler use
	 * it directly, so they need fetchConfig to have been called.
	 */
	public static AdHandlerManager admanager = null;
	/**
	 * No method here assigns it; showInterstitialAd delegates to it only when it is non-null.
	 */
	public static AdHandlerAdapter interstitialAdapter=null;
	
	/**
	 * Message codes for the listener Handler; of these, only CONFIG_READY is sent from this class.
	 */
	public static final int INTER_AD_FAILED = 0;
	public static final int INTER_AD_RECEIVED = 1;
	public static final int CONFIG_READY = 2;
	public static final int AD_REQUESTED = 3;
	public static final int INTER_AD_AIRPUSH = 4;
	
	/**
	 * Volatile because the scheduler thread writes it while the prepare thread polls it.
	 */
	private static volatile boolean isConfigReady = false;
	private static boolean isFullscreenAdReady = false;
	private static String userAgent;
	
	private static GSSDK greystripeSDK;
	
	/**
	 * A single worker runs config fetches, retries and info posts one at a time, in scheduling
	 * order.
	 */
	private final static ScheduledExecutorService scheduler =
			Executors.newScheduledThreadPool(1);
	
	private static Handler adHandler;
	private static int bgColor;
	private static int textColor = Color.BLUE;
	
	private static ConnectivityManager cm;
	
	/**
	 * Uses Gender.UNKNOWN and age 0.
	 */
	public static void fetchConfig(Context context, String name) {
		fetchConfig(context, name, Gender.UNKNOWN, 0); 
	}
	
	// This call must be done first to get all the info required to in the options extra JSON 
	// that is passed to the ad networks from the main activity.
	// This must be up on Main App On Create
	
	public static void fetchConfig(Context context, String name, Gender gender, int age) {
		// The context is cast to Activity, so a non-Activity context throws ClassCastException
		// here.
		WeakReference<Activity> activity = new WeakReference<Activity>((Activity) context);
		cm = (ConnectivityManager)activity.get().getSystemService(Context.CONNECTIVITY_SERVICE);	
		
		// Cleared so any prepare thread started now waits for this fetch instead of an earlier
		// one.
		isConfigReady = false;
		
		// If the WebView cannot be built, userAgent keeps its prior value, which is null on the
		// first call.
		try {
			final WebView wv=new WebView(context);
			final WebSettings ws=wv.getSettings(); 
			AdHandlerData.userAgent = ws.getUserAgentString();
		} catch (Exception ex) {
			Log.e("main", "Cannot get/set user agent", ex);
		}
		
		scheduler.schedule(new DataInitRunnable(activity.get(), name, gender, age), 0, TimeUnit.SECONDS);
	}
	
	/**
	 * LocationUtil is initialised on the caller's thread before the post is queued on the worker.
	 */
	public static void sendZaldarenInfo(Context context) {
		WeakReference<Activity> activity = new WeakReference<Activity>((Activity) context);
		LocationUtil.init(activity.get());
	    scheduler.schedule(new InfoPostRunnable(context), 0, TimeUnit.SECONDS);
	}
	
	public static String getAppVersion(Context context) {
		String appVersionName = "";
			PackageInfo pInfo = null;
			try {
				pInfo = context.getPackageManager().getPackageInfo(context.getPackageName(),
						PackageManager.GET_META_DATA);
			} catch (PackageManager.NameNotFoundException e) {
			}
			if (pInfo != null) {
				// Concatenation turns a null versionName into the text "null"; a missing package
				// yields "".
				appVersionName = "" + pInfo.versionName;
			}
		return appVersionName;
	}
	
	public static AdHandlerAdapter getInterstitialAdapter(Activity act) {
		// If this returns 0 or less, no network is looked up and the result is null.
		int networkID = admanager.getFirstInterNetworkID();
		return getInterstitialAdapter(act,networkID);
	}
	
	public static AdHandlerAdapter getInterstitialAdapter(Activity act, final int networkID) {
		WeakReference<Activity> activity = new WeakReference<Activity>(act);
		Adnetwork network = null;
		if (networkID>0) network = admanager.getInterNetworkById(networkID);
		AdHandlerAdapter adapter=null;
		if(network!=null) adapter = admanager.getInterstitialAdapter(activity, network, adHandler);
		return adapter;
	}
	
	/**
	 * Returns false when the config named no Greystripe network, since the SDK is then never
	 * initialised.
	 */
	public static boolean showGreystripe(Activity activity) {
		if (greystripeSDK == null) {
			return false;
		}
		return greystripeSDK.displayAd(activity);
	}
	/**
	 * True once the prepare handler has run, which says the ad was requested, not that it loaded.
	 */
	public static boolean isInterstititialReady() {
		return isFullscreenAdReady;
	}
	
	public static void showInterstitialAd() {
		if (admanager==null) {
			Log.e ("main", "AD MANAGER is not ready. Need to call AdHandlerData.fetchConfig() and AdHandlerData.prepareInterstitial() before making call to AdHandlerData.showInterstitial()");
		} else if (interstitialAdapter != null) {
			interstitialAdapter.showInterstitialAd();
		}
	}
	
	public static Handler getAdHandler() {
		
		return adHandler;
	}
	
	/**
	 * Uses the shorter screen side so both orientations give the same width; a 1280x720 display
	 * gives 720.
	 */
	public static int getBannerWidth(Activity activity) {
		DisplayMetrics metrics = new DisplayMetrics();
		activity.getWindowManager().getDefaultDisplay().getMetrics(metrics);
		int w = metrics.widthPixels;
		int h = metrics.heightPixels;
		if (w > h) w =  h;
		return w;

	}
	
	/**
	 * The shorter side picks the height: 240 gives 33, 400 gives 50, 720 gives 75.
	 */
	public static int getBannerHeight(Activity activity) {
		DisplayMetrics metrics = new DisplayMetrics();
		activity.getWindowManager().getDefaultDisplay().getMetrics(metrics);
		int w = metrics.widthPixels;
		int h = metrics.heightPixels;
		if (w > h) w =  h;
		if (w < 320) {
			return 33;
		} else if (w < 480) {
			return 50;
		} else {
			return 75;
		}
	}
	
	public static void setListener(Handler handler) {
		AdHandlerData.adHandler = handler;
	}
	
	public static void setBackgroundColor(int color) {
		AdHandlerData.bgColor = color;
	}
	
	public static void setTextColor(int color) {
		AdHandlerData.textColor = color;
	}
	
	public static int getBackgroundColor() {
		return AdHandlerData.bgColor;
	}
	
	public static int getTextColor() {
		return AdHandlerData.textColor;
	}
	
	public static boolean isNetworkAvailable(Activity act) {
		// Lazily sets the manager when fetchConfig has not run.
		if(AdHandlerData.cm == null) AdHandlerData.cm = (ConnectivityManager)act.getApplicationContext().getSystemService(Context.CONNECTIVITY_SERVICE);
		// Active network info is fetched once; it must be non-null, available and connected.
		android.net.NetworkInfo info = AdHandlerData.cm.getActiveNetworkInfo();
		return (info != null && info.isAvailable() && info.isConnected());
	}

	public static void showAirPushAd(Context context, String appId, String key, boolean testMode, boolean enablePushNotification, boolean enableicon_ad) {
		// Build.VERSION.SDK is a string, so it is parsed; values above 3 mean API level 4 or
		// later. The Airpush constructor does the work and the reference is dropped.
		if (Integer.parseInt(Build.VERSION.SDK) > 3) {
			@SuppressWarnings("unused")
			Airpush airpush = new Airpush(context.getApplicationContext(), appId, key, testMode, enablePushNotification, enableicon_ad);
		}
	}

	public static void prepareInterstitialAd(Activity act) {
		// -1 skips the id lookup, so the rollover network is used.
		prepareInterstitialAd(act, -1);
	}
	public static void prepareInterstitialAd(Activity act, final int networkID) {

		final WeakReference<Activity> activity = new WeakReference<Activity>(act);
		// A Handler built without a Looper binds to the calling thread's Looper, so this method
		// must be called from a Looper thread and handleMessage runs there.
		final Handler prepareHandler = new Handler() {
			public void handleMessage(Message inputMessage) {
				Log.i("main", "prepareHandler START");
				// Rollover is reset first; the network is then taken by id when one is given and
				// found, else from the rollover.
				admanager.resetInterstitialRollover();
				Adnetwork network=null;
				if(networkID>0) network = admanager.getInterNetworkById(networkID);
				if(network==null) network = admanager.getInterstitialRollover();
				admanager.prepareInterstitialAd(activity, network, adHandler);
				// Set once the manager's prepare call returns.
				isFullscreenAdReady=true;
				Log.i("main", "prepareHandler END");
			}
		}; 
		
		// Waits for the config to be ready, then prepares the ad on the caller's thread
		Thread thread = new Thread() {
			public void run() {
				isFullscreenAdReady=false;
				// Polls once a second with no time limit; an interrupt is logged and polling
				// continues.
				while (isConfigReady==false) {
					try {
						Thread.sleep(1000);
						Log.i("main", "PREPARE THREADING");
					} catch (InterruptedException e) {
						Log.e("main","Prepare Thread unable to sleep",e);
					}
				}
				// Hands control back to the caller's thread, where prepareHandler runs.
				prepareHandler.sendEmptyMessage(0);
			}
		};
		thread.start();			
	
	}

	/**
	 * Holds the activity weakly so queued retries do not keep it alive; once collected, run does
	 * nothing and schedules no further retry.
	 */
	private static class DataInitRunnable implements Runnable {
		private WeakReference<Activity> activityReference;
		private String shortName;
		private Gender gender;
		private int age;
		public DataInitRunnable(Activity activityReference, String shortName, Gender gender, int age) {
			this.activityReference = new WeakReference<Activity>(activityReference);
			this.shortName = shortName;
			this.gender = gender;
			this.age = age;
		}
		
		public void run() {
			Log.i("main", "DataInitRunnable THREADING START");
			isConfigReady=false;
			
			Activity activity = activityReference.get();
			if (activity != null){
				// The manager is built once per process; later fetches reuse it with the first
				// name, age and gender.
				if (admanager == null) {
					admanager = new AdHandlerManager(new WeakReference<Context>(activity.getApplicationContext()), shortName, getBannerWidth(activity), getBannerHeight(activity),getAppVersion(activity));
					admanager.setUserAgent(userAgent);
					admanager.setName(shortName);
					admanager.setVersion(getAppVersion(activity));
					admanager.setAge(age);
					admanager.setGender(gender);
				}
					
					admanager.fetchConfig();
					Extra extra = admanager.getExtra();
					// A null Extra means no usable config, so this same runnable is queued again
					// 20 seconds later, repeating until one arrives.
					if (extra == null) {
						// No config yet, retry later
						scheduler.schedule(this, 20, TimeUnit.SECONDS);
					} else {
						// Reapplied because a later fetchConfig may have refreshed userAgent while
						// the manager already existed.
						admanager.setUserAgent(userAgent);
						// Greystripe network id
						Adnetwork greystripe = admanager.getNetworkById(Adnetwork.GREYSTRIPE_CODE);
						if (greystripe == null) {
							greystripe = admanager.getInterNetworkById(Adnetwork.GREYSTRIPE_CODE);
						}
						if (greystripe != null) {
							greystripeSDK = GSSDK.initialize(activity.getApplicationContext(), greystripe.param1);
						}
	
						// Set before the message is sent so a listener reacting to CONFIG_READY
						// sees the config as ready.
						isConfigReady=true;
						if(adHandler!=null) adHandler.sendEmptyMessage(CONFIG_READY);
					}
				Log.i("main", "DataInitRunnable THREADING END");
			}
		}
		
	}
	private static class InfoPostRunnable implements Runnable {
		private WeakReference<Context> activityReference;
		public InfoPostRunnable(Context activityReference) {
			this.activityReference = new WeakReference<Context>(activityReference);
		}
		
		public void run() {
			Log.i("main", "InfoPostRunnable THREADING START");
			// The weak reference may already be cleared, in which case null is passed on.
			AdHandlerUtils.sendZaldarenInfo(activityReference.get());
			Log.i("main", "InfoPostRunnable THREADING END");

		}
		
	}
	
}
