package com.zaldaren.braincube;

import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.app.Application;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

/** The resource apk that aapt builds keeps R.java's ids: each screen finds the views its code looks up. */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class LayoutsTest {

    private View inflate(int layout) {
        return LayoutInflater.from(RuntimeEnvironment.getApplication()).inflate(layout, null);
    }

    private static void assertView(View root, int id, Class<?> type) {
        View view = root.findViewById(id);
        assertNotNull(view);
        assertTrue(type.isInstance(view));
    }

    @Test
    public void menuScreensHoldTheViewsTheirCodeLooksUp() {
        View menu = inflate(R.layout.mainmenu);
        for (int id : new int[] {R.id.PlayButton, R.id.OptionButton, R.id.HelpButton, R.id.OpenfeintButton, R.id.BackButton, R.id.BuyButton})
            assertView(menu, id, Button.class);
        assertView(menu, R.id.Ad, RelativeLayout.class);

        View worlds = inflate(R.layout.worldselect);
        for (int id : new int[] {R.id.FireButton, R.id.IceButton, R.id.GrassButton, R.id.SpiceButton, R.id.StoneButton, R.id.XMasButton, R.id.BackButton})
            assertView(worlds, id, Button.class);
        for (int id : new int[] {R.id.Fire, R.id.Ice, R.id.Grass, R.id.Spice, R.id.Stone, R.id.Xmas})
            assertView(worlds, id, ImageView.class);
        assertView(worlds, R.id.TotalScore, TextView.class);

        View levels = inflate(R.layout.levelselect);
        assertView(levels, R.id.LevelBackground, ImageView.class);
        for (int id : new int[] {R.id.One, R.id.Two, R.id.Three, R.id.Four, R.id.Five, R.id.Six, R.id.Seven, R.id.Eight, R.id.Nine, R.id.Ten}) {
            View level = levels.findViewById(id);
            assertTrue(level instanceof ViewGroup);
            assertView(level, R.id.Button, Button.class);
            assertView(level, R.id.Score, ImageView.class);
            assertView(level, R.id.Lock, ImageView.class);
            assertView(level, R.id.Select, ImageView.class);
        }

        View options = inflate(R.layout.options);
        assertNotNull(((ImageView) options.findViewById(R.id.OptionsBackground)).getDrawable());
        assertTrue(options.findViewById(R.id.OptionsLayout).getParent() instanceof RelativeLayout);

        View rate = inflate(R.layout.rate);
        assertView(rate, R.id.Rate, Button.class);
        assertView(rate, R.id.CancelRate, Button.class);
        assertView(inflate(R.layout.about), R.id.BackButton, Button.class);
    }
}
