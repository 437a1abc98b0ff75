/*
 * Particle system that accepts only a snow emitter and turns its first-frame mode on during
 * construction, so the emitter uses its parent's positions until setFirstFrame(false) is called.
 */
package com.zaldaren.braincube.snow;

import org.anddev.andengine.entity.particle.ParticleSystem;
import org.anddev.andengine.opengl.texture.region.TextureRegion;

public class SnowParticleSystem extends ParticleSystem{

	public SnowParticleSystem(ISnowParticleEmitter pParticleEmitter,
			final float pRateMinimum,
			final float pRateMaximum, final int pParticlesMaximum, final TextureRegion pTextureRegion) {
		super(pParticleEmitter, pRateMinimum, pRateMaximum, pParticlesMaximum,
				pTextureRegion);
		pParticleEmitter.setFirstFrame(true);

	}


}
