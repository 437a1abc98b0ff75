/* Stand-in for the AndEngine GLES1 engine (org.anddev.andengine): draws nothing, keeps the state the game reads. */
package org.anddev.andengine.entity.particle;

import org.anddev.andengine.entity.Entity;
import org.anddev.andengine.entity.particle.emitter.IParticleEmitter;
import org.anddev.andengine.entity.particle.initializer.IParticleInitializer;
import org.anddev.andengine.entity.particle.modifier.IParticleModifier;
import org.anddev.andengine.opengl.texture.region.TextureRegion;
import org.anddev.andengine.util.MathUtils;

import java.util.ArrayList;
import java.util.List;

/** Spawns particles from its emitter at a rate between its minimum and maximum, up to a count. */
public class ParticleSystem extends Entity {
    private final IParticleEmitter mParticleEmitter;
    private final float mRateMinimum;
    private final float mRateMaximum;
    private final int mParticlesMaximum;
    private final TextureRegion mTextureRegion;
    private final List<IParticleInitializer> mInitializers = new ArrayList<IParticleInitializer>();
    private final List<IParticleModifier> mModifiers = new ArrayList<IParticleModifier>();
    private final List<Particle> mParticles = new ArrayList<Particle>();
    private final float[] mOffset = new float[2];
    private float mParticlesDueToSpawn;

    public ParticleSystem(IParticleEmitter pParticleEmitter, float pRateMinimum, float pRateMaximum, int pParticlesMaximum, TextureRegion pTextureRegion) {
        mParticleEmitter = pParticleEmitter;
        mRateMinimum = pRateMinimum;
        mRateMaximum = pRateMaximum;
        mParticlesMaximum = pParticlesMaximum;
        mTextureRegion = pTextureRegion;
    }

    public void addParticleInitializer(IParticleInitializer pInitializer) {
        mInitializers.add(pInitializer);
    }

    public void addParticleModifier(IParticleModifier pModifier) {
        mModifiers.add(pModifier);
    }

    /**
     * The blend factors are ignored in this stub; AndEngine's ParticleSystem keeps them and uses
     * them when drawing its particles.
     */
    public void setBlendFunction(int pSourceBlendFunction, int pDestinationBlendFunction) {
    }

    @Override
    protected void onManagedUpdate(float pSecondsElapsed) {
        super.onManagedUpdate(pSecondsElapsed);
        mParticleEmitter.onUpdate(pSecondsElapsed);
        mParticlesDueToSpawn += MathUtils.random(mRateMinimum, mRateMaximum) * pSecondsElapsed;
        while (mParticlesDueToSpawn >= 1 && mParticles.size() < mParticlesMaximum) {
            mParticlesDueToSpawn--;
            mParticleEmitter.getPositionOffset(mOffset);
            // A new particle is made for each spawn and dead ones are dropped, whereas AndEngine
            // reuses the slots of dead particles.
            Particle particle = new Particle(mOffset[0], mOffset[1], mTextureRegion);
            for (IParticleInitializer initializer : mInitializers) initializer.onInitializeParticle(particle);
            for (IParticleModifier modifier : mModifiers) modifier.onInitializeParticle(particle);
            mParticles.add(particle);
        }
        for (int i = mParticles.size() - 1; i >= 0; i--) {
            Particle particle = mParticles.get(i);
            particle.onUpdate(pSecondsElapsed);
            for (IParticleModifier modifier : mModifiers) modifier.onUpdateParticle(particle);
            if (particle.isDead()) mParticles.remove(i);
        }
    }
}
