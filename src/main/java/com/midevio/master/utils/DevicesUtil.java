/*
 * Looks up the label of an installed package by name and returns "" when the package is not found.
 */
package com.midevio.master.utils;

import android.content.Context;
import android.content.pm.PackageManager;

public class DevicesUtil {

    public String getAppName(Context context, String packageName) {
        PackageManager pm = context.getPackageManager();
        try {
            return pm.getApplicationLabel(pm.getApplicationInfo(packageName, 0)).toString();
        } catch (PackageManager.NameNotFoundException e) {
            return "";
        }
    }
}
