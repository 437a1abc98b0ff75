/*
 * Kills each particle once it lies entirely outside a fixed rectangle.
 */
package com.zaldaren.braincube.snow;

import org.anddev.andengine.entity.particle.Particle;
import org.anddev.andengine.entity.particle.modifier.IParticleModifier;

public class DeathModifier implements IParticleModifier {
		private float mMinX;
		private float mMaxX;
		private float mMinY;
		private float mMaxY;
		/**
		 * For example, (0, -16, 480, 816) gives x from 0 to 480 and y from -16 to 800.
		 */
		public DeathModifier(final float pX, final float pY, final float pWidth, final float pHeigth) {
			this.mMinX =  pX;
			this.mMinY =  pY;
			this.mMaxX =  pX + pWidth;
			this.mMaxY =  pY + pHeigth;

		}

		@Override
		public void onInitializeParticle(final Particle pParticle) {

		}

		@Override
		public void onUpdateParticle(final Particle pParticle) {
			// Uses the scaled size, so a particle at x = -10 with scaled width 8 ends at -2, below
			// mMinX 0, and dies.
			if((pParticle.getX() + pParticle.getWidthScaled() < mMinX) || (pParticle.getX() > mMaxX) || (pParticle.getY() > mMaxY) || pParticle.getY() + pParticle.getHeightScaled() < mMinY) 
			{
				pParticle.setDead(true);
			}
		}
	}
