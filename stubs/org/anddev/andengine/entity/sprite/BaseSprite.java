/* Stand-in for the AndEngine GLES1 engine (org.anddev.andengine): draws nothing, keeps the state the game reads. */
package org.anddev.andengine.entity.sprite;

import org.anddev.andengine.entity.Entity;
import org.anddev.andengine.entity.scene.Scene;
import org.anddev.andengine.input.touch.TouchEvent;
import org.anddev.andengine.opengl.texture.region.TextureRegion;
import org.anddev.andengine.opengl.vertex.RectangleVertexBuffer;

/** A rectangle showing a texture region; it can be a touch area of a scene. */
public class BaseSprite extends Entity implements Scene.ITouchArea {
    protected float mWidth;
    protected float mHeight;
    protected final TextureRegion mTextureRegion;
    private final RectangleVertexBuffer mVertexBuffer;

    public BaseSprite(float pX, float pY, float pWidth, float pHeight, TextureRegion pTextureRegion) {
        this(pX, pY, pWidth, pHeight, pTextureRegion, null);
    }

    public BaseSprite(float pX, float pY, float pWidth, float pHeight, TextureRegion pTextureRegion, RectangleVertexBuffer pVertexBuffer) {
        super(pX, pY);
        mWidth = pWidth;
        mHeight = pHeight;
        mTextureRegion = pTextureRegion;
        if (pVertexBuffer == null) {
            pVertexBuffer = new RectangleVertexBuffer(0, true);
            pVertexBuffer.update(pWidth, pHeight);
        }
        mVertexBuffer = pVertexBuffer;
    }

    public float getWidth() {
        return mWidth;
    }

    public float getHeight() {
        return mHeight;
    }

    public float getWidthScaled() {
        return mWidth * mScale;
    }

    public float getHeightScaled() {
        return mHeight * mScale;
    }

    public TextureRegion getTextureRegion() {
        return mTextureRegion;
    }

    public RectangleVertexBuffer getVertexBuffer() {
        return mVertexBuffer;
    }

    /** Whether the scene point lies on the sprite. */
    public boolean contains(float pX, float pY) {
        // Tests an unrotated box grown from the top-left corner by the scale, whereas AndEngine
        // tests the sprite's transformed corners, so rotation and scaling about the scale centre
        // count there.
        return pX >= mX && pX <= mX + getWidthScaled() && pY >= mY && pY <= mY + getHeightScaled();
    }

    public boolean onAreaTouched(TouchEvent pSceneTouchEvent, float pTouchAreaLocalX, float pTouchAreaLocalY) {
        return false;
    }
}
