/*
 * Tile contract: settable grid coordinates and a settable image path.
 */
package com.zaldaren.braincube.tiles;

public interface ITile {
	int getX();
	int getY();
	void setX(int x);
	void setY(int y);
	void setImagePath(String imagePath);
	String getImagePath();
}
