/*
 * Plays BrainCubeActivity under Robolectric as a player would. Key events go to the activity,
 * touches are turned from scene points into surface pixels, and Host.run moves the game's clock on
 * between inputs. LevelsTest.play feeds strings of moves. The tests check the cube's cell and
 * position, the texts in the scene graph, the saved preferences and the static GameOptions fields.
 */
package com.zaldaren.braincube;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;

import android.view.KeyEvent;

import com.zaldaren.adhandler.AdHandlerData;
import com.zaldaren.adhandler.obj.yume.YuMeActivity;
import com.zaldaren.braincube.entity.Cube;
import com.zaldaren.braincube.entity.Cube.Position;

import org.anddev.andengine.engine.camera.Camera;
import org.anddev.andengine.entity.IEntity;
import org.anddev.andengine.entity.scene.Scene;
import org.anddev.andengine.entity.text.Text;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.List;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

/** The game screen, played with the D-pad and touches as a player plays it. */
@RunWith(RobolectricTestRunner.class)
public class GameTest {

    @Rule
    public Host.Server server = new Host.Server();

    static ActivityController<BrainCubeActivity> open(World world, int level) {
        // A MainMenu is built and destroyed first, so the menu's creation has run before the game
        // screen starts, as it has in the app.
        Robolectric.buildActivity(MainMenu.class).create().destroy();
        // The game screen reads the static world and level when it starts, so they must be set
        // before it is built.
        GameOptions.world = world;
        GameOptions.level = level;
        ActivityController<BrainCubeActivity> game = Robolectric.buildActivity(BrainCubeActivity.class).setup();
        // 1500 ms of game time lets the level load before the first input.
        Host.run(1500);
        return game;
    }

    static void press(BrainCubeActivity game, int keyCode, long millis) {
        // A full press is a down event, then an up event, then the clock runs for millis.
        game.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, keyCode));
        game.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, keyCode));
        Host.run(millis);
    }

    /** Presses a key and runs the game until the move and what it set off are over. */
    static void press(BrainCubeActivity game, int keyCode) {
        press(game, keyCode, 400);
        // After the 400 ms, the clock keeps running in 100 ms steps while gameRunning is false, up
        // to 40 steps or 4 seconds more. This lets a fall or restart set off by the move end
        // before the next input.
        for (int i = 0; i < 40 && !BrainCubeActivity.gameRunning; i++) Host.run(100);
    }

    /** A touch at a point of the scene as shown by the camera, given to the surface view. */
    static void touch(BrainCubeActivity game, int action, float sceneX, float sceneY) {
        View surface = game.findViewById(R.id.renderSurfaceView);
        Camera camera = game.getEngine().getCamera();
        // Scene to pixel: the offset from the camera's left edge, as a fraction of the camera's
        // width, times the surface width. For a camera 480 wide starting at 0 and a surface 960 px
        // wide, scene x 240 lands on pixel 480.
        float x = (sceneX - camera.getMinX()) / camera.getWidth() * surface.getWidth();
        float y = (sceneY - camera.getMinY()) / camera.getHeight() * surface.getHeight();
        long now = SystemClock.uptimeMillis();
        surface.dispatchTouchEvent(MotionEvent.obtain(now, now, action, x, y, 0));
    }

    /** A tap on a point of the camera's view, such as a button over the game. */
    static void tap(BrainCubeActivity game, float cameraX, float cameraY) {
        Camera camera = game.getEngine().getCamera();
        // Camera points are moved into the scene by the camera's top-left corner, and touch maps
        // them back to pixels.
        touch(game, MotionEvent.ACTION_DOWN, camera.getMinX() + cameraX, camera.getMinY() + cameraY);
        touch(game, MotionEvent.ACTION_UP, camera.getMinX() + cameraX, camera.getMinY() + cameraY);
        Host.run(100);
    }

    static List<String> texts(IEntity entity) {
        List<String> texts = new ArrayList<String>();
        // Depth first: a Text's own string comes before those of its children, and children of
        // every entity type are searched.
        for (int i = 0; i < entity.getChildCount(); i++) {
            if (entity.getChild(i) instanceof Text) texts.add(((Text) entity.getChild(i)).getText());
            texts.addAll(texts(entity.getChild(i)));
        }
        return texts;
    }

    private static void assertCube(Cube cube, int x, int y, Position position) {
        // One string comparison, so a failure prints the cell and the position together.
        assertEquals(x + "," + y + " " + position, cube.getX() + "," + cube.getY() + " " + cube.getPosition());
    }

    @Test
    public void levelChosenInLevelSelectionPlaysThroughToItsWinAndUnlocksTheNext() {
        MainMenu menu = Robolectric.buildActivity(MainMenu.class).setup().get();
        menu.findViewById(R.id.PlayButton).performClick();
        // Each next screen is built from the intent its predecessor started, so the chain follows
        // the app's own navigation.
        ActivityController<WorldSelectionActivity> worlds = Robolectric.buildActivity(WorldSelectionActivity.class, shadowOf(menu).getNextStartedActivity()).setup();
        // The world and the level are chosen with key down events on their views: DPAD_CENTER
        // here, ENTER below.
        worlds.get().findViewById(R.id.Grass).dispatchKeyEvent(new android.view.KeyEvent(android.view.KeyEvent.ACTION_DOWN, android.view.KeyEvent.KEYCODE_DPAD_CENTER));
        ActivityController<LevelSelectionActivity> levels = Robolectric.buildActivity(LevelSelectionActivity.class, shadowOf(worlds.get()).getNextStartedActivity()).setup();
        ViewGroup two = levels.get().findViewById(R.id.Two);
        assertEquals(View.VISIBLE, two.findViewById(R.id.Lock).getVisibility());
        levels.get().findViewById(R.id.One).dispatchKeyEvent(new android.view.KeyEvent(android.view.KeyEvent.ACTION_DOWN, android.view.KeyEvent.KEYCODE_ENTER));
        Intent start = shadowOf(levels.get()).getNextStartedActivity();
        assertEquals(BrainCubeActivity.class.getName(), start.getComponent().getClassName());
        // The first level has index 0.
        assertEquals(0, GameOptions.level);
        // The level screen is paused and stopped as if the game screen covered it; it is restarted
        // further down.
        levels.pause().stop();

        ActivityController<BrainCubeActivity> controller = Robolectric.buildActivity(BrainCubeActivity.class, start).setup();
        BrainCubeActivity game = controller.get();
        Host.run(1500);
        // Two rolls right win level index 0 with 2 moves, so all three score texts read 1000,
        // which is saved as Score_0_0.
        LevelsTest.play(game, "RR");
        Scene win = game.getEngine().getScene().getChildScene();
        assertEquals(List.of("1000", "1000", "1000"), texts(win));
        assertEquals(1000, RuntimeEnvironment.getApplication().getSharedPreferences("ScoresPrefs", Context.MODE_PRIVATE).getInt("Score_0_0", 0));

        // A tap on the win screen starts the next level in the same activity: level becomes 1 and
        // its cube stands at 1,0.
        tap(game, 100, 100);
        Host.run(500);
        assertFalse(game.getEngine().getScene().hasChildScene());
        assertEquals(1, GameOptions.level);
        assertCube(game.getCube(), 1, 0, Position.VERTICAL);
        controller.pause().stop().destroy();

        // Back on level selection, the ad container holds one child, level two is unlocked and
        // level one shows the green5 score image.
        levels.restart().resume();
        assertEquals(1, ((ViewGroup) levels.get().findViewById(R.id.Ad)).getChildCount());
        assertEquals(View.INVISIBLE, two.findViewById(R.id.Lock).getVisibility());
        assertEquals(R.drawable.green5, shadowOf(((android.widget.ImageView) levels.get().findViewById(R.id.One).findViewById(R.id.Score)).getDrawable()).getCreatedFromResId());
    }

    @Test
    public void winningTheTenthLevelClosesTheScreen() {
        // Index 9 is the tenth level; after its win, ENTER finishes the activity instead of
        // loading another level.
        BrainCubeActivity game = open(World.GRASS, 9).get();
        LevelsTest.play(game, "RDRDRULUL");
        press(game, KeyEvent.KEYCODE_ENTER, 100);
        assertTrue(game.isFinishing());
    }

    @Test
    public void swipesAndTheDpadRollTheCubeAndTheCounterShowsTheMoves() {
        BrainCubeActivity game = open(World.GRASS, 2).get();
        Cube cube = game.getCube();
        assertCube(cube, 1, 1, Position.VERTICAL);
        Camera camera = game.getEngine().getCamera();
        float x = camera.getCenterX(), y = camera.getCenterY();
        // A swipe of 80 right and 60 up rolls the cube one cell right, from 1,1 to 2,1, where it
        // lies landscape.
        touch(game, MotionEvent.ACTION_DOWN, x, y);
        touch(game, MotionEvent.ACTION_UP, x + 80, y - 60);
        Host.run(500);
        assertCube(cube, 2, 1, Position.HORIZONTAL_LANDSCAPE);
        // A short swipe is no move.
        touch(game, MotionEvent.ACTION_DOWN, x, y);
        touch(game, MotionEvent.ACTION_UP, x + 30, y + 30);
        Host.run(500);
        // The D-pad moves the lying cube one cell down, from 2,1 to 2,2, and it stays landscape.
        press(game, KeyEvent.KEYCODE_DPAD_DOWN);
        assertCube(cube, 2, 2, Position.HORIZONTAL_LANDSCAPE);
        // The counter shows 2: the long swipe and the D-pad press, but not the short swipe.
        assertTrue(texts(game.getEngine().getScene()).contains("2"));
    }

    @Test
    public void glassBreaksAfterTheCubeLeavesIt() {
        BrainCubeActivity game = open(World.GRASS, 7).get();
        LevelsTest.play(game, "RRDD");
        assertCube(game.getCube(), 3, 3, Position.VERTICAL);
        // Rolling back up would lie on the broken glass cell.
        LevelsTest.play(game, "U");
        assertCube(game.getCube(), 3, 3, Position.VERTICAL);
    }

    @Test
    public void woodBreaksUnderAStandingCubeAndTheLevelRestarts() {
        BrainCubeActivity game = open(World.GRASS, 5).get();
        // Six moves, so the counter reads 6 before the move onto the wood.
        LevelsTest.play(game, "DRRURD");
        assertTrue(texts(game.getEngine().getScene()).contains("6"));
        LevelsTest.play(game, "L");
        // The restart puts the cube back upright at 0,0, resets the counter to 0 and leaves the
        // game running.
        assertCube(game.getCube(), 0, 0, Position.VERTICAL);
        assertTrue(texts(game.getEngine().getScene()).contains("0"));
        assertTrue(BrainCubeActivity.gameRunning);
    }

    /** Plays the moves in a fresh game of the level and checks where the cube ends. */
    private static void assertPlayEndsAt(World world, int level, String moves, int x, int y, Position position) {
        // Each call opens its own game and destroys it, so two plays in one test share no level
        // state.
        ActivityController<BrainCubeActivity> game = open(world, level);
        LevelsTest.play(game.get(), moves);
        assertCube(game.get().getCube(), x, y, position);
        game.pause().stop().destroy();
    }

    @Test
    public void barrierBlocksUntilAZeroSwitcherUnderALyingCubeOpensIt() {
        // Two routes through FIRE level index 2: DRR ends lying portrait at 1,1, and RDD ends
        // lying landscape at 1,2.
        assertPlayEndsAt(World.FIRE, 2, "DRR", 1, 1, Position.HORIZONTAL_PORTRAIT);
        assertPlayEndsAt(World.FIRE, 2, "RDD", 1, 2, Position.HORIZONTAL_LANDSCAPE);
    }

    @Test
    public void crossSwitcherBridgesOnlyForAStandingCubeAndOnlyOnce() {
        assertPlayEndsAt(World.FIRE, 6, "RRR", 3, 1, Position.VERTICAL);
        // Standing on the one-time switcher twice leaves the bridge in place.
        assertPlayEndsAt(World.FIRE, 6, "RDRULDLURLRRR", 5, 1, Position.VERTICAL);
    }

    @Test
    public void arrowPushesAStandingCubeAndTeleportMovesIt() {
        // After only two rolls right, ICE index 3 ends at 3,1 and SPACE index 0 ends at 7,0, both
        // upright.
        assertPlayEndsAt(World.ICE, 3, "RR", 3, 1, Position.VERTICAL);
        assertPlayEndsAt(World.SPACE, 0, "RR", 7, 0, Position.VERTICAL);
    }

    @Test
    public void dividingTeleportSplitsTheCubeTapOrEnterSwitchesTheActiveHalfAndTheHalvesJoin() {
        BrainCubeActivity game = open(World.SPACE, 3).get();
        Cube cube = game.getCube();
        // Two rolls right make the cube small: the active half is at 7,0 and the passive one at x
        // 8.
        LevelsTest.play(game, "RR");
        assertTrue(cube.isSmall());
        assertCube(cube, 7, 0, Position.VERTICAL);
        assertEquals(8, cube.getPassiveX());
        // RRD moves the active half to 9,1.
        LevelsTest.play(game, "RRD");
        assertCube(cube, 9, 1, Position.VERTICAL);
        // A tap on the passive small cube makes it the active one.
        float x = cube.getSmallSprite().getX() + cube.getSmallSprite().getWidth() / 2, y = cube.getSmallSprite().getY() + cube.getSmallSprite().getHeight() / 2;
        touch(game, MotionEvent.ACTION_DOWN, x, y);
        touch(game, MotionEvent.ACTION_UP, x, y);
        Host.run(100);
        // After the tap, the active half is the one at 8,2.
        assertCube(cube, 8, 2, Position.VERTICAL);
        // X switches back to the half at 9,1. The next X returns to 8,2, and U from there joins
        // the halves.
        LevelsTest.play(game, "X");
        assertCube(cube, 9, 1, Position.VERTICAL);
        LevelsTest.play(game, "X");
        LevelsTest.play(game, "U");
        assertFalse(cube.isSmall());
        assertCube(cube, 8, 1, Position.HORIZONTAL_LANDSCAPE);
    }

    @Test
    public void inGameMenuResumesRestartsShowsHelpAndExits() {
        BrainCubeActivity game = open(World.GRASS, 2).get();
        Scene scene = game.getEngine().getScene();
        LevelsTest.play(game, "R");
        // A tap at 30,30 of the camera view opens the in-game menu, a child scene of five
        // entities; DPAD_RIGHT then ENTER resumes the game.
        tap(game, 30, 30);
        assertEquals(5, scene.getChildScene().getChildCount());
        keys(game, KeyEvent.KEYCODE_DPAD_RIGHT, KeyEvent.KEYCODE_ENTER);
        assertFalse(scene.hasChildScene());

        // Restart, then No: back to the menu; Restart, Yes: the level starts again.
        keys(game, KeyEvent.KEYCODE_MENU, KeyEvent.KEYCODE_DPAD_RIGHT, KeyEvent.KEYCODE_ENTER, KeyEvent.KEYCODE_DPAD_RIGHT, KeyEvent.KEYCODE_DPAD_RIGHT, KeyEvent.KEYCODE_ENTER);
        assertEquals(5, scene.getChildScene().getChildCount());
        // ENTER picks Restart again, DPAD_LEFT moves to Yes and ENTER confirms. The cube is back
        // upright at 1,1 and the counter reads 0.
        keys(game, KeyEvent.KEYCODE_ENTER, KeyEvent.KEYCODE_DPAD_LEFT, KeyEvent.KEYCODE_ENTER);
        Host.run(200);
        assertFalse(scene.hasChildScene());
        assertCube(game.getCube(), 1, 1, Position.VERTICAL);
        assertTrue(texts(scene).contains("0"));

        // Help: each tap shows the next of the seven pages, and the last one closes it.
        keys(game, KeyEvent.KEYCODE_MENU, KeyEvent.KEYCODE_DPAD_RIGHT, KeyEvent.KEYCODE_ENTER);
        Scene help = scene.getChildScene();
        // Child 1 of the help scene is the page shown, so a new entity there means the page
        // turned.
        IEntity page = help.getChild(1);
        tap(game, 100, 100);
        assertNotSame(page, help.getChild(1));
        // The first tap showed page two and these five show pages three to seven, so the seventh
        // tap in all closes help.
        for (int i = 0; i < 5; i++) tap(game, 100, 100);
        assertTrue(scene.hasChildScene());
        tap(game, 100, 100);
        assertFalse(scene.hasChildScene());

        // BACK opens the exit dialog; No closes it, Yes closes the game.
        keys(game, KeyEvent.KEYCODE_BACK, KeyEvent.KEYCODE_DPAD_RIGHT, KeyEvent.KEYCODE_DPAD_RIGHT, KeyEvent.KEYCODE_DPAD_CENTER);
        // Two DPAD_RIGHT presses from the dialog's first button reach No, so ENTER pressed at once
        // picks Yes.
        assertFalse(scene.hasChildScene());
        assertFalse(game.isFinishing());
        keys(game, KeyEvent.KEYCODE_BACK, KeyEvent.KEYCODE_ENTER);
        assertTrue(game.isFinishing());
    }

    private static void keys(BrainCubeActivity game, int... keyCodes) {
        // Only 50 ms per key and no wait on gameRunning, which is enough for menus and dialogs.
        for (int keyCode : keyCodes) press(game, keyCode, 50);
    }

    @Test
    public void scrollModePansTheCameraWithinTheMapInsteadOfRollingTheCube() {
        BrainCubeActivity game = open(World.GRASS, 2).get();
        Camera camera = game.getEngine().getCamera();
        // DPAD_CENTER turns scroll mode on.
        keys(game, KeyEvent.KEYCODE_DPAD_CENTER);
        for (int i = 0; i < 30; i++) keys(game, KeyEvent.KEYCODE_DPAD_LEFT);
        Host.run(2000);
        // Thirty D-pad presses and 2000 ms later, the cube has not left 1,1.
        assertCube(game.getCube(), 1, 1, Position.VERTICAL);
        // D-pad left drags the view: its right edge stops fourteen 30 px tiles right of the 6-tile map.
        assertEquals((6 + 14) * 30, camera.getMaxX(), 0.5);
        // The scroll button turns scroll mode off again.
        tap(game, 40, camera.getHeight() - 40);
        // With scroll mode off, R rolls the cube again, to 2,1.
        LevelsTest.play(game, "R");
        assertCube(game.getCube(), 2, 1, Position.HORIZONTAL_LANDSCAPE);
    }

    @Test
    public void movesTotalIsKeptAcrossPausesAndSoundsPlayOnlyWhileTheSoundOptionIsOn() throws Exception {
        ActivityController<BrainCubeActivity> controller = open(World.GRASS, 2);
        LevelsTest.play(controller.get(), "RD");
        // The sound pool's shadow has recorded plays while the sound option is on.
        assertTrue(playedSounds(controller.get()) > 0);
        controller.pause();
        // Pausing saves the running total, 2 after RD, under moves in MovesPrefs.
        assertEquals(2, RuntimeEnvironment.getApplication().getSharedPreferences("MovesPrefs", Context.MODE_PRIVATE).getLong("moves", 0));
        controller.stop().destroy();

        // With Sound turned off in SoundPrefs before the next game, none of that game's moves play
        // a sound.
        RuntimeEnvironment.getApplication().getSharedPreferences("SoundPrefs", Context.MODE_PRIVATE).edit().putBoolean("Sound", false).commit();
        controller = open(World.GRASS, 2);
        LevelsTest.play(controller.get(), "R");
        assertEquals(0, playedSounds(controller.get()));
        controller.pause();
        // The total carries over: 2 from the first game plus 1 gives 3.
        assertEquals(3, RuntimeEnvironment.getApplication().getSharedPreferences("MovesPrefs", Context.MODE_PRIVATE).getLong("moves", 0));
    }

    private static int playedSounds(BrainCubeActivity game) throws Exception {
        Object pool = shadowOf(game.getEngine().getSoundManager().getSoundPool());
        // playedSounds is a private field of the SoundPool shadow, read through reflection.
        Field played = pool.getClass().getDeclaredField("playedSounds");
        played.setAccessible(true);
        return ((List<?>) played.get(pool)).size();
    }

    @Test
    public void scoreFallsWithMovesBeyondTheMinimum() {
        BrainCubeActivity game = open(World.GRASS, 0).get();
        LevelsTest.play(game, "RLRR");
        // 90000 / (4 + 100 - 2) + 100, with integer division
        assertEquals(982, GameOptions.scores[0][0]);
        assertEquals(List.of("982", "982", "982"), texts(game.getEngine().getScene().getChildScene()));
        // A better replay raises the total by the gain only.
        LevelsTest.play(open(World.GRASS, 0).get(), "RR");
        // RR scores 1000, so the total rises by 18 from 982, not by the full 1000.
        assertEquals(1000, GameOptions.totalScore);
    }

    @Test
    public void yumeInterstitialIsPreparedOnTheSecondLevelLoadAndShownByTheMenusHandler() throws Exception {
        // AdBanner.counter is static, so it is set to 0 to start the count from a known value.
        AdBanner.counter = 0;
        Robolectric.buildActivity(MainMenu.class).setup();
        // Waits until the menu's shared manager has its config.
        Host.waitFor(() -> AdHandlerData.admanager != null && AdHandlerData.admanager.getExtra() != null, 15000);
        GameOptions.world = World.GRASS;
        GameOptions.level = 0;
        BrainCubeActivity game = Robolectric.buildActivity(BrainCubeActivity.class).setup().get();
        Host.run(1500);
        // The first level load only counts, to 1, and starts no activity.
        assertEquals(1, AdBanner.counter);
        assertEquals(null, shadowOf(game).getNextStartedActivity());
        LevelsTest.play(game, "RR");
        // The tap loads the next level, the second load. It starts YuMeActivity and sets the
        // counter back to 0.
        tap(game, 100, 100);
        Host.run(1000);
        Intent yume = shadowOf(game).getNextStartedActivity();
        assertEquals(YuMeActivity.class.getName(), yume.getComponent().getClassName());
        assertEquals(0, AdBanner.counter);
        // Built from that intent, YuMeActivity is finishing once setup returns.
        assertTrue(Robolectric.buildActivity(YuMeActivity.class, yume).setup().get().isFinishing());
    }

    @Test
    public void gameScreenShowsABannerFromTheConfiguredNetwork() throws Exception {
        Robolectric.buildActivity(MainMenu.class).setup();
        GameOptions.world = World.GRASS;
        GameOptions.level = 0;
        BrainCubeActivity game = Robolectric.buildActivity(BrainCubeActivity.class).setup().get();
        // The game's Ad container holds the same banner object the menu made, not a new one.
        assertSame(AdBanner.banner, ((ViewGroup) game.findViewById(R.id.Ad)).getChildAt(0));
        // Waits until that banner's first child is the in-house AdLayout.
        Host.waitFor(() -> AdBanner.banner.getChildAt(0) instanceof com.zaldaren.ad.AdLayout, 15000);
    }
}
