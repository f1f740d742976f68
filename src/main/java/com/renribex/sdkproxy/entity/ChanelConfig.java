/*
 * The channel settings the shell builds and hands to GameApi.sdkInit. Only gameid and channelid
 * have getters, and sdkInit copies those two into GameConfig. The app id, channel game id and
 * name, app key and nested SdkConfig are set through setters, with no getter in this class.
 */
package com.renribex.sdkproxy.entity;

import com.renribex.sdkproxy.config.SdkConfig;

public class ChanelConfig {
    private String gameid;
    private String channelid;
    private String appid;
    private String channelGameid;
    private String channelGameName;
    private String appkey;
    private SdkConfig sdkConfig;

    public String getGameid() {
        return gameid;
    }

    public void setGameid(String gameid) {
        this.gameid = gameid;
    }

    public String getChannelid() {
        return channelid;
    }

    public void setChannelid(String channelid) {
        this.channelid = channelid;
    }

    public void setAppid(String appid) {
        this.appid = appid;
    }

    public void setChannelGameid(String channelGameid) {
        this.channelGameid = channelGameid;
    }

    public void setChannelGameName(String channelGameName) {
        this.channelGameName = channelGameName;
    }

    public void setAppkey(String appkey) {
        this.appkey = appkey;
    }

    public void setSdkConfig(SdkConfig sdkConfig) {
        this.sdkConfig = sdkConfig;
    }
}
