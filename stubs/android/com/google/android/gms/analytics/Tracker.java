/*
 * Stand-in for the Google Analytics tracker (not served): a sent hit only goes to the log.
 */
package com.google.android.gms.analytics;

import android.util.Log;

import java.util.Map;

public class Tracker {

    private final String mTrackingId;

    Tracker(String trackingId) {
        mTrackingId = trackingId;
    }

    public void send(Map<String, String> hit) {
        Log.d("Tracker", mTrackingId + " " + hit);
    }
}
