/*
 * Wraps access to the private "pref" file in static getters and setters for booleans and strings.
 * Each call looks the file up again, and the setters write through commit, which blocks until the
 * value is stored.
 */
package com.welravia.galleryvault.helper;

import android.content.Context;

/**
 * Reads and writes the app's settings in the same "pref" file that the screens use directly.
 */
public class PreferenceUtils {
    private static final String PREF_NAME = "pref";

    public static boolean getBoolean(Context context, String key, boolean defValue) {
        return context.getSharedPreferences(PREF_NAME, Context.MODE_PRIVATE).getBoolean(key, defValue);
    }

    public static void putBoolean(Context context, String key, boolean value) {
        context.getSharedPreferences(PREF_NAME, Context.MODE_PRIVATE).edit().putBoolean(key, value).commit();
    }

    /**
     * A key stored with another type makes SharedPreferences throw ClassCastException instead of
     * returning defValue.
     */
    public static String getString(Context context, String key, String defValue) {
        return context.getSharedPreferences(PREF_NAME, Context.MODE_PRIVATE).getString(key, defValue);
    }

    public static void putString(Context context, String key, String value) {
        context.getSharedPreferences(PREF_NAME, Context.MODE_PRIVATE).edit().putString(key, value).commit();
    }
}
