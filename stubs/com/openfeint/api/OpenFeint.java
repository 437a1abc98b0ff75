/* Stand-in for the OpenFeint SDK: no network; after initialize a local player exists, and the achievements unlocked and best scores per leaderboard are kept in memory. */
package com.openfeint.api;

import android.content.Context;

import com.openfeint.api.resource.User;

public class OpenFeint {
    private static User currentUser;

    /**
     * Settings and delegate are ignored; the OpenFeint SDK logs a user in online.
     */
    public static void initialize(Context context, OpenFeintSettings settings, OpenFeintDelegate delegate) {
        currentUser = new User("local player");
    }

    /** The local player once initialize has run, else null. */
    public static User getCurrentUser() {
        return currentUser;
    }
}
