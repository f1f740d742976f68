/*
 * Base of a channel adapter. initGameActivity and onCreate come first: they store the activity and
 * fill configInfo from manifest meta-data under the keys getConfigKeys names, plus the launch
 * orientation. login and doPayBySDK only store the caller's callback, and the pay start time, and
 * nothing in this class answers them. onGotUserInfo and onGotOrderInfo post to the SDK server
 * through HttpUtil, whose replies arrive on the main thread. The lifecycle hooks only log.
 */
package com.midevio.master.api;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.res.Configuration;
import android.os.Bundle;

import com.midevio.master.callback.JSMasterCallBack;
import com.midevio.master.callback.JSMasterQuitCallBack;
import com.midevio.master.contacts.JSMasterGameAction;
import com.midevio.master.entity.JSMasterConfig;
import com.midevio.master.entity.JSMasterConfigInfo;
import com.midevio.master.entity.JSMasterErrorInfo;
import com.midevio.master.entity.pay.JSMasterCpPayInfo;
import com.midevio.master.entity.pay.JSMasterGotPayInfo;
import com.midevio.master.entity.user.JSMasterGotUserInfo;
import com.midevio.master.entity.user.JSMasterPlatformSubUserInfo;
import com.midevio.master.utils.ConfigUtil;
import com.midevio.master.utils.HttpUtil;
import com.midevio.master.utils.LogUtil;
import com.midevio.master.utils.SharedPreferenceUtil;

import java.util.HashMap;
import java.util.Map;

/**
 * What every channel adapter builds on: it keeps the game's activity and callbacks, loads the
 * channel's config, and asks the SDK server for the user and the order.
 */
public abstract class JSMasterBaseSDK {

    /** A pay inside this many milliseconds of the last one is refused by timeOut. */
    private static final long PAY_INTERVAL = 3000;

    /**
     * Set by initGameActivity and null until then.
     */
    protected Activity mActivity;
    /**
     * Rebuilt on every onCreate, so keys from an earlier call are dropped.
     */
    protected JSMasterConfigInfo configInfo;
    protected JSMasterConfig masterConfig;
    /**
     * Holds the callback from the latest login call; nothing in this class invokes it.
     */
    protected JSMasterCallBack<JSMasterGotUserInfo> loginCallBack;
    /**
     * Holds the callback from the latest doPayBySDK call; nothing in this class invokes it.
     */
    protected JSMasterCallBack<Bundle> payCallBack;
    /**
     * Not assigned in this class; quit takes its own callback parameter.
     */
    protected JSMasterQuitCallBack quitCallBack;
    /**
     * Epoch milliseconds of the latest doPayBySDK call, the start value to pass to timeOut.
     */
    protected long startTime;

    public void initGameActivity(Activity activity) {
        mActivity = activity;
    }

    /**
     * Loads each of getConfigKeys() from the manifest meta-data, and the orientation the activity
     * has now.
     */
    public void onCreate(Context context) {
        configInfo = new JSMasterConfigInfo();
        for (String key : getConfigKeys()) {
            // A key missing from the meta-data is stored as "" rather than left out, so every key
            // from getConfigKeys is present in the map.
            configInfo.getSdkConfigMap().put(key, ConfigUtil.getSWP(context, key));
        }
        // Any orientation other than landscape, including undefined, gives false.
        masterConfig = new JSMasterConfig(context.getResources().getConfiguration().orientation
                == Configuration.ORIENTATION_LANDSCAPE);
    }

    public void login(Context context, JSMasterCallBack<JSMasterGotUserInfo> callBack) {
        loginCallBack = callBack;
    }

    public void doPayBySDK(Context context, JSMasterCpPayInfo masterCpPayInfo, JSMasterCallBack<Bundle> masterPayCallBack) {
        payCallBack = masterPayCallBack;
        // Recorded so that timeOut(startTime) can tell how long ago this pay began.
        startTime = System.currentTimeMillis();
    }

    /**
     * True once the pay window that began at start has passed.
     */
    protected boolean timeOut(long start) {
        // The comparison is strict: with the 3000 ms window, a start 3000 ms ago still gives false
        // and one 3001 ms ago gives true.
        return System.currentTimeMillis() - start > PAY_INTERVAL;
    }

    public void submitUserInfo(Context context, JSMasterGameAction masterGameAction,
                               JSMasterPlatformSubUserInfo masterPlatformSubUserInfo) {
        // masterPlatformSubUserInfo must not be null, since its roleId is read.
        LogUtil.d("submitUserInfo " + masterGameAction + " " + masterPlatformSubUserInfo.getRoleId());
    }

    /**
     * Empty here, so the callback is never called unless a subclass overrides this.
     */
    public void setFloatViewSwitchAccountListener(Context context, JSMasterCallBack<JSMasterGotUserInfo> callBack) {
    }

    /**
     * Exchanges the channel's login data for the user; the uid is kept for the float view.
     */
    public void onGotUserInfo(final Activity activity, String channel, Map<String, String> loginMap,
                              final JSMasterCallBack<JSMasterGotUserInfo> callBack) {
        // Copies loginMap so adding channel leaves the caller's map unchanged; a channel key
        // already in loginMap is overwritten.
        Map<String, String> params = new HashMap<String, String>(loginMap);
        params.put("channel", channel);
        HttpUtil.post("/c/user_info.php", params, JSMasterGotUserInfo.class, new JSMasterCallBack<JSMasterGotUserInfo>() {
            @Override
            public void onSuccess(JSMasterGotUserInfo userInfo) {
                // Saved before the callback runs; apply updates the in-memory preferences at once,
                // so a float-view tap made from the callback already sees this uid.
                SharedPreferenceUtil.savePreference(activity, "uid", userInfo.getUid());
                callBack.onSuccess(userInfo);
            }

            @Override
            public void onFailed(JSMasterErrorInfo masterErrorInfo) {
                // Errors pass through unchanged, and no uid is saved.
                callBack.onFailed(masterErrorInfo);
            }
        });
    }

    /**
     * Asks the server for an order for what the game pays, with the channel's own pay fields.
     */
    public void onGotOrderInfo(Context context, String channel, String token, JSMasterCpPayInfo cpPayInfo,
                               Map<String, Object> payMap, JSMasterCallBack<JSMasterGotPayInfo> callBack) {
        // Same copy-then-add as onGotUserInfo: the fixed keys below override any same-named
        // entries in payMap.
        Map<String, Object> params = new HashMap<String, Object>(payMap);
        params.put("channel", channel);
        params.put("token", token);
        // Values are sent as given; a null field goes out as an empty form value through
        // HttpUtil.post.
        params.put("amount", cpPayInfo.getAmount());
        params.put("productId", cpPayInfo.getProductId());
        params.put("productName", cpPayInfo.getProductName());
        params.put("cpOrderId", cpPayInfo.getCpOrderId());
        params.put("ext", cpPayInfo.getExt());
        // The game's callback goes straight to HttpUtil, so it gets the parsed order or the
        // server's error on the main thread.
        HttpUtil.post("/c/order.php", params, JSMasterGotPayInfo.class, callBack);
    }

    public void onStart(Context context) {
        LogUtil.d("onStart");
    }

    public void onPause(Context context) {
        LogUtil.d("onPause");
    }

    public void onResume(Context context) {
        LogUtil.d("onResume");
    }

    public void onNewIntent(Context context, Intent intent) {
        LogUtil.d("onNewIntent");
    }

    public void onStop(Context context) {
        LogUtil.d("onStop");
    }

    public void onRestart(Context context) {
        LogUtil.d("onRestart");
    }

    public void onActivityResult(Context context, int requestCode, int resultCode, Intent data) {
        LogUtil.d("onActivityResult " + requestCode);
    }

    public void onSaveInstanceState(Context context, Bundle outState) {
        LogUtil.d("onSaveInstanceState");
    }

    public void onConfigurationChanged(Configuration newConfig) {
        LogUtil.d("onConfigurationChanged");
    }

    public void onDestroy(Context context) {
        LogUtil.d("onDestroy");
    }

    public void destroySDK(Context context) {
        LogUtil.d("destroySDK");
    }

    public void onWindowFocusChanged(boolean hasFocus) {
        LogUtil.d("onWindowFocusChanged " + hasFocus);
    }

    public abstract boolean initFinished();

    public abstract void quit(Context context, JSMasterQuitCallBack quitCallBack);

    public abstract void logout(Context context, JSMasterCallBack<String> callBack);

    public abstract boolean hadPlatformQuitUI();

    /**
     * onCreate iterates this array, so it must not return null.
     */
    public abstract String[] getConfigKeys();

    public abstract String getChannelName();

    public abstract String getUsername();

    public abstract String getPlatformVersion();
}
