/* Stand-in for the MobGold SDK: no network of its own; the banner view shows its publisher id. */
package com.android.sdk.mobgold;

import android.app.Activity;
import android.graphics.Color;
import android.widget.TextView;

public class MobRequest extends TextView {
    public MobRequest(Activity activity) {
        super(activity);
        setText("MobGold " + MobManager.pubId);
        setTextColor(Color.WHITE);
        setBackgroundColor(Color.rgb(200, 160, 0));
    }
}
