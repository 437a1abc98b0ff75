/*
 * A two-tile sprite that acts as a button and can also be moved to with directional focus. A touch
 * down flips it to the second tile. Releasing while it is on the second tile flips it back and
 * fires the listener. Moving off the sprite while pressed flips it back, so the later release
 * fires nothing. click() fires the listener directly for non-touch use and reports whether a
 * listener was set. The four focus neighbours are plain links set from outside, and a focused
 * button shows the second tile even when it is not pressed.
 */
package com.zaldaren.braincube.common;

import android.view.MotionEvent;

import com.zaldaren.braincube.entity.IFocusedEntity;

import org.anddev.andengine.input.touch.TouchEvent;
import org.anddev.andengine.opengl.texture.region.TiledTextureRegion;

/**
 * A ButtonSprite is a {@link DoubleSprite} that changes it's displayed image
 * and runs a predefined {@link ClickListener} when it's clicked.
 */
@SuppressWarnings({"UnusedDeclaration"})
public class ButtonSprite extends DoubleSprite implements IFocusedEntity {
    private ClickListener clickListener;

    private boolean focused;

    private IFocusedEntity nextUpFocus;
    private IFocusedEntity nextDownFocus;
    private IFocusedEntity nextLeftFocus;
    private IFocusedEntity nextRightFocus;


    public ButtonSprite(final float pX, final float pY, final TiledTextureRegion pTiledTextureRegion) {
        super(pX, pY, pTiledTextureRegion);
    }

    @Override
    public boolean onAreaTouched(final TouchEvent pSceneTouchEvent, final float pTouchAreaLocalX, final float pTouchAreaLocalY) {
        // Example: a down on tile 0 shows tile 1. If the pointer then leaves the sprite, the move
        // shows tile 0 again, so at up isSecond is false and no click happens.
        if (pSceneTouchEvent.getAction() == MotionEvent.ACTION_DOWN) {
            changeImage();
        } else if (pSceneTouchEvent.getAction() == MotionEvent.ACTION_UP && isSecond()) {
            this.changeImage();
            if (this.clickListener != null) {
                this.clickListener.onClickPerformed();
            }
        } else if (pSceneTouchEvent.getAction() == MotionEvent.ACTION_MOVE
                && !contains(pSceneTouchEvent.getX(), pSceneTouchEvent.getY())
                && isSecond()) {
            this.changeImage();
        }
        return true;
    }

    /**
     * Sets the {@link ClickListener} to be called, when this
     * {@link ButtonSprite} is clicked.
     *
     * @param clickListener the listener to be called.
     */
    public void setClickListener(final ClickListener clickListener) {
        this.clickListener = clickListener;
    }

    @Override
    public boolean click() {
        // false tells the caller that no listener was set and nothing ran.
        boolean result = false;
        if (clickListener != null) {
            clickListener.onClickPerformed();
            result = true;
        }
        return result;
    }

    @Override
    public IFocusedEntity getNextUpFocus() {
        return nextUpFocus;
    }

    @Override
    public void setNextUpFocus(IFocusedEntity nextUpFocus) {
        this.nextUpFocus = nextUpFocus;
    }

    @Override
    public IFocusedEntity getNextDownFocus() {
        return nextDownFocus;
    }

    @Override
    public void setNextDownFocus(IFocusedEntity nextDownFocus) {
        this.nextDownFocus = nextDownFocus;
    }

    @Override
    public IFocusedEntity getNextLeftFocus() {
        return nextLeftFocus;
    }

    @Override
    public void setNextLeftFocus(IFocusedEntity nextLeftFocus) {
        this.nextLeftFocus = nextLeftFocus;
    }

    @Override
    public IFocusedEntity getNextRightFocus() {
        return nextRightFocus;
    }

    @Override
    public void setNextRightFocus(IFocusedEntity nextRightFocus) {
        this.nextRightFocus = nextRightFocus;
    }

    @Override
    public void setFocused(boolean focus) {
        focused = focus;
        // The tile is redrawn at once, so a focus change shows without waiting for a touch.
        updateTileState();
    }

    @Override
    public boolean isFocused() {
        return focused;
    }

    @Override
    public void updateTileState() {
        super.updateTileState();
        // A focused sprite in its first state still shows tile 1, so focus looks the same as
        // pressed.
        if (isFirst() && isFocused()) {
            setCurrentTileIndex(1);
        }
    }
}
