/*
 * Full-screen activity that plays the YuMe ad. onCreate registers it as the singleton's play view
 * and builds a frame layout holding a landscape-sized VideoView and a disabled media controller.
 * It then hands these views to the SDK and asks it to show the ad, and onStop stops playback. The
 * singleton's event listener finishes this activity when the ad is not ready, absent, completed or
 * in error.
 */
package com.zaldaren.adhandler.obj.yume;

import android.app.Activity;
import android.os.Bundle;
import android.util.DisplayMetrics;
import android.view.Gravity;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.MediaController;
import android.widget.VideoView;

public class YuMeActivity extends Activity {

    private VideoView videoView;
    private MediaController mc;
    private FrameLayout frameLayout;
    private YuMeAppInterfaceImpl yuMeAppInterfaceImpl;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        yuMeAppInterfaceImpl = YuMeAppInterfaceImpl.getYuMeAppInterfaceImpl();
        // Must come before sdkShowAd so that a show failure, or any later SDK event, finishes this
        // activity and not the one that launched it.
        yuMeAppInterfaceImpl.setPlayView(this);

        frameLayout = new FrameLayout(this);
        ViewGroup.LayoutParams pLayoutParams = new FrameLayout.LayoutParams(android.view.ViewGroup.LayoutParams.MATCH_PARENT,
                android.view.ViewGroup.LayoutParams.MATCH_PARENT, Gravity.CENTER);
        frameLayout.setLayoutParams(pLayoutParams);

        setContentView(frameLayout);

        videoView = new VideoView(this);
        DisplayMetrics dm = new DisplayMetrics();
        getWindowManager().getDefaultDisplay().getMetrics(dm);
        ViewGroup.LayoutParams vvLayoutParams;

        // The larger display dimension always becomes the width, so a 1080x1920 portrait display
        // still gives 1920x1080 video params.
        if (dm.widthPixels > dm.heightPixels) {
            vvLayoutParams = new ViewGroup.LayoutParams(dm.widthPixels, dm.heightPixels);
        } else {
            vvLayoutParams = new ViewGroup.LayoutParams(dm.heightPixels, dm.widthPixels);
        }

        videoView.setLayoutParams(vvLayoutParams);
        frameLayout.addView(videoView);

        mc = new MediaController(this);
        mc.setEnabled(false);
        mc.setAnchorView(videoView);

        // Views go to the SDK before sdkShowAd, because showing needs a parent to draw into.
        yuMeAppInterfaceImpl.sdkSetParentView(frameLayout, videoView, mc);
        yuMeAppInterfaceImpl.sdkShowAd();
    }

    @Override
    protected void onStop() {
        // Stopping the ad before super.onStop halts playback whenever this screen leaves view.
        yuMeAppInterfaceImpl.sdkStopAd();
        super.onStop();
    }

}
