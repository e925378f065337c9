// Stand-in for Google Analytics: trackers log their hits instead of sending them. No network.
package com.google.android.gms.analytics;

import android.app.Activity;
import android.content.Context;
import android.util.Log;

public class GoogleAnalytics {

    private static GoogleAnalytics instance;

    public static GoogleAnalytics getInstance(Context context) {
        if (instance == null) {
            instance = new GoogleAnalytics();
        }
        return instance;
    }

    public Tracker newTracker(String trackingId) {
        return new Tracker(trackingId);
    }

    /**
     * This only logs here; the real call starts automatic activity tracking.
     */
    public void reportActivityStart(Activity activity) {
        Log.d("GoogleAnalytics", "start " + activity.getClass().getSimpleName());
    }

    public void reportActivityStop(Activity activity) {
        Log.d("GoogleAnalytics", "stop " + activity.getClass().getSimpleName());
    }
}
