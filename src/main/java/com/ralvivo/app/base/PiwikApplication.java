package com.ralvivo.app.base;

import android.app.Application;

import org.piwik.sdk.Tracker;

/**
 * Owns the one Piwik Tracker of the process; screens hand it to TrackHelper.
 */
public class PiwikApplication extends Application {

    // 统计服务地址与站点编号
    private static final String TRACKER_URL = "https://analytics.campus-hub.example/piwik.php";
    private static final int SITE_ID = 1;

    private Tracker mTracker;

    public synchronized Tracker getTracker() {
        if (mTracker == null) {
            mTracker = new Tracker(TRACKER_URL, SITE_ID);
        }
        return mTracker;
    }
}
