package com.renribex.shyycs3.my;

import android.app.Activity;
import android.view.View;

import java.lang.reflect.Constructor;
import java.lang.reflect.Field;
import java.lang.reflect.Method;

public class InjectUtil {

    /**
     * Keeps Android P from warning about the hidden API use of older SDKs; failures are ignored.
     */
    public static void closeAndroidPDialog() {
        try {
            Constructor<?> constructor = Class.forName("android.content.pm.PackageParser$Package")
                    .getDeclaredConstructor(String.class);
            constructor.setAccessible(true);
        } catch (Exception e) {
            // not there on this system
        }
        try {
            Class<?> activityThread = Class.forName("android.app.ActivityThread");
            Method current = activityThread.getDeclaredMethod("currentActivityThread");
            current.setAccessible(true);
            Field shown = activityThread.getDeclaredField("mHiddenApiWarningShown");
            shown.setAccessible(true);
            shown.setBoolean(current.invoke(null), true);
        } catch (Exception e) {
            // not there on this system
        }
    }

    /**
     * On focus, hides the status and navigation bars until the user swipes them back.
     */
    public static void NavigationBarStatusBar(Activity activity, boolean hasFocus) {
        if (hasFocus) {
            activity.getWindow().getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_LAYOUT_STABLE
                    | View.SYSTEM_UI_FLAG_LAYOUT_HIDE_NAVIGATION
                    | View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN
                    | View.SYSTEM_UI_FLAG_HIDE_NAVIGATION
                    | View.SYSTEM_UI_FLAG_FULLSCREEN
                    | View.SYSTEM_UI_FLAG_IMMERSIVE_STICKY);
        }
    }
}
