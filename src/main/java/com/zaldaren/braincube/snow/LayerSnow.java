/*
 * Fills an area with falling snow by attaching a particle system sized to that area.
 */
package com.zaldaren.braincube.snow;

import javax.microedition.khronos.opengles.GL10;

import org.anddev.andengine.entity.Entity;
import org.anddev.andengine.entity.particle.ParticleSystem;
import org.anddev.andengine.entity.particle.emitter.BaseParticleEmitter;
import org.anddev.andengine.entity.particle.emitter.RectangleParticleEmitter;
import org.anddev.andengine.entity.particle.initializer.VelocityInitializer;
import org.anddev.andengine.opengl.texture.region.TextureRegion;

public class LayerSnow extends Entity{

	private TextureRegion mSnow;
	public LayerSnow(TextureRegion trSnow, float pWidth, float pHeigth) {
		super();
		mSnow =trSnow;
		// The cast applies to the product before integer division: 480 x 800 = 384000, and 384000
		// / 700 gives 548 particles at most, with a maximum rate of 548 / 20 = 27.
		int countSnow= (int)(pWidth * pHeigth)/700;
		// A line as wide as the area, centred horizontally, one texture height above the top.
		BaseParticleEmitter partEmitter = new RectangleParticleEmitter(pWidth/2,-trSnow.getHeight(), pWidth, 0);
		ParticleSystem partSystem=new ParticleSystem(partEmitter,0,countSnow/20,countSnow,trSnow);
		// x speed -20 to 20 and y speed 20 to 100, so flakes drift sideways while moving down.
		partSystem.addParticleInitializer(new VelocityInitializer(-20,20,20,100));
		partSystem.addParticleInitializer(new SizeIntializer(0.4f,1));
		partSystem.setBlendFunction(GL10.GL_SRC_ALPHA, GL10.GL_ONE);
		// The kill rectangle starts at the spawn line, so new flakes are not killed at once.
		partSystem.addParticleModifier(new DeathModifier(0,0-trSnow.getHeight(),pWidth,trSnow.getHeight() + pHeigth));
		attachChild(partSystem);
	}
	/**
	 * Creates no particle system.
	 */
	public LayerSnow(final float pX ,final float pY) {
		super(pX, pY);

	} 


}
