/*
 * Plain tile whose kind comes from the enum below and is fixed by the constructor, since no setter
 * exists.
 */
package com.zaldaren.braincube.tiles;

public class SimpleTile extends BaseTile {

	public SimpleTile(	SimpleTileType type) {
		this.type = type;
	}
	private SimpleTileType type;
	
	public enum SimpleTileType{
		STONE,
		WOOD,
		GLASS,
		BARRIER,
		FINISH,
		START,
		EMPTY;
	}

	public SimpleTileType getType() {
		return type;
	}

}
