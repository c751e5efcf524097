package com.ralvivo.app.base;

import com.bumptech.glide.request.target.ViewTarget;
import com.ralvivo.app.R;

import org.xutils.x;

public class BaseApp extends PiwikApplication {

    private static BaseApp instance;

    /**
     * When true, a logged-in user's SysNo is sent to Piwik as customer_id.
     */
    public static boolean piwikFlag = true;

    private static boolean glideTagSet;

    public static BaseApp instance() {
        return instance;
    }

    @Override
    public void onCreate() {
        super.onCreate();
        instance = this;
        // x.view() and x.http() need this before any screen starts.
        x.Ext.init(this);
        // Glide keeps its request under this key, since screens set their own tags on the image
        // views it loads into (TopicFragment's hot answers). Once per process: Glide refuses a second.
        if (!glideTagSet) {
            glideTagSet = true;
            ViewTarget.setTagId(R.id.glide_tag);
        }
    }
}
