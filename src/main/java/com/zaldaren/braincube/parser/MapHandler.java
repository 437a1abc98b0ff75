/*
 * Builds a Map from level XML as a SAX handler. The Map element sets the level numbers and
 * allocates a column-by-row tile grid. Each Tile element creates a tile of the class chosen by its
 * type attribute, stores it at its x,y cell and keeps it as the current tile. ControlTile elements
 * that follow attach their targets to that current tile. At document end every empty cell gets an
 * EMPTY tile and the grid is handed to the map, which getMap returns. The Map element must come
 * before any Tile, because the grid does not exist until it is read.
 */
package com.zaldaren.braincube.parser;

import com.zaldaren.braincube.common.Point;
import com.zaldaren.braincube.entity.Cube;
import com.zaldaren.braincube.entity.Map;
import com.zaldaren.braincube.tiles.ArrowTile;
import com.zaldaren.braincube.tiles.BaseTile;
import com.zaldaren.braincube.tiles.SimpleTile;
import com.zaldaren.braincube.tiles.SwitcherTile;
import com.zaldaren.braincube.tiles.TeleportTile;

import org.xml.sax.Attributes;
import org.xml.sax.SAXException;
import org.xml.sax.helpers.DefaultHandler;

public class MapHandler extends DefaultHandler {
	/**
	 * Created with the handler and filled during parsing, so each parse needs a fresh handler.
	 */
	private Map map = new Map();
	private String tempVal;

	// to maintain context
	private BaseTile tile;

	/**
	 * Indexed [x][y], column first; stays null until the Map element is read.
	 */
	private BaseTile[][] tileArray;

	@Override
	public void startElement(String uri, String localName, String qName,
			Attributes attributes) throws SAXException {

		if (localName.equals("Map")) {

			int width, height, level, world, minMoves;
			// Integer.parseInt throws on a missing or non-numeric value, so the Map element must
			// carry all five attributes.
			level = Integer.parseInt(attributes.getValue("level"));
			world = Integer.parseInt(attributes.getValue("world"));
			height = Integer.parseInt(attributes.getValue("rowCount"));
			width = Integer.parseInt(attributes.getValue("columnCount"));
			minMoves = Integer.parseInt(attributes.getValue("minMoves"));

			map.setLevel(level);
			map.setWorld(world);
			map.setHeight(height);
			map.setWidth(width);
			map.setMinMoves(minMoves);
			// columnCount becomes the first dimension and rowCount the second; for example 6
			// columns by 4 rows gives tileArray[6][4].
			tileArray =new BaseTile[width][height];
		}
		
		if(localName.equals("Tile"))
		{
			// If the type matches no branch, no new tile is made and the coordinates below are
			// applied to the tile built for the previous Tile element.
			String type = attributes.getValue("type");
			
			if(type.equals("Empty"))
			{
				tile =new SimpleTile(SimpleTile.SimpleTileType.EMPTY); 
			}
			else if(type.equals("Stone"))
			{
				tile =new SimpleTile(SimpleTile.SimpleTileType.STONE); 
			}
			else if(type.equals("Finish"))
			{
				tile =new SimpleTile(SimpleTile.SimpleTileType.FINISH); 
			}
			else if(type.equals("Wood"))
			{
				tile =new SimpleTile(SimpleTile.SimpleTileType.WOOD); 
			}
			else if(type.equals("Glass"))
			{
				tile =new SimpleTile(SimpleTile.SimpleTileType.GLASS); 
			}
			else if(type.equals("Barrier"))
			{
				tile =new SimpleTile(SimpleTile.SimpleTileType.BARRIER); 
			}
			else if(type.equals("CrossSwitcher"))
			{
				// true selects the cross switcher and false the zero switcher; Boolean.valueOf
				// yields true only for "true" in any case, so a missing isOnlyOnce gives false.
				tile =new SwitcherTile(true);
				String isOnlyOnce = attributes.getValue("isOnlyOnce");
				Boolean isOneTime =Boolean.valueOf(isOnlyOnce);
				((SwitcherTile) tile).setOneTime(isOneTime);
			}
			else if(type.equals("ZeroSwitcher"))
			{
				tile =new SwitcherTile(false);
				String isOnlyOnce = attributes.getValue("isOnlyOnce");
				((SwitcherTile) tile).setOneTime(Boolean.valueOf(isOnlyOnce));
				
			}
			else if(type.equals("Teleport"))
			{
				tile =new TeleportTile();
				// As with switchers, a missing or non-"true" isDivide gives false.
				String isDivide= attributes.getValue("isDivide");
				((TeleportTile) tile).setDivide(Boolean.valueOf(isDivide));
			}
			else if(type.equals("Arrow"))
			{
				tile =new ArrowTile();
				String direction = attributes.getValue("direction");
				// Codes 0 to 3 map to RIGHT, LEFT, DOWN and UP; any other code leaves null, which
				// is passed to setDirection.
				Cube.Direction arrowDirection=null;
				if(direction.equals("0"))
				{
					arrowDirection=Cube.Direction.RIGHT;
				}
				else if(direction.equals("1"))
				{
					arrowDirection=Cube.Direction.LEFT;
				}
				else if(direction.equals("2"))
				{
					arrowDirection=Cube.Direction.DOWN;
				}
				else if(direction.equals("3"))
				{
					arrowDirection=Cube.Direction.UP;
				}
				((ArrowTile) tile).setDirection(arrowDirection);
				
			}
			else if(type.equals("Start"))
			{
				tile =new SimpleTile(SimpleTile.SimpleTileType.START); 
			}
			
			// x and y index the grid directly, so values outside the Map dimensions throw
			// ArrayIndexOutOfBoundsException, and a second tile at the same cell replaces the
			// first.
			int x = Integer.parseInt(attributes.getValue("x"));
			int y = Integer.parseInt(attributes.getValue("y"));
			tile.setX(x);
			tile.setY(y);
			// getValue returns null when the image attribute is absent.
			tile.setImagePath(attributes.getValue("image"));
			tileArray[x][y]=tile;
		}
		// Applies to the tile from the most recent Tile element; a switcher gets a whole new tile,
		// a teleport or arrow gets only a Point, and other tiles ignore the element.
		if(localName.equals("ControlTile"))
		{
			if(tile instanceof SwitcherTile )
			{
			String type = attributes.getValue("type");
			BaseTile controlledTile;
			// Stone and Bridge both produce STONE; any other unknown type becomes EMPTY.
			if(type.equals("Stone"))
			{
				controlledTile =new SimpleTile(SimpleTile.SimpleTileType.STONE); 
			}
			else if(type.equals("Bridge"))
			{
				controlledTile =new SimpleTile(SimpleTile.SimpleTileType.STONE); 
			}
			else if(type.equals("Wood"))
			{
				controlledTile =new SimpleTile(SimpleTile.SimpleTileType.WOOD); 
			}
			else if(type.equals("Glass"))
			{
				controlledTile =new SimpleTile(SimpleTile.SimpleTileType.GLASS); 
			}
			else if(type.equals("Barrier"))
			{
				controlledTile =new SimpleTile(SimpleTile.SimpleTileType.BARRIER); 
			}
			
			else 
			{
				controlledTile =new SimpleTile(SimpleTile.SimpleTileType.EMPTY); 
			}
			controlledTile.setImagePath(attributes.getValue("image"));
			int x = Integer.parseInt(attributes.getValue("x"));
			int y = Integer.parseInt(attributes.getValue("y"));
			controlledTile.setX(x);
			controlledTile.setY(y);
			((SwitcherTile) tile).addControlledTile(controlledTile);
			}
			else if(tile instanceof TeleportTile)
			{
				int x = Integer.parseInt(attributes.getValue("x"));
				int y = Integer.parseInt(attributes.getValue("y"));
				Point point=new Point(x,y);
				((TeleportTile) tile).addControlledTile(point);
			}
			else if(tile instanceof ArrowTile)
			{
				int x = Integer.parseInt(attributes.getValue("x"));
				int y = Integer.parseInt(attributes.getValue("y"));
				Point point=new Point(x,y);
				((ArrowTile) tile).setControlledTile(point);
			}
				
		}
	}

	@Override
	public void characters(char[] ch, int start, int length)
			throws SAXException {
		// Keeps only the last chunk of text; nothing reads it.
		tempVal = new String(ch, start, length);
	}

	/**
	 * All construction happens on start tags, so closing tags need no handling.
	 */
	@Override
	public void endElement(String uri, String localName, String qName)
			throws SAXException {

	}

	/**
	 * Replaces every null cell with an EMPTY tile carrying that cell's coordinates, so the map
	 * receives no null cells; the loop bounds match the array sizes set from the Map element.
	 */
	public void endDocument() throws SAXException {
		for(int i=0;i<map.getWidth();i++)
		{
			for(int j=0;j<map.getHeight();j++)
			{
				if(tileArray[i][j]==null)
				{
					SimpleTile emptyTile= new SimpleTile(SimpleTile.SimpleTileType.EMPTY);
					emptyTile.setX(i);
					emptyTile.setY(j);
					tileArray[i][j]=emptyTile;
				}
			}
		}
	map.setTiles(tileArray);
	}

	/**
	 * The tiles are set only in endDocument, so call this after parsing finishes.
	 */
	public Map getMap() {
		return map;
	}
}
