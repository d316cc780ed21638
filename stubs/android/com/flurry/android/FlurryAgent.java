/*
 * Stand-in for the Flurry analytics agent (not served): sessions only go to the log.
 */
package com.flurry.android;

import android.content.Context;
import android.util.Log;

public final class FlurryAgent {

    public static void onStartSession(Context context, String apiKey) {
        Log.d("FlurryAgent", "session start");
    }

    public static void onEndSession(Context context) {
        Log.d("FlurryAgent", "session end");
    }
}
