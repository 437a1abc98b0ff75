/* Stand-in for the Sydalix video ad SDK: no network of its own; the classes its bundled parts use, with plain placeholder images. */
package com.sydalix.sdk.android.videoad;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

public class Core {
    public static Bitmap loadImage(byte[] imageData) {
        return BitmapFactory.decodeByteArray(imageData, 0, imageData.length);
    }
}
