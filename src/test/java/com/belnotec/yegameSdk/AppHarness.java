/*
 * Drives the app under Robolectric for tests. reset clears every SDK singleton and points
 * HttpUtils at a local SdkServer, and launch builds the WebView activity. The other helpers step
 * the main looper and real time until the page has loaded or a login callback appears. Page loads
 * are read from LoadRecorder.LOADS and server traffic from the server's request list, so reset
 * must run before each test to empty both.
 */
package com.belnotec.yegameSdk;

import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Application;
import android.os.Looper;
import android.view.ViewGroup;
import android.webkit.WebView;

import com.belnotec.yegameSdk.yegame.GameSdkManager;
import com.belnotec.yegameSdk.yegame.SdkConfigLoader;
import com.belnotec.yegameSdk.yegame.channel.GameCallDispatcher;
import com.belnotec.yegameSdk.yegame.channel.PayManager;
import com.belnotec.yegameSdk.yegame.channel.SessionManager;
import com.belnotec.yegameSdk.yegame.channel.ShareManager;
import com.belnotec.yegameSdk.yegame.ui.WebViewActivity;
import com.belnotec.yegameSdk.yegame.utils.AppInitializer;
import com.belnotec.yegameSdk.yegame.utils.HttpUtils;
import com.bun.miitmdid.core.MdidSdkHelper;
import com.sdk.inner.platform.ControlCenter;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import java.lang.reflect.Field;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.function.BooleanSupplier;

import sdkserver.SdkServer;

/** Joins the app, its stand-ins and Robolectric's looper for the tests and the start. */
public class AppHarness {

    static final String GAME_URL = "https://h5.example/sample/index.html";
    /**
     * Created once and reused across resets; only its request list is cleared.
     */
    static SdkServer server;
    static ActivityController<WebViewActivity> controller;

    /** A fresh SDK (its singletons are process-wide) talking to the stand-in server. */
    static void reset() throws Exception {
        if (server == null) {
            server = new SdkServer();
        }
        // Set before anything runs, so every HttpUtils.request goes to this server whatever URL
        // the app passes.
        System.setProperty(HttpUtils.SERVER_PROPERTY, server.url());
        server.getRequests().clear();
        for (Class<?> c : new Class<?>[]{GameSdkManager.class, BelnoTecSDK.class, SdkConfigLoader.class,
                AppInitializer.class, GameCallDispatcher.class, PayManager.class, SessionManager.class,
                ShareManager.class, ControlCenter.class}) {
            // Every listed class must declare a static field named instance, or getDeclaredField
            // throws and the reset stops part way.
            Field field = c.getDeclaredField("instance");
            field.setAccessible(true);
            field.set(null, null);
        }
        // Static state outside the singletons is put back as well, so one test's payment flag or
        // device id does not carry into the next.
        ControlCenter.setPaid(false);
        MdidSdkHelper.setOaid(null);
        LoadRecorder.LOADS.clear();
    }

    static void setMetaData(String key, String value) {
        Application app = RuntimeEnvironment.getApplication();
        // Writes into Robolectric's package info, which is what SdkConfigLoader.getMetaBundle
        // reads back.
        shadowOf(app.getPackageManager()).getInternalMutablePackageInfo(app.getPackageName())
                .applicationInfo.metaData.putString(key, value);
    }

    static ActivityController<WebViewActivity> launch(boolean permitted) {
        // Granted before the activity is built, so permission checks made during create already
        // see it.
        if (permitted) {
            shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE);
        }
        // setup drives the activity through create, start and resume before returning.
        controller = Robolectric.buildActivity(WebViewActivity.class).setup();
        return controller;
    }

    /** Launches with the permission granted and waits for the game page. */
    static WebViewActivity.JsBridge openGame() {
        WebViewActivity activity = launch(true).get();
        await(() -> loaded(GAME_URL));
        return bridge(activity);
    }

    static WebView webView(WebViewActivity activity) {
        // Assumes the WebView is the first child of the content view; anything else fails the
        // cast.
        return (WebView) ((ViewGroup) activity.findViewById(android.R.id.content)).getChildAt(0);
    }

    static WebViewActivity.JsBridge bridge(WebViewActivity activity) {
        // Returns the object the activity registered on the WebView under the JavaScript name
        // yesdk.
        return (WebViewActivity.JsBridge) shadowOf(webView(activity)).getJavascriptInterface("yesdk");
    }

    static boolean loaded(String url) {
        return LoadRecorder.LOADS.contains(url);
    }

    /** Lets the main looper, the clock and the app's other threads run for a moment. */
    static void step() {
        // idleFor runs posted main-thread work on Robolectric's clock; the real sleep gives HTTP
        // and other background threads time, since they do not follow that clock.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(20));
        try {
            Thread.sleep(20);
        } catch (InterruptedException e) {
            Thread.currentThread().interrupt();
        }
    }

    /** Steps until done holds; false after 5 s. */
    static boolean await(BooleanSupplier done) {
        // The deadline is wall-clock time and is checked before each step, so a condition already
        // true returns at once; each step sleeps at least 20 ms, so at most about 250 steps run
        // before false.
        long end = System.currentTimeMillis() + 5000;
        while (!done.getAsBoolean()) {
            if (System.currentTimeMillis() > end) {
                return false;
            }
            step();
        }
        return true;
    }

    /** What the stand-in server was sent for one service, in order. */
    static List<Map<String, String>> requests(String service) {
        List<Map<String, String>> found = new ArrayList<>();
        // Locks the shared list while copying, so a concurrent append cannot break the iteration.
        synchronized (server.getRequests()) {
            for (Map<String, String> request : server.getRequests()) {
                if (service.equals(request.get("service"))) {
                    found.add(request);
                }
            }
        }
        return found;
    }

    /** apkLogin, then waits for the page's login callback. */
    static void login(WebViewActivity.JsBridge bridge) {
        bridge.apkLogin();
        awaitLoginCallback();
    }

    /** Steps until the page's last load is a login callback; false after 5 s. */
    static boolean awaitLoginCallback() {
        // String.valueOf turns a null last load into the text null, so an empty log keeps waiting
        // instead of throwing.
        return await(() -> String.valueOf(lastLoad()).startsWith("javascript:asgdLoginCallback"));
    }

    static String lastLoad() {
        // Null when nothing has loaded yet.
        return LoadRecorder.LOADS.isEmpty() ? null : LoadRecorder.LOADS.get(LoadRecorder.LOADS.size() - 1);
    }
}
