/*
 * A singleton over the private SharedPreferences file app_preference, opened through the
 * application context rather than the caller's context. putBoolean writes asynchronously through
 * apply.
 */
package com.midevio.master.utils;

import android.content.Context;
import android.content.SharedPreferences;

public class AppPreference {
    private static AppPreference instance;
    private final SharedPreferences preferences;

    private AppPreference(Context context) {
        preferences = context.getApplicationContext().getSharedPreferences("app_preference", Context.MODE_PRIVATE);
    }

    /**
     * The context from the first call decides the file; contexts passed later are ignored.
     */
    public static synchronized AppPreference getInstance(Context context) {
        if (instance == null) {
            instance = new AppPreference(context);
        }
        return instance;
    }

    public void putBoolean(String key, boolean value) {
        preferences.edit().putBoolean(key, value).apply();
    }
}
