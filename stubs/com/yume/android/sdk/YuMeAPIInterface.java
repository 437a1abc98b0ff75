/* Stand-in for the YuMe video SDK: no network of its own; an initialized SDK reports a pre-roll ready, and showing it plays and completes at once. */
package com.yume.android.sdk;

import android.widget.FrameLayout;
import android.widget.MediaController;
import android.widget.VideoView;

public interface YuMeAPIInterface {
    void YuMeSDK_Init(YuMeAdParams params, YuMeAppInterface appInterface) throws YuMeException;

    void YuMeSDK_DeInit() throws YuMeException;

    void YuMeSDK_InitAd(YuMeAdBlockType adBlockType) throws YuMeException;

    void YuMeSDK_ShowAd(YuMeAdBlockType adBlockType) throws YuMeException;

    void YuMeSDK_SetParentView(FrameLayout parentView, VideoView videoView, MediaController mediaController) throws YuMeException;

    void YuMeSDK_StopAd() throws YuMeException;
}
