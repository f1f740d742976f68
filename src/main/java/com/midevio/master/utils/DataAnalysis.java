/*
 * Sends an activation report: the channel and the device's ANDROID_ID are posted as a form. The
 * reply, success or failure, is only logged on the main thread.
 */
package com.midevio.master.utils;

import android.app.Activity;
import android.provider.Settings;

import com.midevio.master.callback.JSMasterCallBack;
import com.midevio.master.entity.JSMasterErrorInfo;

import java.util.HashMap;
import java.util.Map;

public class DataAnalysis {

    /**
     * Reports this device's activation for the channel to the SDK server.
     */
    public static void initActivation(Activity activity, String channel, boolean isRetry) {
        Map<String, String> params = new HashMap<String, String>();
        params.put("channel", channel);
        // Settings.Secure.getString can return null, and HttpUtil then sends an empty value.
        params.put("device_code", Settings.Secure.getString(activity.getContentResolver(), Settings.Secure.ANDROID_ID));
        // Parsed as a raw Map, so any JSON object under data is accepted and logged as is.
        HttpUtil.post("/c/activate.php", params, Map.class, new JSMasterCallBack<Map>() {
            @Override
            public void onSuccess(Map data) {
                LogUtil.i("激活上报成功 " + data);
            }

            @Override
            public void onFailed(JSMasterErrorInfo masterErrorInfo) {
                LogUtil.e("激活上报失败 " + masterErrorInfo.getMsg());
            }
        });
    }
}
