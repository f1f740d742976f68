package com.midevio.master.utils;

import android.content.Context;
import android.content.pm.PackageManager;
import android.os.Bundle;

/**
 * Reads the sub-channel and the switches from the app's manifest meta-data.
 */
public class ConfigUtil {

    public static String getSubChannel(Context context) {
        return getSWP(context, "sub_channel");
    }

    /**
     * The meta-data value under key as a String, or "" when it is not set.
     */
    public static String getSWP(Context context, String key) {
        try {
            Bundle metaData = context.getPackageManager()
                    .getApplicationInfo(context.getPackageName(), PackageManager.GET_META_DATA).metaData;
            Object value = metaData == null ? null : metaData.get(key);
            return value == null ? "" : value.toString();
        } catch (PackageManager.NameNotFoundException e) {
            return "";
        }
    }
}
