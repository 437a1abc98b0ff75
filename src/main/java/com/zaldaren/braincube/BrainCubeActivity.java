/*
 * Runs one level of an isometric block-rolling puzzle on the AndEngine framework: it sizes a
 * landscape camera, loads textures, sounds and fonts, parses a level from a raw resource, builds
 * tile sprites and rolls a Cube across them in response to swipes or D-pad keys. Loading is split:
 * onLoadResources loads only the loading image, and the first frame of the loading scene loads
 * everything else and swaps in the seven-layer main scene. Input handlers do not start rolls
 * themselves; they set shared fields (direction, restart, nextLevel, resumed) that the main
 * scene's update handler consumes on a later frame, and the static gameRunning flag gates input
 * during loading, fades and falls. After each roll the tile effects run in a fixed order and
 * sprites are moved between layers so the cube draws in front of or behind tiles. Menus, dialogs,
 * help and the win screen are child scenes laid over the main scene.
 */
package com.zaldaren.braincube;

import android.app.Dialog;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.opengl.GLES20;
import android.os.Handler;
import android.os.Message;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.widget.RelativeLayout;

import com.zaldaren.adhandler.AdHandlerData;
import com.zaldaren.adhandler.AdHandlerLayout;
import com.zaldaren.adhandler.obj.Adnetwork;
import com.zaldaren.braincube.AudioManager.AudioType;
import com.zaldaren.braincube.common.AnimatedSprite;
import com.zaldaren.braincube.common.AnimatedSprite.IAnimationListener;
import com.zaldaren.braincube.common.ButtonSprite;
import com.zaldaren.braincube.common.ClickListener;
import com.zaldaren.braincube.common.DoubleSprite;
import com.zaldaren.braincube.common.Point;
import com.zaldaren.braincube.common.Utils;
import com.zaldaren.braincube.entity.Cube;
import com.zaldaren.braincube.entity.Cube.CubeAnimation;
import com.zaldaren.braincube.entity.Cube.CubeSmallAnimation;
import com.zaldaren.braincube.entity.Cube.Direction;
import com.zaldaren.braincube.entity.Cube.Position;
import com.zaldaren.braincube.entity.IKeyScene;
import com.zaldaren.braincube.entity.IKeyScene.OnKeyDownScene;
import com.zaldaren.braincube.entity.KeyMenuScene;
import com.zaldaren.braincube.entity.KeyScene;
import com.zaldaren.braincube.entity.Map;
import com.zaldaren.braincube.parser.MapHandler;
import com.zaldaren.braincube.parser.ParserHelper;
import com.zaldaren.braincube.snow.LayerSnow;
import com.zaldaren.braincube.tiles.ArrowTile;
import com.zaldaren.braincube.tiles.BaseTile;
import com.zaldaren.braincube.tiles.SimpleTile;
import com.zaldaren.braincube.tiles.SimpleTile.SimpleTileType;
import com.zaldaren.braincube.tiles.SwitcherTile;
import com.zaldaren.braincube.tiles.TeleportTile;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

import javax.microedition.khronos.opengles.GL10;

import org.anddev.andengine.audio.music.MusicFactory;
import org.anddev.andengine.audio.sound.Sound;
import org.anddev.andengine.audio.sound.SoundFactory;
import org.anddev.andengine.engine.Engine;
import org.anddev.andengine.engine.camera.Camera;
import org.anddev.andengine.engine.camera.SmoothCamera;
import org.anddev.andengine.engine.handler.IUpdateHandler;
import org.anddev.andengine.engine.options.EngineOptions;
import org.anddev.andengine.engine.options.EngineOptions.ScreenOrientation;
import org.anddev.andengine.engine.options.WakeLockOptions;
import org.anddev.andengine.engine.options.resolutionpolicy.FillResolutionPolicy;
import org.anddev.andengine.entity.IEntity;
import org.anddev.andengine.entity.modifier.FadeInModifier;
import org.anddev.andengine.entity.modifier.FadeOutModifier;
import org.anddev.andengine.entity.modifier.IEntityModifier.IEntityModifierListener;
import org.anddev.andengine.entity.modifier.MoveYModifier;
import org.anddev.andengine.entity.scene.Scene;
import org.anddev.andengine.entity.scene.Scene.IOnSceneTouchListener;
import org.anddev.andengine.entity.scene.background.RepeatingSpriteBackground;
import org.anddev.andengine.entity.scene.menu.MenuScene;
import org.anddev.andengine.entity.scene.menu.MenuScene.IOnMenuItemClickListener;
import org.anddev.andengine.entity.scene.menu.item.IMenuItem;
import org.anddev.andengine.entity.sprite.BaseSprite;
import org.anddev.andengine.entity.sprite.Sprite;
import org.anddev.andengine.entity.text.ChangeableText;
import org.anddev.andengine.entity.text.Text;
import org.anddev.andengine.entity.util.FPSLogger;
import org.anddev.andengine.input.touch.TouchEvent;
import org.anddev.andengine.opengl.buffer.BufferObjectManager;
import org.anddev.andengine.opengl.font.Font;
import org.anddev.andengine.opengl.font.FontFactory;
import org.anddev.andengine.opengl.texture.BuildableTexture;
import org.anddev.andengine.opengl.texture.Texture;
import org.anddev.andengine.opengl.texture.TextureOptions;
import org.anddev.andengine.opengl.texture.builder.BlackPawnTextureBuilder;
import org.anddev.andengine.opengl.texture.builder.ITextureBuilder;
import org.anddev.andengine.opengl.texture.region.TextureRegion;
import org.anddev.andengine.opengl.texture.region.TextureRegionFactory;
import org.anddev.andengine.opengl.texture.region.TiledTextureRegion;
import org.anddev.andengine.opengl.texture.source.AssetTextureSource;
import org.anddev.andengine.opengl.util.GLHelper;
import org.anddev.andengine.opengl.vertex.RectangleVertexBuffer;
import org.anddev.andengine.ui.activity.LayoutGameActivity;
import org.anddev.andengine.util.Debug;
import org.anddev.andengine.util.modifier.IModifier;

/**
 * Serves as the main scene's touch listener and as the key listener of the main scene and the exit
 * dialog; the menu-item callback always returns false and triggers nothing.
 */
public class BrainCubeActivity extends LayoutGameActivity implements IOnSceneTouchListener, IOnMenuItemClickListener, OnKeyDownScene, KeyControls {
	private static final String TAG = "BrainCubeActivity";

	/**
	 * Frame duration passed to animate for the warm-up plays of every cube animation in
	 * preloadCubeAnimation.
	 */
	private static final int duration = 30;
	/**
	 * Layer index for the snow layer, drawn after the barrier layer (4) and before the HUD layer
	 * (6).
	 */
	private static final int LAYER_UNDER_OPTIONS = 5;

	/**
	 * Replaces a camera height of exactly 800 in onLoadEngine, so a 1280x800 display gets a
	 * 1280x752 camera.
	 */
	private int MAX_DEVICE_SCREEN_HEIGHT = 752;

	protected Dialog mSplashDialog;

	/**
	 * Set by the restart dialog's Yes button and at the end of a wood fall; the main update
	 * handler clears it, re-clones initialMap and rebuilds the level.
	 */
	protected boolean restart;
	/**
	 * Set by the win scene; the main update handler clears it, parses the next level
	 * (GameOptions.level was already raised when the finish was reached) and rebuilds.
	 */
	protected boolean nextLevel;

	/**
	 * False until the first onResumeGame, so the resume that comes with the launch is not treated
	 * as a return from pause.
	 */
	private boolean load = false;

	/**
	 * True from the start of a roll until the end listener has run every tile effect; moveCube
	 * refuses new rolls while it is set.
	 */
	private boolean animationIsRun = false;

	/**
	 * Working copy of the level that play mutates: broken glass and wood cells become EMPTY and
	 * switchers swap tiles in and out of it.
	 */
	private Map map;
	/**
	 * The parsed level kept unchanged, so a restart can clone a fresh working map from it.
	 */
	private Map initialMap;

	private TextureRegion backgroundTextureRegion;

	private int score;

	private RepeatingSpriteBackground menuBackground;

	private SmoothCamera mCamera;

	private KeyScene loadingScene;

	private KeyMenuScene helpScene;

	/**
	 * Index into the help sprites of the image now shown; reset to 0 after the last one.
	 */
	private int currentHelpScreen;

	/**
	 * Last raw screen position of a scroll-mode drag; each ACTION_MOVE scrolls by the difference
	 * from it and then overwrites it.
	 */
	private float mTouchX = 0;
	private float mTouchY = 0;
	private float mTouchOffsetX = 0;
	private float mTouchOffsetY = 0;

	/**
	 * Scene position of the ACTION_DOWN that starts a move-mode swipe; the release is compared
	 * with it.
	 */
	private float touchX = 0;
	private float touchY = 0;

	/**
	 * The main game scene, built with LAYER_COUNT layers in createMainScene.
	 */
	private KeyScene scene;

	/**
	 * Layer indices of the main scene. Layers draw in index order, so a sprite in
	 * LAYER_BARRIER_UNDER_CUBE draws before the cube layer and one in LAYER_BARRIER draws after
	 * it; that is how a barrier or tile appears behind or in front of the cube.
	 */
	private static final int LAYER_BACKGROUND = 0;
	private static final int LAYER_TILES = 1;
	private static final int LAYER_BARRIER_UNDER_CUBE = 2;
	private static final int LAYER_CUBE = 3;
	private static final int LAYER_BARRIER = 4;
	private static final int LAYER_OPTIONS = 6;
	private static final int LAYER_COUNT = 7;

	/**
	 * moveStep is the shorter camera side divided by this factor.
	 */
	private static final int MOVE_FACTOR = 10;

	private RelativeLayout adContainer;

	/**
	 * Help images in display order, filled by loadHelpResources and released by unloadHelpScene.
	 */
	private ArrayList<TextureRegion> helpTextureRegions;

	private TextureRegion stoneTextureRegion;
	private TextureRegion bridgeTextureRegion;

	private TiledTextureRegion glassTextureRegion;
	private TiledTextureRegion woodTextureRegion;
	private TiledTextureRegion barrierTextureRegion;

	private TiledTextureRegion teleportTextureRegion;

	private TextureRegion zeroSwitcherTextureRegion;
	private TextureRegion crossSwitcherTextureRegion;

	private TextureRegion arrow0TextureRegion;
	private TextureRegion arrow1TextureRegion;
	private TextureRegion arrow2TextureRegion;
	private TextureRegion arrow3TextureRegion;

	private TextureRegion divideTeleportTextureRegion;

	private TextureRegion finishTextureRegion;
	private TextureRegion winTextureRegion;

	private TextureRegion scoreTextureRegion;
	private ChangeableText scoreText;
	private Font scoreWinFont;

	private Cube cube;
	private TextureRegion frameTextureRegion;

	/**
	 * Camera shift per D-pad press in scroll mode, computed once in onLoadEngine.
	 */
	private float moveStep;

	/**
	 * True after the MENU key opened the pause menu and false after BACK opened the exit dialog;
	 * the exit dialog's No button reopens the menu only when it is true.
	 */
	private boolean menuKey = false;

	private TextureRegion menuFrameTextureRegion;

	private TiledTextureRegion scrollButtonTextureRegion;
	/**
	 * Mode toggle: in its first state swipes and D-pad keys roll the cube; in the other, drags and
	 * D-pad keys scroll the camera.
	 */
	private DoubleSprite scrollButtonSprite;
	private ButtonSprite menuButton;
	private TiledTextureRegion resumeTextureRegion;
	private TiledTextureRegion restartTextureRegion;
	private TiledTextureRegion infoTextureRegion;
	private TiledTextureRegion exitTextureRegion;
	private TextureRegion restartTextTextureRegion;
	private TextureRegion exitTextTextureRegion;
	private TiledTextureRegion yesTextureRegion;
	private TiledTextureRegion noTextureRegion;
	private TiledTextureRegion menuButtonTextureRegion;
	private TextureRegion scrollingTextTextureRegion;
	private Sprite scrollTextSprite;

	/**
	 * Counts warm-up animation ends; checkAnimatedComplete compares it with the total number of
	 * cube animation sprites.
	 */
	private int animatedSpritesCompleted;
	/**
	 * Set when every warm-up animation has ended, or by a later onResumeGame; start-up stage 1
	 * waits for it.
	 */
	private boolean animatedComplete;

	/**
	 * Camera speed limit; zero when the camera is built, then set from the tile factors on each
	 * roll or to fixed values for jumps.
	 */
	private int cameraVelocityX;
	private int cameraVelocityY;

	private KeyMenuScene restartDialogScene;
	private KeyMenuScene menuScene;
	private KeyMenuScene exitDialogScene;
	private KeyMenuScene winScene;

	private int cameraWidth;
	private int cameraHeight;

	/**
	 * Moves in the current attempt, shown in the HUD and used by getScore; restart sets it back to
	 * 0.
	 */
	private int moveCount = 0;

	/**
	 * Running move total across sessions, restored from shared preferences in loadMainResources,
	 * saved in onPauseGame and passed to the achievement check after each roll.
	 */
	private long moves;
	private boolean isScrolling = false;
	/**
	 * Roll queued by a swipe or D-pad key; the main update handler passes it to moveCube and
	 * clears it on the next frame.
	 */
	private Direction direction;

	private TextureRegion loadingScreenTextureRegion;
	private Texture loadingTexture;

	/**
	 * Set on a return from pause or after the warm-up; the update handler clears it, shows the
	 * cube again and sets gameRunning.
	 */
	private boolean resumed;

	private long beforeResume;

	private long beforeLoadResources;

	private Texture backgroundTexture;

	/**
	 * Start-up stage: 0 while loading, 1 while waiting for the warm-up animations, 2 to show the
	 * cube and music, 3 and above for normal play.
	 */
	private int startStage = 0;

	private TextureRegion red1TextureRegion;

	private TextureRegion yellow2TextureRegion;

	private TextureRegion yellow3TextureRegion;

	private TextureRegion green4TextureRegion;

	private TextureRegion green5TextureRegion;

	private TextureRegion menuBackgroundTextureRegion;

	private AudioManager audioManager;

	protected long before1;

	/**
	 * One vertex buffer per tile kind, sized to that kind's image or one frame of it and shared by
	 * every sprite of that kind.
	 */
	private RectangleVertexBuffer stoneSharedVertexBuffer;
	private RectangleVertexBuffer bridgeSharedVertexBuffer;
	private RectangleVertexBuffer glassSharedVertexBuffer;
	private RectangleVertexBuffer woodSharedVertexBuffer;
	private RectangleVertexBuffer barrierSharedVertexBuffer;
	private RectangleVertexBuffer teleportSharedVertexBuffer;
	private RectangleVertexBuffer crossSwitcherSharedVertexBuffer;
	private RectangleVertexBuffer divideTeleportSharedVertexBuffer;

	protected boolean changeHelpScene;

	private RectangleVertexBuffer zeroSwitcherSharedVertexBuffer;

	private Sprite background;

	/**
	 * Per-screen sizes, offsets, frame counts and asset paths, obtained from the display metrics
	 * in onLoadEngine.
	 */
	private MultipleScreensValues msv;

	/**
	 * Static input gate: touch rolls and D-pad keys on the main scene are ignored while false. It
	 * is cleared during loading, pause, teleport and divide fades, the finish drop and wood falls.
	 */
	static public boolean gameRunning = true;

	@Override
	public void onWindowFocusChanged(final boolean hasWindowFocus) {
		super.onWindowFocusChanged(hasWindowFocus);
		// Music restarts each time the window regains focus, as well as from start-up stage 2.
		if (hasWindowFocus) {
			AudioManager.playMusic(this);
		}
	}

	/**
	 * The first call comes with the launch and only sets load; later calls mark a return from
	 * pause, which the main update handler turns into showing the cube and re-enabling input.
	 */
	public void onResumeGame() {
		super.onResumeGame();
		if (!load) {
			load = true;
		} else {
			resumed = true;
			animatedComplete = true;
		}

	}

	protected void onPause() {
		super.onPause();
		// Music is paused only once loadMainResources has created the audio manager; before that
		// there is nothing playing.
		if (audioManager != null) {
			AudioManager.pauseMusic();
		}
	}

	/**
	 * Stops input and saves the running move total, so the next session's loadMainResources can
	 * restore it.
	 */
	public void onPauseGame() {
		gameRunning = false;
		SharedPreferences mPrefs = getSharedPreferences(GameOptions.MOVES_PREFS, MODE_PRIVATE);
		SharedPreferences.Editor ed = mPrefs.edit();
		ed.putLong(GameOptions.MOVES, moves);
		ed.commit();
		super.onPauseGame();
	}

	@Override
	public void onLoadComplete() {

	}

	/**
	 * Builds the camera from the display size so the longer side is always the width, whatever the
	 * current orientation: an 800x480 display held in portrait (reported 480x800) still gives an
	 * 800x480 camera.
	 */
	@Override
	public Engine onLoadEngine() {
		final DisplayMetrics dm = new DisplayMetrics();
		this.getWindowManager().getDefaultDisplay().getMetrics(dm);

		msv = MultipleScreensValues.getInstance(dm);

		if (dm.widthPixels < dm.heightPixels) {
			cameraWidth = dm.heightPixels;
			cameraHeight = dm.widthPixels;
		} else {
			cameraWidth = dm.widthPixels;
			cameraHeight = dm.heightPixels;
		}

		if (cameraHeight == 800) {
			cameraHeight = MAX_DEVICE_SCREEN_HEIGHT;
		}
		// Integer division; for an 800x480 camera this is min(48, 80) = 48.
		moveStep = Math.min(cameraHeight / MOVE_FACTOR, cameraWidth / MOVE_FACTOR);

		// The camera's own update re-anchors every HUD sprite and the background to its current
		// bounds, so they stay fixed on screen while the camera moves. The null check covers
		// frames before createMainScene has created them.
		this.mCamera = new SmoothCamera(0, 0, cameraWidth, cameraHeight, cameraVelocityX, cameraVelocityY, 1.0f) {
			@Override
			public void onUpdate(float pSecondsElapsed) {
				super.onUpdate(pSecondsElapsed);
				if (scrollButtonSprite != null) {
					// On LDPI screens the scroll button sits flush with the left edge, elsewhere
					// 10 units in; it is always 10 units above the bottom edge.
					scrollButtonSprite.setPosition(msv.getDensity() == MultipleScreensValues.Density.LDPI ? getMinX() : getMinX() + 10, getMaxY()
							- 10 - scrollButtonSprite.getHeight());
					background.setPosition(getMinX(), getMinY());
					scrollTextSprite.setPosition(scrollButtonSprite.getX() + scrollButtonSprite.getWidth(), scrollButtonSprite.getY() + scrollButtonSprite.getHeight() / 3);
					scoreSprite.setPosition(getMaxX() - scoreTextureRegion.getWidth(), getMinY());
					menuButton.setPosition(getMinX() + 10, getMinY() + 10);
				}
				if (snowLayer != null) {
					snowLayer.setPosition(getMinX(), getMinY());
				}
			}
		};

		// Landscape orientation, fill resolution policy, sound on and screen kept awake; vertex
		// buffer object extensions are turned off in the render options.
		final EngineOptions engineOptions = new EngineOptions(true, ScreenOrientation.LANDSCAPE, new FillResolutionPolicy(), this.mCamera);
		engineOptions.setNeedsSound(true);
		engineOptions.setWakeLockOptions(WakeLockOptions.SCREEN_ON);
		engineOptions.getRenderOptions().disableExtensionVertexBufferObjects();

		return new Engine(engineOptions);
	}

	@Override
	protected int getLayoutID() {
		return R.layout.game;
	}

	/**
	 * On free builds, recreates the shared static banner and adds it to the layout's ad container
	 * before returning the render view id; other builds return the id at once.
	 */
	@Override
	protected int getRenderSurfaceViewID() {
		if (GameOptions.isFree) {
			// Be sure to check if the parent view is null before adding the AdHandlerLayout
			RelativeLayout parent = AdBanner.banner == null ? null : (RelativeLayout) AdBanner.banner.getParent();
			// The parent was read from the previous banner just above, before this assignment
			// replaces it.
			AdBanner.banner = new AdHandlerLayout(this, "a_brain_cube_opt", R.drawable.default_banner);
			AdBanner.banner.setAutoRefresh(true);
			AdBanner.banner.setFirstAdDelayed(true);
			AdBanner.banner.setVisibility(View.VISIBLE);

			RelativeLayout rl = (RelativeLayout) findViewById(R.id.Ad);

			AdBanner.setBannerSizeForResolution(rl, true);

			// Empties whatever container held the previous banner, which may be this same
			// container, before the new banner is added.
			if (parent != null) {
				parent.removeAllViews();
			}

			rl.addView(AdBanner.banner, AdHandlerData.getBannerWidth(this), AdHandlerData.getBannerHeight(this));

		}

		return R.id.renderSurfaceView;
	}

	/**
	 * A second call does nothing, because the field is set to null after the first dismissal.
	 */
	protected void removeSplashScreen() {
		if (mSplashDialog != null) {
			mSplashDialog.dismiss();
			mSplashDialog = null;
		}
	}

	/**
	 * Loads each effect from mfx/ and registers it under its AudioType. All loads share one try,
	 * so an IOException stops the remaining loads and registrations and is only logged.
	 */
	private void loadSoundResources() {
		SoundFactory.setAssetBasePath("mfx/");
		try {
			Sound buttonPressedSound = SoundFactory.createSoundFromAsset(this.mEngine.getSoundManager(), this, "02-3.ogg");
			Sound arrowSound = SoundFactory.createSoundFromAsset(this.mEngine.getSoundManager(), this, "09.ogg");
			Sound cubeMoveVerticalSound = SoundFactory.createSoundFromAsset(this.mEngine.getSoundManager(), this, "03.ogg");
			Sound cubeMoveHorizontalSound = SoundFactory.createSoundFromAsset(this.mEngine.getSoundManager(), this, "03-2.ogg");
			// The win sound is the only effect chosen per world; its file name takes the world's
			// prefix.
			Sound gameWinSound = SoundFactory.createSoundFromAsset(this.mEngine.getSoundManager(), this, GameOptions.world.getPrefix() + "04.ogg");
			Sound glassSound = SoundFactory.createSoundFromAsset(this.mEngine.getSoundManager(), this, "06.ogg");
			Sound glassDestroySound = SoundFactory.createSoundFromAsset(this.mEngine.getSoundManager(), this, "06-2.ogg");
			Sound teleportSound = SoundFactory.createSoundFromAsset(this.mEngine.getSoundManager(), this, "08.ogg");
			Sound woodSound = SoundFactory.createSoundFromAsset(this.mEngine.getSoundManager(), this, "05-3.ogg");
			Sound zeroSwitcherSound = SoundFactory.createSoundFromAsset(this.mEngine.getSoundManager(), this, "07-5.ogg");
			Sound bridgeAppearSound = SoundFactory.createSoundFromAsset(this.mEngine.getSoundManager(), this, "07.ogg");
			Sound bridgeDisappearSound = SoundFactory.createSoundFromAsset(this.mEngine.getSoundManager(), this, "07-2.ogg");
			Sound barrierAppearSound = SoundFactory.createSoundFromAsset(this.mEngine.getSoundManager(), this, "07-3.ogg");
			Sound barrierDisappearSound = SoundFactory.createSoundFromAsset(this.mEngine.getSoundManager(), this, "07-4.ogg");
			audioManager.putAudio(buttonPressedSound, AudioManager.AudioType.BUTTON_PRESSED);
			audioManager.putAudio(arrowSound, AudioManager.AudioType.ARROW);
			audioManager.putAudio(cubeMoveVerticalSound, AudioManager.AudioType.CUBE_MOVE_VERTICAL);
			audioManager.putAudio(cubeMoveHorizontalSound, AudioManager.AudioType.CUBE_MOVE_HORIZONTAL);
			audioManager.putAudio(gameWinSound, AudioManager.AudioType.GAME_OVER);
			audioManager.putAudio(glassSound, AudioManager.AudioType.GLASS);
			audioManager.putAudio(glassDestroySound, AudioManager.AudioType.GLASS_DESTROY);
			audioManager.putAudio(teleportSound, AudioManager.AudioType.TELEPORT);
			audioManager.putAudio(woodSound, AudioManager.AudioType.WOOD);
			audioManager.putAudio(zeroSwitcherSound, AudioManager.AudioType.ZERO_SWITCHER);
			audioManager.putAudio(bridgeAppearSound, AudioManager.AudioType.BRIDGE_APPEAR);
			audioManager.putAudio(bridgeDisappearSound, AudioManager.AudioType.BRIDGE_DISAPPEAR);
			audioManager.putAudio(barrierAppearSound, AudioManager.AudioType.BARRIER_APPEAR);
			audioManager.putAudio(barrierDisappearSound, AudioManager.AudioType.BARRIER_DISAPPEAR);
		} catch (final IOException e) {
			Debug.e("Error", e);
		}
		// Music files are later read from the same folder as the effects.
		MusicFactory.setAssetBasePath("mfx/");
	}

	/**
	 * Loads only the loading image, so the engine can show it at once; every other resource is
	 * loaded on the loading scene's first frame.
	 */
	@Override
	public void onLoadResources() {

		TextureRegionFactory.setAssetBasePath(msv.getLoadingScreenPath());
		loadingTexture = new Texture(msv.getTextureWidth(), msv.getTextureHeight());
		loadingScreenTextureRegion = TextureRegionFactory.createFromAsset(loadingTexture, this, "loading.jpg", 0, 0);

		mEngine.getTextureManager().loadTextures(loadingTexture);
	}

	private TextureRegion snow;

	private LayerSnow snowLayer;

	/**
	 * Loads everything the game scene needs. Order matters: cube must exist before the two
	 * animation loaders store sprites in it, audioManager before loadSoundResources registers
	 * sounds, and the fonts before createMainScene builds the move counter.
	 */
	private void loadMainResources() {

		// The snow texture is loaded only for worlds with snow; otherwise snow and snowLayer stay
		// null, and createMainScene and the camera update both check for that.
		if (GameOptions.world.isHaveSnow()) {
			final Texture tSnow = new Texture(16, 16);
			TextureRegionFactory.setAssetBasePath("gfx/");
			snow = TextureRegionFactory.createFromAsset(tSnow, this, "snow.png", 0, 0);

			mEngine.getTextureManager().loadTexture(tSnow);

		}

		cube = new Cube();

		audioManager = new AudioManager();

		loadCubeAnimationResources();
		loadSmallAnimationResources();
		
		loadBackgroundResources();

		loadTilesResources();

		loadWinResources();

		loadSoundResources();

		loadMenuBoardResources();

		loadFonts();
		// Restores the running move total saved by onPauseGame, or 0 when none was saved.
		SharedPreferences mPrefs = getSharedPreferences(GameOptions.MOVES_PREFS, MODE_PRIVATE);
		moves = mPrefs.getLong(GameOptions.MOVES, 0);

	}

	/**
	 * Packs the menu and dialog buttons and the HUD controls into one texture; the asset base path
	 * changes midway but all regions go into the same texture, which is built and loaded once at
	 * the end. Each tiled region here is split into two frames side by side.
	 */
	private void loadMenuBoardResources() {

		TextureRegionFactory.setAssetBasePath(msv.getMenuPath());
		BuildableTexture texture = new BuildableTexture(1024, msv.getTextureHeight(), TextureOptions.DEFAULT);

		// The menu and dialog background comes from its own per-world image, not from the packed
		// texture.
		menuBackground = new RepeatingSpriteBackground(cameraWidth, cameraHeight, this.mEngine.getTextureManager(),
				new AssetTextureSource(this, msv.getMenuPath() + GameOptions.world.getPrefix() + "podlojka.png"));

		resumeTextureRegion = TextureRegionFactory.createTiledFromAsset(texture, this, "resume.png", 2, 1);
		restartTextureRegion = TextureRegionFactory.createTiledFromAsset(texture, this, "restart.png", 2, 1);
		infoTextureRegion = TextureRegionFactory.createTiledFromAsset(texture, this, "info.png", 2, 1);
		exitTextureRegion = TextureRegionFactory.createTiledFromAsset(texture, this, "exit.png", 2, 1);
		restartTextTextureRegion = TextureRegionFactory.createFromAsset(texture, this, "restartText.png");
		exitTextTextureRegion = TextureRegionFactory.createFromAsset(texture, this, "exitText.png");
		yesTextureRegion = TextureRegionFactory.createTiledFromAsset(texture, this, "yes.png", 2, 1);
		noTextureRegion = TextureRegionFactory.createTiledFromAsset(texture, this, "no.png", 2, 1);

		TextureRegionFactory.setAssetBasePath(msv.getControlsPath());

		scrollButtonTextureRegion = TextureRegionFactory.createTiledFromAsset(texture, this, "animScrollBut.png", 2, 1);
		menuButtonTextureRegion = TextureRegionFactory.createTiledFromAsset(texture, this, "menu.png", 2, 1);
		scrollingTextTextureRegion = TextureRegionFactory.createFromAsset(texture, this, "scroll.png");
		scoreTextureRegion = TextureRegionFactory.createFromAsset(texture, this, GameOptions.world.getPrefix() + "moves.png");
		try {
			// A packing failure is only logged; the texture is still handed to the texture
			// manager.
			texture.build(new BlackPawnTextureBuilder(0));
		} catch (final ITextureBuilder.TextureSourcePackingException e) {
			Debug.e(e);
		}
		this.mEngine.getTextureManager().loadTextures(texture);
	}

	private ArrayList<Texture> helpTextures;

	/**
	 * Loads seven help images into three textures, two or three per texture; list order is display
	 * order (1_, 7_, 3_, 6_, 2_, 4_, 5_). Called on every Info press, and unloadHelpScene frees
	 * what it loads.
	 */
	private void loadHelpResources() {

		TextureRegionFactory.setAssetBasePath(msv.getHelpPath());

		BuildableTexture help1Texture = new BuildableTexture(1024, msv.getBackgroundTextureHeight(), TextureOptions.DEFAULT);

		TextureRegion textureRegion = TextureRegionFactory.createFromAsset(help1Texture, this, "1_.png");

		helpTextures = new ArrayList<Texture>(3);
		helpTextures.add(help1Texture);

		helpTextureRegions = new ArrayList<TextureRegion>(7);
		helpTextureRegions.add(textureRegion);

		// This second image goes into the first texture; help2Texture is created only afterwards.
		textureRegion = TextureRegionFactory.createFromAsset(help1Texture, this, "7_.png");

		BuildableTexture help2Texture = new BuildableTexture(1024, msv.getBackgroundTextureHeight(), TextureOptions.DEFAULT);

		helpTextures.add(help2Texture);
		helpTextureRegions.add(textureRegion);

		textureRegion = TextureRegionFactory.createFromAsset(help2Texture, this, "3_.png");

		helpTextureRegions.add(textureRegion);

		textureRegion = TextureRegionFactory.createFromAsset(help2Texture, this, "6_.png");

		helpTextureRegions.add(textureRegion);

		BuildableTexture help3Texture = new BuildableTexture(1024, msv.getBackgroundTextureHeight(), TextureOptions.DEFAULT);

		helpTextures.add(help3Texture);

		textureRegion = TextureRegionFactory.createFromAsset(help3Texture, this, "2_.png");

		helpTextureRegions.add(textureRegion);

		textureRegion = TextureRegionFactory.createFromAsset(help3Texture, this, "4_.png");

		helpTextureRegions.add(textureRegion);

		textureRegion = TextureRegionFactory.createFromAsset(help3Texture, this, "5_.png");

		helpTextureRegions.add(textureRegion);

		try {
			help1Texture.build(new BlackPawnTextureBuilder(0));
			help2Texture.build(new BlackPawnTextureBuilder(0));
			help3Texture.build(new BlackPawnTextureBuilder(0));
		} catch (final ITextureBuilder.TextureSourcePackingException e) {
			Debug.e(e);
		}
		this.mEngine.getTextureManager().loadTextures(help1Texture, help2Texture, help3Texture);
	}

	/**
	 * Loads the win panel and the five rating badges that createWinScene picks by score, all named
	 * with the world prefix, into one packed texture.
	 */
	private void loadWinResources() {

		TextureRegionFactory.setAssetBasePath(msv.getWinPath());

		String prefix = GameOptions.getWorld().getPrefix();

		BuildableTexture texture = new BuildableTexture(msv.getMenuBackgroundTextureWidth(), msv.getBackgroundTextureHeight(), TextureOptions.DEFAULT);

		winTextureRegion = TextureRegionFactory.createFromAsset(texture, this, prefix + "pobeda.png");
		green5TextureRegion = TextureRegionFactory.createFromAsset(texture, this, prefix + "green5.png");
		green4TextureRegion = TextureRegionFactory.createFromAsset(texture, this, prefix + "green4.png");
		yellow3TextureRegion = TextureRegionFactory.createFromAsset(texture, this, prefix + "yellow3.png");
		yellow2TextureRegion = TextureRegionFactory.createFromAsset(texture, this, prefix + "yellow2.png");
		red1TextureRegion = TextureRegionFactory.createFromAsset(texture, this, prefix + "red1.png");

		try {
			texture.build(new BlackPawnTextureBuilder(0));
		} catch (final ITextureBuilder.TextureSourcePackingException e) {
			Debug.e(e);
		}
		this.mEngine.getTextureManager().loadTextures(texture);
	}

	/**
	 * The win-screen font and the HUD move-count font use one font file and colour for the
	 * CRISMASS world and another for every other world; each has its own 512x64 texture.
	 */
	private void loadFonts() {
		FontFactory.setAssetBasePath("font/");
		final Texture scoreFontTexture = new Texture(512, 64, TextureOptions.BILINEAR_PREMULTIPLYALPHA);
		final Texture winScoreFontTexture = new Texture(512, 64, TextureOptions.BILINEAR_PREMULTIPLYALPHA);
		switch (GameOptions.world) {
		case CRISMASS:
			scoreWinFont = FontFactory.createFromAsset(winScoreFontTexture, this, "BradBunR_0.ttf", msv.getScoreWinFontSize(), true, Color.parseColor("#ffe900"));
			
			break;

		default:
			scoreWinFont = FontFactory.createFromAsset(winScoreFontTexture, this, "tahoma.ttf", msv.getScoreWinFontSize(), true, Color.BLACK);
			break;
		}
		
		switch (GameOptions.world) {
		case CRISMASS:
			scoreFont = FontFactory.createFromAsset(scoreFontTexture, this, "BradBunR_0.ttf", msv.getScoreFont(), true, Color.WHITE);
			break;

		default:
			scoreFont = FontFactory.createFromAsset(scoreFontTexture, this, "tahoma.ttf", msv.getScoreFont(), true, Color.WHITE);
			break;
		}
		mEngine.getTextureManager().loadTextures(scoreFontTexture, winScoreFontTexture);
		mEngine.getFontManager().loadFonts(scoreWinFont, scoreFont);

	}
	
	private Font scoreFont;

	/**
	 * Packs all tile images into one 1024x1024 texture and prepares one shared vertex buffer per
	 * tile kind. The stone image depends on the world, with ICE and CRISMASS sharing one and
	 * unlisted worlds falling back to a grass variant.
	 */
	private void loadTilesResources() {

		TextureRegionFactory.setAssetBasePath(msv.getTilesPath());

		BuildableTexture tilesBuildableTexture = new BuildableTexture(1024, 1024, TextureOptions.DEFAULT);
		String stone;
		switch (GameOptions.world) {
		case GRASS:
			stone = "stone2.png";
			break;
		case ICE:
		case CRISMASS:
			stone = "stone2ice.png";
			break;
		case FIRE:
			stone = "stone2fire.png";
			break;
		case SPACE:
			stone = "stone2spice.png";
			break;
		case STONE:
			stone = "stone2stone.png";
			break;
		default:
			stone = "stone2grass.png";
			break;
		}

		stoneTextureRegion = TextureRegionFactory.createFromAsset(tilesBuildableTexture, this, stone);
		bridgeTextureRegion = TextureRegionFactory.createFromAsset(tilesBuildableTexture, this, "stone_world_1.png");

		// Glass, wood and barrier images hold nine frames in a row; the teleport frame count
		// depends on the screen values.
		glassTextureRegion = TextureRegionFactory.createTiledFromAsset(tilesBuildableTexture, this, "glassanim.png", 9, 1);
		woodTextureRegion = TextureRegionFactory.createTiledFromAsset(tilesBuildableTexture, this, "woodanim.png", 9, 1);
		barrierTextureRegion = TextureRegionFactory.createTiledFromAsset(tilesBuildableTexture, this, "barrieranim.png", 9, 1);
		teleportTextureRegion = TextureRegionFactory.createTiledFromAsset(tilesBuildableTexture, this, "teleportanim.png", msv.getTeleportFrames(), 1);
		crossSwitcherTextureRegion = TextureRegionFactory.createFromAsset(tilesBuildableTexture, this, "crosswitcher_world_1.png");
		zeroSwitcherTextureRegion = TextureRegionFactory.createFromAsset(tilesBuildableTexture, this, "zeroswitcher_world_1.png");
		arrow0TextureRegion = TextureRegionFactory.createFromAsset(tilesBuildableTexture, this, "arrow0.png");
		arrow1TextureRegion = TextureRegionFactory.createFromAsset(tilesBuildableTexture, this, "arrow1.png");
		arrow2TextureRegion = TextureRegionFactory.createFromAsset(tilesBuildableTexture, this, "arrow2.png");
		arrow3TextureRegion = TextureRegionFactory.createFromAsset(tilesBuildableTexture, this, "arrow3.png");
		finishTextureRegion = TextureRegionFactory.createFromAsset(tilesBuildableTexture, this, "finish_world_1.png");
		divideTeleportTextureRegion = TextureRegionFactory.createFromAsset(tilesBuildableTexture, this, "razdvoeniekuba.png");

		// Each shared buffer is sized to one image or one frame, so all sprites of a kind draw
		// with the same quad; fillMap passes the matching buffer with each cloned region.
		stoneSharedVertexBuffer = new RectangleVertexBuffer(GLES20.GL_DYNAMIC_DRAW, true);
		stoneSharedVertexBuffer.update(stoneTextureRegion.getWidth(), stoneTextureRegion.getHeight());
		bridgeSharedVertexBuffer = new RectangleVertexBuffer(GLES20.GL_DYNAMIC_DRAW, true);
		bridgeSharedVertexBuffer.update(bridgeTextureRegion.getWidth(), bridgeTextureRegion.getHeight());
		glassSharedVertexBuffer = new RectangleVertexBuffer(GLES20.GL_DYNAMIC_DRAW, true);
		glassSharedVertexBuffer.update(glassTextureRegion.getTileWidth(), glassTextureRegion.getTileHeight());
		woodSharedVertexBuffer = new RectangleVertexBuffer(GLES20.GL_DYNAMIC_DRAW, true);
		woodSharedVertexBuffer.update(woodTextureRegion.getTileWidth(), woodTextureRegion.getTileHeight());
		barrierSharedVertexBuffer = new RectangleVertexBuffer(GLES20.GL_DYNAMIC_DRAW, true);
		barrierSharedVertexBuffer.update(barrierTextureRegion.getTileWidth(), barrierTextureRegion.getTileHeight());
		teleportSharedVertexBuffer = new RectangleVertexBuffer(GLES20.GL_DYNAMIC_DRAW, true);
		teleportSharedVertexBuffer.update(teleportTextureRegion.getTileWidth(), teleportTextureRegion.getTileHeight());
		divideTeleportSharedVertexBuffer = new RectangleVertexBuffer(GLES20.GL_DYNAMIC_DRAW, true);
		divideTeleportSharedVertexBuffer.update(divideTeleportTextureRegion.getWidth(), divideTeleportTextureRegion.getHeight());
		crossSwitcherSharedVertexBuffer = new RectangleVertexBuffer(GLES20.GL_DYNAMIC_DRAW, true);
		crossSwitcherSharedVertexBuffer.update(crossSwitcherTextureRegion.getWidth(), crossSwitcherTextureRegion.getHeight());
		zeroSwitcherSharedVertexBuffer = new RectangleVertexBuffer(GLES20.GL_DYNAMIC_DRAW, true);
		zeroSwitcherSharedVertexBuffer.update(zeroSwitcherTextureRegion.getWidth(), zeroSwitcherTextureRegion.getHeight());

		try {
			tilesBuildableTexture.build(new BlackPawnTextureBuilder(0));
		} catch (final ITextureBuilder.TextureSourcePackingException e) {
			Debug.e(e);
		}
		this.mEngine.getTextureManager().loadTextures(tilesBuildableTexture);
	}

	/**
	 * Loads the two small-cube roll animations into separate textures and builds the tappable
	 * sprite for the passive small cube, placed off the board and hidden until the cube divides.
	 */
	private void loadSmallAnimationResources() {
		TextureRegionFactory.setAssetBasePath(msv.getCubeSmallAnimationPath());

		BuildableTexture buildableTexture = new BuildableTexture(msv.getTextureWidth(), msv.getTextureHeight(), TextureOptions.DEFAULT);

		cube.putSmallAnimatedSprite(CubeSmallAnimation.DOWN, createSmallAnimatedSprite(buildableTexture, "down.png"));

		BuildableTexture texture = new BuildableTexture(1024, msv.getBackgroundTextureHeight(), TextureOptions.DEFAULT);

		cube.putSmallAnimatedSprite(CubeSmallAnimation.LEFT, createSmallAnimatedSprite(texture, "left.png"));

		// Packed into the same texture as the DOWN animation, before that texture is built.
		TextureRegion smallCubeTextureRegion = TextureRegionFactory.createFromAsset(buildableTexture, this, "smallcube.png");

		try {
			buildableTexture.build(new BlackPawnTextureBuilder(0));
			texture.build(new BlackPawnTextureBuilder(0));
		} catch (final ITextureBuilder.TextureSourcePackingException e) {
			Debug.e(e);
		}

		Sprite smallSprite = new Sprite(MultipleScreensValues.OUT_BOARD_SCOPE, MultipleScreensValues.OUT_BOARD_SCOPE, smallCubeTextureRegion) {
			// Tracks whether the current touch began on the sprite and has not left it; only then
			// does ACTION_UP switch cubes. A press on the sprite, a drag off it and a release does
			// nothing.
			boolean change = false;

			public boolean onAreaTouched(final TouchEvent pSceneTouchEvent, final float pTouchAreaLocalX, final float pTouchAreaLocalY) {
				if (pSceneTouchEvent.getAction() == TouchEvent.ACTION_DOWN) {
					change = true;
				}
				if (pSceneTouchEvent.getAction() == TouchEvent.ACTION_UP && change) {
					changeActiveSmallCube();
				}
				if (pSceneTouchEvent.getAction() == TouchEvent.ACTION_MOVE) {
					if (!this.contains(pSceneTouchEvent.getX(), pSceneTouchEvent.getY())) {
						change = false;
					}
				}
				return true;
			}
		};
		Utils.setVisible(smallSprite, false);

		cube.setSmallSprite(smallSprite);

		this.mEngine.getTextureManager().loadTextures(buildableTexture, texture);
	}

	/**
	 * Swaps which small cube is controlled, re-layers barriers around the newly active cube, and
	 * recentres the camera at a speed limit of 800.
	 */
	protected void changeActiveSmallCube() {
		cube.changeActiveCube();
		changeBarrierLevels();
		setCameraToCube();
		mCamera.setMaxVelocity(800, 800);
	}

	/**
	 * The grid size of the small-cube frames comes from the screen values.
	 */
	private AnimatedSprite createSmallAnimatedSprite(BuildableTexture tilesBuildableTexture, String path) {
		TiledTextureRegion textureRegion = TextureRegionFactory.createTiledFromAsset(tilesBuildableTexture, this, path, msv.getSmallCubeTextureColumns(), msv.getSmallCubeTextureRows());
		return new AnimatedSprite(0, 0, textureRegion);
	}

	/**
	 * Loads one background image chosen by world, with unlisted worlds using the grass image, and
	 * stretches its region to the camera width.
	 */
	private void loadBackgroundResources() {

		TextureRegionFactory.setAssetBasePath(msv.getBackgroundPath());
		Texture backgroundTexture = new Texture(msv.getMenuBackgroundTextureWidth(), msv.getBackgroundTextureHeight(), TextureOptions.DEFAULT);
		if (GameOptions.world == null) {
			finish();
		}
		String background;
		switch (GameOptions.world) {
		case GRASS:
			background = "grass.jpg";
			break;
		case ICE:
		case CRISMASS:
			background = "ice.jpg";
			break;
		case FIRE:
			background = "fire.jpg";
			break;
		case SPACE:
			background = "spice.jpg";
			break;
		case STONE:
			background = "stone.jpg";
			break;
		default:
			background = "grass.jpg";
			break;
		}
		backgroundTextureRegion = TextureRegionFactory.createFromAsset(backgroundTexture, this, background, 0, 0);
		backgroundTextureRegion.setWidth(cameraWidth);

		this.mEngine.getTextureManager().loadTexture(backgroundTexture);

	}

	/**
	 * Builds the raw resource name from the zero-based world and level numbers plus one, so world
	 * 0, level 4 gives level1_5. The parsed map is kept as initialMap and play runs on a clone.
	 */
	private void parseLevel() {
		final MapHandler mapHandler = new MapHandler();
		final String levelIdentifier = "level" + (GameOptions.world.getWorldNumber() + 1) + "_" + (GameOptions.level + 1);
		final int resID = getResources().getIdentifier(levelIdentifier, "raw", getPackageName());
		MapHandler mapHandler1 = (MapHandler) ParserHelper.readFileFromLocal(this, mapHandler, resID);
		initialMap = mapHandler1.getMap();
		map = (Map) initialMap.clone();
	}

	/**
	 * Gives every non-empty tile a sprite for its kind. Teleports use the static divide image or
	 * the animated teleport frames; switchers use the cross or zero image and also give each tile
	 * they control a bridge-style sprite, attached later when the switcher fires. Arrow images map
	 * LEFT to arrow1, RIGHT to arrow0, UP to arrow3 and DOWN to arrow2. Kinds that match no branch
	 * get a null sprite.
	 */
	private void fillMap() {
		for (BaseTile[] tileArray : map.getTiles()) {
			for (BaseTile tile : tileArray) {
				if (tile instanceof SimpleTile && ((SimpleTile) tile).getType() == SimpleTileType.EMPTY) {
					continue;
				}
				BaseSprite sprite = null;
				if (tile instanceof SimpleTile) {
					sprite = createSimpleSprite(tile);

				} else if (tile instanceof TeleportTile) {

					if (((TeleportTile) tile).isDivide()) {
						// Each sprite gets its own clone of the region but shares the kind's
						// vertex buffer.
						sprite = createTileSprite(tile, divideTeleportTextureRegion.clone(), divideTeleportSharedVertexBuffer);
					} else {
						sprite = createAnimTileSprite(tile, teleportTextureRegion.clone(), teleportSharedVertexBuffer);
					}
				} else if (tile instanceof SwitcherTile) {
					if (map.isCrossSwitcher(tile.getX(), tile.getY())) {
						sprite = createTileSprite(tile, crossSwitcherTextureRegion.clone(), crossSwitcherSharedVertexBuffer);
					} else {
						sprite = createTileSprite(tile, zeroSwitcherTextureRegion.clone(), zeroSwitcherSharedVertexBuffer);
					}
					List<BaseTile> bridgeTiles = ((SwitcherTile) tile).getControlledTiles();
					for (BaseTile baseTile : bridgeTiles) {
						baseTile.setSprite(createSimpleSprite(baseTile, true));
					}
				} else if (tile instanceof ArrowTile) {
					TextureRegion textureRegion = null;
					switch (((ArrowTile) tile).getDirection()) {
					case LEFT:
						textureRegion = arrow1TextureRegion;
						break;
					case RIGHT:
						textureRegion = arrow0TextureRegion;
						break;
					case UP:
						textureRegion = arrow3TextureRegion;
						break;
					case DOWN:
						textureRegion = arrow2TextureRegion;
						break;

					default:
						break;
					}
					// Arrow sprites use the region itself, not a clone, and no shared vertex
					// buffer.
					sprite = createTileSprite(tile, textureRegion);
				}
				tile.setSprite(sprite);
			}

		}
	}

	private BaseSprite createSimpleSprite(final BaseTile tile) {
		return createSimpleSprite(tile, false);
	}

	/**
	 * The bridge flag matters only for STONE, picking the bridge image for tiles that switchers
	 * add. START tiles look like stone, and FINISH uses its region directly without a clone or
	 * shared buffer.
	 */
	private BaseSprite createSimpleSprite(final BaseTile tile, final boolean bridge) {
		BaseSprite sprite = null;
		final SimpleTile simpleTile = (SimpleTile) tile;
		switch (simpleTile.getType()) {
		case STONE:
			if (bridge) {
				sprite = createTileSprite(simpleTile, bridgeTextureRegion.clone(), bridgeSharedVertexBuffer);
			} else {
				sprite = createTileSprite(simpleTile, stoneTextureRegion.clone(), stoneSharedVertexBuffer);
			}
			break;
		case WOOD:
			sprite = createAnimTileSprite(simpleTile, woodTextureRegion.clone(), woodSharedVertexBuffer);
			break;
		case GLASS:
			sprite = createAnimTileSprite(simpleTile, glassTextureRegion.clone(), glassSharedVertexBuffer);
			break;
		case BARRIER:
			sprite = createAnimTileSprite(simpleTile, barrierTextureRegion.clone(), barrierSharedVertexBuffer);
			break;
		case FINISH:
			sprite = createTileSprite(simpleTile, finishTextureRegion);
			break;
		case START:
			sprite = createTileSprite(simpleTile, stoneTextureRegion.clone(), stoneSharedVertexBuffer);
			break;

		default:
			break;
		}
		return sprite;
	}

	/**
	 * Centres the camera on the cube's cell with the tile mapping plus an offset of one factorLeft
	 * across and the empty space above the tiles down. With factorLeft 32, factorTop 16 and the
	 * cube at (2,3), x = 64 + 96 + 32 = 192 and y = -32 + 48 = 16 plus that offset.
	 */
	private void setCameraToCube() {
		int x = msv.getFactorLeft() * cube.getX() + msv.getFactorLeft() * cube.getY() + msv.getFactorLeft();
		int y = -msv.getFactorTop() * cube.getX() + msv.getFactorTop() * cube.getY() + msv.getTilesHeightEmptyPlace();
		mCamera.setCenter(x, y);
	}

	/**
	 * Isometric placement shared by all tile sprites: each +1 in tile x moves factorLeft right and
	 * factorTop up, each +1 in tile y moves factorLeft right and factorTop down. With factorLeft
	 * 32 and factorTop 16, tile (2,3) lands at (160, 16).
	 */
	private BaseSprite createAnimTileSprite(final BaseTile tile, final TiledTextureRegion tiledTextureRegion, final RectangleVertexBuffer sharedVertexBuffer) {
		return new AnimatedSprite(msv.getFactorLeft() * tile.getX() + msv.getFactorLeft() * tile.getY(), -msv.getFactorTop() * tile.getX() + msv.getFactorTop() * tile.getY(), tiledTextureRegion, sharedVertexBuffer);
	}

	private Sprite createTileSprite(final BaseTile tile, TextureRegion textureRegion, final RectangleVertexBuffer sharedVertexBuffer) {
		return new Sprite(msv.getFactorLeft() * tile.getX() + msv.getFactorLeft() * tile.getY(), -msv.getFactorTop() * tile.getX() + msv.getFactorTop() * tile.getY(), textureRegion, sharedVertexBuffer);
	}

	private Sprite createTileSprite(final BaseTile tile, TextureRegion textureRegion) {
		return new Sprite(msv.getFactorLeft() * tile.getX() + msv.getFactorLeft() * tile.getY(), -msv.getFactorTop() * tile.getX() + msv.getFactorTop() * tile.getY(), textureRegion);
	}

	/**
	 * Starts one roll if no cube animation is running. The cube computes its next cell and posture
	 * in place; if the map rejects that, all three values are put back. Otherwise sound, the roll
	 * animation and camera follow start now, and the tile effects run when the animation ends.
	 */
	private void moveCube(final Direction direction) {
		final AnimatedSprite currentSprite = cube.getCurrentSprite();
		if ((currentSprite == null || !currentSprite.isAnimationRunning()) && !animationIsRun) {
			final int prevX = cube.getX();
			final int prevY = cube.getY();
			final Position prevPosition = cube.getPosition();
			cube.adaptForNextAnimation(direction);
			// A rejected step leaves the cube exactly where it was; no counter, sound or effect
			// changes.
			if (!map.checkIfStepPossible(cube)) {
				cube.setX(prevX);
				cube.setY(prevY);
				cube.setPosition(prevPosition);
			} else {
				IAnimationListener pAnimationListener = new IAnimationListener() {

					@Override
					public void onAnimationEnd(AnimatedSprite pAnimatedSprite) {
						// Both counters rise only when the roll has finished, never for a rejected
						// step.
						moveCount++;
						moves++;
						GameOptions.checkMovesOpenFeintAchivments(moves);
						scoreText.setText("" + moveCount);
						// Leaves the sprite on its resting frame for this roll: frame 0 when the
						// cube reports reverse, otherwise frame 7.
						if (cube.isReverse()) {
							pAnimatedSprite.setCurrentTileIndex(0);
						} else {
							pAnimatedSprite.setCurrentTileIndex(7);
						}

						// While the cube is split, joinCube is tried after each roll; the teleport
						// sound plays when it reports true.
						if (cube.isSmall()) {
							if (cube.joinCube()) {
								audioManager.play(AudioType.TELEPORT);
							}
						}

						// Effects run in this order on the landing cells: glass rings, wood drops
						// the cube, finish ends the level, switchers toggle, arrows push the cube
						// and teleports move it. Arrow and teleport change the cube's coordinates,
						// so later checks see the new cell.
						actionIfGlass(cube.getX(), cube.getY(), cube.getPosition(), false);
						actionIfWood(cube.getX(), cube.getY(), cube.getPosition());
						actionIfFinish(cube.getX(), cube.getY(), cube.getPosition());
						actionIfSwitcher(cube.getX(), cube.getY(), cube.getPosition());
						actionIfArrow(cube.getX(), cube.getY(), cube.getPosition());
						actionIfTeleport(cube.getX(), cube.getY(), cube.getPosition());
						// This test is the complement of the one made before the animation,
						// evaluated with the landing coordinates, so barriers are normally
						// re-layered once: after the roll when the cube moved to a larger x or
						// smaller y, before it otherwise.
						if (prevX <cube.getX() || cube.getY() <prevY) {
							changeBarrierLevels();
						}
						// Cleared last, so no queued roll can start while these effects are still
						// running.
						animationIsRun = false;

					}

				};

				if (cube.getPosition() == Position.VERTICAL) {
					audioManager.play(AudioType.CUBE_MOVE_VERTICAL);
				} else {
					audioManager.play(AudioType.CUBE_MOVE_HORIZONTAL);
				}
				// Set before animate, so any roll queued during this one is refused.
				animationIsRun = true;
				cube.animate(prevX, prevY, pAnimationListener);
				// Glass under the cells the cube has just left breaks as the roll begins.
				actionIfGlass(prevX, prevY, prevPosition, true);
				// The camera speed limit is twice the tile factors, so the follow speed scales
				// with the tile size.
				cameraVelocityX = msv.getFactorLeft() * 2;
				cameraVelocityY = msv.getFactorTop() * 2;

				mCamera.setMaxVelocity(cameraVelocityX, cameraVelocityY);
				setCameraToCube();
				if (prevX >= cube.getX() && cube.getY() >= prevY) {
					changeBarrierLevels();
				}
			}
		}
	}

	/**
	 * Only while the cube is split: puts each barrier sprite and the passive small-cube sprite in
	 * the layer under or over the cube. A sprite whose tile has x >= cube x and y <= cube y goes
	 * under the cube, others over it; a portrait-lying cube covers y and y+1, so its y is taken
	 * one higher. A cube at (3,5) lying portrait uses (3,6), so a barrier at (4,2) goes under and
	 * one at (2,2) over.
	 */
	private void changeBarrierLevels() {
		if (cube.isSmall()) {
			int cubeX = cube.getX();
			int cubeY = cube.getY();
			if (cube.getPosition() == Position.HORIZONTAL_PORTRAIT) {
				cubeY = cubeY + 1;
			}

			for (int i = map.getWidth() - 1; i >= 0; i--) {
				for (int j = 0; j < map.getHeight(); j++) {
					BaseTile tile = map.getTiles()[i][j];

					if (cube.isSmallCubeTile(i, j) || (tile instanceof SimpleTile && ((SimpleTile) tile).getType() == SimpleTileType.BARRIER)) {
						final BaseSprite sprite;
						if (cube.isSmallCubeTile(i, j)) {
							sprite = cube.getSmallSprite();
						} else {
							sprite = tile.getSprite();
						}
						if (tile.getX() >= cubeX && tile.getY() <= cubeY) {

							// Layer changes are posted to the update thread; each removes the
							// sprite from whichever of the two barrier layers holds it before
							// attaching it to the chosen one.
							runOnUpdateThread(new Runnable() {

								@Override
								public void run() {
									if (getAllEntityFromLayer(LAYER_BARRIER).contains(sprite)) {
										scene.getChild(LAYER_BARRIER).detachChild(sprite);
									} else {
										scene.getChild(LAYER_BARRIER_UNDER_CUBE).detachChild(sprite);
									}

									scene.getChild(LAYER_BARRIER_UNDER_CUBE).attachChild(sprite);
								}
							});
						} else {
							runOnUpdateThread(new Runnable() {

								@Override
								public void run() {
									if (getAllEntityFromLayer(LAYER_BARRIER_UNDER_CUBE).contains(sprite)) {
										scene.getChild(LAYER_BARRIER_UNDER_CUBE).detachChild(sprite);
									} else {
										scene.getChild(LAYER_BARRIER).detachChild(sprite);
									}
									scene.getChild(LAYER_BARRIER).attachChild(sprite);
								}
							});
						}
					}
				}
			}
		}
	}
	
	/**
	 * Copies the direct children of one layer into a new list, used for membership checks before
	 * detaching or attaching.
	 */
	private List<IEntity> getAllEntityFromLayer(int layerNumber) {
		List<IEntity> entities = new ArrayList<IEntity>();
		IEntity layer = scene.getChild(layerNumber);
		for (int i = 0; i < layer.getChildCount(); i++) {
			entities.add(layer.getChild(i));
		}
		
		return entities;
	}

	/**
	 * Swaps each controlled tile with the tile now in its map cell, so the tiles taken out become
	 * the switcher's new controlled list and the next activation swaps them back. Old sprites
	 * leave the scene, with barriers playing their vanish animation first; new sprites are
	 * attached to the tiles layer or, for barriers, under or over the cube as in
	 * changeBarrierLevels.
	 */
	private void actionSwitcher(SwitcherTile switcherTile) {
		audioManager.play(AudioType.ZERO_SWITCHER);
		List<BaseTile> replacedTiles = new ArrayList<BaseTile>();
		for (BaseTile controlledTile : switcherTile.getControlledTiles()) {
			final int controlledX = controlledTile.getX();
			final int controlledY = controlledTile.getY();
			BaseTile tile = map.getTiles()[controlledX][controlledY];
			replacedTiles.add(tile);
			final BaseSprite sprite = tile.getSprite();
			// Checked on the map before the swap, so it describes the tile being removed from the
			// cell.
			boolean isBarrierTile = map.isBarrierTile(controlledX, controlledY);
			if (sprite != null) {
				if (isBarrierTile) {
					// The vanish animation plays in place, and on the update thread the sprite is
					// moved to the tiles layer.
					audioManager.play(AudioType.BARRIER_DISAPPEAR);
					((AnimatedSprite) sprite).animate(40, false);
					runOnUpdateThread(new Runnable() {

						@Override
						public void run() {
							sprite.detachSelf();
							getScene().getChild(LAYER_TILES).attachChild(sprite);
						}
					});
				} else {
					runOnUpdateThread(new Runnable() {

						@Override
						public void run() {
							audioManager.play(AudioType.BRIDGE_DISAPPEAR);
							// Detached from all three layers because the sprite may be in any of
							// them.
							getScene().getChild(LAYER_TILES).detachChild(sprite);
							getScene().getChild(LAYER_BARRIER).detachChild(sprite);
							getScene().getChild(LAYER_BARRIER_UNDER_CUBE).detachChild(sprite);
						}
					});
				}
			}
			if (controlledTile.getSprite() != null) {

				if (map.isSimpleTileThisType(controlledTile, SimpleTileType.BARRIER)) {
					// A returning barrier is reset to frame 0 and placed by the same under-or-over
					// rule used for barriers elsewhere.
					audioManager.play(AudioType.BARRIER_APPEAR);
					((AnimatedSprite) controlledTile.getSprite()).setCurrentTileIndex(0);
					int cubeX = cube.getX();
					int cubeY = cube.getY();
					if (cube.getPosition() == Position.HORIZONTAL_PORTRAIT) {
						cubeY = cubeY + 1;
					}
					if (controlledTile.getX() >= cubeX && controlledTile.getY() <= cubeY) {
						getScene().getChild(LAYER_BARRIER_UNDER_CUBE).attachChild(controlledTile.getSprite());
					} else {
						getScene().getChild(LAYER_BARRIER).attachChild(controlledTile.getSprite());
					}
				} else {
					// A non-barrier tile is attached only when the cell held no barrier before the
					// swap.
					if (!isBarrierTile) {
						audioManager.play(AudioType.BRIDGE_APPEAR);
						getScene().getChild(LAYER_TILES).attachChild(controlledTile.getSprite());
					}
				}
			}
			// Puts the controlled tile into the map; the tile it replaces is already in
			// replacedTiles.
			map.getTiles()[controlledX][controlledY] = controlledTile;
		}
		switcherTile.setControlledTiles(replacedTiles);
		switcherTile.setUsed(true);
	}

	/**
	 * One-time switchers fire only until used; a cross switcher needs the cube upright, while a
	 * zero switcher fires in any posture.
	 */
	private void checkIfSwitcher(int x, int y, Position position) {
		if (map.isSwitcher(x, y)) {
			SwitcherTile switcherTile = (SwitcherTile) map.getTiles()[x][y];
			if (!(switcherTile.isOneTime() && switcherTile.isUsed())) {
				if (map.isCrossSwitcher(x, y) && position != Position.VERTICAL) {
				} else {
					actionSwitcher(switcherTile);
				}
			}
		}

	}

	/**
	 * Only a full-size upright cube uses a teleport. A divide teleport splits the cube; a normal
	 * one sets the cube's cell to the first controlled point, fades the sprite out over one
	 * second, places and shows the cube there, recentres and fades it in, with gameRunning off
	 * until the fade-in ends.
	 */
	private void actionIfTeleport(int x, int y, Position position) {
		if (map.isTeleport(x, y) && position == Position.VERTICAL && !cube.isSmall()) {
			final TeleportTile teleport = (TeleportTile) map.getTiles()[x][y];
			if (teleport.isDivide()) {
				actionDivideCube(teleport);
			} else {
				Point controlledTile = teleport.getControlledTile(0);
				cube.setX(controlledTile.getX());
				cube.setY(controlledTile.getY());
				audioManager.play(AudioType.TELEPORT);
				FadeOutModifier fadeOutModifier = new FadeOutModifier(1, new IEntityModifierListener() {

					@Override
					public void onModifierFinished(IModifier<IEntity> pModifier, IEntity pItem) {
						// The faded sprite's alpha is put back to 1 so it is visible when next
						// used; the new current sprite is then faded in from 0.
						pItem.setAlpha(1);
						cube.setCubeToCurrentTile(false);
						cube.getCurrentSprite().setAlpha(0);
						cube.getCurrentSprite().setVisible(true);
						cube.getCurrentSprite().setIgnoreUpdate(false);
						setCameraToCube();
						cube.getCurrentSprite().registerEntityModifier(new FadeInModifier(1, new IEntityModifierListener() {

							@Override
							public void onModifierFinished(IModifier<IEntity> pModifier, IEntity pItem) {
								pModifier.setRemoveWhenFinished(true);
								gameRunning = true;
							}

							@Override
							public void onModifierStarted(IModifier<IEntity> pModifier, IEntity pItem) {
							}
						}));
					}

					@Override
					public void onModifierStarted(IModifier<IEntity> pModifier, IEntity pItem) {
					}
				});
				gameRunning = false;
				cube.getCurrentSprite().registerEntityModifier(fadeOutModifier);
			}
		}
	}

	/**
	 * Splits the cube: the full-size sprite fades out over one second, then the active small cube
	 * appears at the teleport's first controlled point and the passive small-cube sprite at the
	 * second, both fading in. The passive sprite ends at alpha 0.7 and the active one at 1, and
	 * gameRunning returns when a fade-in ends.
	 */
	private void actionDivideCube(final TeleportTile teleport) {
		cube.setSmall(true);

		FadeOutModifier fadeOutModifier = new FadeOutModifier(1, new IEntityModifierListener() {

			@Override
			public void onModifierFinished(IModifier<IEntity> pModifier, IEntity pItem) {
				pModifier.setRemoveWhenFinished(true);
				Utils.setVisible(cube.getCurrentSprite(), false);
				pItem.setAlpha(1);
				cube.setPassiveX(teleport.getControlledTile().get(1).getX());
				cube.setPassiveY(teleport.getControlledTile().get(1).getY());

				Point active = teleport.getControlledTile().get(0);
				cube.getSmallAnimatedSprite(CubeSmallAnimation.DOWN).setCurrentTileIndex(0);
				cube.setCubeAnimationPosition(cube.getAnimatedSpriteForPosition(Position.VERTICAL), active.getX(), active.getY());

				cube.setCubeAnimationPosition(cube.getSmallSprite(), cube.getPassiveX(), cube.getPassiveY());
				FadeInModifier fadeInModifier = new FadeInModifier(1, new IEntityModifierListener() {

					@Override
					public void onModifierStarted(IModifier<IEntity> pModifier, IEntity pItem) {
					}

					@Override
					public void onModifierFinished(IModifier<IEntity> pModifier, IEntity pItem) {
						if (pItem.equals(cube.getSmallSprite())) {
							pItem.setAlpha(0.7f);
						} else {
							pItem.setAlpha(1);
						}
						gameRunning = true;
					}
				});
				cube.getSmallAnimatedSprite(CubeSmallAnimation.DOWN).setAlpha(0);
				cube.getSmallSprite().setAlpha(0);
				Utils.setVisible(cube.getSmallSprite());
				Utils.setVisible(cube.getSmallAnimatedSprite(CubeSmallAnimation.DOWN));
				// Each entity gets its own modifier instance, so the DOWN animation receives a
				// clone.
				cube.getSmallAnimatedSprite(CubeSmallAnimation.DOWN).registerEntityModifier(fadeInModifier.clone());
				cube.getSmallSprite().registerEntityModifier(fadeInModifier);
				fadeInModifier.setRemoveWhenFinished(true);

				gameRunning = false;
				mCamera.setMaxVelocity(800, 800);
				setCameraToCube();
			}

			@Override
			public void onModifierStarted(IModifier<IEntity> pModifier, IEntity pItem) {
			}
		});
		cube.getCurrentSprite().registerEntityModifier(fadeOutModifier);

		audioManager.play(AudioType.TELEPORT);
		gameRunning = false;

		// The cube's cell is updated at once, before the fade finishes, so later effects and input
		// see the active small cube's cell.
		Point active = teleport.getControlledTile().get(0);
		cube.setX(active.getX());
		cube.setY(active.getY());
	}

	/**
	 * An upright cube on an arrow is moved one cell: LEFT lowers x, RIGHT raises x, UP lowers y,
	 * DOWN raises y. A RIGHT arrow at (2,3) puts the cube at (3,3), and showCube redraws it there
	 * without a roll.
	 */
	private void actionIfArrow(int x, int y, Position position) {
		if (map.isArrow(x, y) && position == Position.VERTICAL) {
			ArrowTile arrow = (ArrowTile) map.getTiles()[x][y];
			int newX = cube.getX();
			int newY = cube.getY();
			switch (arrow.getDirection()) {
			case LEFT:
				newX--;
				break;
			case RIGHT:
				newX++;
				break;
			case UP:
				newY--;
				break;
			case DOWN:
				newY++;
				break;

			default:
				break;
			}
			cube.setX(newX);
			cube.setY(newY);
			audioManager.play(AudioType.ARROW);
			cube.showCube();
		}
	}

	/**
	 * A lying cube covers two cells, so each covered cell is checked: portrait covers (x, y) and
	 * (x, y+1), landscape (x, y) and (x+1, y).
	 */
	private void actionIfSwitcher(int x, int y, Position position) {
		switch (position) {
		case VERTICAL:
			checkIfSwitcher(x, y, position);
			break;
		case HORIZONTAL_PORTRAIT:
			checkIfSwitcher(x, y, position);
			checkIfSwitcher(x, y + 1, position);
			break;
		case HORIZONTAL_LANDSCAPE:
			checkIfSwitcher(x, y, position);
			checkIfSwitcher(x + 1, y, position);
			break;

		default:
			break;
		}
	}

	/**
	 * A full-size upright cube on the finish drops out of view: input stops, tiles are re-layered
	 * so the cube falls behind those in front, and its sprite moves to camera height over one
	 * second. Then the score is saved, the win scene is built and shown, and GameOptions.level is
	 * raised.
	 */
	private void actionIfFinish(int x, int y, Position position) {
		if (map.isFinishTile(x, y) && position == Position.VERTICAL && !cube.isSmall()) {
			gameRunning = false;

			changeTilesLevels();

			cube.getCurrentSprite().registerEntityModifier(new MoveYModifier(1, cube.getCurrentSprite().getY(), mCamera.getHeight(), new IEntityModifierListener() {

				@Override
				public void onModifierStarted(IModifier<IEntity> pModifier, IEntity pItem) {
				}

				@Override
				public void onModifierFinished(IModifier<IEntity> pModifier, IEntity pItem) {
					audioManager.play(AudioType.GAME_OVER);
					// Score preferences are loaded on first use.
					if (GameOptions.scoresPreferences == null) {
						GameOptions.loadScoresPreferences(getSharedPreferences(GameOptions.SCORES_PREFS, MODE_PRIVATE));
					}
					// setScore and createWinScene both run before GameOptions.level is raised
					// below.
					GameOptions.setScore(BrainCubeActivity.this.getScore());
					createWinScene();
					scene.setChildScene(winScene, false, true, true);
					GameOptions.level++;
				}
			}));
		}
	}

	/**
	 * A full-size upright cube on wood breaks it: the wood animation plays and hides the sprite,
	 * the cell becomes EMPTY in the working map, and the cube falls. When the fall ends, restart
	 * is set and the update handler rebuilds the level from initialMap.
	 */
	private void actionIfWood(int x, int y, Position position) {
		if (!cube.isSmall() && map.isWoodTile(x, y) && position == Position.VERTICAL) {
			gameRunning = false;

			final AnimatedSprite sprite = (AnimatedSprite) map.getTiles()[x][y].getSprite();
			audioManager.play(AudioType.WOOD);
			sprite.animate(40, false, new IAnimationListener() {

				@Override
				public void onAnimationEnd(AnimatedSprite pAnimatedSprite) {
					pAnimatedSprite.setVisible(false);
					pAnimatedSprite.setIgnoreUpdate(true);
				}
			});
			BaseTile tile = new SimpleTile(SimpleTileType.EMPTY);
			tile.setX(x);
			tile.setY(y);
			map.getTiles()[x][y] = tile;

			changeTilesLevels();
			cube.getCurrentSprite().registerEntityModifier(new MoveYModifier(1, cube.getCurrentSprite().getY(), mCamera.getHeight(), new IEntityModifierListener() {

				@Override
				public void onModifierStarted(IModifier<IEntity> pModifier, IEntity pItem) {
				}

				@Override
				public void onModifierFinished(IModifier<IEntity> pModifier, IEntity pItem) {
					restart = true;
				}
			}));
		}
	}

	/**
	 * Re-layers every tile sprite against the cube's cell before a fall, so tiles in front of the
	 * cube draw over it. Tiles with x >= cube x and y <= cube y go to the tiles layer, all others
	 * to the barrier layer drawn after the cube; the passive small-cube sprite on a tile follows
	 * the same rule.
	 */
	private void changeTilesLevels() {
		int cubeX = cube.getX();
		int cubeY = cube.getY();
		if (cube.getPosition() == Position.HORIZONTAL_PORTRAIT) {
			cubeY = cubeY + 1;
		}
		for (int i = 0; i < map.getWidth(); i++) {
			for (int j = map.getHeight() - 1; j >= 0; j--) {
				BaseTile tile = map.getTiles()[i][j];
				if (tile.getSprite() != null) {
					final BaseSprite sprite = tile.getSprite();
					changeSpriteLevel(sprite, tile, cubeX, cubeY);
					if (cube.isSmallCubeTile(i, j)) {
						BaseSprite smallSprite = cube.getSmallSprite();
						changeSpriteLevel(smallSprite, tile, cubeX, cubeY);

					}
				}
			}
		}
	}

	/**
	 * The moves run on the update thread. Membership is checked first so a sprite is never
	 * attached to a layer twice, and a sprite already in the under-cube layer stays there.
	 */
	private void changeSpriteLevel(final BaseSprite sprite, BaseTile tile, int cubeX, int cubeY) {
		if (tile.getX() >= cubeX && tile.getY() <= cubeY) {
			runOnUpdateThread(new Runnable() {

				@Override
				public void run() {
					getEngine().getScene().getChild(LAYER_BARRIER).detachChild(sprite);
					if (!getAllEntityFromLayer(LAYER_BARRIER_UNDER_CUBE).contains(sprite)) {
						if (!getAllEntityFromLayer(LAYER_TILES).contains(sprite)) {
							getEngine().getScene().getChild(LAYER_TILES).attachChild(sprite);
						}

					}
				}
			});
		} else {
			runOnUpdateThread(new Runnable() {

				@Override
				public void run() {
					getEngine().getScene().getChild(LAYER_TILES).detachChild(sprite);
					getEngine().getScene().getChild(LAYER_BARRIER_UNDER_CUBE).detachChild(sprite);
					if (!getAllEntityFromLayer(LAYER_BARRIER).contains(sprite)) {
						getEngine().getScene().getChild(LAYER_BARRIER).attachChild(sprite);
					}
				}
			});
		}
	}

	/**
	 * With destroy set, the glass sprite plays its break animation and hides at the end, and the
	 * cell becomes EMPTY so the working map no longer has glass there; without it, only the glass
	 * sound plays.
	 */
	private void actionIfGlass(int x, int y, boolean destroy) {
		if (map.isGlassTile(x, y)) {
			if (destroy) {
				final AnimatedSprite sprite = (AnimatedSprite) map.getTiles()[x][y].getSprite();
				audioManager.play(AudioType.GLASS_DESTROY);
				sprite.animate(40, false, new IAnimationListener() {

					@Override
					public void onAnimationEnd(AnimatedSprite pAnimatedSprite) {
						pAnimatedSprite.setVisible(false);
						pAnimatedSprite.setIgnoreUpdate(true);
					}
				});
				BaseTile tile = new SimpleTile(SimpleTileType.EMPTY);
				tile.setX(x);
				tile.setY(y);
				map.getTiles()[x][y] = tile;
			} else {
				audioManager.play(AudioType.GLASS);
			}
		}
	}

	/**
	 * Applies the glass rule to every cell the cube covered in the given posture, as
	 * actionIfSwitcher does.
	 */
	private void actionIfGlass(int x, int y, Position prevPosition, boolean destroy) {
		switch (prevPosition) {
		case VERTICAL:
			actionIfGlass(x, y, destroy);
			break;
		case HORIZONTAL_PORTRAIT:
			actionIfGlass(x, y, destroy);
			actionIfGlass(x, y + 1, destroy);
			break;
		case HORIZONTAL_LANDSCAPE:
			actionIfGlass(x, y, destroy);
			actionIfGlass(x + 1, y, destroy);
			break;

		default:
			break;
		}
	}

	/**
	 * Loads six full-size roll animations, two per 1024-wide texture, each file named with the
	 * world prefix; the frame grid comes from the screen values.
	 */
	private void loadCubeAnimationResources() {
		final BuildableTexture texture1 = new BuildableTexture(1024, msv.getTextureHeight(), TextureOptions.DEFAULT);

		TextureRegionFactory.setAssetBasePath(msv.getCubeAnimationPath());
		String prefix = GameOptions.world.getPrefix();

		cube.putAnimatedSprite(CubeAnimation.HH_DOWN, createAnimSpriteForCube(prefix+"HHdown.png", texture1));

		cube.putAnimatedSprite(CubeAnimation.HH_LEFT, createAnimSpriteForCube(prefix + "HHleft.png", texture1));

		final BuildableTexture texture2 = new BuildableTexture(1024, msv.getTextureHeight(), TextureOptions.DEFAULT);

		cube.putAnimatedSprite(CubeAnimation.VH_UP, createAnimSpriteForCube(prefix + "VHup.png", texture2));

		cube.putAnimatedSprite(CubeAnimation.VH_RIGHT, createAnimSpriteForCube(prefix + "VHright.png", texture2));

		final BuildableTexture texture3 = new BuildableTexture(1024, msv.getTextureHeight(), TextureOptions.DEFAULT);

		cube.putAnimatedSprite(CubeAnimation.VH_DOWN, createAnimSpriteForCube(prefix + "VHdown.png", texture3));
		
		cube.putAnimatedSprite(CubeAnimation.VH_LEFT, createAnimSpriteForCube(prefix + "VHleft.png", texture3));

		try {
			texture1.build(new BlackPawnTextureBuilder(0));
			texture2.build(new BlackPawnTextureBuilder(0));
			texture3.build(new BlackPawnTextureBuilder(0));
		} catch (final ITextureBuilder.TextureSourcePackingException e) {
			Debug.e(e);
		}
		this.mEngine.getTextureManager().loadTextures(texture1, texture2, texture3);
	}

	private AnimatedSprite createAnimSpriteForCube(String path, BuildableTexture texture) {
		TiledTextureRegion textureRegion = TextureRegionFactory.createTiledFromAsset(texture, this, path, msv.getCubeTextureColumns(), msv.getCubeTextureRows());

		return new AnimatedSprite(0, 0, textureRegion);
	}

	/**
	 * Returns a loading scene showing the centred loading image; its update handler does the heavy
	 * loading on the first frame, then hands the engine to the main scene.
	 */
	@Override
	public Scene onLoadScene() {
		this.mEngine.registerUpdateHandler(new FPSLogger());

		IUpdateHandler updateHandler = new IUpdateHandler() {

			@Override
			public void reset() {
			}

			@Override
			public void onUpdate(final float pSecondsElapsed) {

				// Runs once, on the first frame of the loading scene, so the loading image is
				// drawn before the heavy loading. startStage is then 1, and the main scene handler
				// takes over.
				if (BrainCubeActivity.this.startStage == 0) {
					// Input stays off until start-up stage 2 turns it on.
					BrainCubeActivity.gameRunning = false;

					animatedComplete = false;
					loadMainResources();

					createMainScene();

					// Starts the warm-up plays that animatedComplete waits for; it needs
					// createMainScene first because it attaches to the main scene's cube layer.
					preloadCubeAnimation();

					createMenuScene();

					createRestartDialog();

					createExitDialog();

					// parseLevel, fillMap and buildMap must run in this order: sprites need the
					// parsed map, and buildMap attaches them and places the cube.
					parseLevel();

					fillMap();

					buildMap();

					showInterAd();

					// The loading scene's handlers are cleared and it stops updating, so this
					// block never runs again.
					mEngine.getScene().clearUpdateHandlers();
					mEngine.getScene().setIgnoreUpdate(true);
					mEngine.setScene(scene);
					BrainCubeActivity.this.startStage++;

				}
			}
		};

		this.loadingScene = new KeyScene(1);
		loadingScene.setBackgroundEnabled(false);

		Sprite loadingSprite = Utils.createSpriteOnCenter(loadingScreenTextureRegion, cameraWidth, cameraHeight);

		loadingScene.getLastChild().attachChild(loadingSprite);

		loadingScene.registerUpdateHandler(updateHandler);
		return loadingScene;
	}

	/**
	 * The first call only counts; from the second call on, on free builds, the main-thread handler
	 * is asked to prepare an interstitial ad. The counter lives on AdBanner, so it is not reset by
	 * this activity.
	 */
	private void showInterAd() {
		if (AdBanner.counter >= 1 && GameOptions.isFree) {
			prepareHandler.sendEmptyMessage(0);
		}
		AdBanner.counter++;
	}

	/**
	 * Created with the activity, so its messages are handled on the main thread.
	 */
	private Handler prepareHandler = new Handler() {

		@Override
		public void handleMessage(final Message msg) {
			AdBanner.yumeAdapter = AdHandlerData.getInterstitialAdapter(BrainCubeActivity.this, Adnetwork.YUME_CODE);
			if ( AdBanner.yumeAdapter != null ) {
				AdBanner.yumeAdapter.prepareInterstitialAd();
			}
		}
	};

	private Sprite scoreSprite;

	/**
	 * Builds the seven-layer game scene: background in layer 0, the passive small cube in the
	 * under-cube layer, the HUD (move counter, scroll toggle with its caption, menu button) in the
	 * options layer and optional snow beneath it. Also registers touch areas and the update
	 * handler that drives start-up and the queued actions.
	 */
	private void createMainScene() {

		this.scene = new KeyScene(LAYER_COUNT);
		scene.setBackgroundEnabled(false);

		background = new Sprite(0, 0, backgroundTextureRegion);

		scene.setOnKeyListener(this);

		scene.setOnSceneTouchListener(this);

		scrollButtonSprite = new DoubleSprite(msv.getDensity() == MultipleScreensValues.Density.LDPI ? mCamera.getMinX() : mCamera.getMinX() + 10,
				mCamera.getMaxY() - 10 - scrollButtonTextureRegion.getHeight(), scrollButtonTextureRegion) {
			
			@Override
			public boolean onAreaTouched(final TouchEvent pSceneTouchEvent, final float pTouchAreaLocalX, final float pTouchAreaLocalY) {
				// On release the toggle switches modes: leaving move mode sets the camera limit to
				// 800, returning to it recentres on the cube at 1600. The button then flips its
				// image and state.
				if (pSceneTouchEvent.getAction() == TouchEvent.ACTION_UP) {
					if (isFirst()) {
						mCamera.setMaxVelocity(800, 800);
					} else {
						setCameraToCube();
						mCamera.setMaxVelocity(1600, 1600);
					}
					audioManager.play(AudioType.BUTTON_PRESSED);
					this.changeImage();
				}
				return true;
			}
		};
		

		scrollTextSprite = new Sprite(scrollButtonSprite.getWidth(), (scrollButtonSprite.getY() + scrollButtonSprite.getHeight()) / 2, scrollingTextTextureRegion);
		scrollButtonSprite.setFirst(true);

		menuButton = new ButtonSprite(mCamera.getMinX() + 10, mCamera.getMinY() + 10, menuButtonTextureRegion);

		menuButton.setClickListener(new ClickListener() {

			@Override
			public void onClickPerformed() {

				// The menu button closes any child scene or opens the menu; unlike the MENU key,
				// it does not change menuKey.
				if (scene.hasChildScene()) {
					scene.back();
				} else {
					scene.setKeyChildScene(menuScene, false, true, true);
				}

			}
		});

		// Holds at most four characters, enough for counts up to 9999.
		scoreText = new ChangeableText(0, 0, scoreFont, "", 4);

		scoreSprite = new Sprite(mCamera.getMaxX() - scoreTextureRegion.getWidth(), mCamera.getMinY(), scoreTextureRegion) {
			@Override
			protected void onManagedUpdate(float pSecondsElapsed) {
				super.onManagedUpdate(pSecondsElapsed);
				// The counter follows the score image each frame at 65% of its width and 34.5% of
				// its height.
				scoreText.setPosition(this.getX()+0.65f*this.getWidth(), this.getY() + 0.345f*this.getHeight());
			}
		};

		scene.registerTouchArea(scrollButtonSprite);
		scene.registerTouchArea(menuButton);

		scene.getChild(LAYER_OPTIONS).attachChild(scoreSprite);
		scene.getChild(LAYER_OPTIONS).attachChild(scoreText);
		
		scene.getChild(LAYER_OPTIONS).attachChild(scrollButtonSprite);
		scene.getChild(LAYER_OPTIONS).attachChild(scrollTextSprite);
		scene.getChild(LAYER_OPTIONS).attachChild(menuButton);
		scene.getChild(LAYER_BACKGROUND).attachChild(background);
		scene.getChild(LAYER_BARRIER_UNDER_CUBE).attachChild(cube.getSmallSprite());

		// The passive small-cube sprite takes taps; onSceneTouchEvent skips touches inside it
		// while it is visible.
		scene.registerTouchArea(cube.getSmallSprite());

		scene.setTouchAreaBindingEnabled(true);

		IUpdateHandler updateHandler = new IUpdateHandler() {

			@Override
			public void reset() {
			}

			@Override
			public void onUpdate(final float pSecondsElapsed) {

				// Start-up state machine. With startStage at 1 it waits for all preload animations,
				// then drops the loading assets and centres the camera. With startStage at 2 it shows
				// the cube and music. After that it serves restart, next level, resume and the
				// queued move, one per frame.
				if (BrainCubeActivity.this.startStage == 1 && animatedComplete) {

					// Warm-up finished: the loading image's buffers and texture are released
					// before the first centring.
					BrainCubeActivity.this.unloadLoadingScene();

					BrainCubeActivity.this.startStage++;

					cameraVelocityX = 1600;
					cameraVelocityY = 1600;
					mCamera.setMaxVelocity(cameraVelocityX, cameraVelocityY);
					setCameraToCube();

				} else if (BrainCubeActivity.this.startStage == 2) {

					// Passing true shows the cube at its start cell before input is enabled below.
					BrainCubeActivity.this.cube.showCube(true);

					AudioManager.playMusic(BrainCubeActivity.this);
					BrainCubeActivity.this.startStage++;

					gameRunning = true;

				} else if (restart) {
					// The working map is replaced by a fresh clone before restart() rebuilds the
					// sprites from it.
					cube.setLargeAndSmallAnimInvisible();
					restart = false;
					BrainCubeActivity.this.map = (Map) initialMap.clone();
					BrainCubeActivity.this.restart();
				} else if (nextLevel) {
					// parseLevel reads the next level into both initialMap and map before
					// restart() rebuilds.
					nextLevel = false;
					parseLevel();
					BrainCubeActivity.this.restart();
					showInterAd();
				} else if (resumed) {
					// Handles both a return from pause and the end of the warm-up: the cube is
					// shown again and input is enabled.
					resumed = false;
					cube.showCube();

					gameRunning = true;

				} else if (direction != null) {
					// The queued roll is cleared even when moveCube refuses it, so rolls requested
					// during a roll are dropped, not buffered. Only one of these branches runs per
					// frame.
					moveCube(direction);
					direction = null;
				}

			}
		};

		scene.registerUpdateHandler(updateHandler);
		// Snow sits in layer 5, above the level and below the HUD, and the camera update keeps it
		// at the top-left of the view.
		if (GameOptions.world.isHaveSnow()) {
			snowLayer = new LayerSnow(snow, mCamera.getWidth(), mCamera.getHeight());
			scene.getChild(LAYER_UNDER_OPTIONS).attachChild(snowLayer);
		}
	}

	/**
	 * Frees the loading sprite's vertex buffer, the loading region's texture buffer and the
	 * loading texture, then drops the scene; after this, loadingScene is null and this cannot run
	 * again.
	 */
	private void unloadLoadingScene() {
		Sprite sprite = ((Sprite) loadingScene.getLastChild().getChild(0));
		BufferObjectManager.getActiveInstance().unloadBufferObject(sprite.getVertexBuffer());
		BufferObjectManager.getActiveInstance().unloadBufferObject(loadingScreenTextureRegion.getTextureBuffer());
		mEngine.getTextureManager().unloadTexture(loadingTexture);
		loadingScene.getLastChild().detachChildren();
		loadingScene = null;
	}

	/**
	 * Clears the tiles, under-cube barrier and barrier layers. The small-cube sprite is put back
	 * into the under-cube barrier layer off-screen.
	 */
	private void restart() {
		scene.getChild(LAYER_TILES).detachChildren();
		scene.getChild(LAYER_BARRIER_UNDER_CUBE).detachChildren();
		scene.getChild(LAYER_BARRIER).detachChildren();
		scene.getChild(LAYER_BARRIER_UNDER_CUBE).attachChild(cube.getSmallSprite());
		cube.getSmallSprite().setPosition(MultipleScreensValues.OUT_BOARD_SCOPE, MultipleScreensValues.OUT_BOARD_SCOPE);
		Utils.setInvisible(cube.getSmallSprite());
		// Sprites are rebuilt from the current map, so the caller must have replaced map first: a
		// fresh clone on restart, a parsed map on the next level.
		fillMap();
		cube.setSmall(false);
		Utils.setInvisible(cube.getCurrentSprite());
		// The attempt counter resets; the running total in moves does not.
		moveCount = 0;
		buildMap();
		gameRunning = true;

	}

	/**
	 * Integer division: with 20 moves and a level minimum of 20, 90000 / 100 + 100 = 1000; with 50
	 * moves, 90000 / 130 = 692, giving 792. Fewer moves give a higher score.
	 */
	private int getScore() {
		return Math.round(90000 / (moveCount + 100 - map.getMinMoves()) + 100);
	}

	/**
	 * Attaches all non-empty tile sprites, x ascending and y descending so later tiles draw over
	 * earlier ones, resets animated simple tiles to frame 0 and shows them, starts non-divide
	 * teleports looping with frame duration 140, collects the START cells and places the cube on
	 * them.
	 */
	private void buildMap() {
		scoreText.setText("" + moveCount);
		List<Point> startPoints = new ArrayList<Point>(2);
		for (int i = 0; i < map.getWidth(); i++) {
			for (int j = map.getHeight() - 1; j >= 0; j--) {
				final BaseTile tile = map.getTiles()[i][j];

				if (tile instanceof SimpleTile) {
					SimpleTile simpleTile = (SimpleTile) tile;
					if (simpleTile.getType() == SimpleTileType.EMPTY) {
						continue;
					} else if (simpleTile.getType() == SimpleTileType.BARRIER) {
						scene.getChild(LAYER_BARRIER_UNDER_CUBE).attachChild(simpleTile.getSprite());
					} else if (simpleTile.getType() == SimpleTileType.START) {
						startPoints.add(new Point(simpleTile.getX(), simpleTile.getY()));
					}

					// Glass and wood sprites may have been hidden by an earlier attempt, so
					// animated tiles are reset and shown again.
					if (simpleTile.getSprite() instanceof AnimatedSprite) {
						((AnimatedSprite) simpleTile.getSprite()).setCurrentTileIndex(0);
						Utils.setVisible(simpleTile.getSprite());
					}
				} else if (tile instanceof TeleportTile && !((TeleportTile) tile).isDivide()) {
					((AnimatedSprite) tile.getSprite()).animate(140);
				}

				// Attaching happens on the update thread; detachSelf first removes the sprite from
				// any earlier parent, so it is never in two layers.
				runOnUpdateThread(new Runnable() {

					@Override
					public void run() {
						tile.getSprite().detachSelf();
						scene.getChild(LAYER_TILES).attachChild(tile.getSprite());
					}
				});

			}
		}

		loadComplete(startPoints);
	}

	/**
	 * Attaches every cube animation sprite to the cube layer off the board and plays it once; each
	 * end hides its sprite and reports to checkAnimatedComplete, which lets start-up continue once
	 * all have ended.
	 */
	private void preloadCubeAnimation() {
		for (AnimatedSprite animatedSprite : cube.getAllSmallAnimatedSprites()) {
			scene.getChild(LAYER_CUBE).attachChild(animatedSprite);
			animatedSprite.setPosition(MultipleScreensValues.OUT_BOARD_SCOPE, MultipleScreensValues.OUT_BOARD_SCOPE);
			animatedSprite.animate(duration, false, new IAnimationListener() {

				@Override
				public void onAnimationEnd(AnimatedSprite pAnimatedSprite) {
					Utils.setVisible(pAnimatedSprite, false);

					checkAnimatedComplete();
				}
			});
		}

		for (AnimatedSprite animatedSprite : cube.getAllAnimatedSprites()) {
			scene.getChild(LAYER_CUBE).attachChild(animatedSprite);
			animatedSprite.setPosition(MultipleScreensValues.OUT_BOARD_SCOPE, MultipleScreensValues.OUT_BOARD_SCOPE);
			animatedSprite.animate(duration, false, new IAnimationListener() {

				@Override
				public void onAnimationEnd(AnimatedSprite pAnimatedSprite) {
					Utils.setVisible(pAnimatedSprite, false);
					checkAnimatedComplete();
				}
			});
		}
	}

	private IKeyScene childScene;

	private void replayCubeAnimation() {

		childScene = scene.getKeyChildScene();

		scene.back();
		animatedSpritesCompleted = 0;
		for (AnimatedSprite animatedSprite : cube.getAllSmallAnimatedSprites()) {
			Utils.setVisible(animatedSprite);
			animatedSprite.animate(duration, false, new IAnimationListener() {

				@Override
				public void onAnimationEnd(AnimatedSprite pAnimatedSprite) {
					checkAnimatedComplete();
				}
			});
		}

		for (AnimatedSprite animatedSprite : cube.getAllAnimatedSprites()) {
			Utils.setVisible(animatedSprite);
			animatedSprite.animate(duration, false, new IAnimationListener() {

				@Override
				public void onAnimationEnd(AnimatedSprite pAnimatedSprite) {
					checkAnimatedComplete();
				}
			});
		}
	}

	/**
	 * When the count reaches the number of small plus full-size animation sprites (with six
	 * full-size and two small, the eighth end), all are hidden, any saved child scene is restored,
	 * and resumed and animatedComplete are set so the update handler shows the cube and leaves
	 * stage 1.
	 */
	private void checkAnimatedComplete() {
		animatedSpritesCompleted++;
		if (animatedSpritesCompleted == cube.getAllSmallAnimatedSprites().size() + cube.getAllAnimatedSprites().size()) {
			for (AnimatedSprite animatedSprite : cube.getAllSmallAnimatedSprites()) {
				Utils.setInvisible(animatedSprite);
			}

			for (AnimatedSprite animatedSprite : cube.getAllAnimatedSprites()) {
				Utils.setInvisible(animatedSprite);
			}
			if (childScene != null) {
				scene.setKeyChildScene(childScene);
			}
			resumed = true;
			animatedComplete = true;
		}
	}

	/**
	 * Gives the START cells to the cube for its first position, shows it and centres the camera on
	 * it.
	 */
	private void loadComplete(List<Point> startPoints) {
		cube.setInitCubePosition(startPoints);
		cube.showCube(true);
		setCameraToCube();

	}

	/**
	 * Builds the restart confirmation: Yes, the caption and No side by side, centred on screen.
	 * Yes sets restart for the update handler and closes the dialog; No closes it and reopens the
	 * pause menu.
	 */
	private void createRestartDialog() {
		this.restartDialogScene = new KeyMenuScene(mCamera) {
			@Override
			protected void onManagedDraw(final GL10 pGL, final Camera pCamera) {
				// The background is drawn with an identity model-view after the scene background
				// matrix, so it covers the screen wherever the camera has scrolled; the buttons
				// are drawn after it.
				pCamera.onApplySceneBackgroundMatrix(pGL);
				GLHelper.setModelViewIdentityMatrix(pGL);
				this.getBackground().onDraw(pGL, pCamera);
				super.onManagedDraw(pGL, pCamera);
			}

		};

		restartDialogScene.setBackgroundEnabled(false);

		restartDialogScene.setBackground(menuBackground);

		// Centres the row: with an 800-wide camera and widths 100, 300 and 100, Yes starts at 150.
		float yesButtonX = (cameraWidth - (yesTextureRegion.getTileWidth() + restartTextTextureRegion.getWidth() + noTextureRegion.getTileWidth())) / 2;
		float yesButtonY = (cameraHeight - yesTextureRegion.getTileHeight()) / 2;

		ButtonSprite yesButton = new ButtonSprite(yesButtonX, yesButtonY, yesTextureRegion);

		yesButton.setClickListener(new ClickListener() {

			@Override
			public void onClickPerformed() {
				restart = true;
				scene.back();
			}
		});

		Sprite restartSprite = new Sprite(yesButton.getX() + yesButton.getWidth(), yesButtonY, restartTextTextureRegion);

		ButtonSprite noButton = new ButtonSprite(restartSprite.getX() + restartSprite.getWidth(), yesButtonY, noTextureRegion);

		noButton.setClickListener(new ClickListener() {

			@Override
			public void onClickPerformed() {
				scene.back();
				scene.setKeyChildScene(menuScene, false, true, true);
			}
		});

		restartDialogScene.registerTouchArea(yesButton);

		restartDialogScene.registerTouchArea(noButton);

		restartDialogScene.registerFocusedEntity(yesButton);

		restartDialogScene.registerFocusedEntity(noButton);

		restartDialogScene.attachChild(yesButton);

		restartDialogScene.attachChild(noButton);

		restartDialogScene.attachChild(restartSprite);

		restartDialogScene.setTouchAreaBindingEnabled(true);
	}

	/**
	 * Shows the help images one at a time. Any key, or a touch release, sets changeHelpScene; the
	 * scene's update handler consumes it to show the next image, and after the last one closes the
	 * scene, puts the first image back and unloads all help resources.
	 */
	private void createHelpScene() {
		this.currentHelpScreen = 0;
		this.helpScene = new KeyMenuScene(mCamera) {
			@Override
			protected void onManagedDraw(final GL10 pGL, final Camera pCamera) {
				pCamera.onApplySceneBackgroundMatrix(pGL);
				GLHelper.setModelViewIdentityMatrix(pGL);
				this.getBackground().onDraw(pGL, pCamera);
				super.onManagedDraw(pGL, pCamera);
			}

		};

		helpScene.setOnKeyListener(new OnKeyDownScene() {

			@Override
			public boolean onKeyDown(final IKeyScene scene, final int pKeyCode, final KeyEvent pEvent) {
				changeHelpScene = true;
				return true;
			}
		});
		helpScene.setOnSceneTouchListener(new IOnSceneTouchListener() {

			@Override
			public boolean onSceneTouchEvent(final Scene pScene, final TouchEvent pSceneTouchEvent) {
				if (pSceneTouchEvent.getAction() == TouchEvent.ACTION_UP) {
					changeHelpScene = true;
				}
				return true;
			}
		});

		helpScene.setBackground(menuBackground);

		helpScene.setBackgroundEnabled(false);

		final Sprite[] sprites = createSpritesInCenter(helpTextureRegions);

		helpScene.registerUpdateHandler(new IUpdateHandler() {

			@Override
			public void reset() {
			}

			@Override
			public void onUpdate(final float pSecondsElapsed) {
				if (changeHelpScene) {
					changeHelpScene = false;
					currentHelpScreen++;
					// With seven images, the seventh advance makes currentHelpScreen 7 and ends
					// the help.
					if (currentHelpScreen == sprites.length) {
						helpScene.back();
						helpScene.detachChild(sprites[sprites.length - 1]);
						helpScene.attachChild(sprites[0]);
						currentHelpScreen = 0;
						unloadHelpScene();
					} else {
						helpScene.detachChild(sprites[currentHelpScreen - 1]);
						helpScene.attachChild(sprites[currentHelpScreen]);
					}
				}
			}
		});
		helpScene.attachChild(sprites[currentHelpScreen]);
	}

	/**
	 * Frees the vertex buffers of the sprites under the scene's last child, the help regions'
	 * texture buffers and the three help textures, then on the update thread detaches and drops
	 * the scene; the next Info press loads and builds it again.
	 */
	private void unloadHelpScene() {

		for (int i = 0; i < helpScene.getLastChild().getChildCount(); i++) {
			if (helpScene.getLastChild().getChild(i) instanceof Sprite) {
				Sprite sprite = ((Sprite) helpScene.getLastChild().getChild(i));
				BufferObjectManager.getActiveInstance().unloadBufferObject(sprite.getVertexBuffer());
			}
		}
		for (TextureRegion textureRegion : helpTextureRegions) {
			BufferObjectManager.getActiveInstance().unloadBufferObject(textureRegion.getTextureBuffer());
		}
		for (Texture texture : helpTextures) {
			mEngine.getTextureManager().unloadTexture(texture);
		}
		runOnUpdateThread(new Runnable() {

			@Override
			public void run() {
				helpScene.detachChildren();
				helpScene = null;
			}
		});

	}

	/**
	 * Integer sizes are halved before widening to float, so (800 - 501) / 2 gives 149.
	 */
	private Sprite[] createSpritesInCenter(final ArrayList<TextureRegion> helpTextureRegions) {
		Sprite[] sprites = new Sprite[helpTextureRegions.size()];
		for (int i = 0; i < sprites.length; i++) {
			float x = (cameraWidth - helpTextureRegions.get(i).getWidth()) / 2;
			float y = (cameraHeight - helpTextureRegions.get(i).getHeight()) / 2;
			sprites[i] = new Sprite(x, y, helpTextureRegions.get(i));
		}
		return sprites;
	}

	private void placeToCenter(Sprite... sprites) {
		for (Sprite sprite : sprites) {
			float x = (cameraWidth - sprite.getWidth()) / 2f;
			float y = (cameraHeight - sprite.getHeight()) / 2f;
			sprite.setPosition(x, y);
		}
	}

	/**
	 * Builds the exit confirmation with the same layout as the restart dialog. Yes closes the
	 * activity, as does ENTER on the dialog through onKeyDown(IKeyScene, ...); No closes it and
	 * reopens the menu only when menuKey is set.
	 */
	private void createExitDialog() {
		this.exitDialogScene = new KeyMenuScene(mCamera) {
			@Override
			protected void onManagedDraw(final GL10 pGL, final Camera pCamera) {
				pCamera.onApplySceneBackgroundMatrix(pGL);
				GLHelper.setModelViewIdentityMatrix(pGL);
				this.getBackground().onDraw(pGL, pCamera);
				super.onManagedDraw(pGL, pCamera);
			}

		};
		exitDialogScene.setOnKeyListener(this);

		exitDialogScene.setBackground(menuBackground);

		exitDialogScene.setBackgroundEnabled(false);

		float yesButtonX = (cameraWidth - (yesTextureRegion.getTileWidth() + exitTextTextureRegion.getWidth() + noTextureRegion.getTileWidth())) / 2;
		float yesButtonY = (cameraHeight - yesTextureRegion.getTileHeight()) / 2;

		ButtonSprite yesButton = new ButtonSprite(yesButtonX, yesButtonY, yesTextureRegion);

		yesButton.setClickListener(new ClickListener() {

			@Override
			public void onClickPerformed() {
				finish();
			}
		});

		Sprite exitSprite = new Sprite(yesButton.getX() + yesButton.getWidth(), yesButtonY, exitTextTextureRegion.clone());

		ButtonSprite noButton = new ButtonSprite(exitSprite.getX() + exitSprite.getWidth(), yesButtonY, noTextureRegion.clone());

		noButton.setClickListener(new ClickListener() {

			@Override
			public void onClickPerformed() {
				scene.back();
				if (menuKey) {
					scene.setKeyChildScene(menuScene, false, true, true);
				}
			}
		});

		exitDialogScene.registerFocusedEntity(yesButton);

		exitDialogScene.registerFocusedEntity(noButton);

		exitDialogScene.registerTouchArea(yesButton);

		exitDialogScene.registerTouchArea(noButton);

		exitDialogScene.attachChild(yesButton);

		exitDialogScene.attachChild(noButton);

		exitDialogScene.attachChild(exitSprite);
		exitDialogScene.setTouchAreaBindingEnabled(true);
	}

	/**
	 * Rebuilt on each win: shows the panel, a rating badge, this score, the stored best for
	 * GameOptions.level (still the level just won) and the total score. Badge thresholds are 250,
	 * 500, 750 and 1000, so a score of 792 gets green4.
	 */
	private void createWinScene() {

		this.winScene = new KeyMenuScene(mCamera) {
			@Override
			protected void onManagedDraw(final GL10 pGL, final Camera pCamera) {
				pCamera.onApplySceneBackgroundMatrix(pGL);
				GLHelper.setModelViewIdentityMatrix(pGL);
				this.getBackground().onDraw(pGL, pCamera);
				super.onManagedDraw(pGL, pCamera);
			}

		};

		menuBackground.setColorEnabled(false);

		winScene.setBackgroundEnabled(false);

		winScene.setBackground(menuBackground);

		float winX = (cameraWidth - winTextureRegion.getWidth()) / 2;
		float winY = (cameraHeight - winTextureRegion.getHeight()) / 2;

		Sprite winSprite = new Sprite(winX, winY, winTextureRegion);

		winScene.attachChild(winSprite);

		// Same formula as the score just passed to GameOptions.setScore by actionIfFinish.
		int score = getScore();

		TextureRegion scoreTexture = null;

		if (score < 250) {
			scoreTexture = red1TextureRegion;
		} else if (score < 500) {
			scoreTexture = yellow2TextureRegion;
		} else if (score < 750) {
			scoreTexture = yellow3TextureRegion;
		} else if (score < 1000) {
			scoreTexture = green4TextureRegion;
		} else if (score >= 1000) {
			scoreTexture = green5TextureRegion;
		}

		int bestScore = GameOptions.getLevelScore(GameOptions.level);

		Text scoreText = new Text(winSprite.getX() + msv.getScoreTextX(), winSprite.getY()+msv.getScoreTextY(), scoreWinFont, score+"");
		Text bestScoreText = new Text(winSprite.getX() + msv.getBestScoreTextX(), winSprite.getY()+msv.getBestScoreTextY(), scoreWinFont, bestScore+"");
		Text totalScoreText = new Text(winSprite.getX() + msv.getTotalScoreTextX(), winSprite.getY()+msv.getTotalScoreTextY(), scoreWinFont, GameOptions.totalScore+"");

		Sprite scoreSprite = new Sprite(winSprite.getX() + msv.getScoreX(), winSprite.getY() + msv.getScoreY(), scoreTexture);

		winScene.attachChild(scoreSprite);
		winScene.attachChild(scoreText);
		winScene.attachChild(bestScoreText);
		winScene.attachChild(totalScoreText);

		// One listener object takes both touch and key input, so a touch release or any key calls
		// doWin.
		class WinAction implements IOnSceneTouchListener, IKeyScene.OnKeyDownScene {

			@Override
			public boolean onSceneTouchEvent(final Scene pScene, final TouchEvent pSceneTouchEvent) {
				if (pSceneTouchEvent.getAction() == TouchEvent.ACTION_UP) {
					doWin();
				}
				return true;
			}

			public void doWin() {
				// GameOptions.level has already been incremented by actionIfFinish, so LEVEL_COUNT means
				// the last level of the world was just won and the screen closes.
				if (GameOptions.level == GameOptions.LEVEL_COUNT) {
					finish();
				} else {
					nextLevel = true;
					// The win scene stops updating once left; nextLevel makes the update handler
					// load the next map.
					winScene.setIgnoreUpdate(true);
					scene.back();
				}
			}

			@Override
			public boolean onKeyDown(final IKeyScene scene, final int pKeyCode, final KeyEvent pEvent) {
				doWin();
				return true;
			}

		}
		WinAction winAction = new WinAction();

		winScene.setOnKeyListener(winAction);

		winScene.setOnSceneTouchListener(winAction);
	}

	/**
	 * Lays four buttons in a centred row. Resume closes the menu, restart and exit replace it with
	 * their dialogs, and info loads the help images, then builds the help scene on the update
	 * thread and shows it in place of the menu.
	 */
	private void createMenuScene() {
		float resumeButtonX = (cameraWidth - (resumeTextureRegion.getTileWidth() + exitTextureRegion.getTileWidth() + restartTextureRegion.getTileWidth() + infoTextureRegion.getTileWidth())) / 2;
		float resumeButtonY = (cameraHeight - resumeTextureRegion.getTileHeight()) / 2;

		ButtonSprite resumeButton = new ButtonSprite(resumeButtonX, resumeButtonY, resumeTextureRegion);

		resumeButton.setClickListener(new ClickListener() {

			@Override
			public void onClickPerformed() {
				scene.back();
			}

		});
		this.menuScene = new KeyMenuScene(mCamera) {
			@Override
			protected void onManagedDraw(final GL10 pGL, final Camera pCamera) {
				pCamera.onApplySceneBackgroundMatrix(pGL);
				GLHelper.setModelViewIdentityMatrix(pGL);
				this.getBackground().onDraw(pGL, pCamera);
				super.onManagedDraw(pGL, pCamera);
			}

		};

		menuBackground.setColorEnabled(false);
		menuScene.setBackgroundEnabled(false);

		menuScene.setBackground(menuBackground);

		ButtonSprite restartButton = new ButtonSprite(resumeButton.getX() + resumeButton.getWidth(), resumeButtonY, restartTextureRegion);

		restartButton.setClickListener(new ClickListener() {

			@Override
			public void onClickPerformed() {
				scene.back();
				scene.setChildScene(restartDialogScene, false, true, true);
			}
		});

		ButtonSprite infoButton = new ButtonSprite(restartButton.getX() + restartButton.getWidth(), resumeButtonY, infoTextureRegion);

		infoButton.setClickListener(new ClickListener() {

			@Override
			public void onClickPerformed() {
				// The help textures are loaded here, while building and showing the help scene is
				// posted to the update thread.
				loadHelpResources();
				runOnUpdateThread(new Runnable() {

					@Override
					public void run() {
						createHelpScene();
						scene.clearChildScene();
						scene.setChildScene(helpScene, false, true, true);
					}
				});

			}
		});

		ButtonSprite exitButton = new ButtonSprite(infoButton.getX() + infoButton.getWidth(), resumeButtonY, exitTextureRegion);

		exitButton.setClickListener(new ClickListener() {

			@Override
			public void onClickPerformed() {
				scene.back();
				scene.setChildScene(exitDialogScene, false, true, true);
			}
		});

		menuScene.registerTouchArea(resumeButton);
		menuScene.registerTouchArea(restartButton);
		menuScene.registerTouchArea(infoButton);
		menuScene.registerTouchArea(exitButton);

		menuScene.registerFocusedEntity(resumeButton);
		menuScene.registerFocusedEntity(restartButton);
		menuScene.registerFocusedEntity(infoButton);
		menuScene.registerFocusedEntity(exitButton);

		menuScene.attachChild(resumeButton);
		menuScene.attachChild(restartButton);
		menuScene.attachChild(infoButton);
		menuScene.attachChild(exitButton);
		menuScene.setTouchAreaBindingEnabled(true);

	}

	/**
	 * The main scene's own key handling is tried first; if it does not take the key, MENU toggles
	 * the pause menu, BACK closes the child scene or opens the exit dialog, and D-pad centre
	 * toggles move and scroll mode exactly like the scroll button. Before createMainScene, keys
	 * get the default handling.
	 */
	@Override
	public boolean onKeyDown(final int pKeyCode, final KeyEvent pEvent) {
		Log.d(TAG, String.format ("OnKeyDown %s", pKeyCode));
		if (scene == null) {
			return super.onKeyDown(pKeyCode, pEvent);
		} else if (scene.onKeyDown(pKeyCode, pEvent)) {
			return true;
		} else if (pKeyCode == KeyEvent.KEYCODE_MENU && pEvent.getAction() == KeyEvent.ACTION_DOWN) {
			if (this.scene.hasChildScene()) {
				/* Remove the menu and reset it. */
				this.scene.back();
			} else {
				/* Attach the menu. */
				menuKey = true;
				this.scene.setChildScene(this.menuScene, false, true, true);
			}
			return true;
		} else if (pKeyCode == KeyEvent.KEYCODE_BACK && pEvent.getRepeatCount() == 0) {
			if (this.scene.hasChildScene()) {
				// Remove the menu and reset it.
				this.scene.back();
			} else {
				menuKey = false;
				// Attach the exit dialog.
				this.scene.setChildScene(this.exitDialogScene, false, true, true);
			}
				return true;
			}else if (pKeyCode == KeyEvent.KEYCODE_DPAD_CENTER && this.scrollButtonSprite != null) {
				if (this.scrollButtonSprite.isFirst()){
								mCamera.setMaxVelocity(800, 800);
							} else {
								setCameraToCube();
								mCamera.setMaxVelocity(1600, 1600);
							}
							audioManager.play(AudioType.BUTTON_PRESSED);
							scrollButtonSprite.changeImage();
							return true;
			}
		return super.onKeyDown(pKeyCode, pEvent);

		}
	public Cube getCube() {
		return cube;
	}

	private KeyScene getScene() {
		return scene;
	}

	/**
	 * Touches count only while gameRunning, with no child scene, and not on the visible small-cube
	 * sprite. In move mode a swipe is measured from down to up; under 45 on both axes it is
	 * ignored, otherwise the quadrant picks the isometric direction: right-up RIGHT, right-down
	 * DOWN, left-up UP, left-down LEFT. So dX 60 with dY -10 gives RIGHT, while a swipe with dY
	 * exactly 0 gives none. In scroll mode each move scrolls by the finger's change.
	 */
	@Override
	public boolean onSceneTouchEvent(final Scene pScene, final TouchEvent pSceneTouchEvent) {
		if (BrainCubeActivity.gameRunning && !scene.hasChildScene() && !(cube.getSmallSprite().isVisible() && cube.getSmallSprite().contains(pSceneTouchEvent.getX(), pSceneTouchEvent.getY()))) {
			if (scrollButtonSprite.isFirst()) {
				if (pSceneTouchEvent.getAction() == TouchEvent.ACTION_DOWN) {
					touchX = pSceneTouchEvent.getX();
					touchY = pSceneTouchEvent.getY();
				}
				if (pSceneTouchEvent.getAction() == TouchEvent.ACTION_UP) {
					float newX = pSceneTouchEvent.getX();
					float newY = pSceneTouchEvent.getY();

					float dX = newX - touchX;
					float dY = newY - touchY;

					// Any earlier queued roll is dropped on every release, even one too short to
					// count.
					direction = null;
					if (Math.abs(dX) < 45 && Math.abs(dY) < 45) {
					} else {
						if (dX > 0) {
							if (dY < 0) {
								direction = Direction.RIGHT;
							}
							if (dY > 0) {
								direction = Direction.DOWN;
							}
						} else if (dX < 0) {
							if (dY < 0) {
								direction = Direction.UP;
							}
							if (dY > 0) {
								direction = Direction.LEFT;
							}
						}
					}
				}
			} else {
				if (pSceneTouchEvent.getAction() == TouchEvent.ACTION_DOWN) {
					// Raw screen coordinates are used; unlike scene coordinates, they do not shift
					// when the camera moves mid-drag.
					this.mTouchX = pSceneTouchEvent.getMotionEvent().getX();
					this.mTouchY = pSceneTouchEvent.getMotionEvent().getY();
				} else if (pSceneTouchEvent.getAction() == TouchEvent.ACTION_MOVE) {

					float newX = pSceneTouchEvent.getMotionEvent().getX();
					float newY = pSceneTouchEvent.getMotionEvent().getY();

					this.mTouchOffsetX = newX - this.mTouchX;
					this.mTouchOffsetY = newY - this.mTouchY;

					scrollLevel(mTouchOffsetX, mTouchOffsetY);

					this.mTouchX = newX;
					this.mTouchY = newY;
				}
			}
		}
		return true;
	}

	/**
	 * Moves the camera opposite to the offset and clamps it so the view stays within 14 tile
	 * factors of the map on each side. With factorLeft 32 and a 10-wide map, x may range from -448
	 * to 768; an 800-wide view whose left edge would pass -448 is centred at -48.
	 */
	public void scrollLevel(float mTouchOffsetX, float mTouchOffsetY) {
		Log.d(TAG, String.format("Scroll (%s:%s)", mTouchOffsetX, mTouchOffsetY));
		float newScrollX = this.mCamera.getCenterX() - mTouchOffsetX;
		float newScrollY = this.mCamera.getCenterY() - mTouchOffsetY;

		float xl = -msv.getFactorLeft() * 14;
		float xr = map.getWidth() * msv.getFactorLeft() - xl;

		if (newScrollX - mCamera.getWidth() / 2 < xl) {
			// These branches already set y to the unclamped value; the y check below corrects it
			// only when it is out of range.
			this.mCamera.setCenter(mCamera.getWidth() / 2 + xl, newScrollY);
		} else if (mCamera.getWidth() / 2 + newScrollX > xr) {
			this.mCamera.setCenter(xr - mCamera.getWidth() / 2, newScrollY);
		} else {
			this.mCamera.setCenter(newScrollX, newScrollY);
		}

		float yt = -msv.getFactorTop() * 14;
		float yb = map.getHeight() * msv.getFactorTop() - yt;

		if (newScrollY - mCamera.getHeight() / 2 < yt) {
			this.mCamera.setCenter(this.mCamera.getCenterX(), mCamera.getHeight() / 2 + yt);
		} else if (mCamera.getHeight() / 2 + newScrollY > yb) {
			this.mCamera.setCenter(this.mCamera.getCenterX(), yb - mCamera.getHeight() / 2);
		}
	}

	@Override
	public boolean onMenuItemClicked(final MenuScene pMenuScene, final IMenuItem pMenuItem, final float pMenuItemLocalX, final float pMenuItemLocalY) {
		return false;
	}

	/**
	 * Key callback for the main scene and the exit dialog: the main scene goes to
	 * onKeyDownMainScene, ENTER on the exit dialog closes the activity, and anything else returns
	 * false for default handling.
	 */
	public boolean onKeyDown(final IKeyScene pScene, final int pKeyCode, final KeyEvent pEvent) {
		Log.d(TAG, "keyScene " + pKeyCode);
		if (pScene == scene) {
			return onKeyDownMainScene(pKeyCode, pEvent);
		} else if (pScene == exitDialogScene && pKeyCode == KeyEvent.KEYCODE_ENTER) {
			finish();
			return true;
		} else {
			return false;
		}
		
	}

	/**
	 * Acts only while gameRunning. In move mode arrows queue a roll for the next frame and ENTER
	 * swaps the small cubes when split; in scroll mode arrows scroll by moveStep, so DPAD_UP with
	 * a step of 48 raises the camera centre's scene y by 48, as a drag upward would. Unhandled
	 * keys return false.
	 */
	private boolean onKeyDownMainScene(final int pKeyCode, final KeyEvent pEvent) {
		boolean handled = false;
		if (BrainCubeActivity.gameRunning) {
			if (scrollButtonSprite.isFirst()){
				switch (pKeyCode) {
				case KeyEvent.KEYCODE_DPAD_UP:
					direction = Direction.UP;
					handled = true;
					break;
				case KeyEvent.KEYCODE_DPAD_DOWN:
					direction = Direction.DOWN;
					handled = true;
					break;
				case KeyEvent.KEYCODE_DPAD_LEFT:
					direction = Direction.LEFT;
					handled = true;
					break;
				case KeyEvent.KEYCODE_DPAD_RIGHT:
					direction = Direction.RIGHT;
					handled = true;
					break;
				case KeyEvent.KEYCODE_ENTER:
					if (cube.isSmall()) {
						changeActiveSmallCube();
					}
					handled = true;
					break;

				default:
					break;
				}
			}else {
				switch (pKeyCode) {
				case KeyEvent.KEYCODE_DPAD_UP:
					scrollLevel(0, -moveStep);
					handled = true;
					break;
				case KeyEvent.KEYCODE_DPAD_DOWN:
					scrollLevel(0, moveStep);
					handled = true;
					break;
				case KeyEvent.KEYCODE_DPAD_LEFT:
					scrollLevel(-moveStep, 0);
					handled = true;
					break;
				case KeyEvent.KEYCODE_DPAD_RIGHT:
					scrollLevel(moveStep, 0);
					handled = true;
					break;
				default:
					break;
				}
			}
		}
		return handled;
	}
}
