/*
 * Detects a notch and its height in pixels, with one check and one size method per vendor, while
 * getDeviceBrand gives the vendor's index. Private helpers do the lookups by reflection or by
 * resource name. They turn any missing class, property or resource into an empty string, null or
 * 0.
 */
package com.renribex.shyycs3.my;

import android.content.Context;
import android.content.res.Resources;
import android.os.Build;
import android.util.TypedValue;

import java.lang.reflect.Method;

/**
 * Tells each vendor's notched screens, and the notch's height in pixels, by that vendor's own
 * system property, feature or class; on other devices the checks answer false and the sizes 0.
 */
public class NotchScreenUtil {

    /** vivo's FtFeature flag for a notch. */
    private static final int VIVO_NOTCH_IN_SCREEN = 0x00000020;

    /**
     * xiaomi 0, oppo 1, huawei 2, vivo 3, samsung 4, anything else -1.
     */
    public static int getDeviceBrand() {
        // String.valueOf turns a null MANUFACTURER into "null", which matches no brand and ends in
        // -1.
        String manufacturer = String.valueOf(Build.MANUFACTURER).toLowerCase();
        String[] brands = {"xiaomi", "oppo", "huawei", "vivo", "samsung"};
        // The first match in array order wins: "HUAWEI" lowercases to "huawei" and returns 2.
        for (int i = 0; i < brands.length; i++) {
            if (manufacturer.contains(brands[i])) {
                return i;
            }
        }
        return -1;
    }

    public static boolean hasNotchInScreenAtXIAOMI(Context context) {
        // systemProperty yields "" for a missing key or a failed lookup, so only the exact value
        // "1" counts as a notch.
        return "1".equals(systemProperty("ro.miui.notch"));
    }

    public static int getNotchSizeAtXiaomi(Context context) {
        // Reads the framework dimen named notch_height in pixels; gives 0 where that resource is
        // absent.
        return androidDimension(context, "notch_height");
    }

    public static boolean hasNotchInScreenAtHuawei(Context context) {
        Object result = invoke(context, "com.huawei.android.util.HwNotchSizeUtil", "hasNotchInScreen");
        // invoke returns null on any failure, and Boolean.TRUE.equals(null) is false.
        return Boolean.TRUE.equals(result);
    }

    public static int getNotchSizeAtHuawei(Context context) {
        Object result = invoke(context, "com.huawei.android.util.HwNotchSizeUtil", "getNotchSize");
        // Uses element 1 of the returned int array; null, any other type, or an array shorter than
        // two gives 0.
        return result instanceof int[] && ((int[]) result).length > 1 ? ((int[]) result)[1] : 0;
    }

    public static boolean hasNotchInScreenAtOppo(Context context) {
        return context.getPackageManager().hasSystemFeature("com.oppo.feature.screen.heteromorphism");
    }

    /**
     * oppo gives its notch as 80 pixels high.
     */
    public static int getNotchSizeAtOppo(Context context) {
        return hasNotchInScreenAtOppo(context) ? 80 : 0;
    }

    public static boolean hasNotchInScreenAtVivo(Context context) {
        try {
            Class<?> feature = context.getClassLoader().loadClass("android.util.FtFeature");
            Method method = feature.getMethod("isFeatureSupport", int.class);
            // The Class object is passed as the receiver, which is ignored for a static method; a
            // null or non-Boolean result means false.
            return Boolean.TRUE.equals(method.invoke(feature, VIVO_NOTCH_IN_SCREEN));
        } catch (Exception e) {
            return false;
        }
    }

    /**
     * vivo gives its notch as 27dp high.
     */
    public static int getNotchSizeAtVivo(Context context) {
        if (!hasNotchInScreenAtVivo(context)) {
            return 0;
        }
        // Scales 27dp by display density and truncates: density 3.0 gives 81 pixels, and 2.75
        // gives 74.
        return (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 27,
                context.getResources().getDisplayMetrics());
    }

    public static boolean hasNotchInScreenAtSamsung(Context context) {
        Resources res = context.getResources();
        int id = res.getIdentifier("config_mainBuiltInDisplayCutout", "string", "android");
        // The && short-circuits, so getString runs only for a found id, and an empty cutout string
        // means no notch.
        return "samsung".equalsIgnoreCase(Build.MANUFACTURER) && id > 0 && !res.getString(id).isEmpty();
    }

    public static int getNotchSizeAtSamsung(Context context) {
        // The framework's status bar height, in pixels, is returned as the notch height.
        return hasNotchInScreenAtSamsung(context) ? androidDimension(context, "status_bar_height") : 0;
    }

    private static String systemProperty(String key) {
        try {
            Class<?> properties = Class.forName("android.os.SystemProperties");
            return (String) properties.getMethod("get", String.class, String.class).invoke(null, key, "");
        } catch (Exception e) {
            return "";
        }
    }

    private static int androidDimension(Context context, String name) {
        int id = context.getResources().getIdentifier(name, "dimen", "android");
        return id > 0 ? context.getResources().getDimensionPixelSize(id) : 0;
    }

    private static Object invoke(Context context, String className, String methodName) {
        try {
            Class<?> util = context.getClassLoader().loadClass(className);
            // Calls a no-argument method by name, passing the Class as the receiver, which only a
            // static method accepts. The boxed result is returned as is.
            return util.getMethod(methodName).invoke(util);
        } catch (Exception e) {
            return null;
        }
    }
}
