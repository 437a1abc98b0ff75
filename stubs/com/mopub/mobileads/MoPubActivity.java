/* Stand-in for the MoPub SDK: no network of its own; a view with an ad unit id gets an ad. */
package com.mopub.mobileads;

import android.app.Activity;

/** The SDK's full-screen screen; the ad handler looks for it to know that the SDK is present. */
public class MoPubActivity extends Activity {
}
