/*
 * Holds the game's global state in static fields: the chosen world and level, the best score of
 * every level in each world, the running total, and the music and sound switches. It stores them
 * through two SharedPreferences objects, which callers hand in through loadScoresPreferences and
 * loadSoundsPreferences before setScore or saveSoundsPreferences use them. setScore keeps a better
 * score, recounts passed levels per world with checkAchievements, and, when OpenFeint is enabled,
 * reports the milestone just reached and the total. addOpenFeintScoresAndAchievement instead
 * resends every achievement reached so far.
 */
package com.zaldaren.braincube;

import android.content.SharedPreferences;
import android.graphics.Typeface;

import com.zaldaren.braincube.openfeint.OpenFeintApplication;
import com.zaldaren.braincube.openfeint.OpenFeintHelper;

public class GameOptions
{
	/**
	 * Edition flags; isFree lowers the thresholds in getLevelPassed and getMagnatScore and turns
	 * on the ad banner in LevelSelectionActivity.
	 */
	public static boolean isFree, isNOOK, isAmazon;
	public static World world;
	/**
	 * Both stores are set only by the load methods below, so loading must come before setScore or
	 * saveSoundsPreferences writes through them.
	 */
	public static SharedPreferences soundsPreferences;
	public static SharedPreferences scoresPreferences;

	/**
	 * Both start on and are replaced in loadSoundsPreferences, where a missing key also reads as
	 * true.
	 */
	public static boolean music = true;
	public static boolean sound = true;

	public static int width;
	public static int height;

	public static final int LEVEL_COUNT = 10;
	public static final String SCORES_PREFS = "ScoresPrefs";
	public static final String SOUNDS_PREFS = "SoundPrefs";
	public static final String MOVES_PREFS = "MovesPrefs";
	public static final String TOTAL_PREFS = "TotalPrefs";
	public static final String MOVES = "moves";
	public static final String SOUND = "Sound";
	public static final String MUSIC = "Music";
	/**
	 * Loaded from TOTAL_PREFS rather than summed from scores, and afterwards only raised by the
	 * gain in setScore.
	 */
	public static int totalScore = 0;

	/**
	 * Zero-based index of the chosen level in the current world, 0 to LEVEL_COUNT - 1, used as the
	 * second index of scores.
	 */
	public static int level;
	/**
	 * Best score per world number and level index; 0 marks a level never passed, which the
	 * achievement count and the locks in LevelSelectionActivity both rely on.
	 */
	public static int[][] scores = new int[World.getWorldCount()][LEVEL_COUNT];

	/**
	 * Recomputed from scores on every checkAchievements call and never stored.
	 */
	private static int greenLevelsPassed = 0;
	private static int iceLevelsPassed = 0;
	private static int fireLevelsPassed = 0;
	private static int spaceLevelsPassed = 0;
	private static int stoneLevelsPassed = 0;
	private static int levelsPassed = 0;

	public static boolean isNoLinkAM = false;
	public static boolean isTV = false;
	
	public static boolean isXMas = false;
	public static Typeface typefaceXMas = null;
	public static Typeface typeface;
	
	public static boolean isXperia = false;

	/**
	 * Only a score higher than the stored best is kept, and totalScore gains the difference, so
	 * replaying a level with 300 and then 500 raises the total by 500. Requires world and
	 * scoresPreferences to be set first.
	 */
	public static void setScore(int score)
	{
		// Read through getWorld(), so a world must be set; level must lie in 0..9 or the array
		// index throws.
		final int previousScore = scores[getWorld().getWorldNumber()][level];
		if (score > previousScore)
		{
			scores[getWorld().getWorldNumber()][level] = score;
			totalScore += score - previousScore;

			// The counters are recounted before reporting, so this level already counts.
			checkAchievements();

			if (OpenFeintApplication.isEnabledOpenFeint(null))
			{
				addAchievements();
				OpenFeintHelper.addScoreToOpenFeint(totalScore, OpenFeintHelper.getLeaderboardId());
			}

			// Only the improved level's key and the new total are written, and commit writes them
			// at once.
			SharedPreferences.Editor preferencesEditor = scoresPreferences.edit();
			preferencesEditor.putInt(getLevelId(world.getWorldNumber(), level), score);
			preferencesEditor.putInt(TOTAL_PREFS, totalScore);
			preferencesEditor.commit();
		}
	}

	/**
	 * The level count needed for AllWorldsCreator: 40 in the free build, otherwise the number of
	 * worlds times LEVEL_COUNT.
	 */
	private static int getLevelPassed()
	{
		return isFree ? 40 : World.values().length * LEVEL_COUNT;
	}

	/**
	 * Total needed for Magnat: 40000 in the free build, 50000 otherwise.
	 */
	private static int getMagnatScore()
	{
		return isFree ? 40000 : 50000;
	}

	/**
	 * Uses >= tests, so every milestone reached is sent again; with 12000 points and 7 levels it
	 * sends Beginner, Builder, Rich, Lucky and StartUp. The per-world and all-levels awards still
	 * need exact counts.
	 */
	private static void addAchievementsIfOnline()
	{
		if (levelsPassed >= 1)
		{
			OpenFeintHelper.addAchievementToOpenFeint(OpenFeintHelper.OpenFeintAchievement.Beginner);

		}

		if (levelsPassed >= 5)
		{
			OpenFeintHelper.addAchievementToOpenFeint(OpenFeintHelper.OpenFeintAchievement.Builder);

		}

		if (levelsPassed >= 10)
		{
			OpenFeintHelper.addAchievementToOpenFeint(OpenFeintHelper.OpenFeintAchievement.Constructor);

		}

		if (levelsPassed >= 25)
		{
			OpenFeintHelper.addAchievementToOpenFeint(OpenFeintHelper.OpenFeintAchievement.Architect);

		}

		if (levelsPassed == getLevelPassed())
		{
			OpenFeintHelper.addAchievementToOpenFeint(OpenFeintHelper.OpenFeintAchievement.AllWorldsCreator);

		}

		if (greenLevelsPassed == 10)
		{
			OpenFeintHelper.addAchievementToOpenFeint(OpenFeintHelper.OpenFeintAchievement.GreenWorldCreator);

		}

		if (iceLevelsPassed == 10)
		{
			OpenFeintHelper.addAchievementToOpenFeint(OpenFeintHelper.OpenFeintAchievement.IceWorldCreator);

		}

		if (fireLevelsPassed == 10)
		{
			OpenFeintHelper.addAchievementToOpenFeint(OpenFeintHelper.OpenFeintAchievement.FireWorldCreator);

		}

		if (spaceLevelsPassed == 10)
		{
			OpenFeintHelper.addAchievementToOpenFeint(OpenFeintHelper.OpenFeintAchievement.SpaceWorldCreator);

		}

		if (stoneLevelsPassed == 10)
		{
			OpenFeintHelper.addAchievementToOpenFeint(OpenFeintHelper.OpenFeintAchievement.StoneWorldCreator);

		}

        if (totalScore >= getMagnatScore())
		{
			OpenFeintHelper.addAchievementToOpenFeint(OpenFeintHelper.OpenFeintAchievement.Magnat);
		}
		if (totalScore >= 25000)
		{
			OpenFeintHelper.addAchievementToOpenFeint(OpenFeintHelper.OpenFeintAchievement.Banker);
		}
		if (totalScore >= 10000)
		{
			OpenFeintHelper.addAchievementToOpenFeint(OpenFeintHelper.OpenFeintAchievement.Rich);
		}
		if (totalScore >= 5000)
		{
			OpenFeintHelper.addAchievementToOpenFeint(OpenFeintHelper.OpenFeintAchievement.Lucky);
		}
		if (totalScore >= 1000)
		{
			OpenFeintHelper.addAchievementToOpenFeint(OpenFeintHelper.OpenFeintAchievement.StartUp);
		}
	}
	
	/**
	 * Recounts first so that scores loaded from preferences are counted, then sends all reached
	 * level, score and move awards and the current total.
	 */
	public static void addOpenFeintScoresAndAchievement(long moves)
	{
		checkAchievements();

		addAchievementsIfOnline();

		checkMovesOpenFeintAchivmentsOffline(moves);

		OpenFeintHelper.addScoreToOpenFeint(totalScore, OpenFeintHelper.getLeaderboardId());
	}

	/**
	 * Sends an award only when moves equals a threshold exactly, so a count of 501 sends nothing.
	 */
	public static void checkMovesOpenFeintAchivments(long moves)
	{
		if (moves == 100)
		{
			OpenFeintHelper.addAchievementToOpenFeint(OpenFeintHelper.OpenFeintAchievement.Sprinter);

		}
		else if (moves == 500)
		{
			OpenFeintHelper.addAchievementToOpenFeint(OpenFeintHelper.OpenFeintAchievement.Runner);

		}
		else if (moves == 2000)
		{
			OpenFeintHelper.addAchievementToOpenFeint(OpenFeintHelper.OpenFeintAchievement.Stayer);

		}
		else if (moves == 5000)
		{
			OpenFeintHelper.addAchievementToOpenFeint(OpenFeintHelper.OpenFeintAchievement.Marathoner);

		}
	}

	/**
	 * Sends every threshold at or below moves; 2500 sends Sprinter, Runner and Stayer.
	 */
	private static void checkMovesOpenFeintAchivmentsOffline(long moves)
	{
		if (moves >= 100)
		{
			OpenFeintHelper.addAchievementToOpenFeint(OpenFeintHelper.OpenFeintAchievement.Sprinter);

		}
		if (moves >= 500)
		{
			OpenFeintHelper.addAchievementToOpenFeint(OpenFeintHelper.OpenFeintAchievement.Runner);

		}
		if (moves >= 2000)
		{
			OpenFeintHelper.addAchievementToOpenFeint(OpenFeintHelper.OpenFeintAchievement.Stayer);

		}
		if (moves >= 5000)
		{
			OpenFeintHelper.addAchievementToOpenFeint(OpenFeintHelper.OpenFeintAchievement.Marathoner);

		}
	}

	/**
	 * Sends only the milestone just reached: level awards need levelsPassed to equal a threshold,
	 * and the score chain stops at the highest tier, so a total of 12000 sends Rich alone.
	 */
	private static void addAchievements()
	{
		if (levelsPassed == 1)
		{
			OpenFeintHelper.addAchievementToOpenFeint(OpenFeintHelper.OpenFeintAchievement.Beginner);

		}
		else if (levelsPassed == 5)
		{
			OpenFeintHelper.addAchievementToOpenFeint(OpenFeintHelper.OpenFeintAchievement.Builder);

		}
		else if (levelsPassed == 10)
		{
			OpenFeintHelper.addAchievementToOpenFeint(OpenFeintHelper.OpenFeintAchievement.Constructor);

		}
		else if (levelsPassed == 25)
		{
			OpenFeintHelper.addAchievementToOpenFeint(OpenFeintHelper.OpenFeintAchievement.Architect);

		}
		else if (levelsPassed == getLevelPassed())
		{
			OpenFeintHelper.addAchievementToOpenFeint(OpenFeintHelper.OpenFeintAchievement.AllWorldsCreator);

		}

		if (greenLevelsPassed == 10)
		{
			OpenFeintHelper.addAchievementToOpenFeint(OpenFeintHelper.OpenFeintAchievement.GreenWorldCreator);

		}

		if (iceLevelsPassed == 10)
		{
			OpenFeintHelper.addAchievementToOpenFeint(OpenFeintHelper.OpenFeintAchievement.IceWorldCreator);
		}

		if (fireLevelsPassed == 10)
		{
			OpenFeintHelper.addAchievementToOpenFeint(OpenFeintHelper.OpenFeintAchievement.FireWorldCreator);
		}

		if (spaceLevelsPassed == 10)
		{
			OpenFeintHelper.addAchievementToOpenFeint(OpenFeintHelper.OpenFeintAchievement.SpaceWorldCreator);
		}

		if (stoneLevelsPassed == 10)
		{
			OpenFeintHelper.addAchievementToOpenFeint(OpenFeintHelper.OpenFeintAchievement.StoneWorldCreator);
		}

		if (totalScore >= getMagnatScore())
		{
			OpenFeintHelper.addAchievementToOpenFeint(OpenFeintHelper.OpenFeintAchievement.Magnat);
		}
		else if (totalScore >= 25000)
		{
			OpenFeintHelper.addAchievementToOpenFeint(OpenFeintHelper.OpenFeintAchievement.Banker);
		}
		else if (totalScore >= 10000)
		{
			OpenFeintHelper.addAchievementToOpenFeint(OpenFeintHelper.OpenFeintAchievement.Rich);
		}
		else if (totalScore >= 5000)
		{
			OpenFeintHelper.addAchievementToOpenFeint(OpenFeintHelper.OpenFeintAchievement.Lucky);
		}
		else if (totalScore >= 1000)
		{
			OpenFeintHelper.addAchievementToOpenFeint(OpenFeintHelper.OpenFeintAchievement.StartUp);
		}
	}

	/**
	 * Counts each level with a score above 0; a world outside the five named cases adds only to
	 * levelsPassed. Resetting first keeps repeated calls from adding up.
	 */
	private static void checkAchievements()
	{
		greenLevelsPassed = 0;
		iceLevelsPassed = 0;
		fireLevelsPassed = 0;
		spaceLevelsPassed = 0;
		stoneLevelsPassed = 0;
		levelsPassed = 0;
		for (int i = 0; i < scores.length; i++)
		{
			for (int j = 0; j < scores[i].length; j++)
			{
				if (scores[i][j] > 0)
				{
					switch (World.getWorldByNumber(i))
					{
						case GRASS:
							greenLevelsPassed++;
							break;
						case ICE:
							iceLevelsPassed++;
							break;
						case FIRE:
							fireLevelsPassed++;
							break;
						case SPACE:
							spaceLevelsPassed++;
							break;
						case STONE:
							stoneLevelsPassed++;
							break;
						default:
							break;
					}

					levelsPassed++;
				}
			}
		}

	}

	/**
	 * Key shared by saving and loading; world 2, level 7 gives Score_2_7. If the format changes,
	 * stored scores read back as 0.
	 */
	private static String getLevelId(int world, int level)
	{
		return "Score_" + world + "_" + level;
	}

	public static World getWorld()
	{
		return world;
	}

	public static void setWorld(World world)
	{
		GameOptions.world = world;
	}

	public static int getLevel()
	{
		return level;
	}

	public static void setLevel(int level)
	{
		GameOptions.level = level;
	}

	public static int getLevelScore(int level)
	{
		return scores[getWorld().getWorldNumber()][level];
	}
	
	/**
	 * Missing keys read as 0, so a fresh install starts with every level unpassed and a total of
	 * 0.
	 */
	public static void loadScoresPreferences(SharedPreferences prefs)
	{
		scoresPreferences = prefs;
		for (int i = 0; i < scores.length; ++i)
		{
			for (int j = 0; j < scores[i].length; ++j)
			{
				scores[i][j] = scoresPreferences.getInt(getLevelId(i, j), 0);
			}
		}
		totalScore = scoresPreferences.getInt(TOTAL_PREFS, 0);
	}

	public static void saveSoundsPreferences()
	{
		SharedPreferences.Editor preferencesEditor = soundsPreferences.edit();
		preferencesEditor.putBoolean(MUSIC, music);
		preferencesEditor.putBoolean(SOUND, sound);
		preferencesEditor.commit();
	}

	public static void loadSoundsPreferences(SharedPreferences prefs)
	{
		soundsPreferences = prefs;
		music = prefs.getBoolean(MUSIC, true);
		sound = prefs.getBoolean(SOUND, true);
	}
}
