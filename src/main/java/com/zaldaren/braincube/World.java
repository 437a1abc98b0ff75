/*
 * Fixed set of game worlds, each carrying a number used for lookup, a snow flag and a file prefix;
 * the one-argument constructor gives no snow and an empty prefix.
 */
package com.zaldaren.braincube;

public enum World {
    GRASS(0),
    ICE(1),
    FIRE(2),
    SPACE(3),
    STONE(4),
    CRISMASS(5, true, "xmas_");


    private int worldNumber;
    private boolean haveSnow;
    private String prefix;

    World(int worldNumber, boolean haveSnow, String prefix) {
        this.worldNumber = worldNumber;
        this.haveSnow = haveSnow;
        this.prefix = prefix;
    }

    World(int worldNumber) {
        this(worldNumber, false, "");
    }

    public int getWorldNumber() {
        return worldNumber;
    }

    /**
     * Scans the constants in order and returns null when no world has the number, for example 6.
     */
    public static World getWorldByNumber(int worldNumber) {
        for (World world : values()) {
            if (world.getWorldNumber() == worldNumber) return world;
        }
        return null;
    }

    public static int getWorldCount() {
        // In the free build the count drops by one: 6 constants give 5.
        return GameOptions.isFree ? values().length - 1 : values().length;
    }

    public boolean isHaveSnow() {
        return haveSnow;
    }

    public String getPrefix() {
        return prefix;
    }
}
