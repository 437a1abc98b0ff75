/* Stand-in for the AndEngine GLES1 engine (org.anddev.andengine): draws nothing, keeps the state the game reads. */
package org.anddev.andengine.entity.scene;

import org.anddev.andengine.engine.camera.Camera;
import org.anddev.andengine.input.touch.TouchEvent;

/** A scene laid out in camera coordinates, such as a menu over the game. */
public class CameraScene extends Scene {
    protected Camera mCamera;

    public CameraScene(Camera pCamera) {
        super(1);
        mCamera = pCamera;
    }

    @Override
    public boolean onSceneTouchEvent(TouchEvent pSceneTouchEvent) {
        // A null camera passes touches on here; AndEngine's CameraScene returns false.
        if (mCamera == null) return super.onSceneTouchEvent(pSceneTouchEvent);
        float x = pSceneTouchEvent.getX(), y = pSceneTouchEvent.getY();
        pSceneTouchEvent.set(x - mCamera.getMinX(), y - mCamera.getMinY());
        boolean handled = super.onSceneTouchEvent(pSceneTouchEvent);
        pSceneTouchEvent.set(x, y);
        return handled;
    }
}
