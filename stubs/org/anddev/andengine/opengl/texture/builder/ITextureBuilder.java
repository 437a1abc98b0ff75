/* Stand-in for the AndEngine GLES1 engine (org.anddev.andengine): draws nothing, keeps the state the game reads. */
package org.anddev.andengine.opengl.texture.builder;

import org.anddev.andengine.opengl.texture.BuildableTexture;
import org.anddev.andengine.opengl.texture.region.TextureRegion;

import java.util.List;

public interface ITextureBuilder {
    class TextureSourcePackingException extends Exception {
        public TextureSourcePackingException(String message) {
            super(message);
        }
    }

    void pack(BuildableTexture pTexture, List<TextureRegion> pRegions) throws TextureSourcePackingException;
}
