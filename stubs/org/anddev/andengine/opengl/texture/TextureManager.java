/* Stand-in for the AndEngine GLES1 engine (org.anddev.andengine): draws nothing, keeps the state the game reads. */
package org.anddev.andengine.opengl.texture;

import java.util.HashSet;
import java.util.Set;

/** The textures that are loaded. */
public class TextureManager {
    private final Set<Texture> mTextures = new HashSet<Texture>();

    public boolean loadTexture(Texture pTexture) {
        return mTextures.add(pTexture);
    }

    public void loadTextures(Texture... pTextures) {
        for (Texture texture : pTextures) loadTexture(texture);
    }

    public boolean unloadTexture(Texture pTexture) {
        return mTextures.remove(pTexture);
    }
}
