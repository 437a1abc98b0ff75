/*
 * Checks the cube and map rules without drawing anything: each test builds a Cube with sprites for
 * every animation, sets its cell and position directly, then asks the map whether it may stand
 * there, rolls it, or joins and swaps its two small cubes. Results are compared as one string of
 * x, y and position. Maps are parsed from the level resources with the game's own XML handler.
 */
package com.zaldaren.braincube;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.zaldaren.braincube.common.AnimatedSprite;
import com.zaldaren.braincube.common.Point;
import com.zaldaren.braincube.entity.Cube;
import com.zaldaren.braincube.entity.Cube.Direction;
import com.zaldaren.braincube.entity.Cube.Position;
import com.zaldaren.braincube.entity.Map;
import com.zaldaren.braincube.parser.MapHandler;
import com.zaldaren.braincube.parser.ParserHelper;

import java.util.Arrays;

import org.anddev.andengine.entity.sprite.Sprite;
import org.anddev.andengine.opengl.texture.region.TextureRegion;
import org.anddev.andengine.opengl.texture.region.TiledTextureRegion;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** The rules the game rests on: where a cube may stand, how it rolls, and how the small cubes join. */
@RunWith(RobolectricTestRunner.class)
public class RulesTest {

    private Cube cube;

    @Before
    public void makeCube() {
        // The screen values are built from the display metrics before any cube is made.
        MultipleScreensValues.getInstance(RuntimeEnvironment.getApplication().getResources().getDisplayMetrics());
        cube = new Cube();
        // One set of frames, 480 by 256 cut into 4 columns and 2 rows, with no texture behind it,
        // is shared by every sprite.
        TiledTextureRegion frames = new TiledTextureRegion(null, 0, 0, 480, 256, 4, 2);
        // Both animation sets get a sprite for each of their values.
        for (Cube.CubeAnimation animation : Cube.CubeAnimation.values()) cube.putAnimatedSprite(animation, new AnimatedSprite(0, 0, frames));
        for (Cube.CubeSmallAnimation animation : Cube.CubeSmallAnimation.values()) cube.putSmallAnimatedSprite(animation, new AnimatedSprite(0, 0, frames));
        cube.setSmallSprite(new Sprite(0, 0, new TextureRegion(null, 0, 0, 60, 64)));
    }

    private void place(int x, int y, Position position) {
        cube.setX(x);
        cube.setY(y);
        cube.setPosition(position);
    }

    /**
     * Renders the cube's cell and position as one string, such as 6,5 HORIZONTAL_LANDSCAPE.
     */
    private String at() {
        return cube.getX() + "," + cube.getY() + " " + cube.getPosition();
    }

    private static Map level(int resource) {
        return ((MapHandler) ParserHelper.readFileFromLocal(RuntimeEnvironment.getApplication(), new MapHandler(), resource)).getMap();
    }

    @Test
    public void stepIsPossibleOnlyWhereEveryCoveredCellIsInsideAndNeitherEmptyNorBarrier() {
        // Level 3_3 is five cells wide and solved in seven moves.
        Map map = level(R.raw.level3_3);
        assertEquals(5, map.getWidth());
        assertEquals(7, map.getMinMoves());
        // A landscape cube covers x and x+1, so at 4,0 its second cell is column 5, outside the
        // width of five; a portrait cube covers y and y+1, so at 0,3 it needs 0,4, where a
        // standing cube is refused.
        Object[][] cases = {
                {0, 0, Position.VERTICAL, true}, {-1, 0, Position.VERTICAL, false}, {0, 4, Position.VERTICAL, false},
                {2, 2, Position.VERTICAL, false}, {1, 2, Position.HORIZONTAL_LANDSCAPE, false},
                {4, 0, Position.HORIZONTAL_LANDSCAPE, false}, {0, 2, Position.HORIZONTAL_PORTRAIT, true},
                {0, 3, Position.HORIZONTAL_PORTRAIT, false}};
        for (Object[] c : cases) {
            place((Integer) c[0], (Integer) c[1], (Position) c[2]);
            assertEquals(Arrays.toString(c), c[3], map.checkIfStepPossible(cube));
        }
        place(0, 2, Position.VERTICAL);
        // The same cell judged against another level is refused there.
        assertFalse(level(R.raw.level1_2).checkIfStepPossible(cube));
    }

    @Test
    public void cubeRollsByTheRulesOfEachPositionAndSmallCubesStepOneCell() {
        // From 5,5, standing rolls onto two cells starting next to it or two before it; a lying
        // cube rolls upright onto the cell past its far end or just before its near end, or slides
        // one cell along its short side.
        Object[][] rolls = {
                {Position.VERTICAL, Direction.RIGHT, "6,5 HORIZONTAL_LANDSCAPE"}, {Position.VERTICAL, Direction.LEFT, "3,5 HORIZONTAL_LANDSCAPE"},
                {Position.VERTICAL, Direction.DOWN, "5,6 HORIZONTAL_PORTRAIT"}, {Position.VERTICAL, Direction.UP, "5,3 HORIZONTAL_PORTRAIT"},
                {Position.HORIZONTAL_LANDSCAPE, Direction.RIGHT, "7,5 VERTICAL"}, {Position.HORIZONTAL_LANDSCAPE, Direction.LEFT, "4,5 VERTICAL"},
                {Position.HORIZONTAL_LANDSCAPE, Direction.DOWN, "5,6 HORIZONTAL_LANDSCAPE"}, {Position.HORIZONTAL_LANDSCAPE, Direction.UP, "5,4 HORIZONTAL_LANDSCAPE"},
                {Position.HORIZONTAL_PORTRAIT, Direction.RIGHT, "6,5 HORIZONTAL_PORTRAIT"}, {Position.HORIZONTAL_PORTRAIT, Direction.LEFT, "4,5 HORIZONTAL_PORTRAIT"},
                {Position.HORIZONTAL_PORTRAIT, Direction.DOWN, "5,7 VERTICAL"}, {Position.HORIZONTAL_PORTRAIT, Direction.UP, "5,4 VERTICAL"}};
        for (Object[] roll : rolls) {
            place(5, 5, (Position) roll[0]);
            cube.adaptForNextAnimation((Direction) roll[1]);
            assertEquals(roll[0] + " " + roll[1], roll[2], at());
        }
        // A small cube moves one cell per step and stays standing: up then right takes 5,5 to 6,4.
        cube.setSmall(true);
        place(5, 5, Position.VERTICAL);
        cube.adaptForNextAnimation(Direction.UP);
        cube.adaptForNextAnimation(Direction.RIGHT);
        assertEquals("6,4 VERTICAL", at());
    }

    @Test
    public void smallCubesJoinOnlyWhenTheyShareASideAndSwapWhenSwitched() {
        cube.setSmall(true);
        // The two small cubes are two cells apart, so they can't join.
        place(4, 4, Position.VERTICAL);
        cube.setPassiveX(6);
        cube.setPassiveY(4);
        assertFalse(cube.joinCube());
        // Switching swaps the active and passive cells.
        cube.changeActiveCube();
        assertEquals("6,4 VERTICAL", at());
        assertEquals(4, cube.getPassiveX());
        cube.setPassiveX(5);
        // Now side by side in a row, they join into one cube lying across both, placed at the
        // smaller x.
        assertTrue(cube.joinCube());
        assertEquals("5,4 HORIZONTAL_LANDSCAPE", at());

        cube.setSmall(true);
        place(2, 3, Position.VERTICAL);
        cube.setPassiveX(2);
        cube.setPassiveY(2);
        // Joined in a column they lie portrait from the smaller y, and the cube is no longer
        // small.
        assertTrue(cube.joinCube());
        assertEquals("2,2 HORIZONTAL_PORTRAIT", at());
        assertFalse(cube.isSmall());
    }

    @Test
    public void cubeStartsStandingOnOneStartOrLyingOverTwo() {
        // One start cell stands the cube; two cells in a row or column lay it from the smaller
        // coordinate, whatever order they are listed in.
        cube.setInitCubePosition(Arrays.asList(new Point(3, 2)));
        assertEquals("3,2 VERTICAL", at());
        cube.setInitCubePosition(Arrays.asList(new Point(4, 1), new Point(3, 1)));
        assertEquals("3,1 HORIZONTAL_LANDSCAPE", at());
        cube.setInitCubePosition(Arrays.asList(new Point(2, 1), new Point(2, 2)));
        assertEquals("2,1 HORIZONTAL_PORTRAIT", at());
    }
}
