/* Stand-in for the YuMe video SDK: no network of its own; an initialized SDK reports a pre-roll ready, and showing it plays and completes at once. */
package com.yume.android.sdk;

import android.content.Context;

public interface YuMeAppInterface {
    void YuMeSDK_EventListener(YuMeAdBlockType adBlockType, YuMeAdEvent adEvent, String info);

    Context getApplicationContext();

    Context getActivityContext();

    int getStatusBarAndTitleBarHeight();
}
