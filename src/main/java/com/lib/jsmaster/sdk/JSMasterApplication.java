package com.lib.jsmaster.sdk;

import android.app.Application;

/**
 * The app's Application; it records whether a user has signed in through the float-view flow.
 */
public class JSMasterApplication extends Application {

	public static boolean isLogin;
}
