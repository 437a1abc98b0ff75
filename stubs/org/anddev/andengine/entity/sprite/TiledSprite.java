/* Stand-in for the AndEngine GLES1 engine (org.anddev.andengine): draws nothing, keeps the state the game reads. */
package org.anddev.andengine.entity.sprite;

import org.anddev.andengine.opengl.texture.region.TiledTextureRegion;
import org.anddev.andengine.opengl.vertex.RectangleVertexBuffer;

/** A sprite showing one tile of a tiled region at a time. */
public class TiledSprite extends BaseSprite {
    /**
     * Kept per sprite; AndEngine keeps the tile index on the region.
     */
    private int mCurrentTileIndex;

    public TiledSprite(float pX, float pY, TiledTextureRegion pTiledTextureRegion) {
        this(pX, pY, pTiledTextureRegion, null);
    }

    public TiledSprite(float pX, float pY, TiledTextureRegion pTiledTextureRegion, RectangleVertexBuffer pVertexBuffer) {
        super(pX, pY, pTiledTextureRegion.getTileWidth(), pTiledTextureRegion.getTileHeight(), pTiledTextureRegion, pVertexBuffer);
    }

    public TiledTextureRegion getTextureRegion() {
        return (TiledTextureRegion) mTextureRegion;
    }

    public void setCurrentTileIndex(int pTileIndex) {
        if (pTileIndex < 0 || pTileIndex >= getTextureRegion().getTileCount()) {
            throw new IllegalArgumentException("Tile index " + pTileIndex + " out of range");
        }
        mCurrentTileIndex = pTileIndex;
    }
}
