/*
 * Records whether the activity was in landscape when JSMasterBaseSDK.onCreate ran.
 */
package com.midevio.master.entity;

public class JSMasterConfig {

    private final boolean landscape;

    public JSMasterConfig(boolean landscape) {
        this.landscape = landscape;
    }

    public boolean isLandscape() {
        return landscape;
    }
}
