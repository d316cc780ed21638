/*
 * Stand-in for Google Play Games' entry point (not served): hands out the leaderboards API.
 */
package com.google.android.gms.games;

import com.google.android.gms.games.leaderboard.Leaderboards;

public final class Games {

    public static final Leaderboards Leaderboards = new Leaderboards();
}
