/*
 * Reads and writes strings in the private preferences file "tahmin", reached through
 * Settings.activity, which must be set first. saveValue's apply() writes to disk in the
 * background, while the new value is readable at once.
 */
package com.galsario.tahmin.utils;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * The app's saved values, such as the did that the backend issued.
 */
public class SharedPreferenceClass {
    static final String PREFS = "tahmin";

    static SharedPreferences preferences() {
        return Settings.activity.getApplicationContext().getSharedPreferences(PREFS, Context.MODE_PRIVATE);
    }

    public static String getValue(String key, String defaultValue) {
        return preferences().getString(key, defaultValue);
    }

    public static void saveValue(String key, String value) {
        preferences().edit().putString(key, value).apply();
    }
}
