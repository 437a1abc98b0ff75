/* Stand-in for the Sydalix video ad SDK: no network of its own; an initialized SDK downloads an ad at once and showing it is logged. */
package com.sydalix.sdk.android.videoad;

public class UserInfo {
    public double latitude;
    public double longitude;
}
