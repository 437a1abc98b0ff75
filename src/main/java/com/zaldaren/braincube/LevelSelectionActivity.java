/*
 * Shows the ten levels of the world chosen in GameOptions: a background picked per world, a
 * coloured badge per level from its best score, a lock icon on closed levels, and the total score.
 * Choosing an open level stores its index with GameOptions.setLevel and starts BrainCubeActivity.
 * Every start recomputes the locks, and starts after the first also redraw badges and total. In
 * the free build each start rebuilds the shared ad banner, and music pauses with the activity and
 * resumes when the window regains focus.
 */
package com.zaldaren.braincube;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Typeface;
import android.os.Bundle;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.zaldaren.adhandler.AdHandlerData;
import com.zaldaren.adhandler.AdHandlerLayout;
import com.zaldaren.braincube.common.KeyClickAction;
import com.zaldaren.braincube.common.Utils;

public class LevelSelectionActivity extends Activity
{

	/**
	 * Working flag for reLock: stays true while walking down from level ten until the first level
	 * whose predecessor has a score.
	 */
	private boolean needLock;
	private TextView totalText;
	private RelativeLayout adContainer;


	/** Called when the activity is first created. */
	@Override
	public void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		setContentView(R.layout.levelselect);
		// Tells the next onStart that badges and total were just drawn, so it skips changeScores
		// once.
		isCreate = true;

		World world = GameOptions.getWorld();

		// Without a chosen world nothing can be drawn, so the screen closes; the else branch keeps
		// the rest from running.
		if (world == null)
		{
			finish();
		}
		else
		{
			ImageView imageView = (ImageView) findViewById(R.id.LevelBackground);
			// Default kept for a world with no case below.
			int resId = R.drawable.fongrass;

			switch (world)
			{
				case GRASS:
					resId = R.drawable.fongrass;
				break;
				case ICE:
					resId = R.drawable.fonice;
				break;
				case FIRE:
					resId = R.drawable.fonfire;
				break;
				case SPACE:
					resId = R.drawable.fonspice;
				break;
				case STONE:
					resId = R.drawable.fonstone;
				break;
				case CRISMASS:
					resId = R.drawable.fonxmas;
				break;
			}

			imageView.setBackgroundResource(resId);

			// Indexes are zero-based, and each call chains D-pad focus to the following button, so
			// focus runs from One to Ten in order.
			initButtonLevel(R.id.One,       0, R.id.Two   );
			initButtonLevel(R.id.Two,       1, R.id.Three );
			initButtonLevel(R.id.Three,     2, R.id.Four  );
			initButtonLevel(R.id.Four,      3, R.id.Five  );
			initButtonLevel(R.id.Five,      4, R.id.Six   );
			initButtonLevel(R.id.Six,       5, R.id.Seven );
			initButtonLevel(R.id.Seven,     6, R.id.Eight );
			initButtonLevel(R.id.Eight,     7, R.id.Nine  );
			initButtonLevel(R.id.Nine,      8, R.id.Ten   );
			initButtonLevel(R.id.Ten,      9);

			Button backButton = (Button) findViewById(R.id.BackButton);
			backButton.setOnClickListener(new View.OnClickListener()
			{
				@Override
				public void onClick(View v)
				{
					finish();
				}
			});

			totalText = (TextView)findViewById(R.id.TotalScore);
			setScore();
			if ( GameOptions.world == World.CRISMASS)
			{
				 // Loaded once and cached in GameOptions for reuse.
				 if (GameOptions.typefaceXMas == null)
				 {
				 	GameOptions.typefaceXMas = Typeface.createFromAsset(getAssets(), "font/BradBunR_0.ttf");
				 }
				totalText.setTypeface(GameOptions.typefaceXMas);
			}
			else
			{
				totalText.setTypeface(GameOptions.typeface);
			}

		}
	}
	
	boolean isCreate = false;

	/**
	 * Right and down move focus to the next button, and left and up from that button come back,
	 * which makes a two-way chain.
	 */
	private void initButtonLevel(int idButton, int lvl, int idNextButtons)
	{
		initButtonLevel(idButton, lvl);

		findViewById(idButton).setNextFocusRightId(idNextButtons);
		findViewById(idButton).setNextFocusDownId(idNextButtons);

		findViewById(idNextButtons).setNextFocusLeftId(idButton);
		findViewById(idNextButtons).setNextFocusUpId(idButton);
	}

	@Override
	protected void onStart()
	{
		super.onStart();
        // Later starts, such as returning from a level, redraw badges and total because scores may
        // have risen.
        if (isCreate)
        {
			isCreate = false;
		}
		else
		{
			changeScores();
		}
		// Runs on every start, the first included, because onCreate leaves the locks to this step.
		reLock();
		
		
		// The banner is a single shared view; the one made before is taken out of its parent
		// before the new one is added here, so that only one banner stays and refreshes.
		if (GameOptions.isFree == true)
		{
			adContainer = (RelativeLayout) findViewById(R.id.Ad);
			
			AdBanner.setBannerSizeForResolution(adContainer);
			
			RelativeLayout parentLayout = AdBanner.banner == null ? null : (RelativeLayout) AdBanner.banner.getParent();
			AdBanner.banner = new AdHandlerLayout(this, "a_brain_cube_opt", R.drawable.default_banner);
			AdBanner.banner.setAutoRefresh(true);
			AdBanner.banner.setFirstAdDelayed(true);
			AdBanner.banner.setVisibility(View.VISIBLE);
			if (parentLayout != null)
			{
				parentLayout.removeAllViews();
			}
			adContainer.addView(AdBanner.banner, AdHandlerData.getBannerWidth(this), AdHandlerData.getBannerHeight(this));
			
		}
	}

	private void changeScores()
	{
		changeLevelScore(R.id.One,         0);
		changeLevelScore(R.id.Two,       1);
		changeLevelScore(R.id.Three,     2);
		changeLevelScore(R.id.Four,      3);
		changeLevelScore(R.id.Five,      4);
		changeLevelScore(R.id.Six,       5);
		changeLevelScore(R.id.Seven,     6);
		changeLevelScore(R.id.Eight,     7);
		changeLevelScore(R.id.Nine,      8);
		changeLevelScore(R.id.Ten,      9);

		totalText = (TextView)findViewById(R.id.TotalScore);

		setScore();
	}

	/**
	 * Walks from level ten down to two, locking each level until it finds one whose previous level
	 * has a score; every lower level is then open. With only Five scored, Ten to Seven stay locked
	 * and Six to Two are open. One is never locked here.
	 */
	private void reLock()
	{
		needLock = true;
		lock(R.id.Ten,         9);
		lock(R.id.Nine,      8);
		lock(R.id.Eight,     7);
		lock(R.id.Seven,     6);
		lock(R.id.Six,       5);
		lock(R.id.Five,      4);
		lock(R.id.Four,      3);
		lock(R.id.Three,     2);
		lock(R.id.Two,       1);
	}

	private void lock(int idVg, int lvl)
	{
		ViewGroup vg = (ViewGroup)findViewById(idVg);

		ImageView lockView = (ImageView)vg.findViewById(R.id.Lock);

		if (needLock == false)
		{
			lockView.setVisibility(View.INVISIBLE);
			vg.setFocusable(true);
		}
		else
		{
			// getLevelScore takes the zero-based index, so lvl-1 is the level before this one.
			if (GameOptions.getLevelScore(lvl-1) == 0)
			{
				lockView.setVisibility(View.VISIBLE);
				vg.setFocusable(false);
			}
			else
			{
				lockView.setVisibility(View.INVISIBLE);
				vg.setFocusable(true);
				needLock = false;
			}
		}
	}

	private void setScore()
	{
		totalText.setText(GameOptions.totalScore + "");
	}

	private void changeLevelScore(int idVg, int lvl)
	{
		ViewGroup vg = (ViewGroup)findViewById(idVg);
		ImageView scoreView = (ImageView)vg.findViewById(R.id.Score);
		setScoreColor(scoreView, lvl);
	}

	/**
	 * Focus goes to the group rather than the inner button, so the group receives keys through its
	 * key listener.
	 */
	private void initButtonLevel(int idVg, final int lvl)
	{
		final ViewGroup vg = (ViewGroup)findViewById(idVg);
		vg.setFocusable(true);
		final Button levelButton = (Button)vg.findViewById(R.id.Button);

		final ImageView scoreView = (ImageView)vg.findViewById(R.id.Score);
		levelButton.setFocusable(false);

		setScoreColor(scoreView, lvl);

		// One object serves as the button's touch listener and the group's key listener; the lock
		// icon's visibility alone decides whether a level opens.
		class LevelAction extends KeyClickAction
		{
			@Override
			public boolean onTouch(View v, MotionEvent event)
			{
				// A press shows the highlight; a release hides it and opens the level only if the
				// finger is still on the button; moving off the button hides it. Returning true
				// consumes every event, so the button's own click never fires.
				if (event.getAction() == MotionEvent.ACTION_DOWN)
				{
					ImageView lockView = (ImageView)vg.findViewById(R.id.Lock);
					if (lockView.getVisibility() == View.INVISIBLE)
					{
						ImageView selectView = (ImageView)vg.findViewById(R.id.Select);
						selectView.setVisibility(View.VISIBLE);
					}
				}
				else if (event.getAction() == MotionEvent.ACTION_UP)
				{
					ImageView lockView = (ImageView)vg.findViewById(R.id.Lock);
					if (lockView.getVisibility() == View.INVISIBLE)
					{
						final ImageView selectView = (ImageView)vg.findViewById(R.id.Select);
						selectView.setVisibility(View.INVISIBLE);
						if (Utils.isContainPoint(v, event.getRawX(), event.getRawY()))
							onClick(v);
					}
				}
				else if (event.getAction() == MotionEvent.ACTION_MOVE)
				{
					if (!Utils.isContainPoint(v, event.getRawX(), event.getRawY()))
					{
						final ImageView selectView = (ImageView)vg.findViewById(R.id.Select);
						selectView.setVisibility(View.INVISIBLE);
					}
				}
				
				return true;
			}
			
			@Override
			public void onClick(View v)
			{
				ImageView lockView = (ImageView)vg.findViewById(R.id.Lock);
				if (lockView.getVisibility() == View.INVISIBLE)
				{
						GameOptions.setLevel(lvl);
						Intent intent = new Intent(LevelSelectionActivity.this, BrainCubeActivity.class);						
						startActivity(intent);
				}
			}
		}

		LevelAction la = new LevelAction();
		levelButton.setOnTouchListener(la);		
		vg.setOnKeyListener(la);
	}

	/**
	 * A score of 0 leaves the image as it is. The bands are 250 wide: 620 falls below 750 and
	 * shows yellow3, and 1000 or more shows green5.
	 */
	private void setScoreColor(ImageView scoreView, int lvl)
	{
		int score = GameOptions.getLevelScore(lvl);
		if (score != 0)
		{
			if (score < 250)
				scoreView.setImageResource(R.drawable.red1);
			else if (score < 500)
				scoreView.setImageResource(R.drawable.yellow2);
			else if (score < 750)
				scoreView.setImageResource(R.drawable.yellow3);
			else if (score < 1000)
				scoreView.setImageResource(R.drawable.green4);
			else if (score >= 1000)
				scoreView.setImageResource(R.drawable.green5);
		}
	}

	@Override
	protected void onPause()
	{
		super.onPause();
		// Music stops whenever the screen leaves the foreground and restarts only once the window
		// regains focus.
		AudioManager.pauseMusic();
	}

	@Override
	public void onWindowFocusChanged(boolean hasFocus)
	{
		super.onWindowFocusChanged(hasFocus);
		if (hasFocus)
			AudioManager.playMusic(this);
	}
}
