/*
 * A plain scene with key input and focus navigation, plus static routines that KeyMenuScene also
 * calls so both scene types behave the same. A key press flows through onKeyDown: a key-aware
 * child scene gets it first, otherwise the registered listener, otherwise the D-pad moves focus
 * along links between entities. Those links are built at registration time, with each new entity
 * joined to the one registered before it, and only in directions that are still unset.
 */
package com.zaldaren.braincube.entity;

import android.view.KeyEvent;

import java.util.ArrayList;
import java.util.List;

import org.anddev.andengine.entity.scene.Scene;

public class KeyScene extends Scene implements IKeyScene {
    private OnKeyDownScene keyListener = null;
    private List<IFocusedEntity> focusedEntities = new ArrayList<IFocusedEntity>();
    private IFocusedEntity currentFocusedEntity = null;

    public KeyScene() {
        super();
    }

    public KeyScene(int pChildCount) {
        super(pChildCount);
    }

    @Override
    public void setKeyChildScene(IKeyScene pChildScene, boolean pModalDraw, boolean pModalUpdate, boolean pModalTouch) {
        super.setChildScene((Scene) pChildScene, pModalDraw, pModalUpdate, pModalTouch);
    }

    @Override
    public IKeyScene getKeyChildScene() {
        return (IKeyScene) super.getChildScene();
    }

    @Override
    public void setKeyChildScene(IKeyScene pChildScene) {
        super.setChildScene((Scene) pChildScene);
    }

    // Key handling order: child scene, then listener, then focus navigation.
    static boolean onKeyDown(final IKeyScene scene, final int pKeyCode, final KeyEvent pEvent) {
        boolean handled = false;
        // When a key-aware child exists, its result is final even if it is false; this scene's
        // listener and focus are not tried.
        if (scene.getChildScene() != null && (scene.getChildScene() instanceof IKeyScene)) {
            handled = scene.getKeyChildScene().onKeyDown(pKeyCode, pEvent);
        } else if ((scene.getOnKeyListener() != null) && scene.getOnKeyListener().onKeyDown(scene, pKeyCode, pEvent)) {
            handled = true;
        } else if (scene.getCurrentFocusedEntity() != null) {
            // Each direction key returns true even when the neighbour is null and focus does not
            // move; any key other than the D-pad, centre and Enter returns false without falling
            // through to the first-entity branch.
            switch (pKeyCode) {
                case KeyEvent.KEYCODE_DPAD_UP:
                    scene.setCurrentFocusedEntity(scene.getCurrentFocusedEntity().getNextUpFocus());
                    handled = true;
                    break;
                case KeyEvent.KEYCODE_DPAD_DOWN:
                    scene.setCurrentFocusedEntity(scene.getCurrentFocusedEntity().getNextDownFocus());
                    handled = true;
                    break;
                case KeyEvent.KEYCODE_DPAD_LEFT:
                    scene.setCurrentFocusedEntity(scene.getCurrentFocusedEntity().getNextLeftFocus());
                    handled = true;
                    break;
                case KeyEvent.KEYCODE_DPAD_RIGHT:
                    scene.setCurrentFocusedEntity(scene.getCurrentFocusedEntity().getNextRightFocus());
                    handled = true;
                    break;
                case KeyEvent.KEYCODE_DPAD_CENTER:
                case KeyEvent.KEYCODE_ENTER:
                    scene.getCurrentFocusedEntity().click();
                    handled = true;
                    break;
                default:
                    break;
            }
        } else if (scene.getListFocusedEntity().size() > 0) {
            // This branch is reached only when nothing has focus: any key, whatever its code, just
            // focuses the first registered entity and is consumed, so the first press selects and
            // later presses navigate.
            scene.setCurrentFocusedEntity(scene.getListFocusedEntity().get(0));
            handled = true;
        }
        return handled;
    }

    @Override
    public boolean onKeyDown(final int pKeyCode, final KeyEvent pEvent) {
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

    static void setFocusIsNullDown(IFocusedEntity entity, IFocusedEntity next) {
        // A link is set only while it is still null, so links assigned before registration are
        // kept; the other three helpers follow the same rule.
        if (entity.getNextDownFocus() == null)
            entity.setNextDownFocus(next);
    }

    static void setFocusIsNullUp(IFocusedEntity entity, IFocusedEntity next) {
        if (entity.getNextUpFocus() == null)
            entity.setNextUpFocus(next);
    }

    static void setFocusIsNullLeft(IFocusedEntity entity, IFocusedEntity next) {
        if (entity.getNextLeftFocus() == null)
            entity.setNextLeftFocus(next);
    }

    static void setFocusIsNullRight(IFocusedEntity entity, IFocusedEntity next) {
        if (entity.getNextRightFocus() == null)
            entity.setNextRightFocus(next);
    }

    public static void registerFocusedEntity(IKeyScene scene, IFocusedEntity entity) {
        int count = scene.getListFocusedEntity().size();
        if (count > 0) {
            // Example: registering A, B, C in order gives B.down = B.left = A and A.up = A.right =
            // B, then C.down = C.left = B and B.up = B.right = C; A's down and left and C's up and
            // right stay null, so navigation does not wrap.
            final IFocusedEntity last = scene.getListFocusedEntity().get(count - 1);
            setFocusIsNullDown(entity, last);
            setFocusIsNullLeft(entity, last);
            setFocusIsNullUp(last, entity);
            setFocusIsNullRight(last, entity);
        }
        // The entity is added after linking, so the last entry read above is the previous entity
        // and not the new one.
        scene.getListFocusedEntity().add(entity);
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
        if (focusedEntity != null) {
            if (currentFocusedEntity != null) {
                currentFocusedEntity.setFocused(false);
            }
            focusedEntity.setFocused(true);
            currentFocusedEntity = focusedEntity;
        }
    }
}
