/* Stand-in for the AndEngine GLES1 engine (org.anddev.andengine): draws nothing, keeps the state the game reads. */
package org.anddev.andengine.entity.particle.initializer;

import org.anddev.andengine.entity.particle.Particle;
import org.anddev.andengine.util.MathUtils;

/** Gives each particle a random value between a minimum and a maximum. */
public abstract class BaseSingleValueInitializer implements IParticleInitializer {
    protected final float mMinValue;
    protected final float mMaxValue;

    public BaseSingleValueInitializer(float pMinValue, float pMaxValue) {
        mMinValue = pMinValue;
        mMaxValue = pMaxValue;
    }

    public final void onInitializeParticle(Particle pParticle) {
        onInitializeParticle(pParticle, MathUtils.random(mMinValue, mMaxValue));
    }

    protected abstract void onInitializeParticle(Particle pParticle, float pValue);
}
