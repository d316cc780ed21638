/*
 * Holds the app's shared objects. onCreate publishes the instance through getInstance and starts
 * the image loader, while the request queue and each analytics tracker are made only on their
 * first request and then kept for the process's life. The queue and tracker getters are
 * synchronized, so two threads asking at the same time get the same object.
 */
package com.quadanor.worldhockey;

import android.app.Application;

import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.toolbox.BasicNetwork;
import com.android.volley.toolbox.DiskBasedCache;
import com.android.volley.toolbox.HurlStack;
import com.google.android.gms.analytics.GoogleAnalytics;
import com.google.android.gms.analytics.Tracker;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;

import java.io.File;
import java.util.HashMap;

/**
 * Application: the request queue, the analytics trackers and the image loader set up once.
 */
public class WorldHockeyApplication extends Application {

    public enum TrackerName {
        APP_TRACKER
    }

    /**
     * Set in onCreate; getInstance returns null before that has run.
     */
    private static WorldHockeyApplication sInstance;

    private RequestQueue mRequestQueue;
    /**
     * One tracker per TrackerName, made on the first getTracker call for that name; every tracker
     * uses the same tracking id.
     */
    private final HashMap<TrackerName, Tracker> mTrackers = new HashMap<TrackerName, Tracker>();

    @Override
    public void onCreate() {
        super.onCreate();
        sInstance = this;
        // The image loader singleton must be initialised before it displays anything, and doing it
        // here covers every screen.
        ImageLoader.getInstance().init(ImageLoaderConfiguration.createDefault(this));
    }

    public static synchronized WorldHockeyApplication getInstance() {
        return sInstance;
    }

    public synchronized RequestQueue getRequestQueue() {
        if (mRequestQueue == null) {
            // Responses are cached on disk in a "volley" folder of the app's cache directory;
            // start launches the queue's dispatchers, without which added requests would never
            // run.
            mRequestQueue = new RequestQueue(new DiskBasedCache(new File(getCacheDir(), "volley")),
                    new BasicNetwork(new HurlStack()));
            mRequestQueue.start();
        }
        return mRequestQueue;
    }

    public <T> void addToRequestQueue(Request<T> request) {
        getRequestQueue().add(request);
    }

    public synchronized Tracker getTracker(TrackerName trackerName) {
        if (!mTrackers.containsKey(trackerName)) {
            mTrackers.put(trackerName, GoogleAnalytics.getInstance(this).newTracker(getString(R.string.ga_tracking_id)));
        }
        return mTrackers.get(trackerName);
    }
}
