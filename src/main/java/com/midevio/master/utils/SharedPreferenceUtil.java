/*
 * Reads and writes single values in the private file jsmaster_preference. The type of the default,
 * or of the value, picks Boolean or String storage.
 */
package com.midevio.master.utils;

import android.content.Context;
import android.content.SharedPreferences;

public class SharedPreferenceUtil {
    private static final String FILE_NAME = "jsmaster_preference";

    /**
     * Reads a Boolean when the default is one, else a String.
     */
    public static Object getPreference(Context context, String key, Object defaultObject) {
        SharedPreferences sp = context.getSharedPreferences(FILE_NAME, Context.MODE_PRIVATE);
        if (defaultObject instanceof Boolean) {
            return sp.getBoolean(key, (Boolean) defaultObject);
        }
        // Any default that is not a Boolean is cast to String, so an Integer default throws
        // ClassCastException.
        return sp.getString(key, (String) defaultObject);
    }

    public static void savePreference(Context context, String key, Object object) {
        SharedPreferences.Editor editor = context.getSharedPreferences(FILE_NAME, Context.MODE_PRIVATE).edit();
        if (object instanceof Boolean) {
            editor.putBoolean(key, (Boolean) object);
        } else {
            // Other values are stored as text, so saving 5 stores "5" and saving null stores
            // "null".
            editor.putString(key, String.valueOf(object));
        }
        editor.apply();
    }
}
