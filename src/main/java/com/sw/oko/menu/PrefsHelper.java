/*
 * Static shortcuts to the app's default SharedPreferences. Setters commit synchronously, so the
 * value is written when they return; getters default to false and 0, so an unset key reads the
 * same as a stored false or 0.
 */
package com.sw.oko.menu;

import android.content.Context;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;

public class PrefsHelper {

    private static SharedPreferences prefs(Context context) {
        return PreferenceManager.getDefaultSharedPreferences(context);
    }

    public static void setPref(Context context, String key, boolean value) {
        prefs(context).edit().putBoolean(key, value).commit();
    }

    public static void setPref(Context context, String key, int value) {
        prefs(context).edit().putInt(key, value).commit();
    }

    public static boolean getPrefBoolean(Context context, String key) {
        return prefs(context).getBoolean(key, false);
    }

    public static int getPrefInt(Context context, String key) {
        return prefs(context).getInt(key, 0);
    }
}
