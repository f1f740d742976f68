package com.renribex.mengwan.my;

import static com.renribex.mengwan.my.AppTestSupport.idleUntil;
import static com.renribex.mengwan.my.AppTestSupport.loadedUrl;

import example.gamesdk.sdk.SdkServer;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

/**
 * The start: runs the app under Robolectric, its host here, against the SDK server stand-in, and
 * prints what a user would see. Left out of the test run; README names the command.
 */
@RunWith(RobolectricTestRunner.class)
public class Start {

    @Test
    public void start() throws Exception {
        SdkServer server = SdkServer.start();
        try {
            MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
            idleUntil(() -> loadedUrl(activity) != null || ShadowToast.getLatestToast() != null);
            System.out.println("Game page loaded: " + loadedUrl(activity));
            System.out.println("Toast: " + ShadowToast.getTextOfLatestToast());
        } finally {
            server.shutdown();
        }
    }
}
