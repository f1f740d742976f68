/*
 * Permission names grouped for requests: storage read and write, and phone state.
 */
package com.midevio.master.utils;

import android.Manifest;

public class JSPermissionGroup {
    public static final String[] STORAGE = {Manifest.permission.WRITE_EXTERNAL_STORAGE,
            Manifest.permission.READ_EXTERNAL_STORAGE};
    public static final String[] PHONE = {Manifest.permission.READ_PHONE_STATE};
}
