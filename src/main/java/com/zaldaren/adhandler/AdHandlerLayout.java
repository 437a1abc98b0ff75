package com.zaldaren.adhandler;

import android.app.Activity;
import android.content.Context;
import android.os.Handler;
import android.util.Log;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.zaldaren.adhandler.adapters.AdHandlerAdapter;
import com.zaldaren.adhandler.obj.Adnetwork;
import com.zaldaren.adhandler.obj.Extra;

import java.lang.ref.WeakReference;
import java.util.concurrent.Executors;
import java.util.concurrent.ScheduledExecutorService;
import java.util.concurrent.TimeUnit;

/**
 * The banner view group: it shows the default banner until an ad arrives, asks the manager for the
 * network with the best priority, hands it to that network's adapter on the UI thread, rolls over
 * to the next network when one fails, and refreshes after the config's refresh rate.
 */
public class AdHandlerLayout extends RelativeLayout {

	/** Seconds before the first request when the first ad is delayed. */
	private static final int FIRST_AD_DELAY = 2;
	/** Seconds before the config is asked for again when none could be had. */
	private static final int CONFIG_RETRY_DELAY = 30;

	public final WeakReference<Activity> activityReference;
	public final Handler handler;
	public Extra extra;
	public AdHandlerManager adManager;

	private final String keyAdHandler;
	/** One thread serves every banner's config fetches and refreshes. */
	private static final ScheduledExecutorService scheduler = Executors.newScheduledThreadPool(1);
	private boolean autoRefresh = false;
	private boolean firstAdDelayed = false;
	/**
	 * The first request is scheduled once per layout, so being attached again after a detach
	 * starts no second chain.
	 */
	private boolean started = false;

	public AdHandlerLayout(Activity context, String keyAdHandler, int defaultBanner) {
		super(context);
		this.activityReference = new WeakReference<Activity>(context);
		this.keyAdHandler = keyAdHandler;
		// Binds to the looper of the thread that builds the layout. handleAd posts the adapter
		// work there.
		this.handler = new Handler();
		ImageView banner = new ImageView(context);
		banner.setImageResource(defaultBanner);
		banner.setScaleType(ImageView.ScaleType.FIT_XY);
		addView(banner, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
	}

	public void setAutoRefresh(boolean autoRefresh) {
		this.autoRefresh = autoRefresh;
	}

	public void setFirstAdDelayed(boolean firstAdDelayed) {
		this.firstAdDelayed = firstAdDelayed;
	}

	/** The first request is made once the banner is on a window, after the delay if one is set. */
	@Override
	protected void onAttachedToWindow() {
		super.onAttachedToWindow();
		if (!started) {
			started = true;
			// Runs on the shared scheduler thread, so the config fetch stays off the UI thread.
			scheduler.schedule(new InitRunnable(this), firstAdDelayed ? FIRST_AD_DELAY : 0, TimeUnit.SECONDS);
		}
	}

	/** Schedules the next ad after the config's refresh rate, when auto refresh is on. */
	public void showThreadedDelayed() {
		if (autoRefresh && extra != null) {
			// refreshRate is in seconds: a rate of 30 asks for the next ad 30 seconds later.
			scheduler.schedule(new RotateRunnable(this), extra.refreshRate, TimeUnit.SECONDS);
		}
	}

	/** Tries the next network of the chain; past its end the default banner stays until the next refresh. */
	public void rollover() {
		Adnetwork network = adManager.getRollover();
		if (network == null) {
			// The walk past the chain's end is reset before waiting for the next refresh.
			adManager.resetRollover();
			showThreadedDelayed();
			return;
		}
		handleAd(network);
	}

	private void rotateAd() {
		Adnetwork network = adManager.getNetwork();
		if (network == null) {
			showThreadedDelayed();
			return;
		}
		handleAd(network);
	}

	private void handleAd(final Adnetwork network) {
		// Whatever an adapter throws, even an Error, sends the request to the next network instead
		// of ending the banner.
		handler.post(new Runnable() {
			public void run() {
				try {
					AdHandlerAdapter.handle(AdHandlerLayout.this, network);
				} catch (Throwable t) {
					Log.w("main", "Network " + network.id + " failed, rolling over", t);
					rollover();
				}
			}
		});
	}

	private void pushSubView(View view, boolean hidden) {
		if (hidden) {
			view.setVisibility(View.INVISIBLE);
			// Added only when it has no parent, since adding a view that already has one throws.
			if (view.getParent() == null) addView(view);
			return;
		}
		// A visible ad replaces every child, the default banner and hidden views included.
		removeAllViews();
		view.setVisibility(View.VISIBLE);
		addView(view);
	}

	/**
	 * Takes the shared manager when it serves this banner's key, else makes one for the key and
	 * fetches its config off the UI thread; then starts the first ad.
	 */
	private static class InitRunnable implements Runnable {
		/**
		 * Tasks hold the layout weakly, so a pending task does not keep a closed screen alive.
		 */
		private final WeakReference<AdHandlerLayout> layoutReference;

		InitRunnable(AdHandlerLayout layout) {
			layoutReference = new WeakReference<AdHandlerLayout>(layout);
		}

		public void run() {
			AdHandlerLayout layout = layoutReference.get();
			if (layout == null) return;
			Activity activity = layout.activityReference.get();
			if (activity == null) return;
			AdHandlerManager shared = AdHandlerData.admanager;
			// The shared manager is taken only when its name is this banner's key.
			if (shared != null && layout.keyAdHandler.equals(shared.getName())) {
				layout.adManager = shared;
			} else if (layout.adManager == null) {
				layout.adManager = new AdHandlerManager(new WeakReference<Context>(activity.getApplicationContext()), layout.keyAdHandler,
						AdHandlerData.getBannerWidth(activity), AdHandlerData.getBannerHeight(activity), AdHandlerData.getAppVersion(activity));
				layout.adManager.fetchConfig();
			}
			layout.extra = layout.adManager.getExtra();
			if (layout.extra == null) {
				// With no config yet, the same task tries again every 30 seconds for as long as
				// the layout lives.
				scheduler.schedule(this, CONFIG_RETRY_DELAY, TimeUnit.SECONDS);
			} else {
				layout.rotateAd();
			}
		}
	}

	private static class RotateRunnable implements Runnable {
		private final WeakReference<AdHandlerLayout> layoutReference;

		RotateRunnable(AdHandlerLayout layout) {
			layoutReference = new WeakReference<AdHandlerLayout>(layout);
		}

		public void run() {
			AdHandlerLayout layout = layoutReference.get();
			// A layout taken out of its parent stops the refresh chain: it neither rotates nor
			// schedules again.
			if (layout != null && layout.getParent() != null) layout.rotateAd();
		}
	}

	/** Puts an adapter's view into the layout on the UI thread; a hidden view is only attached so it can load. */
	public static class ViewAdRunnable implements Runnable {
		private final WeakReference<AdHandlerLayout> layoutReference;
		private final View view;
		private final boolean hidden;

		public ViewAdRunnable(AdHandlerLayout layout, View view) {
			this(layout, view, null, false);
		}

		public ViewAdRunnable(AdHandlerLayout layout, View view, Adnetwork network, boolean hidden) {
			this.layoutReference = new WeakReference<AdHandlerLayout>(layout);
			this.view = view;
			this.hidden = hidden;
		}

		public void run() {
			AdHandlerLayout layout = layoutReference.get();
			if (layout != null) layout.pushSubView(view, hidden);
		}
	}
}
