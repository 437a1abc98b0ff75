/*
 * Emitter that can switch its spawning behaviour for the first frame.
 */
package com.zaldaren.braincube.snow;

import org.anddev.andengine.entity.particle.emitter.IParticleEmitter;

public interface ISnowParticleEmitter extends IParticleEmitter {
	
public void setFirstFrame(boolean isFf);

}
