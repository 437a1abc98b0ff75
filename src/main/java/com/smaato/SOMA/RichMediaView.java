/*
 * A WebView subclass that adds nothing beyond the plain context constructor.
 */
package com.smaato.SOMA;

import android.content.Context;
import android.webkit.WebView;

public class RichMediaView extends WebView {

    public RichMediaView(Context context) {
        super(context);
    }
}
