// Stand-in for Google Analytics v4 (com.google.android.gms.analytics), which no registry here serves:
// a plain one that keeps the trackers it makes and sends nothing anywhere.
package com.google.android.gms.analytics;

import android.content.Context;

public class GoogleAnalytics {

    private static GoogleAnalytics instance;
    private int dispatchPeriod;

    private GoogleAnalytics() {
    }

    public static synchronized GoogleAnalytics getInstance(Context context) {
        if (instance == null) {
            instance = new GoogleAnalytics();
        }
        return instance;
    }

    public void setLocalDispatchPeriod(int seconds) {
        dispatchPeriod = seconds;
    }

    /** A tracker configured by the given XML resource (only its id is kept). */
    public Tracker newTracker(int configResId) {
        return new Tracker(configResId);
    }
}
