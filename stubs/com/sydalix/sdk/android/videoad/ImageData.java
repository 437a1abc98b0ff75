/* Stand-in for the Sydalix video ad SDK: no network of its own; the classes its bundled parts use, with plain placeholder images. */
package com.sydalix.sdk.android.videoad;

import android.graphics.Bitmap;

import java.io.ByteArrayOutputStream;

/** The placeholder images: a plain 16 px square in one colour, as PNG data. */
public class ImageData {
    public static byte[] solid(int color) {
        Bitmap bitmap = Bitmap.createBitmap(16, 16, Bitmap.Config.ARGB_8888);
        bitmap.eraseColor(color);
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        return out.toByteArray();
    }
}
