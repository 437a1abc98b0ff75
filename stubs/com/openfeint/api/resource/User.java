/* Stand-in for the OpenFeint SDK: no network; after initialize a local player exists, and the achievements unlocked and best scores per leaderboard are kept in memory. */
package com.openfeint.api.resource;

public class User {
    public final String name;

    public User(String name) {
        this.name = name;
    }
}
