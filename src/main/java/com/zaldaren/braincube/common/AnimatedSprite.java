package com.zaldaren.braincube.common;

import org.anddev.andengine.entity.sprite.TiledSprite;
import org.anddev.andengine.opengl.texture.region.TiledTextureRegion;
import org.anddev.andengine.opengl.vertex.RectangleVertexBuffer;

/**
 * A tiled sprite that plays its tiles as an animation, forward or backward: from the first tile
 * index to the last, each for its duration in milliseconds, once or looping, and tells its
 * listener when a played-once animation ends.
 */
public class AnimatedSprite extends TiledSprite {

	public interface IAnimationListener {
		void onAnimationEnd(AnimatedSprite pAnimatedSprite);
	}

	/**
	 * A loop count of -1 plays for ever; loopsLeft is counted down only while it is above zero.
	 */
	private static final int LOOP_CONTINUOUS = -1;

	private int[] frames;
	private long[] durations;
	private int loopsLeft;
	private int frame;
	private float frameMillis;
	private boolean animationRunning;
	private IAnimationListener animationListener;

	public AnimatedSprite(float pX, float pY, TiledTextureRegion pTiledTextureRegion) {
		super(pX, pY, pTiledTextureRegion);
	}

	public AnimatedSprite(float pX, float pY, TiledTextureRegion pTiledTextureRegion, RectangleVertexBuffer pVertexBuffer) {
		super(pX, pY, pTiledTextureRegion, pVertexBuffer);
	}

	public boolean isAnimationRunning() {
		return animationRunning;
	}

	/** Plays every tile forward, looping until stopped. */
	public void animate(long pFrameDuration) {
		animate(pFrameDuration, true);
	}

	public void animate(long pFrameDuration, boolean pLoop) {
		animate(pFrameDuration, pLoop, null);
	}

	public void animate(long pFrameDuration, boolean pLoop, IAnimationListener pAnimationListener) {
		long[] frameDurations = new long[getTextureRegion().getTileCount()];
		java.util.Arrays.fill(frameDurations, pFrameDuration);
		// Without looping the count is 0: the tiles play once and the listener is told at the end.
		animate(frameDurations, 0, frameDurations.length - 1, pLoop ? LOOP_CONTINUOUS : 0, pAnimationListener);
	}

	/**
	 * Plays the tiles from pFirstTileIndex to pLastTileIndex, backward when the first is the larger;
	 * pFrameDurations holds one duration per played tile. pLoopCount is how many times it plays
	 * again after the first time, or -1 for ever.
	 */
	public void animate(long[] pFrameDurations, int pFirstTileIndex, int pLastTileIndex, int pLoopCount, IAnimationListener pAnimationListener) {
		int step = pFirstTileIndex <= pLastTileIndex ? 1 : -1;
		// From first tile 5 to last tile 2 the step is -1, the frames are 5, 4, 3, 2, and four
		// durations are needed.
		frames = new int[Math.abs(pLastTileIndex - pFirstTileIndex) + 1];
		if (pFrameDurations.length != frames.length) {
			throw new IllegalArgumentException("pFrameDurations must have one duration for each of the " + frames.length + " tiles");
		}
		for (int i = 0; i < frames.length; i++) {
			frames[i] = pFirstTileIndex + i * step;
		}
		durations = pFrameDurations;
		loopsLeft = pLoopCount;
		animationListener = pAnimationListener;
		frame = 0;
		frameMillis = 0;
		animationRunning = true;
		// The first tile shows at once; its duration counts from the next update.
		setCurrentTileIndex(frames[0]);
	}

	@Override
	protected void onManagedUpdate(float pSecondsElapsed) {
		super.onManagedUpdate(pSecondsElapsed);
		if (!animationRunning) {
			return;
		}
		// Engine time comes in seconds; durations are in milliseconds.
		frameMillis += pSecondsElapsed * 1000;
		// One long update can pass several tiles, and the time left over carries on. With 100 ms
		// tiles and 250 ms elapsed, two tiles pass and 50 ms remain.
		while (animationRunning && frameMillis >= durations[frame]) {
			frameMillis -= durations[frame];
			frame++;
			if (frame == frames.length) {
				// Only a finite animation ends, so a looping one never calls the listener.
				if (loopsLeft == 0) {
					animationRunning = false;
					if (animationListener != null) {
						animationListener.onAnimationEnd(this);
					}
					// Returns before moving on a frame, so the last tile stays shown.
					return;
				}
				if (loopsLeft > 0) {
					loopsLeft--;
				}
				frame = 0;
			}
			setCurrentTileIndex(frames[frame]);
		}
	}
}
