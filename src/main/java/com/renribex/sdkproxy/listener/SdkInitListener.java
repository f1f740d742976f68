/*
 * Init callbacks: success or error with a Context, the end of the splash, and system exit.
 */
package com.renribex.sdkproxy.listener;

import android.content.Context;

public interface SdkInitListener {

    void onSucceed(Context context);

    void onError(Context context);

    void onSplashEnd();

    void systemExit();
}
