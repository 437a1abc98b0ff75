/*
 * Teleport tile with a divide flag and an ordered list of target points, appended with
 * addControlledTile and read by index or as the whole live list.
 */
package com.zaldaren.braincube.tiles;

import com.zaldaren.braincube.common.Point;

import java.util.ArrayList;
import java.util.List;

public class TeleportTile extends BaseTile {
	private boolean isDivide;
	/**
	 * Capacity 2 is only an initial size; addControlledTile can grow the list past it.
	 */
	private List<Point> controlledTile = new ArrayList<>(2);

	public boolean isDivide() {
		return isDivide;
	}

	public void setDivide(boolean isDivide) {
		this.isDivide = isDivide;
	}

	public void addControlledTile(Point point) {
		this.controlledTile.add(point);
	}

	/**
	 * Position is a zero-based index; an index outside the list throws IndexOutOfBoundsException,
	 * e.g. 1 when only one point was added.
	 */
	public Point getControlledTile(int position) {
		return this.controlledTile.get(position);
	}

	public List<Point> getControlledTile() {
		return this.controlledTile;
	}
	
	
}
