/* Stand-in for the AndEngine GLES1 engine (org.anddev.andengine): draws nothing, keeps the state the game reads. */
package org.anddev.andengine.opengl.texture.region;

import org.anddev.andengine.opengl.buffer.BufferObject;
import org.anddev.andengine.opengl.texture.Texture;

/** A rectangle of a texture; its width and height are the size it is drawn at. */
public class TextureRegion implements Cloneable {
    protected final Texture mTexture;
    protected int mTexturePositionX;
    protected int mTexturePositionY;
    protected int mWidth;
    protected int mHeight;
    private final BufferObject mTextureBuffer = new BufferObject();

    public TextureRegion(Texture pTexture, int pTexturePositionX, int pTexturePositionY, int pWidth, int pHeight) {
        mTexture = pTexture;
        mTexturePositionX = pTexturePositionX;
        mTexturePositionY = pTexturePositionY;
        mWidth = pWidth;
        mHeight = pHeight;
    }

    public int getWidth() {
        return mWidth;
    }

    public int getHeight() {
        return mHeight;
    }

    public void setWidth(int pWidth) {
        mWidth = pWidth;
    }

    /** The size the region takes in its texture. */
    public int getTextureWidth() {
        return mWidth;
    }

    public int getTextureHeight() {
        return mHeight;
    }

    public void setTexturePosition(int pX, int pY) {
        mTexturePositionX = pX;
        mTexturePositionY = pY;
    }

    public BufferObject getTextureBuffer() {
        return mTextureBuffer;
    }

    public TextureRegion clone() {
        return new TextureRegion(mTexture, mTexturePositionX, mTexturePositionY, mWidth, mHeight);
    }
}
