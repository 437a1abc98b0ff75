/*
 * Sets build-variant flags in GameOptions from the installed package name when the process starts,
 * and starts OpenFeint unless the package is the TV build. Each flag is reset before its package
 * list is scanned, so the result depends only on the current package. The free flag is computed
 * before the credential getters run, so the right edition's name, key, secret and id go into the
 * settings. Achievement and leaderboard lists are then fetched asynchronously into static fields.
 */
package com.zaldaren.braincube.openfeint;

import android.app.Application;
import android.os.Build;

import com.openfeint.api.Notification;
import com.openfeint.api.OpenFeint;
import com.openfeint.api.OpenFeintDelegate;
import com.openfeint.api.OpenFeintSettings;
import com.openfeint.api.resource.Achievement;
import com.openfeint.api.resource.Leaderboard;
import com.zaldaren.braincube.GameOptions;

import java.lang.reflect.Field;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class OpenFeintApplication extends Application{
    /**
     * Copied unchanged into GameOptions.isNoLinkAM at the start of onCreate.
     */
    private final static boolean BUILD_WITHOUT_AM_LINK = false;

    /**
     * Starting value for GameOptions.isXMas; a match in LIST_XMAS can only turn it on.
     */
    private static final boolean DEFAULT_XMAS = false;

    private final static String GAME_NAME_PAID = "Brain Cube - Premium";
    private final static String GAME_NAME_FREE = "Brain Cube - Free";
    private final static String GAME_ID_FREE = "YOUR_GAME_ID_FREE";
    private final static String GAME_ID_PAID = "YOUR_GAME_ID_PAID";
    private final static String GAME_KEY_FREE = "YOUR_GAME_KEY_FREE";
    private final static String GAME_KEY_PAID = "YOUR_GAME_KEY_PAID";
    private final static String GAME_SECRET_FREE = "YOUR_GAME_SECRET_FREE";
    private final static String GAME_SECRET_PAID = "YOUR_GAME_SECRET_PAID";

    public static final String PREMIUM_AMAZON = "com.zaldaren.braincubeamazonfull";
    public static final String PREMIUM_HD_AMAZON = "com.zaldaren.braincubeamazonfullhd";
    public static final String PREMIUM_TV = "com.zaldaren.braincubefulltv";
    public static final String PREMIUM = "com.zaldaren.braincubefull";
    public static final String PREMIUM_HD = "com.zaldaren.braincubefullhd";
    public static final String PREMIUM_XPERIA = "com.zaldaren.braincubefull_xperia";
    public static final String PREMIUM_XMAS = "com.zaldaren.braincubefullxmas";
    public static final String PREMIUM_HD_XMAS = "com.zaldaren.braincubefullhdxmas";

    public static final String LITE = "com.zaldaren.braincubelite";
    public static final String LITE_HD = "com.zaldaren.braincubelitehd";
    public static final String LITE_XPERIA = "com.zaldaren.braincubelite_xperia";
    public static final String LITE_XMAS = "com.zaldaren.braincubelitexmas";
    public static final String LITE_HD_XMAS = "com.zaldaren.braincubelitehdxmas";
    public static final String NOOK_XMAS = "com.zaldaren.braincubenookxmas";

    /**
     * These four getters read GameOptions.isFree when they are called, so they give the free
     * values only after onCreate has classified the package as lite.
     */
    public String getGameName() {
        return GameOptions.isFree ? GAME_NAME_FREE : GAME_NAME_PAID;
    }
    public String getGameKey() {
        return GameOptions.isFree ? GAME_KEY_FREE : GAME_KEY_PAID;
    }
    public String getGameSecret() {
        return GameOptions.isFree ? GAME_SECRET_FREE : GAME_SECRET_PAID;
    }
    public String getGameId() {
        return GameOptions.isFree ? GAME_ID_FREE : GAME_ID_PAID;
    }
    /**
     * A package may sit in several lists: LITE_HD_XMAS is in both LIST_XMAS and LIST_LITE, so it
     * sets both isXMas and isFree.
     */
    private final static String[] LIST_XMAS = {
            PREMIUM_HD_XMAS,
            LITE_HD_XMAS,
            LITE_XMAS,
            PREMIUM_XMAS,
            NOOK_XMAS
    };
    private final static String[] LIST_LITE = {
            LITE,
            LITE_HD,
            LITE_HD_XMAS,
            LITE_XMAS,
            LITE_XPERIA
    };

    private final static String[] LIST_NOOK = {
            NOOK_XMAS
    };

    private final static String[] LIST_XPERIA = {
            LITE_XPERIA,
            PREMIUM_XPERIA
    };

    /**
     * onCreate sets this false only for the PREMIUM_TV package.
     */
    public static boolean enabledOpenFeint = true;

    /**
     * Stay null while OpenFeint is disabled or until a list fetch succeeds, so readers must handle
     * null.
     */
    public static List<Achievement> achievements = null;
    public static List<Leaderboard> leaderboards = null;

    /**
     * Only the static flag decides the result; the argument is not read, which is why
     * OpenFeintHelper passes null.
     */
    public static boolean isEnabledOpenFeint(Application application) {
        return enabledOpenFeint;
    }

    @Override
    public void onCreate() {
        super.onCreate();
        GameOptions.isNoLinkAM = BUILD_WITHOUT_AM_LINK;

        // Must come before the OpenFeint check, which is derived from isTV: package PREMIUM_TV
        // gives isTV true and skips initialization.
        GameOptions.isTV = getPackageName().equals(PREMIUM_TV);
        enabledOpenFeint = !GameOptions.isTV;

        GameOptions.isXMas = DEFAULT_XMAS;
        // The scan has no break, but a match only ever sets true, so order and duplicates don't
        // change the result.
        for (String tmpPackage: LIST_XMAS) {
            if (tmpPackage.equals(this.getPackageName()))
                GameOptions.isXMas = true;
        }

        GameOptions.isNOOK = false;
        for (String tmpPackage: LIST_NOOK) {
            if (tmpPackage.equals(this.getPackageName()))
                GameOptions.isNOOK = true;
        }

        GameOptions.isXperia = false;
        for (String tmpPackage: LIST_XPERIA) {
            if (tmpPackage.equals(this.getPackageName()))
                GameOptions.isXperia = true;
        }

        GameOptions.isFree = false;
        for (String tmpPackage: LIST_LITE) {
            if (tmpPackage.equals(this.getPackageName()))
                GameOptions.isFree = true;
        }

        if (getPackageName().equals(PREMIUM_HD_AMAZON) || getPackageName().equals(PREMIUM_AMAZON))
            GameOptions.isAmazon = true;
        else
            GameOptions.isAmazon = false;

        if (enabledOpenFeint) {
            Map<String, Object> options = new HashMap<String, Object>();
            options.put("SettingCloudStorageCompressionStrategy", "CloudStorageCompressionStrategyDefault");
            OpenFeintSettings settings = new OpenFeintSettings(getGameName(), getGameKey(), getGameSecret(), getGameId(), options);
            // The delegate overrides nothing, so the SDK's default delegate behaviour applies.
            OpenFeint.initialize(this, settings, new OpenFeintDelegate() {

            });
            Notification.setDelegate(new FeintNotification());
            // Only onSuccess is handled, so a failed fetch leaves the static list null; results
            // arrive after onCreate returns.
            Achievement.list(new Achievement.ListCB() {
                @Override
                public void onSuccess(List<Achievement> _achievements) {
                    achievements = _achievements;
                }
            });
            Leaderboard.list(new Leaderboard.ListCB() {
                @Override
                public void onSuccess(List<Leaderboard> _leaderboards) {
                    leaderboards = _leaderboards;
                }
            });
        }
    }

    /**
     * Reads SDK_INT by reflection and requires level 7 or higher; failing to reach the field
     * counts as unsuitable.
     */
    private boolean isSdkVersionSuitableForOpenFeint() {
        try {
            final Field sdkField = Build.VERSION.class.getDeclaredField("SDK_INT");
            final int sdkVersion = sdkField.getInt(null);
            return sdkVersion >= 7;
        } catch (NoSuchFieldException ignored) {
            return false;
        } catch (SecurityException ignored) {
            return false;
        } catch (IllegalAccessException ignored) {
            return false;
        }
    }
}
