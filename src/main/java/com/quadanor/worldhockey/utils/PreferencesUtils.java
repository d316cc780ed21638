/*
 * Persists small pieces of app state in one private SharedPreferences file: first-launch flags for
 * three screens, a sign-in flag, a best result string, a registration id, the app version code,
 * and int update times for several data sets plus one per category. Every getter and setter opens
 * the same file by name and touches one key. Setters use apply(), so the in-memory value changes
 * at once and the disk write happens in the background. Per-category times live under keys built
 * from a shared prefix, which lets resetAllCategoryDetailsUpdateTime find and zero all of them.
 */
package com.quadanor.worldhockey.utils;

import android.content.Context;
import android.content.SharedPreferences;

import java.util.Map;

/**
 * A collection of utility methods, all static.
 */
public class PreferencesUtils {

    /**
     * Keys for shared preferences
     */
    private static final String WORLD_HOCKEY_PREFS = "world_hockey_prefs";
    /**
     * Stored as a boolean, and a missing key counts as a first launch. The same holds for the
     * champ and leaderboard flags below.
     */
    private static final String GUIDE_FIRST_LAUNCH = "guide_first_launch";
    private static final String GCM_REG_ID = "gcm_reg_id";
    private static final String IS_USER_LOGGED_IN_GOOGLE_PLUS = "is_user_logged_in_google_plus";
    private static final String BEST_RESULT = "best_result";
    private static final String CHAMP_FIRST_LAUNCH = "champ_first_launch";
    private static final String LEADERBOARD_FIRST_LAUNCH = "leaderboard_first_launch";
    /**
     * Stored as an int. A missing key reads as Integer.MIN_VALUE rather than 0.
     */
    private static final String APP_VERSION_CODE = "app_version_code";
    /**
     * Each of these five keys holds one int update time, and a missing key reads as 0.
     */
    private static final String CATEGORIES_LAST_UPDATE_TIME = "categories_last_update_time";
    private static final String GAMES_LAST_UPDATE_TIME = "games_last_update_time";
    private static final String GROUP_LAST_UPDATE_TIME = "group_last_update_time";
    private static final String PLAYOFF_LAST_UPDATE_TIME = "playoff_last_update_time";
    private static final String PLAYERS_LAST_UPDATE_TIME = "players_last_update_time";
    /**
     * Never used alone: a category id is appended to it, and the reset method matches every key
     * that starts with it.
     */
    private static final String CATEGORY_DETAILS_UPDATE_TIME = "category_details_update_time";


    /**
     * Returns true until setGuideFirstLaunch has run, because a missing key falls back to true.
     */
    public static boolean isGuideFirstLaunch(Context context) {
        SharedPreferences preferences = context.getSharedPreferences(WORLD_HOCKEY_PREFS, Context.MODE_PRIVATE);
        return preferences.getBoolean(GUIDE_FIRST_LAUNCH, true);
    }

    /**
     * Only ever stores false, and nothing in this class sets the flag back to true.
     */
    public static void setGuideFirstLaunch(Context context) {
        SharedPreferences preferences = context.getSharedPreferences(WORLD_HOCKEY_PREFS, Context.MODE_PRIVATE);
        SharedPreferences.Editor editorPreferences = preferences.edit();
        editorPreferences.putBoolean(GUIDE_FIRST_LAUNCH, false);
        editorPreferences.apply();
    }

    /**
     * Defaults to false when the flag has never been written.
     */
    public static boolean isUserLoggedInGooglePlus(Context context) {
        SharedPreferences preferences = context.getSharedPreferences(WORLD_HOCKEY_PREFS, Context.MODE_PRIVATE);
        return preferences.getBoolean(IS_USER_LOGGED_IN_GOOGLE_PLUS, false);
    }

    /**
     * Stores the given value as is, so unlike the first-launch flags this one can switch both
     * ways.
     */
    public static void setUserLoggedInGooglePlus(Context context, boolean isLoggedIn) {
        SharedPreferences preferences = context.getSharedPreferences(WORLD_HOCKEY_PREFS, Context.MODE_PRIVATE);
        SharedPreferences.Editor editorPreferences = preferences.edit();
        editorPreferences.putBoolean(IS_USER_LOGGED_IN_GOOGLE_PLUS, isLoggedIn);
        editorPreferences.apply();
    }

    /**
     * True until setChampFirstLaunch stores false.
     */
    public static boolean isChampFirstLaunch(Context context) {
        SharedPreferences preferences = context.getSharedPreferences(WORLD_HOCKEY_PREFS, Context.MODE_PRIVATE);
        return preferences.getBoolean(CHAMP_FIRST_LAUNCH, true);
    }

    public static void setChampFirstLaunch(Context context) {
        SharedPreferences preferences = context.getSharedPreferences(WORLD_HOCKEY_PREFS, Context.MODE_PRIVATE);
        SharedPreferences.Editor editorPreferences = preferences.edit();
        editorPreferences.putBoolean(CHAMP_FIRST_LAUNCH, false);
        editorPreferences.apply();
    }

    /**
     * True until setLeaderboardFirstLaunch stores false.
     */
    public static boolean isLeaderboardFirstLaunch(Context context) {
        SharedPreferences preferences = context.getSharedPreferences(WORLD_HOCKEY_PREFS, Context.MODE_PRIVATE);
        return preferences.getBoolean(LEADERBOARD_FIRST_LAUNCH, true);
    }

    public static void setLeaderboardFirstLaunch(Context context) {
        SharedPreferences preferences = context.getSharedPreferences(WORLD_HOCKEY_PREFS, Context.MODE_PRIVATE);
        SharedPreferences.Editor editorPreferences = preferences.edit();
        editorPreferences.putBoolean(LEADERBOARD_FIRST_LAUNCH, false);
        editorPreferences.apply();
    }

    /**
     * Returns an empty string when no best result has been saved. The stored text is whatever
     * setBestResult was given.
     */
    public static String getBestResult(Context context) {
        SharedPreferences preferences = context.getSharedPreferences(WORLD_HOCKEY_PREFS, Context.MODE_PRIVATE);
        return preferences.getString(BEST_RESULT, "");
    }

    public static void setBestResult(Context context, String bestResult) {
        SharedPreferences preferences = context.getSharedPreferences(WORLD_HOCKEY_PREFS, Context.MODE_PRIVATE);
        SharedPreferences.Editor editorPreferences = preferences.edit();
        editorPreferences.putString(BEST_RESULT, bestResult);
        editorPreferences.apply();
    }

    /**
     * Overwrites any earlier id with the given string unchanged.
     */
    public static void setRegistrationId(Context context, String regId) {
        SharedPreferences preferences = context.getSharedPreferences(WORLD_HOCKEY_PREFS, Context.MODE_PRIVATE);
        SharedPreferences.Editor editorPreferences = preferences.edit();
        editorPreferences.putString(GCM_REG_ID, regId);
        editorPreferences.apply();
    }

    /**
     * An empty string means no id has been stored yet.
     */
    public static String getRegistrationId(Context context) {
        SharedPreferences preferences = context.getSharedPreferences(WORLD_HOCKEY_PREFS, Context.MODE_PRIVATE);
        return preferences.getString(GCM_REG_ID, "");
    }

    /**
     * putInt takes an int, so the Integer is unboxed, and a null argument throws
     * NullPointerException here.
     */
    public static void setAppVersionCode(Context context, Integer versionCode) {
        SharedPreferences preferences = context.getSharedPreferences(WORLD_HOCKEY_PREFS, Context.MODE_PRIVATE);
        SharedPreferences.Editor editorPreferences = preferences.edit();
        editorPreferences.putInt(APP_VERSION_CODE, versionCode);
        editorPreferences.apply();
    }

    /**
     * Integer.MIN_VALUE marks "never stored", so it can be told apart from any real version code
     * other than that value.
     */
    public static Integer getAppVersionCode(Context context) {
        SharedPreferences preferences = context.getSharedPreferences(WORLD_HOCKEY_PREFS, Context.MODE_PRIVATE);
        return preferences.getInt(APP_VERSION_CODE, Integer.MIN_VALUE);
    }

    /**
     * This getter and the other update-time getters below return 0 when their key has never been
     * written.
     */
    public static Integer getCategoriesLastUpdateTime(Context context) {
        SharedPreferences preferences = context.getSharedPreferences(WORLD_HOCKEY_PREFS, Context.MODE_PRIVATE);
        return preferences.getInt(CATEGORIES_LAST_UPDATE_TIME, 0);
    }

    /**
     * Like every update-time setter here, the Integer argument is unboxed by putInt and must not
     * be null.
     */
    public static void setCategoriesLastUpdateTime(Context context, Integer lastUpdateTime) {
        SharedPreferences preferences = context.getSharedPreferences(WORLD_HOCKEY_PREFS, Context.MODE_PRIVATE);
        SharedPreferences.Editor editorPreferences = preferences.edit();
        editorPreferences.putInt(CATEGORIES_LAST_UPDATE_TIME, lastUpdateTime);
        editorPreferences.apply();
    }

    public static Integer getGamesLastUpdateTime(Context context) {
        SharedPreferences preferences = context.getSharedPreferences(WORLD_HOCKEY_PREFS, Context.MODE_PRIVATE);
        return preferences.getInt(GAMES_LAST_UPDATE_TIME, 0);
    }

    public static void setGamesLastUpdateTime(Context context, Integer lastUpdateTime) {
        SharedPreferences preferences = context.getSharedPreferences(WORLD_HOCKEY_PREFS, Context.MODE_PRIVATE);
        SharedPreferences.Editor editorPreferences = preferences.edit();
        editorPreferences.putInt(GAMES_LAST_UPDATE_TIME, lastUpdateTime);
        editorPreferences.apply();
    }

    public static Integer getGroupLastUpdateTime(Context context) {
        SharedPreferences preferences = context.getSharedPreferences(WORLD_HOCKEY_PREFS, Context.MODE_PRIVATE);
        return preferences.getInt(GROUP_LAST_UPDATE_TIME, 0);
    }

    public static void setGroupLastUpdateTime(Context context, Integer lastUpdateTime) {
        SharedPreferences preferences = context.getSharedPreferences(WORLD_HOCKEY_PREFS, Context.MODE_PRIVATE);
        SharedPreferences.Editor editorPreferences = preferences.edit();
        editorPreferences.putInt(GROUP_LAST_UPDATE_TIME, lastUpdateTime);
        editorPreferences.apply();
    }

    public static Integer getPlayoffLastUpdateTime(Context context) {
        SharedPreferences preferences = context.getSharedPreferences(WORLD_HOCKEY_PREFS, Context.MODE_PRIVATE);
        return preferences.getInt(PLAYOFF_LAST_UPDATE_TIME, 0);
    }

    public static void setPlayoffLastUpdateTime(Context context, Integer lastUpdateTime) {
        SharedPreferences preferences = context.getSharedPreferences(WORLD_HOCKEY_PREFS, Context.MODE_PRIVATE);
        SharedPreferences.Editor editorPreferences = preferences.edit();
        editorPreferences.putInt(PLAYOFF_LAST_UPDATE_TIME, lastUpdateTime);
        editorPreferences.apply();
    }

    public static Integer getPlayersLastUpdateTime(Context context) {
        SharedPreferences preferences = context.getSharedPreferences(WORLD_HOCKEY_PREFS, Context.MODE_PRIVATE);
        return preferences.getInt(PLAYERS_LAST_UPDATE_TIME, 0);
    }

    public static void setPlayersLastUpdateTime(Context context, Integer lastUpdateTime) {
        SharedPreferences preferences = context.getSharedPreferences(WORLD_HOCKEY_PREFS, Context.MODE_PRIVATE);
        SharedPreferences.Editor editorPreferences = preferences.edit();
        editorPreferences.putInt(PLAYERS_LAST_UPDATE_TIME, lastUpdateTime);
        editorPreferences.apply();
    }

    /**
     * The key is the prefix followed by the id, so id 7 reads category_details_update_time7. An id
     * never stored reads as 0, and a null id builds the key with the text null.
     */
    public static Integer getCategoryDetailsUpdateTime(Context context, Integer categoryId) {
        SharedPreferences preferences = context.getSharedPreferences(WORLD_HOCKEY_PREFS, Context.MODE_PRIVATE);
        return preferences.getInt(CATEGORY_DETAILS_UPDATE_TIME + categoryId, 0);
    }

    /**
     * Writes under the same composed key that getCategoryDetailsUpdateTime reads, so both calls
     * must pass the same id for a value to round-trip.
     */
    public static void setCategoryDetailsUpdateTime(Context context, Integer categoryID, Integer lastUpdateTime) {
        SharedPreferences preferences = context.getSharedPreferences(WORLD_HOCKEY_PREFS, Context.MODE_PRIVATE);
        SharedPreferences.Editor editorPreferences = preferences.edit();
        editorPreferences.putInt(CATEGORY_DETAILS_UPDATE_TIME + categoryID, lastUpdateTime);
        editorPreferences.apply();
    }

    /**
     * Sets every stored per-category time to 0 instead of removing it, and leaves all other keys
     * untouched.
     */
    public static void resetAllCategoryDetailsUpdateTime(Context context) {
        // Reads a snapshot of all entries first. Edits go into a separate editor, so the map is
        // only read while looping.
        Map<String, ?> keys = context.getSharedPreferences(WORLD_HOCKEY_PREFS, Context.MODE_PRIVATE).getAll();
        SharedPreferences.Editor editorPreferences = context.getSharedPreferences(WORLD_HOCKEY_PREFS, Context.MODE_PRIVATE).edit();
        if (keys != null) {
            for (Map.Entry<String, ?> entry : keys.entrySet()) {
                // Matches any key that begins with the prefix, which covers every id written by
                // setCategoryDetailsUpdateTime.
                if (entry.getKey().startsWith(CATEGORY_DETAILS_UPDATE_TIME)) {
                    editorPreferences.putInt(entry.getKey(), 0);
                }
            }
        }
        // All zeroed keys are written in one apply() call, and with no matching keys the edit is
        // empty.
        editorPreferences.apply();
    }
}
