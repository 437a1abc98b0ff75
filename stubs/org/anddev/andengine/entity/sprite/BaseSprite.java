/* Stand-in for the AndEngine GLES1 engine (org.anddev.andengine): draws nothing, keeps the state the game reads. */
package org.anddev.andengine.entity.sprite;

import org.anddev.andengine.entity.Entity;
import org.anddev.andengine.opengl.texture.region.TextureRegion;

public class BaseSprite extends Entity {
    protected float width;
    protected float height;
    protected final TextureRegion textureRegion;

    public BaseSprite(float x, float y, float width, float height, TextureRegion textureRegion) {
        super(x, y);
        this.width = width;
        this.height = height;
        this.textureRegion = textureRegion;
    }

    public float getWidth() {
        return width;
    }

    public float getHeight() {
        return height;
    }

    public TextureRegion getTextureRegion() {
        return textureRegion;
    }
}
