/*
 * Gives each new particle a random scale between the two bounds, with the random value chosen by
 * BaseSingleValueInitializer.
 */
package com.zaldaren.braincube.snow;

import org.anddev.andengine.entity.particle.Particle;
import org.anddev.andengine.entity.particle.initializer.BaseSingleValueInitializer;

public class SizeIntializer extends BaseSingleValueInitializer{

	public SizeIntializer(float pMinValue, float pMaxValue) {
		super(pMinValue, pMaxValue);
	}

	@Override
	protected void onInitializeParticle(Particle pParticle, float pValue) {
		pParticle.setScale(pValue);
	}
}
