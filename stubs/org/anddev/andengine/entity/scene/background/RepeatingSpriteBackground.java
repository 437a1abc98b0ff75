/* Stand-in for the AndEngine GLES1 engine (org.anddev.andengine): draws nothing, keeps the state the game reads. */
package org.anddev.andengine.entity.scene.background;

import javax.microedition.khronos.opengles.GL10;

import org.anddev.andengine.engine.camera.Camera;
import org.anddev.andengine.opengl.texture.TextureManager;
import org.anddev.andengine.opengl.texture.source.AssetTextureSource;

/** A background that repeats one image over the camera's size. */
public class RepeatingSpriteBackground implements IBackground {
    private final AssetTextureSource mTextureSource;
    private boolean mColorEnabled = true;

    /**
     * Camera size and manager go unused; AndEngine loads the texture into the manager.
     */
    public RepeatingSpriteBackground(float pCameraWidth, float pCameraHeight, TextureManager pTextureManager, AssetTextureSource pTextureSource) {
        mTextureSource = pTextureSource;
    }

    public void setColorEnabled(boolean pColorEnabled) {
        mColorEnabled = pColorEnabled;
    }

    public void onDraw(GL10 pGL, Camera pCamera) {
    }
}
