package com.midevio.master.entity;

import java.util.HashMap;
import java.util.Map;

/**
 * The channel's settings, read from the app's manifest meta-data by the keys the channel names.
 */
public class JSMasterConfigInfo {

    private final Map<String, String> sdkConfigMap = new HashMap<String, String>();

    public Map<String, String> getSdkConfigMap() {
        return sdkConfigMap;
    }
}
