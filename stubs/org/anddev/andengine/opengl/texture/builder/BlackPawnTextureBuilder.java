/* Stand-in for the AndEngine GLES1 engine (org.anddev.andengine): draws nothing, keeps the state the game reads. */
package org.anddev.andengine.opengl.texture.builder;

import org.anddev.andengine.opengl.texture.BuildableTexture;
import org.anddev.andengine.opengl.texture.region.TextureRegion;

import java.util.List;

/** Places the regions in rows, left to right, and refuses regions that do not fit the texture. */
public class BlackPawnTextureBuilder implements ITextureBuilder {
    private final int mSpacing;

    public BlackPawnTextureBuilder(int pSpacing) {
        mSpacing = pSpacing;
    }

    /**
     * This stub fills rows; AndEngine splits free space as a tree.
     */
    public void pack(BuildableTexture pTexture, List<TextureRegion> pRegions) throws TextureSourcePackingException {
        int x = 0, y = 0, rowHeight = 0;
        for (TextureRegion region : pRegions) {
            int w = region.getTextureWidth(), h = region.getTextureHeight();
            if (x + w > pTexture.getWidth()) {
                x = 0;
                y += rowHeight + mSpacing;
                rowHeight = 0;
            }
            if (w > pTexture.getWidth() || y + h > pTexture.getHeight()) {
                throw new TextureSourcePackingException("Could not pack a " + w + "x" + h + " source into the texture");
            }
            region.setTexturePosition(x, y);
            x += w + mSpacing;
            rowHeight = Math.max(rowHeight, h);
        }
    }
}
