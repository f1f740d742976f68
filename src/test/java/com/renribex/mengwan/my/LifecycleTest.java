/*
 * Drives one MainActivity through a full lifecycle, including a second stop and restart. It then
 * checks, from the libMaster log, that each callback reached the adapter in order.
 */
package com.renribex.mengwan.my;

import static com.renribex.mengwan.my.AppTestSupport.channelCalls;
import static com.renribex.mengwan.my.AppTestSupport.log;
import static org.junit.Assert.assertEquals;

import android.os.Bundle;

import example.gamesdk.sdk.SdkServer;

import java.util.Arrays;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/** The activity's lifecycle reaches the channel adapter; destroy drops its receiver for good. */
@RunWith(RobolectricTestRunner.class)
public class LifecycleTest {

    @Test
    public void lifecycleReachesTheAdapterAndDestroyUnregistersItsReceiver() throws Exception {
        SdkServer server = SdkServer.start();
        try {
            Robolectric.buildActivity(MainActivity.class).setup().pause().stop().restart().resume()
                    .saveInstanceState(new Bundle()).pause().stop().destroy();
            // Window-focus callbacks also begin with "on", so they are filtered out before the
            // order is compared.
            assertEquals(Arrays.asList("onStart", "onResume", "onPause", "onStop", "onRestart", "onStart",
                    "onResume", "onSaveInstanceState", "onPause", "onStop", "onDestroy"),
                    log("libMaster", "on").stream().filter(m -> !m.startsWith("onWindow")).toList());
            // Only one unregister call reaches the channel SDK in the whole run.
            assertEquals(1, channelCalls("unregisterSDKEventReceiver"));
        } finally {
            // Shuts the server down even when an assertion fails.
            server.shutdown();
        }
    }
}
