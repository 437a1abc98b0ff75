/*
 * An animated sprite limited to two tiles: index 0 while the first flag is set and index 1
 * otherwise, with the flag starting as first.
 */
package com.zaldaren.braincube.common;

import org.anddev.andengine.entity.sprite.AnimatedSprite;
import org.anddev.andengine.opengl.texture.region.TiledTextureRegion;

/**
 * Simple implementation of a {@link AnimatedSprite} that changes
 * the tile depending on its isFirst state.
 */
@SuppressWarnings({"UnusedDeclaration"})
public class DoubleSprite extends AnimatedSprite implements IDoubleSprite {
    private boolean isFirst = true;

    public DoubleSprite(final float pX, final float pY, final TiledTextureRegion pTiledTextureRegion) {
        super(pX, pY, pTiledTextureRegion);
    }

    // Toggles the flag and then redraws. setFirst alone leaves the shown tile unchanged until
    // updateTileState runs.
    public void changeImage() {
        if (isFirst()) {
            setFirst(false);
        } else {
            setFirst(true);
        }
        updateTileState();
    }

    public void updateTileState() {
        if (isFirst) {
            this.setCurrentTileIndex(0);
        } else {
            this.setCurrentTileIndex(1);
        }
    }

    @Override
    public boolean isFirst() {
        return isFirst;
    }

    public boolean isSecond() {
        return !isFirst;
    }

    public void setFirst(boolean isFirst) {
        this.isFirst = isFirst;
    }
}
