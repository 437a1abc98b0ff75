/*
 * Orders tiles by y ascending and, within equal y, by x descending. With equal y, a tile at x 5
 * sorts before one at x 2.
 */
package com.zaldaren.braincube.comparators;

import com.zaldaren.braincube.tiles.BaseTile;

import java.util.Comparator;

public class TilesComparator implements Comparator<BaseTile>{

    @Override
    public int compare(BaseTile object1, BaseTile object2) {
        int y1 = object1.getY();
        int y2 = object2.getY();
        int x1 = object1.getX();
        int x2 = object2.getX();
        if (y1>y2) {
            return 1;
        }
        if (y1<y2) {
            return -1;
        }
        if (x1>x2) return -1;
        if (x2==x1)
            return 0;
        return 1;
    }
}
