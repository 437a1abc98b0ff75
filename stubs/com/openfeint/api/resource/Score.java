/* Stand-in for the OpenFeint SDK: no network; after initialize a local player exists, and the achievements unlocked and best scores per leaderboard are kept in memory. */
package com.openfeint.api.resource;

public class Score {
    public abstract static class SubmitToCB {
        public abstract void onSuccess(boolean newHighScore);

        public abstract void onFailure(String exceptionMessage);
    }

    public final long score;
    public final String displayText;

    public Score(long score, String displayText) {
        this.score = score;
        this.displayText = displayText;
    }

    /**
     * Calls back at once; the OpenFeint SDK answers after reaching its server.
     */
    public void submitTo(Leaderboard leaderboard, SubmitToCB cb) {
        cb.onSuccess(leaderboard.submit(this));
    }
}
