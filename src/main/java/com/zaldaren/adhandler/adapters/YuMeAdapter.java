/*
 * Serves interstitial video ads through the shared YuMe interface singleton, while banner handling
 * does nothing. prepareInterstitialAd points the singleton at the current activity, initializes
 * the SDK with the network's param1 and requests a preroll ad. It then posts INTER_AD_RECEIVED to
 * the handler right away, not when the SDK reports the ad ready. showInterstitialAd must follow
 * prepareInterstitialAd, which is what sets the singleton field.
 */
package com.zaldaren.adhandler.adapters;

import android.app.Activity;
import android.content.Context;
import android.net.ConnectivityManager;
import android.os.Handler;
import android.os.Message;

import com.zaldaren.adhandler.AdHandlerData;
import com.zaldaren.adhandler.obj.Adnetwork;
import com.zaldaren.adhandler.obj.yume.YuMeAppInterfaceImpl;

public class YuMeAdapter extends AdHandlerAdapter {

    private YuMeAppInterfaceImpl yuMeAppInterfaceImpl;

    public YuMeAdapter(Activity activity, Adnetwork network, Handler handler) {
        super(activity, network, handler);
    }

    @Override
    public void handle() {
        //no need to handle banner ads
    }

    @Override
    public void prepareInterstitialAd() {

        Activity activity = activityReference.get();
        yuMeAppInterfaceImpl = YuMeAppInterfaceImpl.getYuMeAppInterfaceImpl();
        yuMeAppInterfaceImpl.setPlayView(activity);
        yuMeAppInterfaceImpl.setActivity(activity);

        // param1 reaches the SDK as its query-string parameters, through the qsParams field set in
        // sdkInit(String).
        yuMeAppInterfaceImpl.sdkInit(this.network.param1);
        yuMeAppInterfaceImpl.sdkInitAd();

        if (handler != null) {
            // arg1 carries this network's id so the receiver knows which network answered; arg2 is
            // unused and set to 0.
            Message msg = Message.obtain(handler, AdHandlerData.INTER_AD_RECEIVED, this.network.id, 0);
            msg.sendToTarget();
        }

    }

    @Override
    public void showInterstitialAd() {
        // playAd's boolean result is not passed on, so with no downloaded ad or no network this
        // call simply shows nothing.
        yuMeAppInterfaceImpl.playAd();
    }

    public boolean isOnline() {
        // True only when a connectivity service exists and its active network is connected or
        // connecting; a missing active network gives false.
        ConnectivityManager cm = (ConnectivityManager) activityReference.get().getSystemService(Context.CONNECTIVITY_SERVICE);
        return cm != null &&
                cm.getActiveNetworkInfo() != null &&
                cm.getActiveNetworkInfo().isConnectedOrConnecting();
    }
}
