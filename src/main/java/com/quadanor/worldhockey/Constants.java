/*
 * Defines the app's shared string and int constants: the Tapjoy keys, server path segments, an
 * empty-response marker, a request code, and the intent extra keys and action names grouped in the
 * two nested classes. All values are compile-time constants, so callers compare against or pass
 * these fields rather than retyping their text.
 */
package com.quadanor.worldhockey;

/**
 * Application constants
 *
 */
public class Constants {

    public static final String TAPJOY_APP_ID = "YOUR_TAPJOY_APP_ID";

    public static final String TAPJOY_SECRET_KEY = "YOUR_TAPJOY_SECRET_KEY";

    /**
     * Endpoint path segments with no host or scheme; they are only usable once combined with a
     * base address held elsewhere.
     */
    public static final String REGISTER_GCM_CLIENT_URL = "test/getTokenAndroid";

    public static final String PLAYERS_URL = "getListOfPlayers";

    public static final String GAMES_CALENDAR_URL = "getCalendarOfGames";

    public static final String LIST_OF_TYPE_URL = "getListOfType";

    public static final String LIST_OF_BUILDING_URL = "getListOfBuilding";

    public static final String GROUP_URL = "getGroupsTable";

    public static final String PLAYOFF_URL = "playoffs";

    public static final String EMPTY_RESPONSE = "0";

    public static final int REQUEST_GAME_DATE = 1;


    /**
     * Extra keys; each value begins with a space before the package-qualified name, and that space
     * is part of the key, so readers and writers must both use these fields rather than literal
     * text.
     */
    public static final class Extra {
        public static final String CATEGORIES_RAW_STRING = " com.quadanor.worldhockey.extra.CATEGORIES_RAW_STRING";
        public static final String CATEGORY_ID = " com.quadanor.worldhockey.extra.CATEGORY_ID";
        public static final String CATEGORY_NAME = " com.quadanor.worldhockey.extra.CATEGORY_NAME";
        public static final String ESTABLISHMENT_ID = " com.quadanor.worldhockey.extra.ESTABLISHMENT_ID";

        public static final String PLAYERS_RAW_STRING = " com.quadanor.worldhockey.extra.PLAYERS_RAW_STRING";
        public static final String COUNTRY_CODE = " com.quadanor.worldhockey.extra.COUNTRY_CODE";
        public static final String COUNTRY_NAME = " com.quadanor.worldhockey.extra.COUNTRY_NAME";

        public static final String GAMES_RAW_STRING = " com.quadanor.worldhockey.extra.GAMES_RAW_STRING";
        public static final String GAME_DATE = " com.quadanor.worldhockey.extra.GAME_DATE";

        public static final String GROUP_RAW_STRING = " com.quadanor.worldhockey.extra.GROUP_RAW_STRING";
        public static final String GROUP = " com.quadanor.worldhockey.extra.GROUP";

        public static final String PLAYOFF_RAW_STRING = " com.quadanor.worldhockey.extra.PLAYOFF_RAW_STRING";

        public static final String PLACE_ADDRESS = " com.quadanor.worldhockey.extra.PLACE_ADDRESS";

        public static final String CATEGORY_DETAILS_RAW_STRING = " com.quadanor.worldhockey.extra.CATEGORIES_RAW_STRING";
    }

    /**
     * Action names; unlike the Extra keys they have no leading space, and they sit under the
     * package's ".extra." prefix, so any matching must use exactly these strings.
     */
    public static final class Action {
        public static final String ACTION_UPDATE_CATEGORIES = "com.quadanor.worldhockey.extra.ACTION_UPDATE_CATEGORIES";
        public static final String ACTION_UPDATE_PLAYERS = "com.quadanor.worldhockey.extra.ACTION_UPDATE_PLAYERS";
        public static final String ACTION_UPDATE_GAMES = "com.quadanor.worldhockey.extra.ACTION_UPDATE_GAMES";
        public static final String ACTION_UPDATE_GROUP = "com.quadanor.worldhockey.extra.ACTION_UPDATE_GROUP";
        public static final String ACTION_UPDATE_PLAYOFF = "com.quadanor.worldhockey.extra.ACTION_UPDATE_PLAYOFF";
        public static final String ACTION_UPDATE_ESTABLISHMENTS = "com.quadanor.worldhockey.extra.ACTION_UPDATE_ESTABLISHMENTS";
    }

}
