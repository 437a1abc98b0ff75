/* Stand-in for the OpenFeint SDK: no network; after initialize a local player exists, and the achievements unlocked and best scores per leaderboard are kept in memory. */
package com.openfeint.api.resource;

import com.openfeint.api.Notification;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class Achievement {
    public abstract static class ListCB {
        public abstract void onSuccess(List<Achievement> achievements);
    }

    public abstract static class LoadCB {
        public abstract void onSuccess();
    }

    public abstract static class UnlockCB {
        public abstract void onSuccess(boolean newUnlock);

        public abstract void onFailure(String exceptionMessage);
    }

    /** The unlock date of each unlocked achievement id. */
    private static final Map<String, Date> unlocked = Collections.synchronizedMap(new HashMap<String, Date>());

    public final String resourceID;
    public boolean isUnlocked;
    public Date unlockDate;

    public Achievement(String resourceID) {
        this.resourceID = resourceID;
    }

    /**
     * Lists only unlocked ids here; the OpenFeint SDK lists every achievement of the game, locked
     * ones too.
     */
    public static void list(ListCB cb) {
        List<Achievement> achievements = new ArrayList<Achievement>();
        for (String id : unlocked.keySet()) {
            Achievement achievement = new Achievement(id);
            achievement.read();
            achievements.add(achievement);
        }
        cb.onSuccess(achievements);
    }

    public void load(LoadCB cb) {
        read();
        cb.onSuccess();
    }

    /** Unlocks it for the local player and posts an achievement notification. */
    public void unlock(UnlockCB cb) {
        boolean newUnlock = !unlocked.containsKey(resourceID);
        if (newUnlock) unlocked.put(resourceID, new Date());
        read();
        if (newUnlock) {
            Map<String, Object> userData = new HashMap<String, Object>();
            userData.put("achievement", this);
            new Notification(Notification.Category.Achievement, "Achievement unlocked: " + resourceID, userData).post();
        }
        cb.onSuccess(newUnlock);
    }

    private void read() {
        unlockDate = unlocked.get(resourceID);
        isUnlocked = unlockDate != null;
    }
}
