/*
 * Picks a density bucket for the current display and fills one shared object with the asset folder
 * paths, texture sizes, sprite-sheet grids, layout offsets and win-screen text positions that
 * match it. getInstance(DisplayMetrics) runs the constructor. The constructor classifies the
 * screen, and then init() calls one per-density initializer through the small initX helpers,
 * applies the large-screen texture override and finally computes the win-screen positions. That
 * call must come before the no-argument getInstance(), which only returns the stored object.
 * Values are fixed at construction except through the two public setters and getHelpPath, which
 * recomputes on each call.
 */
package com.zaldaren.braincube;

import android.util.DisplayMetrics;

public class MultipleScreensValues {

    /**
     * Last object built by getInstance(DisplayMetrics); it is replaced on every such call and
     * returned by getInstance().
     */
    private static MultipleScreensValues instance;
    private int cubeAnimationTextureHeight;
    private int cubeAnimationTextureWidth;
    private float bestScoreTextY;
    private float totalScoreTextY;
    private int cubeTextureColumns;
    private int cubeTextureRows;
    private int factorDiffLeft;
    private int factorDiffTop;
    private int factorLeft;
    private int factorTop;

    public static final float OUT_BOARD_SCOPE = -1024f;

    /**
     * Prefix joined to every folder path built here, so "tilesHdpi/" becomes "gfx/tilesHdpi/".
     */
    private static final String IMAGES_PATH = "gfx/";

    /**
     * Bucket that selects every per-density value; it is set in the constructor and read by init,
     * the win-screen branches and getHelpPath.
     */
    private Density density;
    private String tilesPath;
    private String cubeAnimationPath;
    private String backgroundPath;
    private int backgroundTextureHeight;
    private int cubeFrameCount;
    private int densityDpi;
    private int tilesHeightEmptyPlace;
    private String controlsPath;
    private String menuPath;
    private int menuBackgroundTextureWidth;
    private int menuBackgroundTextureHeight;
    private String cubeSmallAnimationPath;
    private int factorSmallDiffLeft;
    private int factorSmallDiffTop;
    private int smallCubeTextureColumns;
    private int smallCubeTextureRows;
    private int teleportFrames;
    private String loadingScreenPath;
    /**
     * Kept so that init, initHdpi, initWinScreenParameters and getHelpPath can read the raw,
     * unrotated pixel size after construction.
     */
    private DisplayMetrics dm;
    private String winPath;
    private float scoreTextY;
    private float scoreTextX;
    private float bestScoreTextX;
    private float totalScoreTextX;
    private int scoreX;
    private int scoreY;
    private float scoreWinFontSize;
    private String helpPath;
    private int scoreFont;
    private int textureWidth;
    private int textureHeight;
    private int vh_rightX;
    private int vh_rightY;
    private int vh_leftX;
    private int vh_leftY;
    private int hh_leftX;
    private int hh_leftY;
    private int vh_downX;
    private int vh_downY;
    private int vh_upX;
    private int vh_upY;
    private int hh_downX;
    private int hh_downY;
    private int leftX;
    private int leftY;
    private int downY;
    private int downX;
    private int backgroundTextureWidth;

    enum Density {
        LDPI, MDPI, HDPI, XHDPI

    }


    /**
     * Classifies the screen in two steps: the reported densityDpi picks a bucket, then the pixel
     * size can raise it. init() runs last because every initializer reads density and dm.
     */
    private MultipleScreensValues(DisplayMetrics displayMetrics) {
        densityDpi = displayMetrics.densityDpi;
        this.dm = displayMetrics;
        // Only these three dpi constants are matched; for any other value, density is set only if
        // one of the size checks below applies.
        switch (displayMetrics.densityDpi) {
            case DisplayMetrics.DENSITY_LOW:
                density = Density.LDPI;
                break;
            case DisplayMetrics.DENSITY_MEDIUM:
                density = Density.MDPI;
                break;
            case DisplayMetrics.DENSITY_HIGH:
                density = Density.HDPI;
                break;
        }
        // Large screens override the reported density, measured in landscape orientation
        int width, height;
        // Swapping makes width the longer side, so a portrait 720x1280 display is tested as
        // 1280x720.
        if (displayMetrics.widthPixels < displayMetrics.heightPixels) {
            width = displayMetrics.heightPixels;
            height = displayMetrics.widthPixels;
        } else {
            width = displayMetrics.widthPixels;
            height = displayMetrics.heightPixels;
        }
        // Trace for 1280x720: height 720 >= 600 gives HDPI, and the next test (1280 < 1600, 720 <
        // 900) leaves it unchanged. 1920x1080 passes both tests and ends as XHDPI, because the
        // larger test runs second.
        if (width >= 1000 || height >= 600) {
            density = Density.HDPI;
        }
        if (width >= 1600 || height >= 900) {
            density = Density.XHDPI;
        }
        init();
    }

    /**
     * Runs the per-density initializer first, because the large-screen override and the win-screen
     * code below overwrite or read what it sets.
     */
    private void init() {
        switch (getDensity()) {
            case LDPI:
                initLdpi();
                break;
            case MDPI:
                initMdpi();
                break;
            case HDPI:
                initHdpi();
                break;
            case XHDPI:
                initXHdpi();
                break;
            default:
                initMdpi();
        }
        int width, height;
        if (dm.widthPixels < dm.heightPixels) {
            width = dm.heightPixels;
            height = dm.widthPixels;
        } else {
            width = dm.widthPixels;
            height = dm.heightPixels;
        }
        // The constructor already moved every screen that meets this size test to HDPI or XHDPI,
        // so this only acts on HDPI. It replaces the 1024x1024 menu background and texture sizes
        // from initHdpi with 2048x1024.
        if (density != Density.XHDPI && (width >= 1000 || height >= 600)) {
            menuBackgroundTextureWidth = 2048;
            menuBackgroundTextureHeight = 1024;
            textureWidth = 2048;
            textureHeight = 1024;
        }
        // Runs after density is final, since its branches depend on it. It reads GameOptions.world
        // at this moment, so a later world change takes effect only after a fresh
        // getInstance(DisplayMetrics).
        initWinScreenParameters();
        // Same value for every density, unlike the top offsets set by initFactors.
        tilesHeightEmptyPlace = 97;
    }

    /**
     * Every initializer passes a 4x2 grid with 8 frames for the large cube sheet. The small sheet
     * is 3x3 for HDPI and XHDPI and 4x2 for MDPI and LDPI.
     */
    private void initAnimationSize(int cubeTextureColumns, int cubeTextureRows,
                                   int cubeFrameCount, int smallCubeTextureColumns,
                                   int smallCubeTextureRows) {
        this.cubeTextureColumns = cubeTextureColumns;
        this.cubeTextureRows = cubeTextureRows;
        this.cubeFrameCount = cubeFrameCount;
        this.smallCubeTextureColumns = smallCubeTextureColumns;
        this.smallCubeTextureRows = smallCubeTextureRows;
    }

    /**
     * Stores the cube sheet and menu background texture dimensions; for HDPI, init later replaces
     * the menu pair with 2048x1024.
     */
    private void initTextureSizes(int cubeAnimationTextureWidth,
                                  int cubeAnimationTextureHeight, int menuBackgroundTextureWidth,
                                  int menuBackgroundTextureHeight) {
        this.cubeAnimationTextureWidth = cubeAnimationTextureWidth;
        this.cubeAnimationTextureHeight = cubeAnimationTextureHeight;
        this.menuBackgroundTextureWidth = menuBackgroundTextureWidth;
        this.menuBackgroundTextureHeight = menuBackgroundTextureHeight;
    }

    /**
     * Stores the six factor values in parameter order. The left differences are 0 for every
     * density, and only LDPI uses 65 instead of 97 for both top differences.
     */
    private void initFactors(int factorLeft, int factorTop, int factorDiffLeft,
                             int factorDiffTop, int factorSmallDiffLeft, int factorSmallDiffTop) {
        this.factorLeft = factorLeft;
        this.factorTop = factorTop;
        this.factorDiffLeft = factorDiffLeft;
        this.factorDiffTop = factorDiffTop;
        this.factorSmallDiffLeft = factorSmallDiffLeft;
        this.factorSmallDiffTop = factorSmallDiffTop;
    }

    /**
     * Each argument gets IMAGES_PATH prepended; every caller passes names ending in "/" so the
     * results read as folders.
     */
    private void initAssetsPath(String tilesPath, String cubeAnimationPath,
                                String backgroundPath, String controlsPath, String menuPath,
                                String cubeSmallAnimationPath, String loadingScreenPath) {

        this.tilesPath = IMAGES_PATH + tilesPath;
        this.cubeAnimationPath = IMAGES_PATH + cubeAnimationPath;
        this.backgroundPath = IMAGES_PATH + backgroundPath;
        this.controlsPath = IMAGES_PATH + controlsPath;
        this.menuPath = IMAGES_PATH + menuPath;
        this.cubeSmallAnimationPath = IMAGES_PATH + cubeSmallAnimationPath;
        this.loadingScreenPath = IMAGES_PATH + loadingScreenPath;
    }

    private void initHdpi() {

        initAssetsPath("tilesHdpi/", "cubeAnimHdpi/",
                "backgroundHdpi/", "controlsHdpi/", "menuHdpi/",
                "cubeSmallAnimHdpi/", "loadingHdpi/");

        initFactors(45, 27, 0, 97, 0, 97);
        initTextureSizes(1024, 1024, 1024, 1024);
        initAnimationSize(4, 2, 8, 3, 3);
        // Uses the raw widthPixels, not the landscape width. A landscape 1280x800 HDPI screen gets
        // 2048, while the same device held in portrait (raw width 800) gets 1024.
        if (dm.widthPixels > 1024) {
            backgroundTextureWidth = 2048;
        } else {
            backgroundTextureWidth = 1024;
        }
        backgroundTextureHeight = 1024;

        teleportFrames = 7;
        scoreFont = 30;
        textureWidth = 1024;
        textureHeight = 1024;
        vh_rightX = 1;
        vh_rightY = 154;
        hh_leftX = 47;
        hh_leftY = 81;
        vh_leftX = 91;
        vh_leftY = 129;
        vh_downX = 1;
        vh_downY = 129;
        vh_upX = 91;
        vh_upY = 154;
        hh_downX = 1;
        hh_downY = 107;
        leftX = 46;
        leftY = 80;
        downX = 1;
        downY = 80;
    }

    /**
     * Reuses the Hdpi tile, cube, controls and menu folders and switches only background and
     * loading to the XHdpi ones; texture and background sizes rise to 2048.
     */
    private void initXHdpi() {

        initAssetsPath("tilesHdpi/", "cubeAnimHdpi/",
                "backgroundXHdpi/", "controlsHdpi/", "menuHdpi/",
                "cubeSmallAnimHdpi/", "loadingXHdpi/");

        initFactors(45, 27, 0, 97, 0, 97);
        initTextureSizes(2048, 1048, 2048, 2048);
        initAnimationSize(4, 2, 8, 3, 3);
        backgroundTextureWidth = 2048;
        backgroundTextureHeight = 2048;

        teleportFrames = 7;
        scoreFont = 30;
        textureWidth = 2048;
        textureHeight = 2048;
        vh_rightX = 1;
        vh_rightY = 154;
        hh_leftX = 47;
        hh_leftY = 81;
        vh_leftX = 91;
        vh_leftY = 129;
        vh_downX = 1;
        vh_downY = 129;
        vh_upX = 91;
        vh_upY = 154;
        hh_downX = 1;
        hh_downY = 107;
        leftX = 46;
        leftY = 80;
        downX = 1;
        downY = 80;
    }

    /**
     * The slice coordinates here are about two thirds of the HDPI ones, e.g. vh_rightY 102 against
     * 154 and leftY 53 against 80.
     */
    private void initMdpi() {
        initAssetsPath("tilesMdpi/", "cubeAnimMdpi/",
                "backgroundMdpi/", "controlsMdpi/", "menuMdpi/",
                "cubeSmallAnimMdpi/", "loadingMdpi/");

        initFactors(30, 18, 0, 97, 0, 97);
        initTextureSizes(1024, 512, 512, 512);
        initAnimationSize(4, 2, 8, 4, 2);

        backgroundTextureHeight = 512;
        teleportFrames = 7;
        scoreFont = 17;
        textureWidth = 512;
        textureHeight = 512;
        vh_rightX = 1;
        vh_rightY = 102;
        hh_leftX = 31;
        hh_leftY = 52;
        vh_leftX = 61;
        vh_leftY = 85;
        vh_downX = 1;
        vh_downY = 85;
        vh_upX = 61;
        vh_upY = 102;
        hh_downX = 1;
        hh_downY = 70;
        leftX = 31;
        leftY = 53;
        downX = 1;
        downY = 53;
    }

    /**
     * LDPI keeps textureWidth and textureHeight at 512 like MDPI, while its slice coordinates
     * shrink by about two thirds again (vh_rightY 68 against 102).
     */
    private void initLdpi() {
        initAssetsPath("tilesLdpi/", "cubeAnimLdpi/",
                "backgroundLdpi/", "controlsLdpi/", "menuLdpi/",
                "cubeSmallAnimLdpi/", "loadingLdpi/");

        initFactors(20, 12, 0, 65, 0, 65);
        initTextureSizes(1024, 128, 512, 256);
        initAnimationSize(4, 2, 8, 4, 2);

        backgroundTextureHeight = 256;
        teleportFrames = 7;
        scoreFont = 13;
        textureWidth = 512;
        textureHeight = 512;
        vh_rightX = 1;
        vh_rightY = 68;
        hh_leftX = 21;
        hh_leftY = 34;
        vh_leftX = 42;
        vh_leftY = 56;
        vh_downX = 1;
        vh_downY = 56;
        vh_upX = 42;
        vh_upY = 68;
        hh_downX = 1;
        hh_downY = 46;
        leftX = 21;
        leftY = 35;
        downX = 1;
        downY = 35;
    }


    /**
     * Chooses the win-screen image folder, text positions and font size from the raw widthPixels
     * first and the density second. It then adds per-world offsets, which stay zero unless the
     * world is World.CRISMASS.
     */
    private void initWinScreenParameters() {
        String path = "";
        // Extra offsets applied to the score positions for the Christmas world
        int fXBest = 0;
        int fXYou = 0;
        int fXTotal = 0;
        int fXScore = 0;
        int fY = 0;
        // The exact widths 800 and 854 are tested before the >= 1024 branch, so a landscape
        // 854x480 screen uses win854800 whatever its density bucket.
        if (dm.widthPixels == 800 || dm.widthPixels == 854) {
            path = "win854800/";
            // With CRISMASS, fXBest is 60, fXYou 65, fXTotal 90, fXScore 65 and fY 0. After the
            // additions at the end, scoreTextX is 345, bestScoreTextX 171, totalScoreTextX 534 and
            // scoreX 327.
            if (GameOptions.world == World.CRISMASS) {
                fXBest = 60;
                fXYou = fXBest + 5;
                fXTotal = fXYou + 25;
                fXScore = fXYou;
            }
            scoreTextX = 280;
            scoreTextY = 300;
            bestScoreTextX = 111;
            bestScoreTextY = 277;
            totalScoreTextX = 444;
            totalScoreTextY = 277;
            scoreX = 262;
            scoreY = 342;
            scoreWinFontSize = 37f;
        } else if (dm.widthPixels >= 1024) {
            path = "win1024/";
            // With CRISMASS, every Y value moves down by 25, e.g. scoreTextY 350 becomes 375 and
            // scoreY 405 becomes 430, while the X values gain 50 (60 for the total).
            if (GameOptions.world == World.CRISMASS) {
                fXBest = 50;
                fXYou = fXBest + 0;
                fXTotal = fXYou + 10;
                fXScore = fXYou;
                fY = 25;
            }
            scoreTextX = 330;
            scoreTextY = 350;
            bestScoreTextX = 130;
            bestScoreTextY = 326;
            totalScoreTextX = 525;
            totalScoreTextY = 326;
            scoreX = 310;
            scoreY = 405;
            scoreWinFontSize = 48f;
        } else {
            // Reached for widths under 1024 other than 800 and 854; HDPI reuses the 800/854
            // numbers.
            if (density == Density.HDPI) {
                path = "win854800/";
                if (GameOptions.world == World.CRISMASS) {
                    fXBest = 60;
                    fXYou = fXBest + 5;
                    fXTotal = fXYou + 25;
                    fXScore = fXYou;
                }
                scoreTextX = 280;
                scoreTextY = 300;
                bestScoreTextX = 111;
                bestScoreTextY = 277;
                totalScoreTextX = 444;
                totalScoreTextY = 277;
                scoreX = 262;
                scoreY = 342;
                scoreWinFontSize = 37f;

            } else if (density == Density.MDPI) {
                path = "winMdpi/";
                if (GameOptions.world == World.CRISMASS) {
                    fXBest = 15;
                    fXYou = fXBest + 20;
                    fXTotal = fXYou + 25;
                    fXScore = fXYou - 10;
                }
                scoreTextX = 171;
                scoreTextY = 187;
                bestScoreTextX = 68;
                bestScoreTextY = 172;
                totalScoreTextX = 274;
                totalScoreTextY = 172;
                scoreX = 162;
                scoreY = 212;
                scoreWinFontSize = 24f;

            } else if (density == Density.LDPI) {
                path = "winLdpi/";
                if (GameOptions.world == World.CRISMASS) {
                    fXBest = 5;
                    fXYou = fXBest + 0;
                    fXTotal = fXYou + 5;
                    fXScore = fXYou - 5;
                    fY = -5;
                }
                scoreTextX = 127;
                scoreTextY = 151;
                bestScoreTextX = 29;
                bestScoreTextY = 137;
                totalScoreTextX = 226;
                totalScoreTextY = 137;
                scoreX = 120;
                scoreY = 176;
                scoreWinFontSize = 24f;
            } else {
                path = "winMdpi/";
                if (GameOptions.world == World.CRISMASS) {
                    fXBest = 15;
                    fXYou = fXBest + 20;
                    fXTotal = fXYou + 25;
                    fXScore = fXYou - 10;
                }
                scoreTextX = 171;
                scoreTextY = 187;
                bestScoreTextX = 68;
                bestScoreTextY = 172;
                totalScoreTextX = 274;
                totalScoreTextY = 172;
                scoreX = 162;
                scoreY = 212;
                scoreWinFontSize = 24f;
            }
        }
        // Offsets are added once, after every branch, so each base position above is written
        // without them; the same fY shifts all four Y values.
        scoreTextX += fXYou;
        bestScoreTextX += fXBest;
        totalScoreTextX += fXTotal;
        scoreX += fXScore;
        scoreTextY += fY;
        bestScoreTextY += fY;
        totalScoreTextY += fY;
        scoreY += fY;
        // The chosen folder is stored with the gfx/ prefix, e.g. "gfx/win1024/".
        winPath = IMAGES_PATH + path;
    }


    /**
     * Builds a new object on every call, replacing the stored one, so calling it again with new
     * metrics recomputes every value.
     */
    public static MultipleScreensValues getInstance(DisplayMetrics displayMetrics) {
        instance = new MultipleScreensValues(displayMetrics);
        return instance;
    }

    /**
     * Throws NullPointerException until getInstance(DisplayMetrics) has run at least once.
     */
    public static MultipleScreensValues getInstance() {
        if (instance == null) {
            throw new NullPointerException("Need to get density dpi");
        }
        return instance;
    }


    public int getDensityDpi() {
        return densityDpi;
    }

    /**
     * Changes only the stored number; density, paths and sizes derived from the original value
     * stay as they are.
     */
    public void setDensityDpi(int densityDpi) {
        this.densityDpi = densityDpi;
    }

    public Density getDensity() {
        return density;
    }

    public String getTilesPath() {
        return tilesPath;
    }

    public int getFactorLeft() {
        return factorLeft;
    }

    public int getFactorTop() {
        return factorTop;
    }

    private void setFactorLeft(int factorLeft) {
        this.factorLeft = factorLeft;
    }

    private void setFactorTop(int factorTop) {
        this.factorTop = factorTop;
    }

    public static String getImagesPath() {
        return IMAGES_PATH;
    }

    public int getCubeAnimationTextureWidth() {
        return cubeAnimationTextureWidth;
    }

    public int getCubeAnimationTextureHeight() {
        return cubeAnimationTextureHeight;
    }

    private void setCubeAnimationTextureWidth(int cubeAnimationTextWidth) {
        this.cubeAnimationTextureWidth = cubeAnimationTextWidth;
    }

    private void setCubeAnimationTextureHeight(int cubeAnimationTextHeight) {
        this.cubeAnimationTextureHeight = cubeAnimationTextHeight;
    }

    public String getCubeAnimationPath() {
        return cubeAnimationPath;
    }

    private void setCubeAnimationPath(String cubeAnimationPath) {
        this.cubeAnimationPath = cubeAnimationPath;
    }

    public int getFactorDiffLeft() {
        return factorDiffLeft;
    }

    public int getFactorDiffTop() {
        return factorDiffTop;
    }

    public int getCubeTextureColumns() {
        return cubeTextureColumns;
    }

    public int getCubeTextureRows() {
        return cubeTextureRows;
    }

    public String getBackgroundPath() {
        return backgroundPath;
    }

    public int getCubeFrameCount() {
        return cubeFrameCount;
    }

    public int getTilesHeightEmptyPlace() {
        return tilesHeightEmptyPlace;
    }

    public String getControlsPath() {
        return controlsPath;
    }

    public int getBackgroundTextureHeight() {
        return backgroundTextureHeight;
    }

    public String getMenuPath() {
        return menuPath;
    }

    public int getMenuBackgroundTextureWidth() {
        return menuBackgroundTextureWidth;
    }

    public int getMenuBackgroundTextureHeight() {
        return menuBackgroundTextureHeight;
    }

    public String getCubeSmallAnimationPath() {
        return cubeSmallAnimationPath;
    }

    public int getFactorSmallDiffLeft() {
        return factorSmallDiffLeft;
    }

    public int getFactorSmallDiffTop() {
        return factorSmallDiffTop;
    }

    public int getSmallCubeTextureColumns() {
        return smallCubeTextureColumns;
    }

    public int getSmallCubeTextureRows() {
        return smallCubeTextureRows;
    }

    public int getTeleportFrames() {
        return teleportFrames;
    }

    public String getLoadingScreenPath() {
        return loadingScreenPath;
    }

    public String getWinPath() {
        return winPath;
    }

    public float getScoreWinFontSize() {
        return scoreWinFontSize;
    }

    public float getScoreTextY() {
        return scoreTextY;
    }

    public float getBestScoreTextY() {
        return bestScoreTextY;
    }

    public float getTotalScoreTextY() {
        return totalScoreTextY;
    }

    public float getScoreTextX() {
        return scoreTextX;
    }

    public float getBestScoreTextX() {
        return bestScoreTextX;
    }

    public float getTotalScoreTextX() {
        return totalScoreTextX;
    }

    /**
     * Returns the int field widened to float, so the value is always a whole number.
     */
    public float getScoreX() {
        return scoreX;
    }

    public float getScoreY() {
        return scoreY;
    }

    /**
     * Recomputed on every call from the current density and raw width, and also stored in
     * helpPath. A width of 1024 or more wins over density, and XHDPI below that width falls back
     * to helpMdpi.
     */
    public String getHelpPath() {
        String path;
        if (dm.widthPixels >= 1024) {
            path = "help1024/";
        } else if (density == Density.HDPI) {
            path = "helpHdpi/";
        } else if (density == Density.MDPI) {
            path = "helpMdpi/";
        } else if (density == Density.LDPI) {
            path = "helpLdpi/";
        } else {
            path = "helpMdpi/";
        }
        helpPath = IMAGES_PATH + path;
        return helpPath;
    }


    public int getScoreFont() {
        return scoreFont;
    }

    public int getTextureWidth() {
        return textureWidth;
    }

    public int getTextureHeight() {
        return textureHeight;
    }

    public int getVh_rightX() {
        return vh_rightX;
    }

    public int getVh_rightY() {
        return vh_rightY;
    }

    public int getHh_leftX() {
        return hh_leftX;
    }

    public int getHh_leftY() {
        return hh_leftY;
    }

    public int getVh_leftX() {
        return vh_leftX;
    }

    public int getVh_leftY() {
        return vh_leftY;
    }

    public int getVh_downX() {
        return vh_downX;
    }

    public int getVh_downY() {
        return vh_downY;
    }

    public int getVh_upX() {
        return vh_upX;
    }

    public int getVh_upY() {
        return vh_upY;
    }

    public int getHh_downX() {
        return hh_downX;
    }

    public int getHh_downY() {
        return hh_downY;
    }

    public int getLeftX() {
        return leftX;
    }

    public int getLeftY() {
        return leftY;
    }

    public int getDownX() {
        return downX;
    }

    public int getDownY() {
        return downY;
    }

    public int getBackgroundTextureWidth() {
        return backgroundTextureWidth;
    }

    /**
     * Overrides the value chosen during construction; nothing here recomputes it afterwards.
     */
    public void setBackgroundTextureWidth(int backgroundTextureWidth) {
        this.backgroundTextureWidth = backgroundTextureWidth;
    }
}
