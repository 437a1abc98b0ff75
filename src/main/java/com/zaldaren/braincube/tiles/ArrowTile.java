/*
 * Arrow tile holding a grid point it refers to and a cube direction; both are plain fields that
 * stay null until their setters are called.
 */
package com.zaldaren.braincube.tiles;

import com.zaldaren.braincube.common.Point;
import com.zaldaren.braincube.entity.Cube;

public class ArrowTile extends BaseTile {
	private Point controlledTile;

	public Point getControlledTile() {
		return controlledTile;
	}
	public void setControlledTile(Point controlledTile) {
		this.controlledTile = controlledTile;
	}

	private Cube.Direction direction;	
	public Cube.Direction getDirection() {
		return direction;
	}
	public void setDirection(Cube.Direction direction) {
		this.direction = direction;
	}
}
