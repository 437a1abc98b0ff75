/* Stand-in for the AndEngine GLES1 engine (org.anddev.andengine): draws nothing, keeps the state the game reads. */
package org.anddev.andengine.engine.camera;

/** A camera that moves to its new centre at no more than its maximum velocity, in pixels a second. */
public class SmoothCamera extends Camera {
    private float mMaxVelocityX;
    private float mMaxVelocityY;
    private float mTargetCenterX;
    private float mTargetCenterY;

    /**
     * The stub ignores pMaxZoomFactorChange, unlike AndEngine's SmoothCamera, which also eases
     * zoom changes.
     */
    public SmoothCamera(float pX, float pY, float pWidth, float pHeight, float pMaxVelocityX, float pMaxVelocityY, float pMaxZoomFactorChange) {
        super(pX, pY, pWidth, pHeight);
        mMaxVelocityX = pMaxVelocityX;
        mMaxVelocityY = pMaxVelocityY;
        mTargetCenterX = getCenterX();
        mTargetCenterY = getCenterY();
    }

    public void setMaxVelocity(float pMaxVelocityX, float pMaxVelocityY) {
        mMaxVelocityX = pMaxVelocityX;
        mMaxVelocityY = pMaxVelocityY;
    }

    @Override
    public void setCenter(float pCenterX, float pCenterY) {
        mTargetCenterX = pCenterX;
        mTargetCenterY = pCenterY;
    }

    @Override
    public void onUpdate(float pSecondsElapsed) {
        super.onUpdate(pSecondsElapsed);
        float dX = limit(mTargetCenterX - getCenterX(), mMaxVelocityX * pSecondsElapsed);
        float dY = limit(mTargetCenterY - getCenterY(), mMaxVelocityY * pSecondsElapsed);
        super.setCenter(getCenterX() + dX, getCenterY() + dY);
    }

    private static float limit(float pValue, float pMax) {
        return Math.max(-pMax, Math.min(pMax, pValue));
    }
}
