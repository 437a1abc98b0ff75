/* Stand-in for the Torroza SDK: no network of its own; the classes its bundled parts use. */
package com.torroza.android;

import android.app.Activity;
import android.view.View;
import android.webkit.WebView;

/** Shows an HTML ad in a WebView. */
public class OrmmaAdLayout {
    private final AdLayout m_Layout;

    public OrmmaAdLayout(OrmmaAd ad, Activity activity) {
        final WebView view = new WebView(activity);
        view.loadDataWithBaseURL(null, ad.getHtml(), "text/html", "utf-8", null);
        m_Layout = new AdLayout() {
            public View getView() {
                return view;
            }
        };
    }

    public AdLayout getLayout() {
        return m_Layout;
    }
}
