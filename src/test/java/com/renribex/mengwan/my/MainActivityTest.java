/*
 * Launches MainActivity against the SdkServer each test starts and waits for the game page. It
 * then acts as the page, the channel SDK or the user, through calls on the JavaScript bridge,
 * events handed to the channel receiver, key presses and button clicks. Results are read from the
 * channel SDK's log, the libMaster log, the forms the server received, toasts, dialogs, view
 * visibility and the shadow process. The JSON templates are formatted per call, so one test can
 * vary the pay amount or the role's creation time and event.
 */
package com.renribex.mengwan.my;

import static com.renribex.mengwan.my.AppTestSupport.channelCalls;
import static com.renribex.mengwan.my.AppTestSupport.channelEvent;
import static com.renribex.mengwan.my.AppTestSupport.channelLog;
import static com.renribex.mengwan.my.AppTestSupport.idleUntil;
import static com.renribex.mengwan.my.AppTestSupport.loadedUrl;
import static com.renribex.mengwan.my.AppTestSupport.log;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Looper;
import android.os.Process;
import android.provider.Settings;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.Button;

import com.google.gson.Gson;
import com.lib.jsmaster.sdk.JSMasterSDK;
import com.midevio.master.callback.JSMasterQuitCallBack;
import com.midevio.master.utils.SharedPreferenceUtil;
import com.renribex.sdkproxy.GameApi;
import com.renribex.sdkproxy.entity.PayParam;
import com.renribex.sdkproxy.listener.SdkPayListener;

import example.gamesdk.sdk.SdkServer;

import java.lang.reflect.Method;
import java.time.Duration;
import java.util.Arrays;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowProcess;
import org.robolectric.shadows.ShadowToast;

/** The app's jobs, each through MainActivity as Android runs it, with the two stand-ins. */
@RunWith(RobolectricTestRunner.class)
public class MainActivityTest {
    /**
     * Pay JSON whose %s is the amount, sent as text, so "6" and "0" can both be sent.
     */
    private static final String PAY = "{\"amount\":\"%s\",\"productId\":\"p60\",\"productName\":\"60钻石\","
            + "\"cpOrderId\":\"cp-1\",\"ext\":\"role42\"}";
    /**
     * Role JSON whose two %s are the creation time, sent as text, and the event name; the other
     * numeric fields go as JSON numbers.
     */
    private static final String ROLE = "{\"serverid\":7,\"servername\":\"七区\",\"roleid\":42,\"rolename\":\"hero\","
            + "\"rolelevel\":3,\"rolepower\":900,\"roleCreatTime\":\"%s\",\"eventName\":\"%s\"}";

    private SdkServer server;
    private MainActivity activity;

    @Before
    public void startServer() throws Exception {
        server = SdkServer.start();
    }

    @After
    public void stopServer() throws Exception {
        server.shutdown();
    }

    /**
     * Creates the activity fresh and returns only once the WebView has loaded a URL, that is,
     * after login has finished.
     */
    private void launch() throws Exception {
        activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        idleUntil(() -> loadedUrl(activity) != null);
    }

    /** Calls the page's JS bridge "andriod" as the game page does. */
    private void js(String name, Object... args) throws Exception {
        Object bridge = shadowOf((WebView) activity.findViewById(R.id.gameweb)).getJavascriptInterface("andriod");
        // Invokes every declared method with that name, so an overloaded bridge method would run
        // once per overload.
        for (Method method : bridge.getClass().getDeclaredMethods()) {
            if (method.getName().equals(name)) {
                method.setAccessible(true);
                method.invoke(bridge, args);
            }
        }
    }

    private int visibility(int id) {
        return activity.findViewById(id).getVisibility();
    }

    @Test
    public void channelLoginFailureShowsAToast() throws Exception {
        launch();
        // Delivering event 5 with a message ends in the login-failure toast once the main looper
        // runs.
        channelEvent(5, "closed");
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("登录失败", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void closedGameShowsTheNoticeAndLoadsNoPage() throws Exception {
        server.closeGame("停服维护中");
        activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        idleUntil(() -> "停服维护中".equals(ShadowToast.getTextOfLatestToast()));
        // Two more seconds of idling show that no page is loaded later either.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
        assertNull(loadedUrl(activity));
    }

    @Test
    public void gamePayReachesTheChannelWithTheOrdersSignOncePerWindow() throws Exception {
        launch();
        js("requestGamePay", String.format(PAY, "6"));
        idleUntil(() -> channelCalls("pay {") == 1);
        // The order id the app sent to the channel SDK, taken from its logged pay line.
        Matcher order = Pattern.compile("cpOrderId=(\\w+)").matcher(channelLog("pay {").get(0));
        assertTrue(order.find());
        // The sign logged with the pay must equal what the server computes for that order id.
        assertTrue(channelLog("pay {").get(0).contains("sign=" + server.signOf(order.group(1))));

        // a second pay inside the window is dropped before it asks the server
        js("requestGamePay", String.format(PAY, "6"));
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(500));
        // Counting /c/order.php forms, rather than channel pay lines, shows the drop happens
        // before the request.
        assertEquals(1, server.forms("/c/order.php").size());

        // after the window (wall-clock time), an order the server refuses ends in the pay listener's error
        Thread.sleep(3100);
        // A one-element array, so the anonymous listener can store its result for the wait below.
        String[] error = new String[1];
        // Calls GameApi directly, not through the bridge, with amount "0", which the server
        // refuses.
        GameApi.getInstance().sdkPayPrice(new Gson().fromJson(String.format(PAY, "0"), PayParam.class), activity,
                new SdkPayListener() {
                    public void payError(int code, String msg) {
                        error[0] = code + " " + msg;
                    }

                    public void paySucess() {
                    }

                    public void payCancel() {
                    }

                    public void onError(int code) {
                    }

                    public void payError(String msg) {
                    }
                });
        idleUntil(() -> error[0] != null);
        // The code and message come from the server; the channel pay count stays at 1, so the
        // refused order never reached the channel.
        assertEquals("2 金额错误", error[0]);
        assertEquals(1, channelCalls("pay {"));
    }

    @Test
    public void gameLoadSendsRoleDataWithTheMatchingAction() throws Exception {
        launch();
        js("setGameLoad", String.format(ROLE, "", "login"));
        js("setGameLoad", String.format(ROLE, "1700000000", "createRole"));
        js("setGameLoad", String.format(ROLE, "1700000000", "levelup"));
        // "chat" has no matching action, so four events yield three submits.
        js("setGameLoad", String.format(ROLE, "1700000000", "chat"));

        // login maps to ENTER_SERVER, createRole to CREATE_ROLE and levelup to LEVEL_UP, each
        // logged with the role id.
        assertEquals(Arrays.asList("submitUserInfo ENTER_SERVER 42", "submitUserInfo CREATE_ROLE 42",
                "submitUserInfo LEVEL_UP 42"), log("libMaster", "submitUserInfo"));
        List<String> sent = channelLog("submitRoleData {");
        assertEquals(3, sent.size());
        // The empty creation time reaches the channel as 0, and the other values from the JSON
        // arrive unchanged.
        assertEquals("submitRoleData {roleCTime=0, roleId=42, roleLevel=3, roleName=hero, zoneId=7, zoneName=七区}",
                sent.get(0));
        // The trailing comma makes this an exact match, not a prefix of a longer number.
        assertTrue(sent.get(1).contains("roleCTime=1700000000,"));
    }

    @Test
    public void gameLogoutSignsOutShowsTheSplashAndLogsInAgain() throws Exception {
        launch();
        js("gameLogout");
        // Logout is followed by a second login with no further call from the test.
        idleUntil(() -> channelCalls("login") == 2);
        assertEquals(1, channelCalls("logout"));
        // Right after the second login starts, the splash shows and the game is hidden, until the
        // new page load brings the game back.
        assertEquals(View.VISIBLE, visibility(R.id.cl_splash));
        assertEquals(View.GONE, visibility(R.id.gameweb));
        idleUntil(() -> visibility(R.id.gameweb) == View.VISIBLE);
    }

    @Test
    public void floatViewButtonSwitchesTheAccount() throws Exception {
        launch();
        ViewGroup content = activity.findViewById(android.R.id.content);
        // The float-view button is the last child added to the content view.
        Button button = (Button) content.getChildAt(content.getChildCount() - 1);
        assertEquals("切换账号", button.getText().toString());

        button.performClick();
        idleUntil(() -> channelCalls("login") == 2);
        // The uid is logged exactly once, and it equals the uid saved in preferences.
        assertEquals(Arrays.asList("uid is " + SharedPreferenceUtil.getPreference(activity, "uid", "")),
                log("libMaster", "uid is"));
        assertEquals(1, channelCalls("logout"));
        assertEquals(View.VISIBLE, visibility(R.id.cl_splash));
    }

    @Test
    public void backKeyOpensTheExitDialogAndCancelKeepsTheGame() throws Exception {
        launch();
        // onKeyDown returns true, so the back key is consumed and a dialog opens instead of
        // closing the activity.
        assertTrue(activity.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK)));
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        assertTrue(dialog.isShowing());

        // The negative button dismisses the dialog and leaves both the activity and the process
        // running.
        dialog.getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertFalse(dialog.isShowing());
        assertFalse(activity.isFinishing());
        assertFalse(ShadowProcess.wasKilled(Process.myPid()));
    }

    @Test
    public void exitEventQuitsFinishesGoesHomeAndKillsTheProcess() throws Exception {
        launch();
        boolean[] quit = new boolean[1];
        // The quit call opens the same dialog; its positive button runs the callback, finishes the
        // activity, starts the home screen and kills the process.
        JSMasterSDK.getInstance().quit(activity, new JSMasterQuitCallBack() {
            public void quit() {
                quit[0] = true;
            }

            public void cancel() {
            }
        });
        ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();

        assertTrue(quit[0]);
        assertTrue(activity.isFinishing());
        assertTrue(shadowOf(activity).getNextStartedActivity().hasCategory(Intent.CATEGORY_HOME));
        assertTrue(ShadowProcess.wasKilled(Process.myPid()));
    }

    @Test
    public void bindLoginStartsLoginOrShowsTheServersRefusal() throws Exception {
        launch();
        // ANDROID_ID is the device code sent to /c/bind_login.php.
        Settings.Secure.putString(activity.getContentResolver(), Settings.Secure.ANDROID_ID, "device-1");
        activity.bindLogin();
        idleUntil(() -> channelCalls("login") == 2);
        assertEquals("device-1", server.forms("/c/bind_login.php").get(0).get("device_code"));

        // With an empty ANDROID_ID the server refuses; its message is toasted and no third login
        // starts.
        Settings.Secure.putString(activity.getContentResolver(), Settings.Secure.ANDROID_ID, "");
        activity.bindLogin();
        idleUntil(() -> "缺少参数: device_code".equals(ShadowToast.getTextOfLatestToast()));
        assertEquals(2, channelCalls("login"));
    }

    @Test
    public void windowFocusTurnsOnImmersiveFullScreen() {
        ActivityController<MainActivity> controller = Robolectric.buildActivity(MainActivity.class).setup();
        controller.windowFocusChanged(true);
        int flags = controller.get().getWindow().getDecorView().getSystemUiVisibility();
        int immersive = View.SYSTEM_UI_FLAG_IMMERSIVE_STICKY | View.SYSTEM_UI_FLAG_FULLSCREEN
                | View.SYSTEM_UI_FLAG_HIDE_NAVIGATION;
        // Masks to the three immersive flags, since the layout flags are set too and would break
        // an exact comparison.
        assertEquals(immersive, flags & immersive);
    }
}
