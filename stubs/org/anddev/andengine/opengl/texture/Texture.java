/* Stand-in for the AndEngine GLES1 engine (org.anddev.andengine): draws nothing, keeps the state the game reads. */
package org.anddev.andengine.opengl.texture;

/** A texture of a fixed size into which regions are placed. */
public class Texture {
    protected final int mWidth;
    protected final int mHeight;

    public Texture(int pWidth, int pHeight) {
        this(pWidth, pHeight, TextureOptions.DEFAULT);
    }

    /**
     * The options are ignored and the size is not checked; AndEngine requires powers of two.
     */
    public Texture(int pWidth, int pHeight, TextureOptions pTextureOptions) {
        mWidth = pWidth;
        mHeight = pHeight;
    }

    public int getWidth() {
        return mWidth;
    }

    public int getHeight() {
        return mHeight;
    }
}
