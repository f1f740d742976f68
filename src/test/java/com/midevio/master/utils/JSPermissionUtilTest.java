/*
 * Drives JSPermissionUtil against the SdkServer each test starts, with permissions granted or
 * denied on the shadow application. Each test reads up to three outcomes: how many
 * requestPermission lines the util logged, how often its callback ran, and which channels reached
 * /c/activate.php. Refusals are also read back through SharedPreferenceUtil. The util keeps static
 * state between calls, so setUp runs one init first and tearDown restores isOpenAccredit.
 */
package com.midevio.master.utils;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Dialog;
import android.content.pm.PackageManager;
import android.os.Looper;

import example.gamesdk.sdk.SdkServer;

import java.time.Duration;
import java.util.List;
import java.util.stream.Collectors;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLog;

@RunWith(RobolectricTestRunner.class)
public class JSPermissionUtilTest {
    private static final String[] ALL = {Manifest.permission.WRITE_EXTERNAL_STORAGE,
            Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.READ_PHONE_STATE};
    private static final int[] DENIED = {PackageManager.PERMISSION_DENIED, PackageManager.PERMISSION_DENIED};

    private SdkServer server;
    private Activity activity;
    /**
     * Counts runs of the callback that ask passes in; an init made without a callback never raises
     * it.
     */
    private int callbacks;

    /** Leaves the util's once-per-process cursor at its end; each test then queues what it asks. */
    @Before
    public void setUp() throws Exception {
        server = SdkServer.start();
        activity = Robolectric.buildActivity(Activity.class).setup().get();
        shadowOf(activity.getApplication()).grantPermissions(ALL);
        JSPermissionUtil.initPermission(activity, "93wgames");
        shadowOf(activity.getApplication()).denyPermissions(ALL);
        ShadowLog.clear();
    }

    @After
    public void tearDown() throws Exception {
        // isOpenAccredit is static, so a test that clears it would otherwise carry over into the
        // next test.
        JSPermissionUtil.isOpenAccredit = true;
        server.shutdown();
    }

    private void ask(String channel) {
        JSPermissionUtil.addPermissionGroup(JSPermissionGroup.STORAGE);
        JSPermissionUtil.initPermission(activity, channel, () -> callbacks++);
        // Lets the work the util posted to the main looper run before the test checks any counts.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(10));
    }

    private int requests() {
        // ShadowLog is cleared in setUp, so this count covers only what the test itself triggered.
        return (int) ShadowLog.getLogsForTag("libMaster").stream().filter(l -> l.msg.equals("requestPermission")).count();
    }

    /** The channels of the activations the server got, once it has got the expected count. */
    private List<String> activatedChannels(int expected) throws InterruptedException {
        // Polls up to 100 times at 50 ms, about five seconds, because the reports arrive
        // asynchronously. After that it returns whatever arrived, even if that is fewer than
        // expected.
        for (int i = 0; i < 100 && server.forms("/c/activate.php").size() < expected; i++) {
            Thread.sleep(50);
        }
        return server.forms("/c/activate.php").stream().map(f -> f.get("channel")).collect(Collectors.toList());
    }

    @Test
    public void allGrantedReportsActivationAndCallsBack() throws Exception {
        shadowOf(activity.getApplication()).grantPermissions(ALL);
        ask("aligame");
        assertEquals(0, requests());
        assertEquals(1, callbacks);
        assertEquals(List.of("aligame"), activatedChannels(1));
    }

    @Test
    public void notOpenAccreditReportsTheGivenChannel() throws Exception {
        JSPermissionUtil.isOpenAccredit = false;
        ask("aligame");
        // This second init passes no callback, so the count stays at 1 while two activations
        // arrive; sorting removes their arrival order.
        JSPermissionUtil.initPermission(activity, "uc");
        assertEquals(1, callbacks);
        assertEquals(List.of("aligame", "uc"), activatedChannels(2).stream().sorted().toList());
    }

    @Test
    public void aRefusalIsRememberedAndNotAskedAgain() throws Exception {
        ask("aligame");
        assertEquals(1, requests());
        // 1001 is the request code used for storage, and the result below is delivered with the
        // same code.
        assertEquals(1001, shadowOf(activity).getLastRequestedPermission().requestCode);
        JSPermissionUtil.onRequestPermissionsResult(activity, 1001, JSPermissionGroup.STORAGE, DENIED);
        // A storage refusal sets the reject flag and the write-refusal flag, but leaves the
        // phone-state flag false.
        assertTrue((boolean) SharedPreferenceUtil.getPreference(activity, "cs_is_permission_reject", false));
        assertTrue((boolean) SharedPreferenceUtil.getPreference(activity, "mw_refuse_write_permission", false));
        assertFalse((boolean) SharedPreferenceUtil.getPreference(activity, "mw_refuse_read_phone_permission", false));
        assertEquals(1, callbacks);
        assertEquals(List.of("aligame"), activatedChannels(1));

        // After the remembered refusal, the second ask makes no new request, yet its callback
        // still runs.
        ask("aligame");
        assertEquals(1, requests());
        assertEquals(2, callbacks);
    }

    @Test
    public void wgamesAsksOnceThenSkips() {
        ask("93wgames");
        assertEquals(1, requests());
        // For this channel, the second ask neither requests nor calls back, so the count stays at
        // one across two asks.
        ask("93wgames");
        assertEquals(1, requests());
        assertEquals(1, callbacks);
    }

    @Test
    public void kuaishouShowsTheExplanationUntilTheResult() throws Exception {
        // Puts sub_channel=kuaishou into the app's manifest meta-data before asking.
        shadowOf(activity.getPackageManager()).getInternalMutablePackageInfo(activity.getPackageName())
                .applicationInfo.metaData.putString("sub_channel", "kuaishou");
        ask("aligame");
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertTrue(dialog.isShowing());
        // The dialog stays up until a result with code 1001 arrives, even when that result is a
        // grant.
        JSPermissionUtil.onRequestPermissionsResult(activity, 1001, JSPermissionGroup.STORAGE,
                new int[]{PackageManager.PERMISSION_GRANTED, PackageManager.PERMISSION_GRANTED});
        assertFalse(dialog.isShowing());
    }

    @Test
    public void aPhoneStateRefusalAsksForStorageOnce() {
        // A phone-state refusal under code 10288 is answered with one storage request under code
        // 10289, and the phone refusal is remembered.
        JSPermissionUtil.onRequestPermissionsResult(activity, 10288, JSPermissionGroup.PHONE,
                new int[]{PackageManager.PERMISSION_DENIED});
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(10));
        assertEquals(1, requests());
        assertEquals(10289, shadowOf(activity).getLastRequestedPermission().requestCode);
        assertTrue((boolean) SharedPreferenceUtil.getPreference(activity, "mw_refuse_read_phone_permission", false));
    }
}
