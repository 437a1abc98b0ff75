/* Stand-in for the Belmetix offers SDK: no network of its own; showing an offer or registration form is logged. */
package com.belmetix.mobile.webview.sdk;

import android.app.Application;

public class AdManagerFactory {
    public static IAdManager createInstance(Application context) {
        AdManager.instance = new AdManager();
        return AdManager.instance;
    }
}
