/* Stand-in for the YuMe video SDK: no network of its own; an initialized SDK reports a pre-roll ready, and showing it plays and completes at once. */
package com.yume.android.sdk;

import android.widget.FrameLayout;
import android.widget.MediaController;
import android.widget.VideoView;

public class YuMeAPIInterfaceImpl implements YuMeAPIInterface {
    private YuMeAppInterface app;
    private YuMeAdParams params;
    private boolean adReady;

    public void YuMeSDK_Init(YuMeAdParams params, YuMeAppInterface appInterface) throws YuMeException {
        if (params.domainId == null || params.adServerUrl == null) throw new YuMeException("Invalid ad params");
        this.params = params;
        this.app = appInterface;
    }

    public void YuMeSDK_DeInit() throws YuMeException {
        app = null;
    }

    public void YuMeSDK_InitAd(YuMeAdBlockType adBlockType) throws YuMeException {
        if (app == null) throw new YuMeException("SDK not initialized");
        adReady = true;
        app.YuMeSDK_EventListener(adBlockType, YuMeAdEvent.YUME_ADEVENT_ADREADY, "true");
    }

    public void YuMeSDK_ShowAd(YuMeAdBlockType adBlockType) throws YuMeException {
        if (app == null) throw new YuMeException("SDK not initialized");
        if (!adReady) {
            app.YuMeSDK_EventListener(adBlockType, YuMeAdEvent.YUME_ADEVENT_ADABSENT, null);
            return;
        }
        adReady = false;
        app.YuMeSDK_EventListener(adBlockType, YuMeAdEvent.YUME_ADEVENT_ADPLAYING, params.domainId);
        app.YuMeSDK_EventListener(adBlockType, YuMeAdEvent.YUME_ADEVENT_ADCOMPLETED, params.domainId);
    }

    public void YuMeSDK_SetParentView(FrameLayout parentView, VideoView videoView, MediaController mediaController) throws YuMeException {
    }

    public void YuMeSDK_StopAd() throws YuMeException {
    }
}
