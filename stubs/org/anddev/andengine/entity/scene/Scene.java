/* Stand-in for the AndEngine GLES1 engine (org.anddev.andengine): draws nothing, keeps the state the game reads. */
package org.anddev.andengine.entity.scene;

import javax.microedition.khronos.opengles.GL10;

import org.anddev.andengine.engine.camera.Camera;
import org.anddev.andengine.entity.Entity;
import org.anddev.andengine.entity.scene.background.IBackground;
import org.anddev.andengine.input.touch.TouchEvent;

import java.util.ArrayList;
import java.util.List;

/**
 * The root of what is shown: layers of entities, touch areas, an optional touch listener and a child
 * scene shown over it (menus, dialogs), which gets updates and touches first.
 */
public class Scene extends Entity {

    public interface ITouchArea {
        boolean contains(float pX, float pY);

        float getX();

        float getY();

        boolean onAreaTouched(TouchEvent pSceneTouchEvent, float pTouchAreaLocalX, float pTouchAreaLocalY);
    }

    public interface IOnSceneTouchListener {
        boolean onSceneTouchEvent(Scene pScene, TouchEvent pSceneTouchEvent);
    }

    private Scene mParentScene;
    private Scene mChildScene;
    private boolean mChildSceneModalUpdate;
    private boolean mChildSceneModalTouch;
    private IBackground mBackground;
    private boolean mBackgroundEnabled = true;
    private IOnSceneTouchListener mOnSceneTouchListener;
    private final List<ITouchArea> mTouchAreas = new ArrayList<ITouchArea>();
    private boolean mTouchAreaBindingEnabled;
    private ITouchArea mBoundTouchArea;

    public Scene() {
    }

    public Scene(int pLayerCount) {
        for (int i = 0; i < pLayerCount; i++) attachChild(new Entity());
    }

    public IBackground getBackground() {
        return mBackground;
    }

    public void setBackground(IBackground pBackground) {
        mBackground = pBackground;
    }

    public void setBackgroundEnabled(boolean pEnabled) {
        mBackgroundEnabled = pEnabled;
    }

    public void setOnSceneTouchListener(IOnSceneTouchListener pListener) {
        mOnSceneTouchListener = pListener;
    }

    public void registerTouchArea(ITouchArea pTouchArea) {
        mTouchAreas.add(pTouchArea);
    }

    public void setTouchAreaBindingEnabled(boolean pEnabled) {
        mTouchAreaBindingEnabled = pEnabled;
    }

    public Scene getChildScene() {
        return mChildScene;
    }

    public boolean hasChildScene() {
        return mChildScene != null;
    }

    public void setChildScene(Scene pChildScene) {
        setChildScene(pChildScene, false, false, false);
    }

    /**
     * The pModalDraw flag is ignored in this stub, while AndEngine uses it to stop this scene
     * drawing itself under the child scene.
     */
    public void setChildScene(Scene pChildScene, boolean pModalDraw, boolean pModalUpdate, boolean pModalTouch) {
        pChildScene.mParentScene = this;
        mChildScene = pChildScene;
        mChildSceneModalUpdate = pModalUpdate;
        mChildSceneModalTouch = pModalTouch;
    }

    public void clearChildScene() {
        mChildScene = null;
    }

    /** Closes this scene's child, and this scene itself when it is another scene's child. */
    public void back() {
        clearChildScene();
        if (mParentScene != null) {
            mParentScene.clearChildScene();
            mParentScene = null;
        }
    }

    @Override
    protected void onManagedUpdate(float pSecondsElapsed) {
        Scene child = mChildScene;
        if (child == null || !mChildSceneModalUpdate) super.onManagedUpdate(pSecondsElapsed);
        if (child != null) child.onUpdate(pSecondsElapsed);
    }

    /**
     * Draws nothing in this stub, whereas AndEngine draws the background when enabled, then the
     * entities, then the child scene.
     */
    protected void onManagedDraw(GL10 pGL, Camera pCamera) {
    }

    public boolean onSceneTouchEvent(TouchEvent pSceneTouchEvent) {
        if (mChildScene != null) {
            if (mChildScene.onSceneTouchEvent(pSceneTouchEvent)) return true;
            if (mChildSceneModalTouch) return false;
        }
        int action = pSceneTouchEvent.getAction();
        float x = pSceneTouchEvent.getX(), y = pSceneTouchEvent.getY();
        if (mTouchAreaBindingEnabled && mBoundTouchArea != null && action != TouchEvent.ACTION_DOWN) {
            ITouchArea area = mBoundTouchArea;
            if (action == TouchEvent.ACTION_UP) mBoundTouchArea = null;
            if (area.onAreaTouched(pSceneTouchEvent, x - area.getX(), y - area.getY())) return true;
        } else {
            for (int i = mTouchAreas.size() - 1; i >= 0; i--) {
                ITouchArea area = mTouchAreas.get(i);
                if (area.contains(x, y) && area.onAreaTouched(pSceneTouchEvent, x - area.getX(), y - area.getY())) {
                    if (mTouchAreaBindingEnabled && action == TouchEvent.ACTION_DOWN) mBoundTouchArea = area;
                    return true;
                }
            }
        }
        return mOnSceneTouchListener != null && mOnSceneTouchListener.onSceneTouchEvent(this, pSceneTouchEvent);
    }
}
