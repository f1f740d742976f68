package com.renribex.sdkproxy.config;

/**
 * The game's ids, stored by GameApi.sdkInit.
 */
public class GameConfig {
    public static String GAMEID;
    public static String CHANNEL_ID;
}
