package com.ralvivo.app.base;

import org.xutils.x;

public class BaseApp extends PiwikApplication {

    private static BaseApp instance;

    /**
     * When true, a logged-in user's SysNo is sent to Piwik as customer_id.
     */
    public static boolean piwikFlag = true;

    public static BaseApp instance() {
        return instance;
    }

    @Override
    public void onCreate() {
        super.onCreate();
        instance = this;
        // x.view() and x.http() need this before any screen starts.
        x.Ext.init(this);
    }
}
