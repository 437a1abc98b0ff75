/* Stand-in for the MobGold SDK: no network of its own; the banner view shows its publisher id. */
package com.android.sdk.mobgold;

import android.app.Activity;
import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.widget.RelativeLayout;
import android.widget.TextView;

public class MobRequest extends RelativeLayout {
    public MobRequest(Activity activity) {
        super(activity);
        TextView text = new TextView(activity);
        text.setText("MobGold " + MobManager.pubId);
        text.setTextColor(Color.WHITE);
        setBackgroundColor(Color.rgb(200, 160, 0));
        addView(text);
    }

    /** The image at the address, as a drawable. */
    public Drawable ImageOperations(Context context, String url, String name) {
        return new BitmapDrawable(context.getResources(), new GoldHandler().DownloadImage(url));
    }
}
