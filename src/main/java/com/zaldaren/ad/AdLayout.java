package com.zaldaren.ad;

import android.app.Activity;
import android.content.Context;
import android.graphics.Color;
import android.location.Location;
import android.util.Log;
import android.view.View;
import android.webkit.WebView;
import android.widget.RelativeLayout;

import com.zaldaren.ad.utils.AdUtils;
import com.zaldaren.ad.utils.LocationUtil;

import java.lang.ref.WeakReference;
import java.util.concurrent.Executors;
import java.util.concurrent.ScheduledExecutorService;
import java.util.concurrent.TimeUnit;

/***
 * A zaldaren ad user interface element. The app id and user id are passed to
 * the constructor, which also starts loading the first ad from the zaldaren
 * server.
 * 
 * When the view regains window focus after an ad could not be shown, this
 * class requests a new ad. When displaying a new ad, the callback
 * onReceivedAd() or onFailedToReceiveAd() will be called.
 * 
 * You can control the background color, links colors and whether or not the
 * view automatically reloads ads.
 */

public class AdLayout extends RelativeLayout {
	/**
	 * Only affects whether showReceivedAd schedules a follow-up load; loadAd() ignores it.
	 */
	private boolean autoRefresh = true;
	private boolean isDisplayed;
	private boolean hasWindow;
	private String mUserID = "";
	private String mAppID = "";
	private int mTextColor;
	private int mBgColor;
	private String mLongitude = "";
	private String mLatitude = "";
	private String mGender;
	private int mAge;
	private boolean mAllowLocation = false;
	private int mWidth, mHeight;
	private boolean mTestMode;
	private int mOrder;

	private String userAgent;

	public String getUserAgent() {
		return userAgent;
	}

	/**
	 * One thread, so tasks run in the order they were queued. A manager init queued at delay 0
	 * runs before the ad load queued right after it.
	 */
	private final ScheduledExecutorService scheduler = Executors
			.newScheduledThreadPool(1);

	private WeakReference<Activity> activityReference;
	private WeakReference<RelativeLayout> superViewReference;

	private AdManager adManager;
	private WebView mWebView;

	private AdListener listener;

	private String mVersion;

	/**
	 * Construct an AdLayout.
	 */
	public AdLayout(Activity context, String appID, String userID,
			int width, int height, int bgColor, int textColor, int order,
			int age, String gender, boolean allowLocation, boolean isTest) {
		super(context);
		mAge = age;
		mGender = gender;
		mOrder = order;
		mAppID = appID;
		mUserID = userID;
		mTestMode = isTest;
		mWidth = width;
		mHeight = height;
		init(context, bgColor, textColor);
		setAllowLocation(allowLocation);
		loadAd();
	}

	@SuppressWarnings("deprecation")
	private void init(Context context, int bgColor, int textColor) {

		superViewReference = new WeakReference<RelativeLayout>(this);
		activityReference = new WeakReference<Activity>((Activity) context);

		// Set our initial parameters
		mTextColor = textColor;
		mBgColor = bgColor;

		Activity activity = activityReference.get();
		// The cast holds because the reference was created from this view.
		AdLayout superView = (AdLayout) superViewReference.get();
		if (activity == null || superView == null) {
			return;
		}

		mVersion = AdUtils.getAppVersion(activity);

		// Instantiate a WebView for user to view ads
		mWebView = new WebView(activity);
		mWebView.getSettings().setJavaScriptEnabled(true);
		mWebView.setSaveEnabled(true);

		RelativeLayout.LayoutParams webParams = new RelativeLayout.LayoutParams(
				LayoutParams.FILL_PARENT, LayoutParams.FILL_PARENT);

		mWebView.setScrollBarStyle(View.SCROLLBARS_OUTSIDE_OVERLAY);
		mWebView.setVerticalScrollBarEnabled(false);
		mWebView.setHorizontalScrollBarEnabled(false);

		mWebView.setBackgroundColor(Color.TRANSPARENT);

		superView.addView(mWebView, webParams);

		userAgent = mWebView.getSettings().getUserAgentString();

		// Starting with hasWindow true lets the constructor's first loadAd() pass the window check
		// before the view is attached.
		isDisplayed = true;
		hasWindow = true;

	}

	@Override
	protected void onAttachedToWindow() {
		super.onAttachedToWindow();

	}

	@Override
	protected void onDetachedFromWindow() {
		super.onDetachedFromWindow();
		hasWindow = false;
		// A detached ad view is not shown again, so its thread ends once queued loads are done.
		scheduler.shutdown();
	}

	@Override
	public void onWindowFocusChanged(boolean hasWindowFocus) {
		// Regaining focus reloads only when an earlier load was skipped and left isDisplayed
		// false.
		hasWindow = hasWindowFocus;
		if (hasWindow) {
			if (!isDisplayed) {
				isDisplayed = true;
				loadAd();
			}
		} else {
			mWebView.removeAllViews();
		}

	}

	/**
	 * Stops all the ads form being loaded and displayed.
	 */
	public void stopAds() {
		// Loads already queued still run. Their follow-up check then fails and marks the ad as not
		// displayed, so the next focus gain reloads.
		hasWindow = false;

	}

	public void loadAd() {
		checkAndLoadAd(false);
	}

	public void loadAdDelayed() {
		if (autoRefresh) {
			checkAndLoadAd(true);
		}
	}

	/**
	 * When the view has no window or is not visible, nothing is queued. isDisplayed is set false
	 * so onWindowFocusChanged loads later.
	 */
	private void checkAndLoadAd(boolean waitForReady) {

		if (hasWindow && getVisibility() == View.VISIBLE) {

			long waitTime = 0;

			if (adManager == null) {
				scheduler.schedule(new ManagerInitRunnable(this, mUserID,
						mAppID, mVersion, mTextColor, mOrder, mTestMode), 0, TimeUnit.SECONDS);
			}
			if (waitForReady) {
				// This path is reached only from showReceivedAd, after a manager exists. Until the
				// server sends a positive refresh rate (mTimeCycle starts at -1), ads refresh
				// every 30 seconds.
				waitTime = adManager.mTimeCycle > 0 ? adManager.mTimeCycle : 30;
			}
			if (mAllowLocation) {
				// With no location fix, the coordinates from the previous request are sent again.
				Location location = LocationUtil.getCurrentLocation();
				if (location != null) {
					mLatitude = Double.toString(location.getLatitude());
					mLongitude = Double.toString(location.getLongitude());
				}
			}
			// Colors and targeting are captured now, so setter calls made after this affect only
			// the next request.
			scheduler.schedule(new LoadAdRunnable(this, mTextColor, mBgColor,
					mAge, mGender, mLatitude, mLongitude),
					waitTime, TimeUnit.SECONDS);
		} else {
			// Ad is not displayed to the user yet
			isDisplayed = false;
		}

	}

	/**
	 * Called by LoadAdRunnable after each request, including failed ones that return an empty
	 * string.
	 */
	void showReceivedAd(String nextAd) {
		AdLayout superView = (AdLayout) superViewReference.get();
		if (superView == null) {
			return;
		}

		Log.d("zaldaren", "Showing Ad. "
				+ (autoRefresh ? " New ad will be automatically loaded shortly."
						: ""));

		// Change to new ad view
		mWebView.clearView();
		mWebView.loadDataWithBaseURL(null, nextAd, "text/html", "utf-8", null);
		// isResponseNull is static on AdManager and reflects the most recent getAd call.
		if (!AdManager.isResponseNull) {
			if (listener != null) {
				listener.onReceivedAd(superView);
			}
		} else {
			if (listener != null) {
				listener.onFailedToReceiveAd(superView);
			}

		}

		// Keeps the refresh cycle going, but only while autoRefresh is on.
		loadAdDelayed();
	}

	public void setAutoRefresh(boolean autoRefresh) {
		this.autoRefresh = autoRefresh;
	}

	public void setAdListener(AdListener listener) {
		this.listener = listener;
	}

	/**
	 * Sets the background color for ad requests from this
	 * AdLayout.
	 */
	public void setBGColor(int bgColor) {
		mBgColor = bgColor;
	}

	/**
	 * Sets the font color for ad requests from this
	 * AdLayout.
	 */
	public void setFontColor(int textColor) {

		mTextColor = textColor;
	}

	void setActivityReference(WeakReference<Activity> activityReference) {
		this.activityReference = activityReference;
	}

	WeakReference<Activity> getActivityReference() {
		return activityReference;
	}

	void setAdManager(AdManager adManager) {
		this.adManager = adManager;
	}

	AdManager getAdManager() {
		return adManager;
	}

	public void setUserID(String userID) {
		this.mUserID = userID;
	}

	public void setAppID(String appID) {
		this.mAppID = appID;
	}

	/**
	 * Keeps only the first letter, lower-cased, e.g. "Female" becomes "f". Null or empty input
	 * leaves the previous value.
	 */
	public void setGender(String mGender) {
		if (mGender != null && mGender.length() > 0) {
			this.mGender = mGender.toLowerCase().substring(0, 1);
		}
	}

	public void setAge(int mAge) {
		// Ages outside 1 to 99 are ignored.
		if (mAge > 0 && mAge < 100)
			this.mAge = mAge;
	}

	public void setAllowLocation(boolean allowed) {
		mAllowLocation = allowed;
		if (allowed) {
			Activity activity = activityReference.get();
			LocationUtil.init(activity);
		} else {
			LocationUtil.removeAllLocationListeners();
			// Clearing the coordinates keeps them out of later requests.
			mLatitude = "";
			mLongitude = "";
		}
	}

	public void setLocation(double lat, double lon) {
		// Location updates are turned off first. That call clears the coordinates, and
		// checkAndLoadAd would otherwise overwrite the manual values.
		setAllowLocation(false);
		mLatitude = Double.toString(lat);
		mLongitude = Double.toString(lon);
	}
}
