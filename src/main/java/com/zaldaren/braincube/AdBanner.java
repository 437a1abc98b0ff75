package com.zaldaren.braincube;

import android.app.Activity;
import android.widget.RelativeLayout;

import com.zaldaren.adhandler.AdHandlerData;
import com.zaldaren.adhandler.AdHandlerLayout;
import com.zaldaren.adhandler.adapters.AdHandlerAdapter;

/**
 * Ad state shared by the screens of the free build: the one banner, the interstitial counters and
 * the interstitial adapters that are waiting to be shown.
 */
public class AdBanner {

	public static final String AIRPUSH_APPID = "YOUR_AIRPUSH_APP_ID";
	public static final String AIRPUSH_KEY = "YOUR_AIRPUSH_KEY";
	public static final boolean AIRPUSH_TESTMODE = false;

	/**
	 * The one banner that each free-build screen puts into its own ad container.
	 */
	public static AdHandlerLayout banner;
	/** Level loads since the last interstitial. */
	public static int counter = 0;
	/** Menu sessions until the next Belmetix interstitial; negative means this session prepares one. */
	public static int counterBelmetix = 0;
	public static AdHandlerAdapter belmetixAdapter;
	public static AdHandlerAdapter yumeAdapter;

	public static void setBannerSizeForResolution(RelativeLayout container) {
		setBannerSizeForResolution(container, false);
	}

	/**
	 * Sizes the banner's container to the banner size for this screen; centred, it stands in the
	 * middle of its parent's width, as over the game.
	 */
	public static void setBannerSizeForResolution(RelativeLayout container, boolean centered) {
		// The container's context must be an Activity, or the cast throws.
		Activity activity = (Activity) container.getContext();
		// The container must already sit in a RelativeLayout with layout params, or this cast
		// fails.
		RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) container.getLayoutParams();
		params.width = AdHandlerData.getBannerWidth(activity);
		params.height = AdHandlerData.getBannerHeight(activity);
		// The rule is only ever added, so a container once centred stays centred.
		if (centered) params.addRule(RelativeLayout.CENTER_HORIZONTAL);
		container.setLayoutParams(params);
	}
}
