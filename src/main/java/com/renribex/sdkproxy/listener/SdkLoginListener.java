package com.renribex.sdkproxy.listener;

import com.renribex.sdkproxy.entity.AuthEntity;

public interface SdkLoginListener {

    /**
     * The user signed in and the server answered for the game; url is the game page's.
     */
    void onLoginSuccess(AuthEntity data, String url);

    void onError(int code, String msg);

    void accoutSwitch();

    void onLoginCancel();

    void onLoginBack();
}
