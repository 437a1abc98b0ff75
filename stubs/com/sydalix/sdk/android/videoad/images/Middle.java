/* Stand-in for the Sydalix video ad SDK: no network of its own; the classes its bundled parts use, with plain placeholder images. */
package com.sydalix.sdk.android.videoad.images;

public class Middle {
    public static final byte[] image = com.sydalix.sdk.android.videoad.ImageData.solid(0xff3060a0);
}
