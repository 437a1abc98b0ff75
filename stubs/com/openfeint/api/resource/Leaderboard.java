/* Stand-in for the OpenFeint SDK: no network; after initialize a local player exists, and the achievements unlocked and best scores per leaderboard are kept in memory. */
package com.openfeint.api.resource;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class Leaderboard {
    public abstract static class ListCB {
        public abstract void onSuccess(List<Leaderboard> leaderboards);
    }

    public abstract static class GetUserScoreCB {
        public abstract void onSuccess(Score score);
    }

    /** The local player's best score on each leaderboard id. */
    private static final Map<String, Score> best = Collections.synchronizedMap(new HashMap<String, Score>());

    public final String resourceID;

    public Leaderboard(String resourceID) {
        this.resourceID = resourceID;
    }

    public static void list(ListCB cb) {
        List<Leaderboard> leaderboards = new ArrayList<Leaderboard>();
        for (String id : best.keySet()) leaderboards.add(new Leaderboard(id));
        cb.onSuccess(leaderboards);
    }

    /** The player's best score here, or null before any. */
    public void getUserScore(User user, GetUserScoreCB cb) {
        cb.onSuccess(best.get(resourceID));
    }

    boolean submit(Score score) {
        Score old = best.get(resourceID);
        // Higher always wins here; an OpenFeint leaderboard can instead rank lower scores first.
        if (old != null && old.score >= score.score) return false;
        best.put(resourceID, score);
        return true;
    }
}
