/* Stand-in for the AndEngine GLES1 engine (org.anddev.andengine): draws nothing, keeps the state the game reads. */
package org.anddev.andengine.engine.camera;

import javax.microedition.khronos.opengles.GL10;

import org.anddev.andengine.input.touch.TouchEvent;

/** The part of the scene that the surface shows. */
public class Camera {
    protected float mMinX;
    protected float mMaxX;
    protected float mMinY;
    protected float mMaxY;

    public Camera(float pX, float pY, float pWidth, float pHeight) {
        mMinX = pX;
        mMaxX = pX + pWidth;
        mMinY = pY;
        mMaxY = pY + pHeight;
    }

    public float getMinX() {
        return mMinX;
    }

    public float getMaxX() {
        return mMaxX;
    }

    public float getMinY() {
        return mMinY;
    }

    public float getMaxY() {
        return mMaxY;
    }

    public float getWidth() {
        return mMaxX - mMinX;
    }

    public float getHeight() {
        return mMaxY - mMinY;
    }

    public float getCenterX() {
        return (mMinX + mMaxX) / 2;
    }

    public float getCenterY() {
        return (mMinY + mMaxY) / 2;
    }

    public void setCenter(float pCenterX, float pCenterY) {
        float dX = pCenterX - getCenterX();
        float dY = pCenterY - getCenterY();
        mMinX += dX;
        mMaxX += dX;
        mMinY += dY;
        mMaxY += dY;
    }

    public void onUpdate(float pSecondsElapsed) {
    }

    /**
     * In this stub nothing is applied to GL, unlike AndEngine, which sets the projection to the
     * camera's bounds here.
     */
    public void onApplySceneBackgroundMatrix(GL10 pGL) {
    }

    /** Turns a touch on a surface of the given size into scene coordinates. */
    public void convertSurfaceToSceneTouchEvent(TouchEvent pTouchEvent, int pSurfaceWidth, int pSurfaceHeight) {
        pTouchEvent.set(mMinX + pTouchEvent.getX() / pSurfaceWidth * getWidth(), mMinY + pTouchEvent.getY() / pSurfaceHeight * getHeight());
    }
}
