/*
 * Answers connectivity questions from the active network reported by the application-wide
 * ConnectivityManager. With no active network, each check returns false.
 */
package com.ralvivo.app.utils;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

import com.ralvivo.app.base.BaseApp;

public class NetworkUtil {

    public static boolean isAvailable() {
        ConnectivityManager mConnectivityManager = (ConnectivityManager) BaseApp.instance().getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo mNetworkInfo = mConnectivityManager.getActiveNetworkInfo();
        if (mNetworkInfo != null) {
            return mNetworkInfo.isAvailable();
        }
        return false;
    }

    /**
     * Checks once. If the network is down, it waits one second on the calling thread and checks
     * one more time. An interrupt cuts the wait short, and the second check still runs.
     */
    public static boolean isWhileAvailable() {
        boolean isAvailable;
        if (!isAvailable()) {
            try {
                Thread.sleep(1000);
            } catch (InterruptedException e) {

            }
            isAvailable = isAvailable();
        } else {
            isAvailable = true;
        }
        return isAvailable;
    }

    public static boolean isWifiNetwork() {
        ConnectivityManager mConnectivityManager = (ConnectivityManager) BaseApp.instance().getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo mNetworkInfo = mConnectivityManager.getActiveNetworkInfo();
        if (mNetworkInfo != null && mNetworkInfo.isAvailable()) {
            // Compares the active network's type name with "WIFI", so mobile and other types give
            // false.
            return "WIFI".equals(mNetworkInfo.getTypeName());
        }
        return false;
    }
}
