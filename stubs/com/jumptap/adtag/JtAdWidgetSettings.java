/* Stand-in for the Jumptap SDK: no network of its own; the view asks for an ad once it is on a window, and a spot id gets one. */
package com.jumptap.adtag;

public class JtAdWidgetSettings {
    String publisherId;
    String siteId;
    String spotId;
    boolean shouldSendLocation;

    public void setPublisherId(String publisherId) {
        this.publisherId = publisherId;
    }

    public void setSiteId(String siteId) {
        this.siteId = siteId;
    }

    public void setSpotId(String spotId) {
        this.spotId = spotId;
    }

    public void setShouldSendLocation(boolean shouldSendLocation) {
        this.shouldSendLocation = shouldSendLocation;
    }
}
