/*
 * Switcher tile with three flags (one-time, cross, used) and a list of tiles it controls. The
 * flags are plain getters and setters. Callers append to the list with addControlledTile or
 * replace it wholesale. clone produces a copy whose list holds clones of each controlled tile.
 */
package com.zaldaren.braincube.tiles;

import java.util.ArrayList;
import java.util.List;

public class SwitcherTile extends BaseTile {
	
	private boolean isOneTime;
	private boolean isCrossSwitcher;
	private boolean isUsed;

	/**
	 * Starts empty; the getter returns this live list, and the setter stores the given list itself
	 * rather than a copy.
	 */
	private List<BaseTile> controlledTiles = new ArrayList<BaseTile>();	
	
	public boolean isOneTime() {
		return isOneTime;
	}

	public void setOneTime(boolean isOneTime) {
		this.isOneTime = isOneTime;
	}

	public boolean isCrossSwitcher() {
		return isCrossSwitcher;
	}

	public void setCrossSwitcher(boolean isCrossSwitcher) {
		this.isCrossSwitcher = isCrossSwitcher;
	}	
	
	public SwitcherTile(boolean isCrossSwitcher) {
		this.setCrossSwitcher(isCrossSwitcher);
	}	

	public boolean isUsed() {
		return isUsed;
	} 

	public void setUsed(boolean isUsed) {
		this.isUsed = isUsed;
	}	

	public void addControlledTile(BaseTile tile){
		controlledTiles.add(tile);
	}	
	
	public List<BaseTile> getControlledTiles() {
		return controlledTiles;
	}

	public void setControlledTiles(List<BaseTile> controlledTiles) {
		this.controlledTiles = controlledTiles;
	}
	
	/**
	 * Each controlled tile is cloned into a new list, so later changes to the copy's list or its
	 * tiles do not reach this switcher.
	 */
	public Object clone() {
		SwitcherTile tile = (SwitcherTile) super.clone();
		tile.setUsed(this.isUsed);
		tile.setOneTime(this.isOneTime);
		List<BaseTile> cloneControlledTiles = new ArrayList<BaseTile>();
		for (BaseTile baseTile: controlledTiles) {
			cloneControlledTiles.add((BaseTile)baseTile.clone());
		}
		tile.setControlledTiles(cloneControlledTiles);
		return tile;		
	}	
	 	
}
