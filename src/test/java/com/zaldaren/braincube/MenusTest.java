/*
 * Walks the menu screens as a user would: each test builds an activity with Robolectric, clicks or
 * taps its controls, and follows the intent it starts into the next activity or checks where it
 * points. Saved state is seeded or read through the application's shared preferences, and the
 * music player is reached through a static field. Scores and the current world and level go
 * through GameOptions' static fields, so the level chosen on one screen is checked there rather
 * than through the started screen. The rate-screen test relies on its decision being made during
 * create alone.
 */
package com.zaldaren.braincube;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.media.MediaPlayer;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.openfeint.api.Notification;
import com.openfeint.api.OpenFeint;
import com.openfeint.api.resource.Achievement;
import com.openfeint.api.resource.Leaderboard;
import com.openfeint.api.resource.Score;
import com.zaldaren.braincube.openfeint.OpenFeintHelper;

import java.lang.reflect.Field;
import java.util.Date;
import java.util.HashMap;
import java.util.Map;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowLog;

/** The menu screens, run from MainMenu as the manifest joins them. */
@RunWith(RobolectricTestRunner.class)
public class MenusTest {

    @Rule
    public Host.Server server = new Host.Server();

    /**
     * Opens a private preferences file of the application by name, the same files the activities
     * read and write, so tests can seed values before a screen starts and check them after.
     */
    private static SharedPreferences prefs(String name) {
        return RuntimeEnvironment.getApplication().getSharedPreferences(name, Context.MODE_PRIVATE);
    }

    /**
     * Takes the intent last started from the given activity, which also removes it from the queue,
     * checks that it targets the expected class, and builds that activity from it through create,
     * start and resume.
     */
    private static <T extends Activity> T next(Activity from, Class<T> type) {
        Intent intent = shadowOf(from).getNextStartedActivity();
        assertEquals(type.getName(), intent.getComponent().getClassName());
        return Robolectric.buildActivity(type, intent).setup().get();
    }

    /** A tap in the middle of a view, as its touch listener gets it. */
    private static void tap(View view) {
        // Left, right, top and bottom are in the parent's coordinates, so the centre is their
        // midpoint; down and up share one timestamp and no meta state.
        float x = (view.getLeft() + view.getRight()) / 2f, y = (view.getTop() + view.getBottom()) / 2f;
        long now = SystemClock.uptimeMillis();
        // A raw down then up reaches a touch listener, which performClick would skip.
        for (int action : new int[] {MotionEvent.ACTION_DOWN, MotionEvent.ACTION_UP}) {
            view.dispatchTouchEvent(MotionEvent.obtain(now, now, action, x, y, 0));
        }
    }

    /** A control whole inside the window, on one line, so that it can be read and tapped. */
    private static void assertInsideWindow(Button button) {
        // The button's left edge must be on screen and its right edge within the root view's
        // width, and its text must fit on one line.
        int[] at = new int[2];
        button.getLocationOnScreen(at);
        assertTrue(at[0] >= 0 && at[0] + button.getWidth() <= button.getRootView().getWidth());
        assertEquals(1, button.getLineCount());
    }

    /**
     * Robolectric records which resource a drawable was built from, so an image can be compared
     * with an R.drawable id.
     */
    private static int imageOf(ImageView view) {
        return shadowOf(view.getDrawable()).getCreatedFromResId();
    }

    /**
     * Native graphics measures real text and layout, so the width and line-count checks mean
     * something.
     */
    @Test
    @GraphicsMode(GraphicsMode.Mode.NATIVE)
    public void playLeadsThroughWorldAndLevelSelectionToTheGameWithSavedScoresAndLocks() throws Exception {
        // Seeds one saved score and the total before any screen starts, so the world and level
        // screens read them on creation.
        prefs("ScoresPrefs").edit().putInt("Score_2_0", 300).putInt("TotalPrefs", 300).commit();
        MainMenu menu = Robolectric.buildActivity(MainMenu.class).setup().get();
        menu.findViewById(R.id.PlayButton).performClick();
        WorldSelectionActivity worlds = next(menu, WorldSelectionActivity.class);
        // Lets work posted to the main looper run before the views are read.
        Host.run(100);
        assertEquals("300", ((TextView) worlds.findViewById(R.id.TotalScore)).getText().toString());
        assertEquals(View.INVISIBLE, worlds.findViewById(R.id.StoneButton).getVisibility());
        assertInsideWindow(worlds.findViewById(R.id.SpiceButton));
        // Tapping a world stores it in GameOptions before the level screen starts.
        tap(worlds.findViewById(R.id.FireButton));
        assertEquals(World.FIRE, GameOptions.world);

        LevelSelectionActivity levels = next(worlds, LevelSelectionActivity.class);
        Host.run(100);
        ViewGroup one = levels.findViewById(R.id.One), two = levels.findViewById(R.id.Two), three = levels.findViewById(R.id.Three);
        assertInsideWindow(levels.findViewById(R.id.Ten).findViewById(R.id.Button));
        // With the saved scores, the first level shows its score image, the second is open and the
        // third is still locked.
        assertEquals(R.drawable.yellow2, imageOf(one.findViewById(R.id.Score)));
        assertEquals(View.INVISIBLE, two.findViewById(R.id.Lock).getVisibility());
        assertEquals(View.VISIBLE, three.findViewById(R.id.Lock).getVisibility());
        tap(three.findViewById(R.id.Button));
        // A tap on a locked level starts nothing.
        assertNull(shadowOf(levels).getNextStartedActivity());
        tap(two.findViewById(R.id.Button));
        Intent game = shadowOf(levels).getNextStartedActivity();
        assertEquals(BrainCubeActivity.class.getName(), game.getComponent().getClassName());
        // The level is held zero-based, so the second button gives 1.
        assertEquals(1, GameOptions.level);
    }

    @Test
    public void aScreenShownAgainHoldsOneBannerAndTheScreenLeftHoldsNone() {
        // Only the screen in front should hold a banner: the menu is stopped, the world screen is
        // shown and stopped, then the menu comes back.
        ActivityController<MainMenu> menu = Robolectric.buildActivity(MainMenu.class).setup();
        menu.pause().stop();
        ActivityController<WorldSelectionActivity> worlds = Robolectric.buildActivity(WorldSelectionActivity.class).setup();
        worlds.pause().stop();
        menu.restart();
        assertEquals(1, ((ViewGroup) menu.get().findViewById(R.id.Ad)).getChildCount());
        assertEquals(0, ((ViewGroup) worlds.get().findViewById(R.id.Ad)).getChildCount());
        // The same check the other way round: the world screen restarted regains one banner.
        menu.stop();
        worlds.restart();
        assertEquals(1, ((ViewGroup) worlds.get().findViewById(R.id.Ad)).getChildCount());
    }

    @Test
    public void optionsToggleSoundAndMusicAndKeepThem() throws Exception {
        MainMenu menu = Robolectric.buildActivity(MainMenu.class).setup().get();
        // Music starts only once the window gains focus.
        menu.onWindowFocusChanged(true);
        assertTrue(music().isPlaying());
        menu.findViewById(R.id.OptionButton).performClick();
        ActivityController<OptionsActivity> options = Robolectric.buildActivity(OptionsActivity.class, shadowOf(menu).getNextStartedActivity()).setup();
        ImageView sound = options.get().findViewById(R.id.Sound), musicToggle = options.get().findViewById(R.id.Music);
        assertEquals(R.drawable.on, imageOf(sound));
        // Both toggles are switched off; the sound image changes and the music stops at once.
        sound.performClick();
        musicToggle.performClick();
        assertEquals(R.drawable.off, imageOf(sound));
        assertFalse(music().isPlaying());
        // Focus coming back to a screen must not restart music turned off.
        options.get().onWindowFocusChanged(true);
        assertFalse(music().isPlaying());
        // Pausing writes both flags; the default of true in each read means false can only come
        // from a stored value.
        options.pause();
        assertFalse(prefs("SoundPrefs").getBoolean("Sound", true));
        assertFalse(prefs("SoundPrefs").getBoolean("Music", true));

        // A fresh options screen reads the saved state, and turning music back on starts it
        // playing again.
        OptionsActivity again = Robolectric.buildActivity(OptionsActivity.class).setup().get();
        assertEquals(R.drawable.off, imageOf((ImageView) again.findViewById(R.id.Music)));
        ((ImageView) again.findViewById(R.id.Music)).performClick();
        assertTrue(music().isPlaying());
    }

    private static MediaPlayer music() throws Exception {
        // Reads the static field named music of the game's own AudioManager in this package, not
        // Android's; being static, it is read with a null instance.
        Field field = AudioManager.class.getDeclaredField("music");
        field.setAccessible(true);
        return (MediaPlayer) field.get(null);
    }

    @Test
    public void helpBuyAndOpenFeintButtons() throws Exception {
        MainMenu menu = Robolectric.buildActivity(MainMenu.class).setup().get();
        menu.findViewById(R.id.HelpButton).performClick();
        AboutActivity about = next(menu, AboutActivity.class);
        about.findViewById(R.id.BackButton).performClick();
        assertTrue(about.isFinishing());

        menu.findViewById(R.id.BuyButton).performClick();
        Intent buy = shadowOf(menu).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, buy.getAction());
        assertEquals("market://details?id=com.zaldaren.braincubefull", buy.getDataString());

        menu.findViewById(R.id.OpenfeintButton).performClick();
        assertTrue(ShadowLog.getLogsForTag("OpenFeint").stream().anyMatch(item -> item.msg.equals("dashboard opened")));
    }

    @Test
    public void rateOpensTheStoreAndRecordsTheRatingWhileCancelOnlyCloses() throws Exception {
        RateActivity cancel = Robolectric.buildActivity(RateActivity.class).setup().get();
        cancel.findViewById(R.id.CancelRate).performClick();
        assertTrue(cancel.isFinishing());
        assertFalse(prefs(MainMenu.RATE_PREFS).getBoolean(MainMenu.IS_RATE, false));

        RateActivity rate = Robolectric.buildActivity(RateActivity.class).setup().get();
        rate.findViewById(R.id.Rate).performClick();
        assertEquals("market://details?id=com.zaldaren.braincubelite", shadowOf(rate).getNextStartedActivity().getDataString());
        assertTrue(prefs(MainMenu.RATE_PREFS).getBoolean(MainMenu.IS_RATE, false));
        assertTrue(rate.isFinishing());
    }

    @Test
    public void openFeintGetsTheScoresAndAchievementsAndItsDelegateFiltersOldOnes() throws Exception {
        // Building the menu sets OpenFeint up before any score is sent.
        Robolectric.buildActivity(MainMenu.class).setup();
        GameOptions.world = World.GRASS;
        GameOptions.level = 0;
        // Records 700 for the first level of the first world.
        GameOptions.setScore(700);
        long[] best = {0};
        // The callback writes into a one-element array because an anonymous class can't assign a
        // local; the assertion after it holds only if the callback ran before getUserScore
        // returned.
        new Leaderboard(OpenFeintHelper.getLeaderboardId()).getUserScore(OpenFeint.getCurrentUser(), new Leaderboard.GetUserScoreCB() {
            public void onSuccess(Score score) {
                best[0] = score.score;
            }
        });
        assertEquals(700, best[0]);
        Achievement beginner = new Achievement(OpenFeintHelper.OpenFeintAchievement.Beginner.getId());
        beginner.load(new Achievement.LoadCB() {
            public void onSuccess() {
            }
        });
        assertTrue(beginner.isUnlocked);

        // The application set FeintNotification as the delegate: a notification for an
        // achievement unlocked three minutes ago is not shown, a fresh one is.
        beginner.unlockDate = new Date(System.currentTimeMillis() - 3 * 60 * 1000);
        // The notification carries the achievement under the key achievement; its unlock date is
        // changed between the two posts so one is three minutes old and the other is new.
        Map<String, Object> data = new HashMap<String, Object>();
        data.put("achievement", beginner);
        new Notification(Notification.Category.Achievement, "old", data).post();
        beginner.unlockDate = new Date();
        new Notification(Notification.Category.Achievement, "fresh", data).post();
        assertFalse(ShadowLog.getLogsForTag("OpenFeint").stream().anyMatch(item -> item.msg.equals("notification shown: old")));
        assertTrue(ShadowLog.getLogsForTag("OpenFeint").stream().anyMatch(item -> item.msg.equals("notification shown: fresh")));
    }

    /** The rate screen comes on the 5th, 17th, 22nd, 42nd... menu start, and never once rated. */
    @Test
    public void rateScreenComesOnItsMenuStarts() {
        // Each pair holds the stored rejection count and whether the rate screen should open; the
        // start is that count plus one, so {4, 1} means the 5th start shows it and {5, 0} means
        // the 6th does not.
        int[][] countsBeforeAndShown = {{4, 1}, {5, 0}, {16, 1}, {21, 1}, {30, 0}, {41, 1}};
        for (int[] c : countsBeforeAndShown) {
            prefs(MainMenu.RATE_PREFS).edit().putInt("RateRejectionCount", c[0]).commit();
            // Only create runs, so the rate screen's intent has to be started by then.
            MainMenu menu = Robolectric.buildActivity(MainMenu.class).create().get();
            Intent shown = shadowOf(menu).getNextStartedActivity();
            assertEquals("start " + (c[0] + 1), c[1] == 1, shown != null && shown.getComponent().getClassName().equals(RateActivity.class.getName()));
        }
        // Once the app is marked as rated, even the 5th start shows nothing.
        prefs(MainMenu.RATE_PREFS).edit().putInt("RateRejectionCount", 4).putBoolean(MainMenu.IS_RATE, true).commit();
        assertNull(shadowOf(Robolectric.buildActivity(MainMenu.class).create().get()).getNextStartedActivity());
    }
}
