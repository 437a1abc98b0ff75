/*
 * A menu scene that also takes D-pad and Enter key input by passing key presses to the shared
 * static routine in KeyScene. That routine first offers a press to a key-aware child scene, then
 * to the listener, and only then moves focus among the registered entities. The scene keeps its
 * own list of focusable entities in registration order, plus the entity that currently has focus.
 */
package com.zaldaren.braincube.entity;

import android.view.KeyEvent;

import java.util.ArrayList;
import java.util.List;

import org.anddev.andengine.engine.camera.Camera;
import org.anddev.andengine.entity.scene.Scene;
import org.anddev.andengine.entity.scene.menu.MenuScene;

public class KeyMenuScene extends MenuScene implements IKeyScene {
    private OnKeyDownScene keyListener = null;
    /**
     * Order matters here: index 0 is focused on the first key press when nothing has focus, and
     * registration links each entry to the one before it.
     */
    private List<IFocusedEntity> focusedEntities = new ArrayList<IFocusedEntity>();
    private IFocusedEntity currentFocusedEntity = null;

    // ===========================================================
    // Constructors
    // ===========================================================

    public KeyMenuScene() {
        super();
    }

    public KeyMenuScene(Camera pCamera) {
        super(pCamera);
    }

    public KeyMenuScene(Camera pCamera, IOnMenuItemClickListener pOnMenuItemClickListener) {
        super(pCamera, pOnMenuItemClickListener);
    }

    public KeyMenuScene(IOnMenuItemClickListener pOnMenuItemClickListener) {
        super(pOnMenuItemClickListener);
    }

    @Override
    public IKeyScene getKeyChildScene() {
        // The child scene must implement IKeyScene or this cast throws ClassCastException; a null
        // child comes back as null.
        return (IKeyScene) super.getChildScene();
    }

    @Override
    public void setKeyChildScene(IKeyScene pChildScene, boolean pModalDraw, boolean pModalUpdate, boolean pModalTouch) {
        super.setChildScene((Scene) pChildScene, pModalDraw, pModalUpdate, pModalTouch);
    }

    @Override
    public void setKeyChildScene(IKeyScene pChildScene) {
        super.setChildScene((Scene) pChildScene);
    }

    @Override
    public boolean onKeyDown(int pKeyCode, KeyEvent pEvent) {
       return KeyScene.onKeyDown(this, pKeyCode, pEvent);
    }

    @Override
    public OnKeyDownScene getOnKeyListener() {
        return keyListener;
    }

    @Override
    public void setOnKeyListener(OnKeyDownScene onKeyDownScene) {
        keyListener = onKeyDownScene;
    }

    @Override
    public void registerFocusedEntity(IFocusedEntity entity) {
        KeyScene.registerFocusedEntity(this, entity);
    }

    @Override
    public List<IFocusedEntity> getListFocusedEntity() {
        return focusedEntities;
    }

    @Override
    public IFocusedEntity getCurrentFocusedEntity() {
        return currentFocusedEntity;
    }

    @Override
    public void setCurrentFocusedEntity(IFocusedEntity focusedEntity) {
        // A null target is ignored, so a missing neighbour in a D-pad direction leaves the current
        // focus where it is; otherwise the old entity is unfocused before the new one is focused.
        if (focusedEntity != null) {
            if (currentFocusedEntity != null) {
                currentFocusedEntity.setFocused(false);
            }
            focusedEntity.setFocused(true);
            currentFocusedEntity = focusedEntity;
        }
    }
}
