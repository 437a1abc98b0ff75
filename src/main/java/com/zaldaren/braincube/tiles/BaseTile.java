package com.zaldaren.braincube.tiles;

import org.anddev.andengine.entity.sprite.BaseSprite;

/**
 * A cell of the level: its grid position, image and the sprite that shows it. A clone shares the
 * sprite until the game gives it its own.
 */
public class BaseTile implements ITile, Cloneable {
	private int x;
	private int y;
	private String imagePath;
	private BaseSprite sprite;

	public int getX() {
		return x;
	}

	public int getY() {
		return y;
	}

	public void setX(int x) {
		this.x = x;
	}

	public void setY(int y) {
		this.y = y;
	}

	public void setImagePath(String imagePath) {
		this.imagePath = imagePath;
	}

	public String getImagePath() {
		return imagePath;
	}

	public BaseSprite getSprite() {
		return sprite;
	}

	public void setSprite(BaseSprite sprite) {
		this.sprite = sprite;
	}

	@Override
	public Object clone() {
		try {
			// Object.clone copies fields only, so the copy shares the sprite and image path.
			return super.clone();
		} catch (CloneNotSupportedException e) {
			// Cannot happen, since this class implements Cloneable.
			throw new AssertionError(e);
		}
	}
}
