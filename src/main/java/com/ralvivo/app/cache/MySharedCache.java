/*
 * Static helpers over one private preferences file, reached through BaseApp.instance(), so
 * BaseApp.onCreate must have run before any call. Writes use apply(), which changes the in-memory
 * values at once and writes the file later.
 */
package com.ralvivo.app.cache;

import android.content.Context;
import android.content.SharedPreferences;

import com.ralvivo.app.base.BaseApp;

/**
 * App-wide key/value cache in one SharedPreferences file. A value read with another type than it
 * was written with gives the default.
 */
public final class MySharedCache {

    private static final String NAME = "my_shared_cache";

    /**
     * Looked up on each call; the platform returns the same instance for the same name, so this
     * costs little.
     */
    private static SharedPreferences sp() {
        return BaseApp.instance().getSharedPreferences(NAME, Context.MODE_PRIVATE);
    }

    public static void put(String key, String value) {
        sp().edit().putString(key, value).apply();
    }

    public static void put(String key, int value) {
        sp().edit().putInt(key, value).apply();
    }

    public static void put(String key, boolean value) {
        sp().edit().putBoolean(key, value).apply();
    }

    /**
     * Example: after put("k", 5), getString throws ClassCastException and get("k", "x") returns
     * "x".
     */
    public static String get(String key, String defValue) {
        try {
            return sp().getString(key, defValue);
        } catch (ClassCastException e) {
            return defValue;
        }
    }

    public static int get(String key, int defValue) {
        try {
            return sp().getInt(key, defValue);
        } catch (ClassCastException e) {
            return defValue;
        }
    }

    public static boolean get(String key, boolean defValue) {
        try {
            return sp().getBoolean(key, defValue);
        } catch (ClassCastException e) {
            return defValue;
        }
    }

    /**
     * Removing a key that is not there changes nothing.
     */
    public static void remove(String key) {
        sp().edit().remove(key).apply();
    }
}
