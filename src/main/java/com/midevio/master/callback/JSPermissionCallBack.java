/*
 * A single no-argument callback used in permission handling.
 */
package com.midevio.master.callback;

public interface JSPermissionCallBack {

    void onPermission();
}
