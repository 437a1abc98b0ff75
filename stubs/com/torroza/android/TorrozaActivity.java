/* Stand-in for the Torroza SDK: no network of its own; the classes its bundled parts use. */
package com.torroza.android;

import android.app.Activity;

/** The screen an interstitial ad is shown in. */
public class TorrozaActivity extends Activity {
}
