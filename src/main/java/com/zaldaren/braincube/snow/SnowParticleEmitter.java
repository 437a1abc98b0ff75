/*
 * Rectangle emitter with two modes. With firstFrame false, particles spawn at a random x across
 * the width on the horizontal line through the centre. With firstFrame true, the parent's
 * behaviour is used. SnowParticleSystem turns firstFrame on.
 */
package com.zaldaren.braincube.snow;

import org.anddev.andengine.entity.particle.emitter.RectangleParticleEmitter;
import org.anddev.andengine.util.MathUtils;

public class SnowParticleEmitter extends RectangleParticleEmitter implements
		ISnowParticleEmitter {

	private boolean firstFrame;
	private int countUpdate = 0;

	public SnowParticleEmitter(final float pCenterX, final float pCenterY, final float pWidth, final float pHeight) {
		super(pCenterX, pCenterY, pWidth, pHeight);
	}

	@Override
	public void getPositionOffset(final float[] pOffset) {
		if(!firstFrame)
		{
			// Centre 240 and width 480 gives x from 0 to 480.
			pOffset[0] =  this.mCenterX - this.mWidthHalf + MathUtils.RANDOM.nextFloat() * this.mWidth; 
			pOffset[1] =  this.mCenterY;

		}
		else
		{
			// Counted and reset but not read.
			countUpdate++;
			super.getPositionOffset(pOffset);
		}
	}

	/**
	 * Only delegates to the parent.
	 */
	@Override
	public void onUpdate(final float pSecondsElapsed) {
		super.onUpdate(pSecondsElapsed);
	}
	
	@Override
	public void reset(){
		countUpdate = 0;
		super.reset();
		}

	@Override
	public void setFirstFrame(boolean isFf){
		firstFrame=isFf;
	}

}
