/*
 * Static helpers that show or hide engine sprites, test a point against an Android view's bounds,
 * and centre a sprite in the camera.
 */
package com.zaldaren.braincube.common;

import android.view.View;

import org.anddev.andengine.entity.sprite.BaseSprite;
import org.anddev.andengine.entity.sprite.Sprite;
import org.anddev.andengine.opengl.texture.region.TextureRegion;

public class Utils {

    public static void setVisible(final BaseSprite sprite, final boolean visible) {
        // A hidden sprite is also left out of the engine's per-frame updates, and showing it again
        // turns those updates back on.
        sprite.setVisible(visible);
        sprite.setIgnoreUpdate(!visible);
    }

    public static void setVisible(final BaseSprite sprite) {
        setVisible(sprite, true);
    }

    public static void setInvisible(final BaseSprite sprite) {
        setVisible(sprite, false);
    }

    public static boolean isContainPoint(View view, float x, float y) {
        // The bounds are strict, so a point lying exactly on an edge counts as outside. The edges
        // are the view's position within its parent.
        return y > view.getTop() && y < view.getBottom()
                && x > view.getLeft() && x < view.getRight();
    }

    public static Sprite createSpriteOnCenter(final TextureRegion loadingScreenTextureRegion, final int cameraWidth, final int cameraHeight) {
        // Example: a 480-wide camera and a 200-wide region give x = (480 - 200) / 2 = 140.
        return new Sprite((cameraWidth - loadingScreenTextureRegion.getWidth()) / 2, (cameraHeight - loadingScreenTextureRegion.getHeight()) / 2, loadingScreenTextureRegion);
    }
}
