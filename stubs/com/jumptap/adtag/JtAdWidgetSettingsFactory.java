/* Stand-in for the Jumptap SDK: no network of its own; the view asks for an ad once it is on a window, and a spot id gets one. */
package com.jumptap.adtag;

public class JtAdWidgetSettingsFactory {
    public static JtAdWidgetSettings createWidgetSettings() {
        return new JtAdWidgetSettings();
    }
}
