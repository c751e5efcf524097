// Stand-in for the Piwik Android SDK's Tracker (the SDK is served by no registry).
// There is no analytics server here: each hit is kept in memory and written to the log.
package org.piwik.sdk;

import android.util.Log;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

public class Tracker {

    private final String siteUrl;
    private final int siteId;
    /** Every hit handed to this tracker, in order (keys: path, title, visit variables). */
    public final List<Map<String, String>> hits = new ArrayList<>();

    public Tracker(String siteUrl, int siteId) {
        this.siteUrl = siteUrl;
        this.siteId = siteId;
    }

    public void track(Map<String, String> hit) {
        hits.add(hit);
        Log.i("Tracker", siteUrl + " site " + siteId + ": " + hit);
    }
}
