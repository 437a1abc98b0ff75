/* Stand-in for the AndEngine GLES1 engine (org.anddev.andengine): draws nothing, keeps the state the game reads. */
package org.anddev.andengine.opengl.texture.region;

import android.content.Context;

import org.anddev.andengine.opengl.texture.BuildableTexture;
import org.anddev.andengine.opengl.texture.Texture;
import org.anddev.andengine.opengl.texture.source.AssetTextureSource;

/** Makes regions sized from asset images. */
public class TextureRegionFactory {
    private static String sAssetBasePath = "";

    public static void setAssetBasePath(String pAssetBasePath) {
        sAssetBasePath = pAssetBasePath;
    }

    public static TextureRegion createFromAsset(Texture pTexture, Context pContext, String pAssetPath, int pX, int pY) {
        // The asset is only measured here and never added to the texture, unlike AndEngine, which
        // also places the source into the texture at pX, pY.
        AssetTextureSource source = new AssetTextureSource(pContext, sAssetBasePath + pAssetPath);
        return new TextureRegion(pTexture, pX, pY, source.getWidth(), source.getHeight());
    }

    public static TextureRegion createFromAsset(BuildableTexture pTexture, Context pContext, String pAssetPath) {
        TextureRegion region = createFromAsset(pTexture, pContext, pAssetPath, 0, 0);
        pTexture.addRegion(region);
        return region;
    }

    public static TiledTextureRegion createTiledFromAsset(BuildableTexture pTexture, Context pContext, String pAssetPath, int pTileColumns, int pTileRows) {
        AssetTextureSource source = new AssetTextureSource(pContext, sAssetBasePath + pAssetPath);
        TiledTextureRegion region = new TiledTextureRegion(pTexture, 0, 0, source.getWidth(), source.getHeight(), pTileColumns, pTileRows);
        pTexture.addRegion(region);
        return region;
    }
}
