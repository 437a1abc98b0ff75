/* Stand-in for the Torroza SDK: no network of its own; the classes its bundled parts use. */
package com.torroza.android;

import android.content.Context;
import android.widget.FrameLayout;

public class PlainSwitcher extends FrameLayout implements TorrozaAdSwitcher {
    public PlainSwitcher(Context context) {
        super(context);
    }
}
