/*
 * Checks how the SDK starts under Robolectric: it launches WebViewActivity, asks for permissions,
 * initializes against the server, and then answers the page's JavaScript bridge. Each test starts
 * from AppHarness.reset(). It then either calls openGame() for a fully started game or
 * launch(flag) to drive the start one step at a time. Results are judged by the URLs the WebView
 * loaded, by the server requests that requests(method) returns, and by the dialogs shown. Init
 * failures reach the page as javascript:asgdResult codes, so tests wait for those loads with await
 * rather than checking at once.
 */
package com.belnotec.yegameSdk;

import static com.belnotec.yegameSdk.AppHarness.GAME_URL;
import static com.belnotec.yegameSdk.AppHarness.await;
import static com.belnotec.yegameSdk.AppHarness.loaded;
import static com.belnotec.yegameSdk.AppHarness.requests;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.res.Configuration;
import android.net.ConnectivityManager;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.belnotec.yegameSdk.yegame.GameSdkManager;
import com.belnotec.yegameSdk.yegame.IApplicationListener;
import com.belnotec.yegameSdk.yegame.chinaApplication;
import com.belnotec.yegameSdk.yegame.ui.WebViewActivity;
import com.belnotec.yegameSdk.yegame.utils.HttpUtils;
import com.bun.miitmdid.core.MdidSdkHelper;
import com.sdk.inner.platform.ControlCenter;
import com.sun.net.httpserver.HttpServer;

import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;

import java.net.InetSocketAddress;
import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class AppStartTest {

    /**
     * Tests share static holders such as LoadRecorder.LOADS and Proxy.CALLS, so each one starts
     * from AppHarness.reset().
     */
    @Before
    public void setUp() throws Exception {
        AppHarness.reset();
    }

    @Test
    public void initLoadsTheGameUrlAndTheBridgeReadsAnswer() throws Exception {
        // openGame() returns the bridge once the game page is up, so every value read below is the
        // value after a successful init.
        WebViewActivity.JsBridge bridge = AppHarness.openGame();
        assertTrue(loaded(GAME_URL));
        assertEquals("2", bridge.apkVersion());
        assertEquals(ControlCenter.getInstance().getBaseInfo().UUID, bridge.apkgetUdid());
        assertEquals("20001", bridge.getRealAppid());
        // The first us.info.channel request is the init call; its recorded answer "1" is what lets
        // the rest of the start go on.
        assertEquals("1", requests("us.info.channel").get(0).get("answer"));
        // A key that is absent from the SDK params reads as 0 instead of throwing.
        assertEquals(0, GameSdkManager.getInstance().getSdkParams().getInt("NOT_SET"));
    }

    @Test
    public void linksOnTheGameSiteStayInTheViewOthersGoToTheBrowser() {
        AppHarness.openGame();
        WebViewActivity activity = AppHarness.controller.get();
        WebView webView = AppHarness.webView(activity);
        WebViewClient client = shadowOf(webView).getWebViewClient();
        // Both kinds of link return true, so the client handles every URL itself. A link on the
        // game's own host is loaded into the same WebView, while any other host is handed to an
        // ACTION_VIEW intent and never loaded.
        assertTrue(client.shouldOverrideUrlLoading(webView, "https://h5.example/sample/level2.html"));
        assertTrue(loaded("https://h5.example/sample/level2.html"));
        assertTrue(client.shouldOverrideUrlLoading(webView, "https://elsewhere.example/"));
        assertFalse(loaded("https://elsewhere.example/"));
        Intent browser = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, browser.getAction());
        assertEquals("https://elsewhere.example/", browser.getDataString());
    }

    /** Stands for an integrator's ProxyApplication. */
    public static class Proxy implements IApplicationListener {
        static final List<String> CALLS = new ArrayList<>();

        @Override
        public void onProxyAttachBaseContext(Context base) {
            CALLS.add("attach");
        }

        @Override
        public void onProxyCreate() {
            CALLS.add("create");
        }

        @Override
        public void onProxyConfigurationChanged(Configuration config) {
            CALLS.add("configuration");
        }
    }

    @Test
    public void applicationForwardsToTheProxyNamedInMetaData() {
        assertTrue(RuntimeEnvironment.getApplication() instanceof chinaApplication);
        AppHarness.setMetaData("APPLICATION_PROXY_NAME", Proxy.class.getName());
        chinaApplication app = new chinaApplication();
        // The running application serves as the base context. The expected list also fixes the
        // order: attach, then create, then configuration.
        app.attachBaseContext(RuntimeEnvironment.getApplication());
        app.onCreate();
        app.onConfigurationChanged(new Configuration());
        assertEquals(List.of("attach", "create", "configuration"), Proxy.CALLS);
    }

    /**
     * TWO holds the permissions whose result is delivered by hand with request code 100, the code
     * the activity is seen to use.
     */
    private static final String[] TWO = {Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.READ_PHONE_STATE};

    @Test
    public void permissionAskedThenGrantedStartsTheGameOnce() {
        WebViewActivity activity = AppHarness.launch(false).get();
        // With launch(false) the activity is left waiting on its permission request, and no
        // channel request is made before the answer arrives.
        assertEquals(100, shadowOf(activity).getLastRequestedPermission().requestCode);
        AppHarness.step();
        assertTrue(requests("us.info.channel").isEmpty());
        // Permissions are granted in the shadow before the result is delivered, so any recheck
        // inside the callback sees them as granted.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(TWO);
        activity.onRequestPermissionsResult(100, TWO, new int[]{PackageManager.PERMISSION_GRANTED, PackageManager.PERMISSION_GRANTED});
        assertTrue(await(() -> loaded(GAME_URL)));
        AppHarness.step();
        // A count of exactly 1 shows that the start ran once after the grant and was not repeated.
        assertEquals(1, requests("us.info.channel").size());
    }

    @Test
    public void permissionRefusedFinishesWithoutInit() {
        WebViewActivity activity = AppHarness.launch(false).get();
        // One denied permission out of the two is enough to finish the activity without any init
        // request.
        activity.onRequestPermissionsResult(100, TWO, new int[]{PackageManager.PERMISSION_GRANTED, PackageManager.PERMISSION_DENIED});
        assertTrue(activity.isFinishing());
        AppHarness.step();
        assertTrue(requests("us.info.channel").isEmpty());
    }

    @Test
    public void wrongKeyGivesMinus10AndCallsBeforeInitOfferARetry() {
        AppHarness.setMetaData("YESDK_APPKEY", "wrong");
        WebViewActivity activity = AppHarness.launch(true).get();
        // A wrong app key fails the sign check, and the page hears -10.
        assertTrue(await(() -> loaded("javascript:asgdResult('-10')")));
        AppHarness.bridge(activity).apkLogin();
        AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
        assertEquals("未初始化成功:sign error", shadowOf(dialog).getMessage().toString());
        // The positive button retries init, which is why a second us.info.channel request is
        // awaited after the first one failed.
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        assertTrue(await(() -> requests("us.info.channel").size() == 2));
    }

    @Test
    public void initErrorCodeMinus1GivesMinus11() throws Exception {
        // Port 0 binds a free port. Every path answers with state code -1, which the page must
        // receive as -11.
        HttpServer failing = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        failing.createContext("/", exchange -> {
            byte[] out = "{\"state\":{\"code\":-1,\"msg\":\"busy\"}}".getBytes();
            exchange.sendResponseHeaders(200, out.length);
            exchange.getResponseBody().write(out);
            exchange.close();
        });
        failing.start();
        // SERVER_PROPERTY points HttpUtils at this server for the launch that follows.
        System.setProperty(HttpUtils.SERVER_PROPERTY, "http://127.0.0.1:" + failing.getAddress().getPort() + "/");
        try {
            AppHarness.launch(true);
            assertTrue(await(() -> loaded("javascript:asgdResult('-11')")));
        } finally {
            // The server is stopped in finally, so its port is released even when the await
            // assertion fails.
            failing.stop(0);
        }
    }

    @Test
    public void oaidNotInitAsksTheServerOffTheMainThread() {
        AppHarness.setMetaData("OAID_NOT_INIT", "1");
        // The launch runs while this thread holds the monitor of the server's request list. The
        // game URL is expected to load anyway, which the test name ties to the server call being
        // made off the main thread.
        synchronized (AppHarness.server.getRequests()) {
            AppHarness.launch(true);
        }
        assertTrue(await(() -> loaded(GAME_URL)));
    }

    @Test
    public void noNetworkShowsTheInitErrorDialog() {
        ConnectivityManager cm = (ConnectivityManager) RuntimeEnvironment.getApplication()
                .getSystemService(Context.CONNECTIVITY_SERVICE);
        // A null active network is enough to show the init error dialog and to send no request at
        // all.
        shadowOf(cm).setActiveNetworkInfo(null);
        AppHarness.launch(true);
        assertEquals("未初始化成功:网络连接失败", shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage().toString());
        AppHarness.step();
        assertTrue(requests("us.info.channel").isEmpty());
    }

    @Test
    public void deviceIdIsTheOaidWhenTheDeviceHasOne() throws Exception {
        // When an OAID is present, it is sent as the udid in the channel request's extension.
        MdidSdkHelper.setOaid("oaid-123");
        AppHarness.openGame();
        assertEquals("oaid-123", udidSent());
    }

    @Test
    public void deviceIdIsANewUdidSavedThenReused() throws Exception {
        AppHarness.openGame();
        // Without an OAID, a generated udid is stored in preferences file "sdk_udid" under key
        // "sdk_udid". The test expects reset() to leave it there, so the second start sends the
        // same value.
        String udid = RuntimeEnvironment.getApplication().getSharedPreferences("sdk_udid", 0).getString("sdk_udid", "");
        assertFalse(udid.isEmpty());
        assertEquals(udid, udidSent());
        AppHarness.reset();
        AppHarness.openGame();
        assertEquals(udid, udidSent());
    }

    /**
     * Reads the udid field from the JSON extension of the first us.info.channel request.
     */
    private static String udidSent() throws Exception {
        return new JSONObject(requests("us.info.channel").get(0).get("extension")).getString("udid");
    }
}
