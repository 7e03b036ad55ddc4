/*
 * Reads boolean settings from the app's default shared preferences, returning the given default
 * when a key has never been stored.
 */
package com.syvora.app.utils;

import android.content.Context;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;

public class PrefsManager {
    private final SharedPreferences prefs;

    public PrefsManager(Context context) {
        prefs = PreferenceManager.getDefaultSharedPreferences(context);
    }

    public boolean getPrefs(String key, boolean defaultValue) {
        return prefs.getBoolean(key, defaultValue);
    }
}
