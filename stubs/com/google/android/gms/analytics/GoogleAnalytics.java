// Stand-in for Google Analytics, which no registry here serves: trackers write their hits to the
// log.
package com.google.android.gms.analytics;

import android.content.Context;

public final class GoogleAnalytics {
    private static GoogleAnalytics instance;

    public static synchronized GoogleAnalytics getInstance(Context context) {
        if (instance == null) {
            instance = new GoogleAnalytics();
        }
        return instance;
    }

    public Tracker newTracker(String trackingId) {
        return new Tracker(trackingId);
    }

    /** The tracker configured by an xml resource, named here by the resource's id. */
    public Tracker newTracker(int configResId) {
        // The xml is never read, unlike Analytics, and its id becomes the tracking id.
        return new Tracker(String.valueOf(configResId));
    }
}
