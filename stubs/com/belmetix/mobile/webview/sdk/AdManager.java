/* Stand-in for the Belmetix offers SDK: no network of its own; showing an offer or registration form is logged. */
package com.belmetix.mobile.webview.sdk;

import android.app.Application;
import android.util.Log;

public class AdManager implements IAdManager {
    static AdManager instance;

    private boolean registrationRequired = true;

    /** The instance that AdManagerFactory created; before that there is none. */
    public static IAdManager getInstance(Application context) {
        if (instance == null) throw new IllegalStateException("AdManagerFactory.createInstance was not called");
        return instance;
    }

    public void setRegistrationRequired(boolean required) {
        registrationRequired = required;
    }

    public void setRegistrationMode(RegistrationMode mode) {
    }

    public boolean isInitialized() {
        return true;
    }

    /** No user has registered with the stand-in. */
    public boolean hasValidRegistrationData() {
        return false;
    }

    public void startMultiOfferActivity() {
        Log.i("Belmetix", "offers shown");
    }

    public void startRegistrationActivity() {
        Log.i("Belmetix", "registration form shown, required=" + registrationRequired);
    }
}
