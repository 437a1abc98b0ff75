/* Stand-in for the AndEngine GLES1 engine (org.anddev.andengine): draws nothing, keeps the state the game reads. */
package org.anddev.andengine.opengl.texture;

import org.anddev.andengine.opengl.texture.builder.ITextureBuilder;
import org.anddev.andengine.opengl.texture.region.TextureRegion;

import java.util.ArrayList;
import java.util.List;

/** A texture whose regions get their places when it is built. */
public class BuildableTexture extends Texture {
    private final List<TextureRegion> mRegions = new ArrayList<TextureRegion>();

    public BuildableTexture(int pWidth, int pHeight, TextureOptions pTextureOptions) {
        super(pWidth, pHeight, pTextureOptions);
    }

    public void addRegion(TextureRegion pRegion) {
        mRegions.add(pRegion);
    }

    public void build(ITextureBuilder pTextureBuilder) throws ITextureBuilder.TextureSourcePackingException {
        pTextureBuilder.pack(this, mRegions);
    }
}
