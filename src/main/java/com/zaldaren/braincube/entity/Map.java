/*
 * Holds a level's tile grid and answers questions about it: what kind of tile lies at a cell,
 * whether a cell is outside the grid, and whether the cube's current footprint rests on tiles it
 * can stand on. Tiles are indexed [x][y], with x below width and y below height. Width and height
 * are set separately from the array, so they must match it. clone builds a new map and a new grid
 * that carry the same level data.
 */
package com.zaldaren.braincube.entity;

import com.zaldaren.braincube.tiles.ArrowTile;
import com.zaldaren.braincube.tiles.BaseTile;
import com.zaldaren.braincube.tiles.SimpleTile;
import com.zaldaren.braincube.tiles.SwitcherTile;
import com.zaldaren.braincube.tiles.TeleportTile;

public class Map implements Cloneable {
    private int level;
    private int world;
    private int width;
    private int height;
    /**
     * Indexed [x][y]; a null cell counts as empty, the same as an EMPTY simple tile.
     */
    private BaseTile[][] tiles;
    private int minMoves;

    public Map() {
    }

    public int getLevel() {
        return level;
    }

    public void setLevel(int level) {
        this.level = level;
    }

    public int getWorld() {
        return world;
    }

    public void setWorld(int world) {
        this.world = world;
    }

    public int getWidth() {
        return width;
    }

    public void setWidth(int width) {
        this.width = width;
    }

    public int getHeight() {
        return height;
    }

    public void setHeight(int height) {
        this.height = height;
    }

    public BaseTile[][] getTiles() {
        return tiles;
    }

    public void setTiles(BaseTile[][] tiles) {
        this.tiles = tiles;
    }

    // ====checker

    public boolean isFinishTile(int x, int y) {
        // These checkers index the array directly, so out-of-range coordinates throw
        // ArrayIndexOutOfBoundsException; check isOutOfMapBounds first.
        return isSimpleTileThisType(x, y, SimpleTile.SimpleTileType.FINISH);
    }

    public boolean isWoodTile(int x, int y) {
        return isSimpleTileThisType(x, y, SimpleTile.SimpleTileType.WOOD);
    }

    public boolean isGlassTile(int x, int y) {
        return isSimpleTileThisType(x, y, SimpleTile.SimpleTileType.GLASS);
    }

    public boolean isEmptyTile(int x, int y) {
        return getTiles()[x][y] == null || isSimpleTileThisType(x, y, SimpleTile.SimpleTileType.EMPTY);
    }

    public boolean isBarrierTile(int x, int y) {
        return isSimpleTileThisType(x, y, SimpleTile.SimpleTileType.BARRIER);
    }

    public boolean isSimpleTileThisType(int x, int y, SimpleTile.SimpleTileType type) {
        BaseTile tile = getTiles()[x][y];
        return (tile instanceof SimpleTile) && (((SimpleTile) tile).getType() == type);
    }

    public boolean isSimpleTileThisType(BaseTile tile, SimpleTile.SimpleTileType type) {
        return (tile instanceof SimpleTile) && (((SimpleTile) tile).getType() == type);
    }

    public boolean isCrossSwitcher(int x, int y) {
        // A cell that is not a switcher gives false for both switcher kinds; a zero switcher is
        // any switcher that is not a cross one.
        return isSwitcher(x, y) ? ((SwitcherTile) getTiles()[x][y]).isCrossSwitcher() : false;
    }

    public boolean isZeroSwitcher(int x, int y) {
        return isSwitcher(x, y) ? !((SwitcherTile) getTiles()[x][y]).isCrossSwitcher() : false;
    }

    public boolean isTeleport(int x, int y) {
        BaseTile tile = getTiles()[x][y];
        return (tile instanceof TeleportTile);
    }

    public boolean isArrow(int x, int y) {
        BaseTile tile = getTiles()[x][y];
        return (tile instanceof ArrowTile);
    }

    public boolean isSwitcher(int x, int y) {
        BaseTile tile = getTiles()[x][y];
        return (tile instanceof SwitcherTile);
    }

    public boolean isOutOfMapBounds(int x, int y) {
        return (x >= getWidth() || x < 0 || y >= getHeight() || y < 0);
    }

    public boolean checkIfStepPossible(Cube cube) {
        boolean isPossible = true;
        int x = cube.getX();
        int y = cube.getY();

        // The footprint depends on position: VERTICAL covers only (x, y), HORIZONTAL_PORTRAIT also
        // covers (x, y + 1), and HORIZONTAL_LANDSCAPE also covers (x + 1, y). For example, a
        // landscape cube at (3, 2) on a map of width 4 checks x = 4, which is out of bounds, so
        // the step is refused.
        switch (cube.getPosition()) {
            case VERTICAL:
                isPossible = isPossibleTile(x, y);
                break;
            case HORIZONTAL_PORTRAIT:
                isPossible = isPossibleTile(x, y) && isPossibleTile(x, y + 1);
                break;
            case HORIZONTAL_LANDSCAPE:
                isPossible = isPossibleTile(x, y) && isPossibleTile(x + 1, y);
                break;
        }
        return isPossible;
    }

    private boolean isPossibleTile(int x, int y) {
        // The bounds check runs first and short-circuits, so the tile lookups never index outside
        // the array.
        return !isOutOfMapBounds(x, y) && !isEmptyTile(x, y) && !isBarrierTile(x, y);
    }

    @Override
    public Object clone() {
        Map cloneMap = new Map();
        // The new array is sized from width and height, not from the source array, so those fields
        // must not exceed the array's size; each non-null tile is replaced by the result of its
        // own clone(), and null cells stay null.
        BaseTile[][] cloneTileArray = new BaseTile[this.width][this.height];
        for(int i = 0; i < this.width; i++)
            for(int j = 0; j < this.height; j++)
                cloneTileArray[i][j] = this.tiles[i][j] == null ? null : (BaseTile) this.tiles[i][j].clone();
        cloneMap.setTiles(cloneTileArray);
        cloneMap.setLevel(this.level);
        cloneMap.setWorld(this.world);
        cloneMap.setWidth(this.width);
        cloneMap.setHeight(this.height);
        cloneMap.setMinMoves(this.minMoves);

        return cloneMap;
    }

    public int getMinMoves() {
        return minMoves;
    }

    public void setMinMoves(int minMoves) {
        this.minMoves = minMoves;
    }
}
