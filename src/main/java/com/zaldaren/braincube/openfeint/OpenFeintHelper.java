/*
 * Submits scores and unlocks achievements through OpenFeint, choosing free or paid ids from
 * GameOptions.isFree. A score goes out only after the user's stored score is fetched and found
 * lower or absent; an achievement is unlocked only after it loads and reports still locked. Both
 * flows are asynchronous, and failures in the SDK callbacks are ignored.
 */
package com.zaldaren.braincube.openfeint;

import com.openfeint.api.OpenFeint;
import com.openfeint.api.resource.Achievement;
import com.openfeint.api.resource.Leaderboard;
import com.openfeint.api.resource.Score;
import com.zaldaren.braincube.GameOptions;

import org.anddev.andengine.util.Debug;

public class OpenFeintHelper {
    private static final String LeaderboardIdPaid = "640874";
    private static final String LeaderboardIdFree = "641034";

    /**
     * Each constant holds one id per edition; getId picks one at call time.
     */
    public enum OpenFeintAchievement {
        AllWorldsCreator ("819112", "819542"),
        GreenWorldCreator ("819122", "819552"),
        IceWorldCreator ("819132", "819562"),
        FireWorldCreator ("819142", "819572"),
        StoneWorldCreator ("819152", "-1"),
        SpaceWorldCreator ("819162", "819582"),
        Architect ("819172", "819592"),
        Constructor ("819182", "819602"),
        Builder ("819192", "819612"),
        Beginner ("819202", "819622"),
        Sprinter ("819212", "819632"),
        Runner ("819222", "819642"),
        Stayer ("819232", "819652"),
        Marathoner ("819242", "819662"),
        StartUp ("819252", "819672"),
        Lucky ("819262", "819682"),
        Rich ("819272", "819692"),
        Banker ("819282", "819702"),
        Magnat ("819292", "819722");

        private String idPaid;
        private String idFree;

        private OpenFeintAchievement(String idPaid, String idFree) {
            this.idPaid = idPaid;
            this.idFree = idFree;
        }

        public String getId() {
            if (GameOptions.isFree)
                return idFree;
            else
                return idPaid;
        }
    }

    /**
     * userMoney becomes the score value, e.g. stored 500 and userMoney 700 submits 700, while
     * userMoney 500 submits nothing because equal does not exceed.
     */
    public static void addScoreToOpenFeint(int userMoney, String leaderboardId) {
        final Score newScore = new Score(userMoney, null);
        final Leaderboard leaderboard = new Leaderboard(leaderboardId);
        // The callback captures newScore and leaderboard, so comparison and submission use the same Score and
        // Leaderboard created here.
        Leaderboard.GetUserScoreCB userScoreCB = new Leaderboard.GetUserScoreCB() {
            @Override
            public void onSuccess(Score score) {
                // A null score means the user has none on this board yet, so it is submitted.
                if ((score == null) || (newScore.score > score.score)) {
                    newScore.submitTo(leaderboard, new Score.SubmitToCB() {

                        @Override
                        public void onSuccess(boolean newHighScore) {
                        }

                        @Override
                        public void onFailure(String exceptionMessage) {
                        }

                    });
                }
            }
        };
        // With no signed-in user, nothing is fetched or submitted.
        if (OpenFeint.getCurrentUser() != null) {
            leaderboard.getUserScore(OpenFeint.getCurrentUser(), userScoreCB);
        }
    }

    public static void addAchievementToOpenFeint(String achievementId) {
        // The new object holds only the id until load fills in its state, so isUnlocked is checked
        // inside the callback.
        final Achievement achievement = new Achievement(achievementId);
        Achievement.LoadCB loadCB = new Achievement.LoadCB() {
            @Override
            public void onSuccess() {
                if ((achievement != null) && (!achievement.isUnlocked)) {
                    try {
                        achievement.unlock(new Achievement.UnlockCB() {
                            @Override
                            public void onSuccess(boolean newUnlock) {}

                            @Override
                            public void onFailure(String exceptionMessage) {}
                        });
                    } catch (NullPointerException e) {
                        Debug.w("NullPointerException in OF", e);
                    }
                }
            }
        };
        achievement.load(loadCB);
    }

    /**
     * Unlike the id overload, this checks the OpenFeint flag first, so the TV build makes no
     * request.
     */
    public static void addAchievementToOpenFeint(OpenFeintAchievement achievement) {
        if (OpenFeintApplication.isEnabledOpenFeint(null)) {
            addAchievementToOpenFeint(achievement.getId());
        }
    }

    /**
     * Pass this to addScoreToOpenFeint so the score reaches the running edition's board.
     */
    public static String getLeaderboardId() {
        if (GameOptions.isFree)
            return LeaderboardIdFree;
        else
            return LeaderboardIdPaid;
    }
}
