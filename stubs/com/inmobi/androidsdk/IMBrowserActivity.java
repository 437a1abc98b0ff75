/* Stand-in for the InMobi SDK: no network of its own; a view with a site id gets an ad, one without fails. */
package com.inmobi.androidsdk;

import android.app.Activity;

/** The SDK's browser screen; the ad handler looks for it to know that the SDK is present. */
public class IMBrowserActivity extends Activity {
}
