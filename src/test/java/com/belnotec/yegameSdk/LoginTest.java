/*
 * Checks login, logout and account switching as the page sees them. setUp opens the game, and
 * results come back as javascript:asgdLoginCallback(...) loads that carry a quoted JSON string, or
 * as asgdResult codes on failure. Each server check shows up as a us.login.check request, where
 * answer "1" accepts and "0" refuses. loginData() unpacks the last callback so that tests can
 * compare its fields with what the server was sent.
 */
package com.belnotec.yegameSdk;

import static com.belnotec.yegameSdk.AppHarness.GAME_URL;
import static com.belnotec.yegameSdk.AppHarness.await;
import static com.belnotec.yegameSdk.AppHarness.lastLoad;
import static com.belnotec.yegameSdk.AppHarness.loaded;
import static com.belnotec.yegameSdk.AppHarness.requests;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import com.belnotec.yegameSdk.yegame.GameSdkManager;
import com.belnotec.yegameSdk.yegame.channel.SessionManager;
import com.belnotec.yegameSdk.yegame.ui.WebViewActivity;

import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import java.util.Map;

@RunWith(RobolectricTestRunner.class)
public class LoginTest {

    private WebViewActivity.JsBridge bridge;

    @Before
    public void setUp() throws Exception {
        AppHarness.reset();
        bridge = AppHarness.openGame();
    }

    /** The data of the page's last login callback. */
    private static JSONObject loginData() throws Exception {
        String url = lastLoad();
        // Drops the function prefix and the final ")", which leaves a JavaScript string literal.
        // Wrapping it as {"v":...} lets JSONObject unquote it, and the inner text is then parsed
        // as JSON to take its data object.
        String quoted = url.substring("javascript:asgdLoginCallback(".length(), url.length() - 1);
        return new JSONObject(new JSONObject("{\"v\":" + quoted + "}").getString("v")).getJSONObject("data");
    }

    @Test
    public void apkLoginGivesThePageTheVerifiedAccountTwice() throws Exception {
        AppHarness.login(bridge);
        Map<String, String> check = requests("us.login.check").get(0);
        assertEquals("1", check.get("answer"));
        JSONObject data = loginData();
        // The username is "ye" followed by the userID, and sdkUserID echoes the account sent in
        // the login check.
        assertEquals("ye" + data.getString("userID"), data.getString("username"));
        assertEquals(new JSONObject(check.get("extension")).getString("account"), data.getString("sdkUserID"));
        assertEquals(data.getString("sdkUserID"), data.getString("sdkUserName"));
        assertTrue(data.getString("token").length() > 0);

        // The load count is taken first, so the await below can detect the new callback load.
        int loads = LoadRecorder.LOADS.size();
        bridge.apkLogin();
        assertTrue(await(() -> LoadRecorder.LOADS.size() > loads));
        assertEquals(data.toString(), loginData().toString());
        // The second apkLogin returns the same data without a second server check.
        assertEquals(1, requests("us.login.check").size());
    }

    @Test
    public void requestLoginVerifiesTheSidTheGameHolds() throws Exception {
        GameSdkManager.getInstance().requestLogin("{\"account\":\"held\",\"token\":\"t1\"}");
        assertTrue(AppHarness.awaitLoginCallback());
        assertEquals("held", loginData().getString("sdkUserID"));
    }

    /**
     * An empty sid is refused by the server, so the page gets -60 and a toast is shown.
     */
    @Test
    public void refusedLoginGivesMinus60AndAToast() {
        GameSdkManager.getInstance().requestLogin("{}");
        assertTrue(await(() -> loaded("javascript:asgdResult('-60')")));
        assertEquals("0", requests("us.login.check").get(0).get("answer"));
        assertEquals("验证失败", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void refusedLoginWithTheAccountCheckFlagStartsTheLoginAgain() throws Exception {
        // setUp already opened the game with the default meta-data, so the app is reset again
        // before app id 1002 takes effect.
        AppHarness.reset();
        AppHarness.setMetaData("YESDK_APPID", "1002");
        AppHarness.openGame();
        GameSdkManager.getInstance().requestLogin("{}");
        assertTrue(AppHarness.awaitLoginCallback());
        assertEquals("0", requests("us.login.check").get(0).get("answer"));
        // After the first check is refused, the login starts again, and the second check is
        // accepted.
        assertEquals("1", requests("us.login.check").get(1).get("answer"));
    }

    @Test
    public void logoutReloadsTheGameAndEndsTheSession() {
        AppHarness.login(bridge);
        // Loads are cleared so that GAME_URL can only match a reload caused by the logout.
        LoadRecorder.LOADS.clear();
        bridge.apkLogout();
        assertTrue(await(() -> loaded(GAME_URL)));
        assertNull(SessionManager.getInstance().getSid());
        bridge.apkSubmitInfo(1, "r1", "Hero", "10", 1, "S1", 1700000000, 0);
        // With the session ended, role data is refused with -40, just as it is before any login.
        assertTrue(await(() -> loaded("javascript:asgdResult('-40')")));
    }

    @Test
    public void switchReloadsThenLogsInAgain() {
        AppHarness.login(bridge);
        LoadRecorder.LOADS.clear();
        bridge.apkSwitch();
        assertTrue(AppHarness.awaitLoginCallback());
        // The game page reloads first, and only then does a new login run, which adds a second
        // server check.
        assertEquals(GAME_URL, LoadRecorder.LOADS.get(0));
        assertEquals(2, requests("us.login.check").size());
    }
}
