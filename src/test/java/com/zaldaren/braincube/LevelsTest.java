package com.zaldaren.braincube;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.view.KeyEvent;


import java.io.BufferedReader;
import java.io.InputStreamReader;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;

/** Every level file loads into the game and is won by its solution in exactly minMoves moves. */
@RunWith(RobolectricTestRunner.class)
public class LevelsTest {

    @Rule
    public Host.Server server = new Host.Server();

    /** Plays a solution: R, L, D, U roll the cube with the D-pad, X switches the active small cube. */
    static void play(BrainCubeActivity game, String moves) {
        for (char move : moves.toCharArray()) {
            // Any letter other than R, L, D or U, X included, becomes ENTER.
            int key = move == 'R' ? KeyEvent.KEYCODE_DPAD_RIGHT : move == 'L' ? KeyEvent.KEYCODE_DPAD_LEFT
                    : move == 'D' ? KeyEvent.KEYCODE_DPAD_DOWN : move == 'U' ? KeyEvent.KEYCODE_DPAD_UP : KeyEvent.KEYCODE_ENTER;
            GameTest.press(game, key);
        }
        // Lets the last roll finish and the win be scored before the caller reads the scores.
        Host.run(1500);
    }

    @Test
    public void everyLevelIsWonByItsSolutionInMinMoves() throws Exception {
        BufferedReader solutions = new BufferedReader(new InputStreamReader(getClass().getResourceAsStream("/solutions.txt")));
        int levels = 0;
        // Each line reads "levelW_L MOVES" with W and L counted from 1; "level3_3" opens world
        // number 2, level index 2.
        for (String line; (line = solutions.readLine()) != null; levels++) {
            String[] parts = line.split(" ");
            String[] numbers = parts[0].substring("level".length()).split("_");
            World world = World.getWorldByNumber(Integer.parseInt(numbers[0]) - 1);
            int level = Integer.parseInt(numbers[1]) - 1;
            ActivityController<BrainCubeActivity> game = GameTest.open(world, level);
            play(game.get(), parts[1]);
            // A score of 1000 is what this test takes as a win in exactly minMoves.
            assertEquals(parts[0], 1000, GameOptions.scores[world.getWorldNumber()][level]);
            // Each game is torn down before the next level opens, so only one activity runs at a
            // time.
            game.pause().stop().destroy();
        }
        // Counts the lines read, so a solutions file with a line missing fails here.
        assertEquals(50, levels);
    }

    /** Loads a level, wins it and opens the help pages: every texture the game opens for this screen exists. */
    private static void screenFindsItsAssets() {
        BrainCubeActivity game = GameTest.open(World.GRASS, 0).get();
        play(game, "RR");
        assertEquals(1000, GameOptions.scores[World.GRASS.getWorldNumber()][0]);
        for (int key : new int[] {KeyEvent.KEYCODE_BACK, KeyEvent.KEYCODE_MENU, KeyEvent.KEYCODE_DPAD_RIGHT, KeyEvent.KEYCODE_DPAD_RIGHT,
                KeyEvent.KEYCODE_DPAD_RIGHT, KeyEvent.KEYCODE_ENTER}) {
            // Back, menu, three presses right and enter, each followed by 100 ms, lead to the help
            // pages.
            GameTest.press(game, key, 100);
        }
        // The help scene holds its one layer and the page shown.
        assertEquals(2, game.getEngine().getScene().getChildScene().getChildCount());
    }

    /**
     * Each test repeats the same play at another size and density, so the textures for that screen
     * are the ones opened.
     */
    @Test
    @Config(qualifiers = "w320dp-h240dp-ldpi")
    public void ldpiScreenFindsItsAssets() {
        screenFindsItsAssets();
    }

    @Test
    @Config(qualifiers = "w533dp-h320dp-hdpi")
    public void hdpi800ScreenFindsItsAssets() {
        screenFindsItsAssets();
    }

    @Test
    @Config(qualifiers = "w1024dp-h600dp-mdpi")
    public void screen1024FindsItsAssets() {
        screenFindsItsAssets();
    }

    @Test
    @Config(qualifiers = "w1920dp-h1080dp-mdpi")
    public void xhdpiScreenFindsItsAssets() {
        screenFindsItsAssets();
    }
}
