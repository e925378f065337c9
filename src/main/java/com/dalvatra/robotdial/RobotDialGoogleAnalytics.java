/*
 * Serves as the app's Application object and hands out analytics trackers by TrackerName. The
 * first request for a name builds a tracker from GoogleAnalytics with the tracking id string
 * resource, and later requests get that stored tracker back. getTracker is synchronized, so
 * screens asking at the same time still share one tracker per name.
 */
package com.dalvatra.robotdial;

import android.app.Application;

import com.google.android.gms.analytics.GoogleAnalytics;
import com.google.android.gms.analytics.Tracker;

import java.util.HashMap;

/**
 * The application: keeps one analytics tracker per name for all screens.
 */
public class RobotDialGoogleAnalytics extends Application {

    public enum TrackerName {
        APP_TRACKER
    }

    private final HashMap<TrackerName, Tracker> mTrackers = new HashMap<>();

    /**
     * Makes the tracker for a name on the first call and hands back the same one after.
     */
    public synchronized Tracker getTracker(TrackerName trackerId) {
        if (!mTrackers.containsKey(trackerId)) {
            GoogleAnalytics analytics = GoogleAnalytics.getInstance(this);
            mTrackers.put(trackerId, analytics.newTracker(getString(R.string.ga_tracking_id)));
        }
        return mTrackers.get(trackerId);
    }
}
