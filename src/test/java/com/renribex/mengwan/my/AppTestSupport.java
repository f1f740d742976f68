package com.renribex.mengwan.my;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.webkit.WebView;

import com.lib.jsmaster.sdk.JSMasterSDK;

import cn.gundam.sdk.shell.even.Subscribe;

import java.lang.reflect.Field;
import java.lang.reflect.Method;
import java.time.Duration;
import java.util.List;
import java.util.function.BooleanSupplier;
import java.util.stream.Collectors;

import org.robolectric.shadows.ShadowLog;

/**
 * What the app's tests share: running the main looper while the stand-in server answers on its
 * own threads, and reading what the channel SDK stand-in logged.
 */
final class AppTestSupport {

    private AppTestSupport() {
    }

    /** Runs the main looper until the condition holds; fails after about ten seconds. */
    static void idleUntil(BooleanSupplier condition) throws InterruptedException {
        for (int i = 0; i < 200 && !condition.getAsBoolean(); i++) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
            Thread.sleep(50);
        }
        assertTrue(condition.getAsBoolean());
    }

    /** What the channel SDK stand-in logged, each line starting with prefix. */
    static List<String> channelLog(String prefix) {
        return log("UCGameSdk", prefix);
    }

    static int channelCalls(String prefix) {
        return channelLog(prefix).size();
    }

    static List<String> log(String tag, String prefix) {
        return ShadowLog.getLogsForTag(tag).stream().map(l -> l.msg)
                .filter(m -> m.startsWith(prefix)).collect(Collectors.toList());
    }

    static String loadedUrl(MainActivity activity) {
        return shadowOf((WebView) activity.findViewById(R.id.gameweb)).getLastLoadedUrl();
    }

    /** Hands the adapter's receiver a channel event, as the channel SDK does. */
    static void channelEvent(int event, Object arg) throws Exception {
        Field field = JSMasterSDK.class.getDeclaredField("receiver");
        field.setAccessible(true);
        Object receiver = field.get(JSMasterSDK.getInstance());
        for (Method method : receiver.getClass().getDeclaredMethods()) {
            Subscribe subscribe = method.getAnnotation(Subscribe.class);
            if (subscribe != null && subscribe.event() == event) {
                method.setAccessible(true);
                method.invoke(receiver, arg);
            }
        }
    }
}
