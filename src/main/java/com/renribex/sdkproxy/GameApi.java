/*
 * The entry point the game shell calls. It forwards each call to the JSMasterSDK singleton and
 * turns that SDK's callbacks into the shell's listeners. onCreate must run before the other calls,
 * since it hands the activity to the SDK. sdkInit stores the game and channel ids in GameConfig
 * and then polls initFinished on the main thread. sdkLogin later reads those ids to send the
 * channel token to the server's auth endpoint, and it keeps its listener so an account switch can
 * be reported.
 */
package com.renribex.sdkproxy;

import android.app.Activity;
import android.content.Intent;
import android.content.res.Configuration;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;

import com.lib.jsmaster.sdk.JSMasterSDK;
import com.midevio.master.callback.JSMasterCallBack;
import com.midevio.master.callback.JSMasterQuitCallBack;
import com.midevio.master.contacts.JSMasterGameAction;
import com.midevio.master.entity.JSMasterErrorInfo;
import com.midevio.master.entity.pay.JSMasterCpPayInfo;
import com.midevio.master.entity.user.JSMasterGotUserInfo;
import com.midevio.master.entity.user.JSMasterPlatformSubUserInfo;
import com.midevio.master.utils.HttpUtil;
import com.midevio.master.utils.LogUtil;
import com.renribex.sdkproxy.config.GameConfig;
import com.renribex.sdkproxy.entity.AuthEntity;
import com.renribex.sdkproxy.entity.ChanelConfig;
import com.renribex.sdkproxy.entity.PayParam;
import com.renribex.sdkproxy.entity.RoleEntity;
import com.renribex.sdkproxy.listener.SdkExitListener;
import com.renribex.sdkproxy.listener.SdkInitListener;
import com.renribex.sdkproxy.listener.SdkLoginListener;
import com.renribex.sdkproxy.listener.SdkPayListener;

import java.util.HashMap;
import java.util.Map;

/**
 * What the game shell drives: each call goes to the channel adapter, and a signed-in user is
 * taken to the server for the game's auth.
 */
public class GameApi {

    /** How often, and how many times, sdkInit asks the adapter whether init has finished. */
    private static final long INIT_POLL_INTERVAL = 500;
    /**
     * With 500 ms between tries and 20 tries, init gets about 9.5 seconds: the first check is
     * immediate, and the 20th comes after 19 waits.
     */
    private static final int INIT_POLL_TIMES = 20;

    private static GameApi gameApi;
    /**
     * Bound to the main looper, so delayed polls run on the UI thread whatever thread sdkInit was
     * called from.
     */
    private final Handler handler = new Handler(Looper.getMainLooper());
    /**
     * Set by sdkLogin and null until the first login; while null, an account switch is not
     * reported.
     */
    private SdkLoginListener loginListener;

    public static synchronized GameApi getInstance() {
        if (gameApi == null) {
            gameApi = new GameApi();
        }
        return gameApi;
    }

    private JSMasterSDK sdk() {
        return JSMasterSDK.getInstance();
    }

    public void onCreate(Activity activity) {
        // Both calls get the same activity, first as the game activity and then as a Context.
        sdk().initGameActivity(activity);
        sdk().onCreate(activity);
    }

    public void sdkInit(final Activity activity, ChanelConfig chanelConfig, final SdkInitListener listener) {
        // Stored statically because sdkLogin reads them to build the auth request; if sdkLogin
        // runs first, the ids are null and go out as empty values.
        GameConfig.GAMEID = chanelConfig.getGameid();
        GameConfig.CHANNEL_ID = chanelConfig.getChannelid();
        // Only the failure branch acts, telling the current login listener that the account is
        // switching; success does nothing.
        sdk().setFloatViewSwitchAccountListener(activity, new JSMasterCallBack<JSMasterGotUserInfo>() {
            @Override
            public void onSuccess(JSMasterGotUserInfo userInfo) {
            }

            @Override
            public void onFailed(JSMasterErrorInfo masterErrorInfo) {
                if (loginListener != null) {
                    loginListener.accoutSwitch();
                }
            }
        });
        // Starts with the full count; the timing is worked out at INIT_POLL_TIMES.
        pollInit(activity, listener, INIT_POLL_TIMES);
    }

    private void pollInit(final Activity activity, final SdkInitListener listener, final int timesLeft) {
        // Readiness is checked before the count, so a ready SDK still succeeds on the last try.
        if (sdk().initFinished()) {
            listener.onSucceed(activity);
        } else if (timesLeft <= 1) {
            listener.onError(activity);
        } else {
            handler.postDelayed(new Runnable() {
                @Override
                public void run() {
                    // Each retry is a new main-thread message rather than a nested call on the
                    // stack.
                    pollInit(activity, listener, timesLeft - 1);
                }
            }, INIT_POLL_INTERVAL);
        }
    }

    public void sdkLogin(Activity activity, final SdkLoginListener listener, boolean isAuto) {
        // Replaces any earlier listener, so account switches go to the caller of the latest login.
        loginListener = listener;
        sdk().login(activity, new JSMasterCallBack<JSMasterGotUserInfo>() {
            @Override
            public void onSuccess(JSMasterGotUserInfo userInfo) {
                // Sends the ids from sdkInit and the channel token to the server; the user's uid
                // is not part of this request.
                Map<String, String> params = new HashMap<String, String>();
                params.put("appid", GameConfig.GAMEID);
                params.put("channelid", GameConfig.CHANNEL_ID);
                params.put("token", userInfo.getToken());
                HttpUtil.post("/c/auth.php", params, AuthEntity.class, new JSMasterCallBack<AuthEntity>() {
                    @Override
                    public void onSuccess(AuthEntity authEntity) {
                        // The listener gets both the whole entity and its url.
                        listener.onLoginSuccess(authEntity, authEntity.getUrl());
                    }

                    @Override
                    public void onFailed(JSMasterErrorInfo masterErrorInfo) {
                        // Server and network failures reach the same onError as channel login
                        // failures, told apart only by code and message.
                        listener.onError(masterErrorInfo.getCode(), masterErrorInfo.getMsg());
                    }
                });
            }

            @Override
            public void onFailed(JSMasterErrorInfo masterErrorInfo) {
                listener.onError(masterErrorInfo.getCode(), masterErrorInfo.getMsg());
            }
        });
    }

    public void sdkPayPrice(PayParam payParam, Activity activity, final SdkPayListener payListener) {
        // Each PayParam field is copied as is; the amount stays a string with no change of unit.
        JSMasterCpPayInfo cpPayInfo = new JSMasterCpPayInfo();
        cpPayInfo.setAmount(payParam.getAmount());
        cpPayInfo.setProductId(payParam.getProductId());
        cpPayInfo.setProductName(payParam.getProductName());
        cpPayInfo.setCpOrderId(payParam.getCpOrderId());
        cpPayInfo.setExt(payParam.getExt());
        // Only success or failure reaches the shell; the result Bundle is not passed on.
        sdk().doPayBySDK(activity, cpPayInfo, new JSMasterCallBack<Bundle>() {
            @Override
            public void onSuccess(Bundle bundle) {
                payListener.paySucess();
            }

            @Override
            public void onFailed(JSMasterErrorInfo masterErrorInfo) {
                payListener.payError(masterErrorInfo.getCode(), masterErrorInfo.getMsg());
            }
        });
    }

    /**
     * Reports the role: type 0 entering a server, 1 a level up, 2 a new role.
     */
    public void getSign(Activity activity, RoleEntity roleEntity, int type) {
        JSMasterPlatformSubUserInfo info = new JSMasterPlatformSubUserInfo();
        info.setRoleId(roleEntity.getRoleid());
        info.setRoleName(roleEntity.getRolename());
        info.setGameLevel(roleEntity.getLevel());
        info.setRoleCTime(roleEntity.getRoleCreatTime());
        info.setZoneId(roleEntity.getServerid());
        info.setZoneName(roleEntity.getServername());
        // Any type other than 1 or 2, such as 0 or 5, reports ENTER_SERVER.
        JSMasterGameAction action = type == 1 ? JSMasterGameAction.LEVEL_UP
                : type == 2 ? JSMasterGameAction.CREATE_ROLE : JSMasterGameAction.ENTER_SERVER;
        sdk().submitUserInfo(activity, action, info);
    }

    public void sdkLogout(Activity activity) {
        // Logout results are only logged; the shell gets no callback here.
        sdk().logout(activity, new JSMasterCallBack<String>() {
            @Override
            public void onSuccess(String msg) {
                LogUtil.d(msg);
            }

            @Override
            public void onFailed(JSMasterErrorInfo masterErrorInfo) {
                LogUtil.e(masterErrorInfo.getMsg());
            }
        });
    }

    public void sdkExit(final SdkExitListener listener, final Activity activity) {
        // quit passes the given activity back to onExit, while cancel passes nothing.
        sdk().quit(activity, new JSMasterQuitCallBack() {
            @Override
            public void quit() {
                listener.onExit(activity);
            }

            @Override
            public void cancel() {
                listener.cancelExit();
            }
        });
    }

    /**
     * This and the lifecycle methods below forward one-to-one and belong in the matching Activity
     * callbacks.
     */
    public void onStart(Activity activity) {
        sdk().onStart(activity);
    }

    public void onResume(Activity activity) {
        sdk().onResume(activity);
    }

    public void onPause(Activity activity) {
        sdk().onPause(activity);
    }

    public void onStop(Activity activity) {
        sdk().onStop(activity);
    }

    public void onRestart(Activity activity) {
        sdk().onRestart(activity);
    }

    public void onDestroy(Activity activity) {
        sdk().onDestroy(activity);
    }

    public void onActivityResult(Activity activity, int requestCode, int resultCode, Intent data) {
        sdk().onActivityResult(activity, requestCode, resultCode, data);
    }

    public void onWindowFocusChanged(boolean hasFocus) {
        sdk().onWindowFocusChanged(hasFocus);
    }

    public void onSaveInstanceState(Activity activity, Bundle outState) {
        sdk().onSaveInstanceState(activity, outState);
    }

    public void onConfigurationChanged(Configuration newConfig) {
        sdk().onConfigurationChanged(newConfig);
    }

    public void onNewIntent(Activity activity, Intent intent) {
        sdk().onNewIntent(activity, intent);
    }
}
