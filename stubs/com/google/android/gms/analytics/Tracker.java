package com.google.android.gms.analytics;

import android.util.Log;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Stand-in for the analytics Tracker: keeps and logs each hit it is sent, with the screen name
 * set at that time, instead of sending it to a server.
 */
public class Tracker {

    public final List<Map<String, String>> hits = new ArrayList<>();
    private String screenName;

    /**
     * A no-op here; the real one enables ad-id collection.
     */
    public void enableAdvertisingIdCollection(boolean enabled) {
    }

    public void setScreenName(String screenName) {
        this.screenName = screenName;
    }

    public void send(Map<String, String> hit) {
        Map<String, String> kept = new HashMap<>(hit);
        kept.put("screen", screenName);
        hits.add(kept);
        Log.i("Tracker", "hit " + kept);
    }
}
