/*
 * Lets the player pick a world from a screen of image buttons. Touching a button stores the chosen
 * world in the shared static GameOptions.world and opens LevelSelectionActivity. Each start clears
 * that choice, refreshes the total score text and, in the free build, rebuilds the ad banner. The
 * stone entry is hidden in the free build, and the Christmas entry is hidden unless
 * GameOptions.isXMas is set. Music is paused in onPause and played again when the window regains
 * focus.
 */
package com.zaldaren.braincube;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Typeface;
import android.os.Bundle;
import android.view.MotionEvent;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.zaldaren.adhandler.AdHandlerData;
import com.zaldaren.adhandler.AdHandlerLayout;
import com.zaldaren.braincube.common.KeyClickAction;
import com.zaldaren.braincube.common.Utils;

public class WorldSelectionActivity extends Activity {

    private RelativeLayout adContainer;
    private TextView totalText;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.worldselect);
        // Each call links a touch button to the image drawn over it, gives the normal and pressed
        // drawables, and names the world it chooses.
        setListenerToButton(R.id.FireButton, R.id.Fire, R.drawable.fire, R.drawable.fireon, World.FIRE);
        setListenerToButton(R.id.IceButton, R.id.Ice, R.drawable.ice, R.drawable.iceon, World.ICE);
        setListenerToButton(R.id.GrassButton, R.id.Grass, R.drawable.grass, R.drawable.grasson, World.GRASS);
        setListenerToButton(R.id.SpiceButton, R.id.Spice, R.drawable.spice, R.drawable.spiceon, World.SPACE);
        // INVISIBLE keeps the stone entry's space in the layout, while the Christmas entry below
        // uses GONE and frees its space.
        if (GameOptions.isFree) {
            Button button = (Button) findViewById(R.id.StoneButton);
            button.setVisibility(View.INVISIBLE);
            ImageView image = (ImageView) findViewById(R.id.Stone);
            image.setVisibility(View.INVISIBLE);
        } else {
            setListenerToButton(R.id.StoneButton, R.id.Stone, R.drawable.stone, R.drawable.stoneon, World.STONE);
        }
        if (!GameOptions.isXMas) {
            Button button = (Button) findViewById(R.id.XMasButton);
            // findViewById returns null when the layout lacks a view, so these checks skip
            // Christmas views that are not present.
            if (button != null) button.setVisibility(View.GONE);
            ImageView image = (ImageView) findViewById(R.id.Xmas);
            if (image != null) image.setVisibility(View.GONE);
        } else {
            setListenerToButton(R.id.XMasButton, R.id.Xmas, R.drawable.gift, R.drawable.gifton, World.CRISMASS);
        }
        Button backButton = (Button) findViewById(R.id.BackButton);
        backButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        totalText = (TextView) findViewById(R.id.TotalScore);
        setScore();
        // The font is kept in GameOptions as well as being applied to the score text.
        GameOptions.typeface = Typeface.createFromAsset(getAssets(), "font/tahoma.ttf");
        totalText.setTypeface(GameOptions.typeface);
    }

    @Override
    protected void onStart() {
        super.onStart();
        // Cleared so that coming back from level selection leaves no world chosen until a button
        // is touched again.
        GameOptions.world = null;
        // The banner is rebuilt on every start. The shared banner made before it is taken out of
        // its container first, so that only one banner stays and refreshes.
        if (GameOptions.isFree) {
            adContainer = (RelativeLayout) findViewById(R.id.Ad);
            AdBanner.setBannerSizeForResolution(adContainer);
            RelativeLayout parent = AdBanner.banner == null ? null : (RelativeLayout) AdBanner.banner.getParent();
            AdBanner.banner = new AdHandlerLayout(this, "a_brain_cube_opt", R.drawable.default_banner);
            AdBanner.banner.setAutoRefresh(true);
            AdBanner.banner.setFirstAdDelayed(true);
            AdBanner.banner.setVisibility(RelativeLayout.VISIBLE);
            if (parent != null) {
                parent.removeAllViews();
            }
            adContainer.addView(AdBanner.banner, AdHandlerData.getBannerWidth(this), AdHandlerData.getBannerHeight(this));
        }
        // Refreshed on each start, so a total that changed while another screen was on top shows
        // on return.
        setScore();

    }

    private void setScore() {
        // Appending an empty string turns the int score into its decimal text.
        totalText.setText(GameOptions.totalScore + "");
    }

    /**
     * Touches go to the button and key events go to the image, and both use the same action
     * object. The image is the focusable view, so key navigation stops on it rather than on the
     * button.
     */
    private void setListenerToButton(int buttonResource, int imageResources, final int selectButtonImg, final int clickButtonImg, final World world) {
        final ImageView image = (ImageView) findViewById(imageResources);
        Button button = (Button) findViewById(buttonResource);
        button.setFocusable(false);
        image.setFocusable(true);
        // A local class, so it can use the image, the drawables and the world passed to this call.
        class WorldAction extends KeyClickAction {
            @Override
            public void onClick(View v) {
                GameOptions.world = world;
                Intent intent = new Intent(WorldSelectionActivity.this, LevelSelectionActivity.class);
                startActivity(intent);
            }

            @Override
            public boolean onTouch(View v, MotionEvent event) {
                // Trace: down shows the pressed drawable. Moving outside the button restores the
                // normal drawable, and moving back in does not press it again. Up restores the
                // normal drawable and counts as a click only when the pointer is released inside
                // the button.
                if (event.getAction() == MotionEvent.ACTION_DOWN) {
                    image.setImageResource(clickButtonImg);
                } else if (event.getAction() == MotionEvent.ACTION_MOVE) {
                    if (!Utils.isContainPoint(v, event.getRawX(), event.getRawY()))
                        image.setImageResource(selectButtonImg);
                } else if (event.getAction() == MotionEvent.ACTION_UP) {
                    image.setImageResource(selectButtonImg);
                    if (Utils.isContainPoint(v, event.getRawX(), event.getRawY())) {
                        onClick(v);
                    }
                }
                // Returning true consumes the touch, so the button keeps receiving the move and up
                // events after the down.
                return true;
            }
        }
        ;
        WorldAction worldAction = new WorldAction();
        image.setOnKeyListener(worldAction);
        button.setOnTouchListener(worldAction);
    }


    @Override
    protected void onPause() {
        super.onPause();
        AudioManager.pauseMusic();
    }

    @Override
    public void onWindowFocusChanged(boolean hasFocus) {
        super.onWindowFocusChanged(hasFocus);
        if (hasFocus) {
            // Paired with the pause in onPause, this plays the music again each time this window
            // comes back into focus.
            AudioManager.playMusic(this);
        }
    }
}
