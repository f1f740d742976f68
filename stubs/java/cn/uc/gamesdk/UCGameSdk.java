/* Stand-in for the channel SDK (not the vendor's code): written for this project. */
package cn.uc.gamesdk;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;

import cn.gundam.sdk.shell.even.SDKEventReceiver;
import cn.gundam.sdk.shell.even.Subscribe;
import cn.gundam.sdk.shell.exception.AliLackActivityException;
import cn.gundam.sdk.shell.exception.AliNotInitException;
import cn.gundam.sdk.shell.open.OrderInfo;
import cn.gundam.sdk.shell.open.ParamInfo;
import cn.gundam.sdk.shell.param.SDKParams;

import java.lang.reflect.Method;
import java.util.Map;
import java.util.TreeMap;
import java.util.UUID;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * Sign-in and billing entry point. Results are never returned from a call: they are delivered
 * later, on the main looper, to the {@link Subscribe}-annotated methods of every registered
 * {@link SDKEventReceiver}.
 */
public class UCGameSdk {

    private static final String TAG = "UCGameSdk";

    private static final int EVENT_INIT_SUCC = 1;
    private static final int EVENT_INIT_FAILED = 2;
    private static final int EVENT_LOGIN_SUCC = 4;
    private static final int EVENT_CREATE_ORDER_SUCC = 7;
    private static final int EVENT_PAY_USER_EXIT = 8;
    private static final int EVENT_LOGOUT_SUCC = 13;
    private static final int EVENT_LOGOUT_FAILED = 14;
    private static final int EVENT_EXIT_SUCC = 15;
    private static final int EVENT_EXIT_CANCELED = 16;

    private static final String[] PAY_KEYS = {
        "accountId", "amount", "callbackInfo", "cpOrderId", "notifyUrl", "signType", "sign"
    };
    private static final String[] ROLE_KEYS = {
        "roleId", "roleName", "roleLevel", "roleCTime", "zoneId", "zoneName"
    };

    private static final UCGameSdk INSTANCE = new UCGameSdk();

    private final CopyOnWriteArrayList<SDKEventReceiver> receivers = new CopyOnWriteArrayList<SDKEventReceiver>();
    private volatile boolean inited;
    private volatile boolean signedIn;

    private UCGameSdk() {
    }

    /** The one SDK instance. */
    public static UCGameSdk defaultSdk() {
        return INSTANCE;
    }

    /** Adds a receiver; a receiver already registered, or null, is ignored. */
    public void registerSDKEventReceiver(SDKEventReceiver receiver) {
        Log.i(TAG, "registerSDKEventReceiver");
        if (receiver != null) {
            receivers.addIfAbsent(receiver);
        }
    }

    /** Removes a receiver; null is ignored. */
    public void unregisterSDKEventReceiver(SDKEventReceiver receiver) {
        Log.i(TAG, "unregisterSDKEventReceiver");
        receivers.remove(receiver);
    }

    /**
     * Initialises the SDK. A "gameParams" {@link ParamInfo} with a game id above 0 marks the SDK
     * inited and posts event 1; otherwise event 2 is posted with a reason.
     */
    public void initSdk(Activity activity, SDKParams params) throws AliLackActivityException {
        Log.i(TAG, "initSdk " + describe(params));
        if (activity == null) {
            throw new AliLackActivityException("activity is null");
        }
        Object gameParams = params == null ? null : params.get("gameParams");
        if (gameParams instanceof ParamInfo && ((ParamInfo) gameParams).getGameId() > 0) {
            inited = true;
            post(EVENT_INIT_SUCC, null);
        } else {
            post(EVENT_INIT_FAILED, "gameParams missing or game id not above 0");
        }
    }

    /** Signs the user in and posts event 4 with a new session id. */
    public void login(Activity activity, SDKParams params)
            throws AliLackActivityException, AliNotInitException {
        Log.i(TAG, withParams("login", params));
        check(activity);
        signedIn = true;
        post(EVENT_LOGIN_SUCC, UUID.randomUUID().toString());
    }

    /** Signs the user out: event 13 when signed in, else event 14. */
    public void logout(Activity activity, SDKParams params)
            throws AliLackActivityException, AliNotInitException {
        Log.i(TAG, withParams("logout", params));
        check(activity);
        if (signedIn) {
            signedIn = false;
            post(EVENT_LOGOUT_SUCC, null);
        } else {
            post(EVENT_LOGOUT_FAILED, null);
        }
    }

    /**
     * Shows a dialog asking whether to quit: "退出" posts event 15, "取消" (or the back key)
     * posts event 16.
     */
    public void exit(Activity activity, SDKParams params)
            throws AliLackActivityException, AliNotInitException {
        Log.i(TAG, withParams("exit", params));
        check(activity);
        AlertDialog dialog = new AlertDialog.Builder(activity)
                .setMessage("确定要退出游戏吗？")
                .setPositiveButton("退出", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface d, int which) {
                        post(EVENT_EXIT_SUCC, "exit");
                    }
                })
                .setNegativeButton("取消", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface d, int which) {
                        post(EVENT_EXIT_CANCELED, "cancel");
                    }
                })
                .setOnCancelListener(new DialogInterface.OnCancelListener() {
                    @Override
                    public void onCancel(DialogInterface d) {
                        post(EVENT_EXIT_CANCELED, "cancel");
                    }
                })
                .create();
        dialog.setCanceledOnTouchOutside(false);
        dialog.show();
    }

    /**
     * Opens the (simulated) cashier: posts event 7 with the order, then event 8 with the same
     * order because the cashier is closed unpaid. No payment is ever reported.
     *
     * @throws IllegalArgumentException when a needed param is absent or null
     */
    public void pay(Activity activity, SDKParams params)
            throws AliLackActivityException, AliNotInitException {
        Log.i(TAG, "pay " + describe(params));
        check(activity);
        for (String key : PAY_KEYS) {
            if (params == null || params.get(key) == null) {
                throw new IllegalArgumentException("missing " + key);
            }
        }
        OrderInfo order = new OrderInfo(String.valueOf(params.get("cpOrderId")),
                String.valueOf(params.get("amount")));
        Log.i(TAG, "pay order " + order);
        post(EVENT_CREATE_ORDER_SUCC, order);
        post(EVENT_PAY_USER_EXIT, order);
    }

    /**
     * Accepts the player's role data; no event follows.
     *
     * @throws IllegalArgumentException when a role key is absent
     */
    public void submitRoleData(Activity activity, SDKParams params)
            throws AliNotInitException, AliLackActivityException {
        Log.i(TAG, "submitRoleData " + describe(params));
        check(activity);
        for (String key : ROLE_KEYS) {
            if (params == null || !params.containsKey(key)) {
                throw new IllegalArgumentException("missing " + key);
            }
        }
        Log.i(TAG, "submitRoleData accepted " + describe(params));
    }

    private void check(Activity activity) throws AliLackActivityException, AliNotInitException {
        if (activity == null) {
            throw new AliLackActivityException("activity is null");
        }
        if (!inited) {
            throw new AliNotInitException("sdk not inited");
        }
    }

    /** Posts an event to the main looper; it goes to the receivers registered at delivery. */
    private void post(final int event, final Object arg) {
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                deliver(event, arg);
            }
        });
    }

    private void deliver(int event, Object arg) {
        for (SDKEventReceiver receiver : receivers) {
            for (Method method : receiver.getClass().getDeclaredMethods()) {
                Subscribe subscribe = method.getAnnotation(Subscribe.class);
                if (subscribe == null || subscribe.event() != event) {
                    continue;
                }
                try {
                    method.setAccessible(true);
                    int count = method.getParameterTypes().length;
                    if (count == 0) {
                        method.invoke(receiver);
                    } else if (count == 1) {
                        method.invoke(receiver, arg);
                    } else {
                        Log.e(TAG, "event " + event + ": " + method.getName()
                                + " takes more than one parameter, skipped");
                    }
                } catch (Exception e) {
                    Throwable cause = e.getCause() != null ? e.getCause() : e;
                    Log.e(TAG, "event " + event + ": " + method.getName() + " failed: " + cause, cause);
                }
            }
        }
    }

    private static String withParams(String name, Map<String, Object> params) {
        return params == null ? name : name + " " + describe(params);
    }

    /** The map sorted by key, so a log line is stable. */
    private static String describe(Map<String, Object> params) {
        if (params == null) {
            return "null";
        }
        if (params.containsKey(null)) {
            return params.toString();
        }
        return new TreeMap<String, Object>(params).toString();
    }
}
