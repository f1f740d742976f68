/*
 * Holds two integer settings that can only be set, and it is kept inside ChanelConfig.
 */
package com.renribex.sdkproxy.config;

public class SdkConfig {
    private int assit_showing;
    private int scrren_oritentation;

    public void setAssit_showing(int assit_showing) {
        this.assit_showing = assit_showing;
    }

    public void setScrren_oritentation(int scrren_oritentation) {
        this.scrren_oritentation = scrren_oritentation;
    }
}
