package com.renribex.sdkproxy.entity;

/**
 * The server's word on whether the game is open to the user, and the game page's url.
 */
public class AuthEntity {
    private boolean open;
    private String openContent;
    private String url;

    public boolean isOpen() {
        return open;
    }

    public String getOpenContent() {
        return openContent;
    }

    public String getUrl() {
        return url;
    }
}
