/* Stand-in for the AndEngine GLES1 engine (org.anddev.andengine): draws nothing, keeps the state the game reads. */
package org.anddev.andengine.entity.scene.menu;

import org.anddev.andengine.engine.camera.Camera;
import org.anddev.andengine.entity.scene.CameraScene;
import org.anddev.andengine.entity.scene.menu.item.IMenuItem;

public class MenuScene extends CameraScene {

    public interface IOnMenuItemClickListener {
        boolean onMenuItemClicked(MenuScene pMenuScene, IMenuItem pMenuItem, float pMenuItemLocalX, float pMenuItemLocalY);
    }

    /**
     * This listener is only stored here, while AndEngine's MenuScene calls it when a menu item is
     * touched.
     */
    private IOnMenuItemClickListener mOnMenuItemClickListener;

    public MenuScene() {
        this(null, null);
    }

    public MenuScene(Camera pCamera) {
        this(pCamera, null);
    }

    public MenuScene(IOnMenuItemClickListener pOnMenuItemClickListener) {
        this(null, pOnMenuItemClickListener);
    }

    public MenuScene(Camera pCamera, IOnMenuItemClickListener pOnMenuItemClickListener) {
        super(pCamera);
        mOnMenuItemClickListener = pOnMenuItemClickListener;
    }
}
