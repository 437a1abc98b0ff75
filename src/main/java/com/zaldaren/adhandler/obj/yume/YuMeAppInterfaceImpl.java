/*
 * Bridges the app and the YuMe SDK through a lazily created singleton that implements the SDK's
 * callback interface and wraps a static SDK API object. Callers set the launching activity and
 * play view, then call an sdkInit variant and sdkInitAd to request a preroll ad. A preroll ADREADY
 * event marks the ad downloaded, and playAd then starts YuMeActivity, which attaches its views and
 * calls sdkShowAd. The not-ready, absent, completed and error events finish the play view when it
 * is a YuMeActivity. Because there is one instance, every adapter and activity shares its activity
 * references and download flag.
 */
package com.zaldaren.adhandler.obj.yume;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Rect;
import android.net.ConnectivityManager;
import android.util.Log;
import android.view.Window;
import android.widget.FrameLayout;
import android.widget.MediaController;
import android.widget.VideoView;

import com.yume.android.sdk.YuMeAPIInterface;
import com.yume.android.sdk.YuMeAPIInterfaceImpl;
import com.yume.android.sdk.YuMeAdBlockType;
import com.yume.android.sdk.YuMeAdEvent;
import com.yume.android.sdk.YuMeAdParams;
import com.yume.android.sdk.YuMeAppInterface;
import com.yume.android.sdk.YuMeException;

public class YuMeAppInterfaceImpl implements YuMeAppInterface {

    private String TAG = "YuMeSample";
    /**
     * Set by setActivity; playAd uses it to start YuMeActivity, and isOnline uses it to reach the
     * connectivity service.
     */
    private Activity activity;
    /**
     * Context source for the SDK and the screen that ad events close. YuMeAdapter sets it to the
     * launching activity, and YuMeActivity replaces it with itself.
     */
    private Activity playView;

    private static YuMeAPIInterface yumeApiInterface = null;
    private static YuMeAppInterfaceImpl yumeAppInterfaceImpl;
    /**
     * Set by a preroll ADREADY event and cleared by playAd, so each downloaded ad is launched at
     * most once.
     */
    private boolean adDownloaded = false;

    private YuMeAppInterfaceImpl() {
        // The API interface is created once; sdkDeInit replaces it with a fresh one.
        if (yumeApiInterface == null) {
            yumeApiInterface = new YuMeAPIInterfaceImpl();
        }
    }

    /**
     * Synchronized so that concurrent first calls still create only one instance.
     */
    public static synchronized YuMeAppInterfaceImpl getYuMeAppInterfaceImpl() {
        if (yumeAppInterfaceImpl == null) {
            yumeAppInterfaceImpl = new YuMeAppInterfaceImpl();
        }
        return yumeAppInterfaceImpl;
    }

    public void setPlayView(Activity activity) {
        this.playView = activity;
    }

    @Override
    public void YuMeSDK_EventListener(YuMeAdBlockType adBlockType, YuMeAdEvent adEvent, String info) {
        switch (adEvent) {
            case YUME_ADEVENT_ADREADY:
                if (adBlockType == YuMeAdBlockType.YUME_ADBLOCKTYPE_PREROLL) {
                    Log.d(TAG, "AD READY (" + info + ", Preroll)");
                    // Only an info of "false" is treated as not ready; any other value, including
                    // null, marks the ad downloaded.
                    if (!"false".equals(info))
                        adDownloaded = true;
                }
                break;
            case YUME_ADEVENT_ADNOTREADY:
                if (adBlockType == YuMeAdBlockType.YUME_ADBLOCKTYPE_PREROLL)
                    Log.d(TAG, "AD NOT READY (Preroll).");
                // The instanceof check limits finishing to the ad activity, so these events never
                // close the screen that launched the ad.
                if (playView != null && playView instanceof YuMeActivity) {
                    playView.finish();
                }
                break;
            case YUME_ADEVENT_ADPRESENT:
                Log.d(TAG, "AD PRESENT");
                break;
            case YUME_ADEVENT_ADABSENT:
                Log.d(TAG, "AD ABSENT");
                if (playView != null && playView instanceof YuMeActivity) {
                    playView.finish();
                }
                break;
            case YUME_ADEVENT_ADPLAYING:
                Log.d(TAG, "AD PLAYING");
                break;
            case YUME_ADEVENT_ADCOMPLETED:
                Log.d(TAG, "AD COMPLETED");
                if (playView != null && playView instanceof YuMeActivity) {
                    playView.finish();
                }
                break;
            case YUME_ADEVENT_ADERROR:
                Log.d(TAG, "AD ERROR");
                Log.e(TAG, "Error Info: " + info);
                if (playView != null && playView instanceof YuMeActivity) {
                    playView.finish();
                }
                break;
        }
    }

    public boolean playAd() {
        boolean playAd = false;
        // An intent is started only with a downloaded ad and an active or connecting network, and
        // that ad is then used up. It returns false otherwise, and setActivity must have been called.
        if (this.adDownloaded && isOnline()) {
            this.adDownloaded = false;
            Intent intent = new Intent(activity, YuMeActivity.class);
            activity.startActivity(intent);
            playAd = true;
        }
        return playAd;
    }

    public boolean isOnline() {
        ConnectivityManager cm = (ConnectivityManager) activity.getSystemService(Context.CONNECTIVITY_SERVICE);
        return cm != null &&
                cm.getActiveNetworkInfo() != null &&
                cm.getActiveNetworkInfo().isConnectedOrConnecting();
    }

    @Override
    public Context getApplicationContext() {
        // Returns null until setPlayView has supplied an activity.
        Context context = null;
        if (playView != null)
            context = playView.getApplicationContext();
        return context;
    }

    @Override
    public Context getActivityContext() {
        Context context = null;
        if (playView != null) {
            context = playView;
        }
        return context;
    }

    @Override
    public int getStatusBarAndTitleBarHeight() {
        // Status bar height is the top of the visible frame, and title bar height is the content
        // view's top minus that. For example, a frame top of 48 and a content top of 104 give 48 +
        // 56 = 104. Without a play view the result is 0.
        int statusAndTitleBarHeight = 0;

        if (playView != null) {
            Rect rect = new Rect();
            Window window = playView.getWindow();
            window.getDecorView().getWindowVisibleDisplayFrame(rect);
            int statusBarHeight = rect.top;
            int contentViewTop = window.findViewById(Window.ID_ANDROID_CONTENT).getTop();
            int titleBarHeight = contentViewTop - statusBarHeight;
            Log.d(TAG, "statusBarHeight: " + statusBarHeight + ", titleBarHeight: " + titleBarHeight);

            statusAndTitleBarHeight = statusBarHeight + titleBarHeight;
        }

        return statusAndTitleBarHeight;
    }

    /**
     * Each sdkInit overload builds fresh params with a storage size of 10 and registers this
     * object for callbacks. A YuMeException is logged rather than thrown, so callers cannot tell
     * that init failed.
     */
    public void sdkInit() {
        try {
            YuMeAdParams adInitParams = new YuMeAdParams();
            adInitParams.adServerUrl = "http://shadow01.yumenetworks.com/";
            adInitParams.domainId = "YUME_TEST_DOMAIN_ID";
            adInitParams.storageSize = 10;
            yumeApiInterface.YuMeSDK_Init(adInitParams, this);
        } catch (YuMeException ye) {
            Log.e(TAG, "YuMeException: " + ye.getMessage());
        }
    }

    /**
     * YuMeAdapter uses this overload, passing the network's param1 as the query-string parameters.
     */
    public void sdkInit(String key) {
        try {
            YuMeAdParams adInitParams = new YuMeAdParams();
            adInitParams.adServerUrl = "http://plg1.yumenetworks.com/";
            adInitParams.domainId = "YUME_DOMAIN_ID";
            adInitParams.storageSize = 10;
            adInitParams.qsParams = key;
            yumeApiInterface.YuMeSDK_Init(adInitParams, this);
        } catch (YuMeException ye) {
            Log.e(TAG, "YuMeException: " + ye.getMessage());
        }
    }

    public void sdkInit(String url, String domain) {
        try {
            YuMeAdParams adInitParams = new YuMeAdParams();
            adInitParams.adServerUrl = url;
            adInitParams.domainId = domain;
            adInitParams.storageSize = 10;
            yumeApiInterface.YuMeSDK_Init(adInitParams, this);
        } catch (YuMeException ye) {
            Log.e(TAG, "YuMeException: " + ye.getMessage());
        }
    }

    /**
     * A failed de-init is only logged, and the replacement below still happens.
     */
    public void sdkDeInit() {
        try {
            yumeApiInterface.YuMeSDK_DeInit();
        } catch (YuMeException ye) {
            Log.e(TAG, "YuMeException: " + ye.getMessage());
        }
        // A fresh interface takes its place, so a later sdkInit starts the SDK again.
        yumeApiInterface = new YuMeAPIInterfaceImpl();
    }

    /**
     * Requests a preroll ad; readiness comes back as an event in YuMeSDK_EventListener, not as a
     * return value.
     */
    public void sdkInitAd() {
        YuMeAdBlockType adBlockType = YuMeAdBlockType.YUME_ADBLOCKTYPE_PREROLL;

        try {
            yumeApiInterface.YuMeSDK_InitAd(adBlockType);
        } catch (YuMeException ye) {
            Log.e(TAG, "YuMeException: " + ye.getMessage());
        }
    }

    public void sdkShowAd() {
        YuMeAdBlockType adBlockType = YuMeAdBlockType.YUME_ADBLOCKTYPE_PREROLL;
        try {
            yumeApiInterface.YuMeSDK_ShowAd(adBlockType);
        } catch (YuMeException ye) {
            Log.e(TAG, "YuMeException: " + ye.getMessage());
            // If showing fails, the play view is finished so the ad screen does not stay open with
            // nothing in it.
            if (playView != null) {
                playView.finish();
            }
        }
    }

    /**
     * YuMeActivity calls this with its frame, video view and controller before sdkShowAd.
     */
    public void sdkSetParentView(FrameLayout parentView, VideoView videoView, MediaController mview) {
        try {
            yumeApiInterface.YuMeSDK_SetParentView(parentView, videoView, mview);
        } catch (YuMeException ye) {
            Log.e(TAG, "YuMeException: " + ye.getMessage());
        }
    }

    public void setActivity(Activity activity) {
        this.activity = activity;
    }

    /**
     * Called from YuMeActivity.onStop; errors are only logged.
     */
    public void sdkStopAd() {
        try {
            yumeApiInterface.YuMeSDK_StopAd();
        } catch (YuMeException e) {
            Log.e("Error", "YuMeException: " + e.getMessage());
        }
    }

}
