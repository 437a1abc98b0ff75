/* Stand-in for the AndEngine GLES1 engine (org.anddev.andengine): draws nothing, keeps the state the game reads. */
package org.anddev.andengine.entity.sprite;

import org.anddev.andengine.opengl.texture.region.TextureRegion;

public class Sprite extends BaseSprite {
    public Sprite(float x, float y, TextureRegion textureRegion) {
        super(x, y, textureRegion.getWidth(), textureRegion.getHeight(), textureRegion);
    }
}
