/* Stand-in for the Belmetix offers SDK: no network of its own; showing an offer or registration form is logged. */
package com.belmetix.mobile.webview.sdk;

public interface IAdManager {
    enum RegistrationMode { RegistrationAdHoc }

    void setRegistrationRequired(boolean required);

    void setRegistrationMode(RegistrationMode mode);

    boolean isInitialized();

    boolean hasValidRegistrationData();

    void startMultiOfferActivity();

    void startRegistrationActivity();
}
