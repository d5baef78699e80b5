// Stand-in for Google Analytics v4's Tracker: keeps its settings and the hits sent, in memory.
package com.google.android.gms.analytics;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class Tracker {

    private final int configResId;
    private final Map<String, String> settings = new HashMap<>();
    private final List<Map<String, String>> hits = new ArrayList<>();

    Tracker(int configResId) {
        this.configResId = configResId;
    }

    public void enableExceptionReporting(boolean enable) {
        settings.put("exceptionReporting", String.valueOf(enable));
    }

    public void enableAdvertisingIdCollection(boolean enable) {
        settings.put("advertisingIdCollection", String.valueOf(enable));
    }

    public void enableAutoActivityTracking(boolean enable) {
        settings.put("autoActivityTracking", String.valueOf(enable));
    }

    public void setScreenName(String screenName) {
        settings.put("&cd", screenName);
    }

    /** Records the hit with the current screen name. */
    public void send(Map<String, String> params) {
        // Nothing leaves the process here, unlike the real tracker, which queues hits for
        // dispatch; the enable settings never reach a hit.
        Map<String, String> hit = new HashMap<>(params);
        if (settings.containsKey("&cd")) {
            hit.put("&cd", settings.get("&cd"));
        }
        hits.add(hit);
    }

    public List<Map<String, String>> getHits() {
        return hits;
    }
}
