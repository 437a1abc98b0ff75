/*
 * Shows Zaldaren banner ads by building an AdLayout from AdHandlerData settings and the layout's
 * ad manager, then waiting for AdListener callbacks. If the AdLayout constructor rejects its
 * arguments, the layout's rollover is called at once. On a received ad the view is posted to the
 * layout's handler and the rollover count is reset. On a failed ad the layout rolls over. Both
 * callbacks detach the listener first, and the interstitial methods do nothing.
 */
package com.zaldaren.adhandler.adapters;

import android.app.Activity;
import android.os.Handler;
import android.util.Log;
import android.view.View;
import android.widget.RelativeLayout;

import com.zaldaren.ad.AdLayout;
import com.zaldaren.ad.AdListener;
import com.zaldaren.adhandler.AdHandlerData;
import com.zaldaren.adhandler.AdHandlerLayout;
import com.zaldaren.adhandler.obj.Adnetwork;

public class ZaldarenAdapter extends AdHandlerAdapter implements AdListener {

    private AdLayout zaldarenAd;

    public ZaldarenAdapter(AdHandlerLayout layout, Adnetwork network) {
        super(layout, network);
    }

    public ZaldarenAdapter(Activity activity, Adnetwork network, Handler handler) {
        super(activity, network, handler);
    }

    @Override
    public void handle() {
        AdHandlerLayout layout = adHandlerLayoutReference.get();
        if (layout != null) {
            Activity activity = layout.activityReference.get();
            if (activity != null) {
                try {
                    int width = AdHandlerData.getBannerWidth(activity);
                    int height = AdHandlerData.getBannerHeight(activity);
                    int background = AdHandlerData.getBackgroundColor();
                    int foreground = AdHandlerData.getTextColor();
                    int networkId = this.network.order;
                    int age = AdHandlerData.admanager.getAge();
                    String inventoryId = AdHandlerData.admanager.getName();
                    String zip = "0";
                    String sex = AdHandlerData.admanager.getGender().getGenderString();
                    boolean useLocation = this.network.location;
                    boolean test = layout.adManager.getExtra().testMode;

                    // The AdLayout constructor signals bad arguments with
                    // IllegalArgumentException, which the catch below turns into a rollover.
                    zaldarenAd = new AdLayout(activity, inventoryId, zip, width, height, background, foreground, networkId, age, sex, useLocation, test);
                    // The view is one pixel larger than the banner each way, so a 320x50 banner
                    // gets 321x51 layout params.
                    zaldarenAd.setLayoutParams(
                            new RelativeLayout.LayoutParams(width + 1,
                                    height + 1));
                } catch (IllegalArgumentException e) {
                    // Returning before setAdListener means a rejected attempt never produces
                    // callbacks for this adapter.
                    layout.rollover();
                    return;
                }

                Log.d("main", "ZALDAREN SHOW");
                // The listener is attached only after construction succeeds, so the callbacks
                // below can assume zaldarenAd is set.
                zaldarenAd.setAdListener(this);
            }
        }
    }

    @Override
    public void prepareInterstitialAd() {
        //not available
    }

    @Override
    public void showInterstitialAd() {
        //not available
    }

    @Override
    public void onFailedToReceiveAd(AdLayout adLayout) {
        Log.d("main", "ZALDAREN failure");
        // Clearing the listener first keeps any later callback from this AdLayout from reaching
        // the adapter and triggering a second rollover or display.
        zaldarenAd.setAdListener(null);

        AdHandlerLayout layout = adHandlerLayoutReference.get();
        if (layout != null) {
            // If the layout is already gone there is nothing to roll over, and the failure is
            // dropped.
            layout.rollover();
        }
    }

    @Override
    public void onReceivedAd(AdLayout view) {
        Log.d("main", "ZALDAREN success");
        zaldarenAd.setAdListener(null);

        AdHandlerLayout layout = adHandlerLayoutReference.get();
        if (layout != null) {
            // The view is made visible before being handed on, so it appears as soon as the
            // runnable adds it.
            view.setVisibility(View.VISIBLE);
            layout.adManager.resetRollover();
            // Posting through layout.handler runs ViewAdRunnable on that handler's thread rather
            // than inside the SDK callback.
            layout.handler.post(new AdHandlerLayout.ViewAdRunnable(layout, view));
            layout.showThreadedDelayed();
        }
    }

}
