/* Stand-in for the AndEngine GLES1 engine (org.anddev.andengine): draws nothing, keeps the state the game reads. */
package org.anddev.andengine.entity.particle.emitter;

import org.anddev.andengine.util.MathUtils;

/** Emits from a random point of a rectangle around its centre. */
public class RectangleParticleEmitter extends BaseParticleEmitter {
    protected float mWidth;
    protected float mHeight;
    protected float mWidthHalf;
    protected float mHeightHalf;

    public RectangleParticleEmitter(float pCenterX, float pCenterY, float pWidth, float pHeight) {
        super(pCenterX, pCenterY);
        mWidth = pWidth;
        mHeight = pHeight;
        mWidthHalf = pWidth / 2;
        mHeightHalf = pHeight / 2;
    }

    public void getPositionOffset(float[] pOffset) {
        pOffset[0] = mCenterX - mWidthHalf + MathUtils.RANDOM.nextFloat() * mWidth;
        pOffset[1] = mCenterY - mHeightHalf + MathUtils.RANDOM.nextFloat() * mHeight;
    }
}
