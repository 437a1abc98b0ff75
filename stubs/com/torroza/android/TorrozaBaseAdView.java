/* Stand-in for the Torroza SDK: no network of its own; a view for a position asks for an ad once it is on a window, and a network key (DCN) gets one. */
package com.torroza.android;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.LinearLayout;

public abstract class TorrozaBaseAdView extends LinearLayout {
    protected TorrozaBaseAdView(Context context, AttributeSet attrs, int style) {
        super(context, attrs, style);
    }
}
