/*
 * Starts MainActivity in a fresh process against the SdkServer and idles until the game page
 * loads. It then checks the init and login calls the channel SDK logged, and the page URL built
 * from the saved uid and the token the server received. It also checks which views show and how
 * the WebView client routes links.
 */
package com.renribex.mengwan.my;

import static com.renribex.mengwan.my.AppTestSupport.channelCalls;
import static com.renribex.mengwan.my.AppTestSupport.idleUntil;
import static com.renribex.mengwan.my.AppTestSupport.loadedUrl;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.webkit.WebView;

import com.midevio.master.utils.SharedPreferenceUtil;

import example.gamesdk.sdk.SdkServer;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/** The launch, from a fresh process: init, login and the game page. */
@RunWith(RobolectricTestRunner.class)
public class LaunchTest {
    /**
     * A fresh server for each test, started before it and shut down after it.
     */
    private SdkServer server;

    @Before
    public void startServer() throws Exception {
        server = SdkServer.start();
    }

    @After
    public void stopServer() throws Exception {
        server.shutdown();
    }

    @Test
    public void initIsRetriedThenLoginLoadsTheUsersGamePage() throws Exception {
        MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        // Waits for the WebView's first load, since init and login answer asynchronously.
        idleUntil(() -> loadedUrl(activity) != null);

        // the first poll found init unfinished and started it again; login followed by itself
        assertEquals(2, channelCalls("initSdk {"));
        assertEquals(1, channelCalls("login"));
        // The uid that login saved; together with the token from the first /c/auth.php form, it
        // must appear in the page URL.
        String uid = (String) SharedPreferenceUtil.getPreference(activity, "uid", "");
        assertEquals("https://sdk.gamesdk.example/game/index.html?appid=1001&channelid=aligame&uid=" + uid
                + "&token=" + server.forms("/c/auth.php").get(0).get("token"), loadedUrl(activity));
        assertEquals(View.VISIBLE, activity.findViewById(R.id.gameweb).getVisibility());
        // Once the page loads, the splash is gone and the game WebView is shown.
        assertEquals(View.GONE, activity.findViewById(R.id.cl_splash).getVisibility());

        // links of the game's own origin stay in the game; others open in the browser
        WebView game = activity.findViewById(R.id.gameweb);
        shadowOf(game).getWebViewClient().shouldOverrideUrlLoading(game, "https://sdk.gamesdk.example/game/shop.html");
        assertEquals("https://sdk.gamesdk.example/game/shop.html", loadedUrl(activity));
        shadowOf(game).getWebViewClient().shouldOverrideUrlLoading(game, "https://other.example/page.html");
        // The last loaded URL is still the shop page, so the foreign link was not loaded in the
        // WebView.
        assertEquals("https://sdk.gamesdk.example/game/shop.html", loadedUrl(activity));
        Intent opened = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, opened.getAction());
        assertEquals("https://other.example/page.html", opened.getDataString());
    }
}
