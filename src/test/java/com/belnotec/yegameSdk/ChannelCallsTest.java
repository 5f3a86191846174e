/*
 * Checks that SDK calls made through GameSdkManager or the page bridge reach the channel layer,
 * and that host lifecycle events reach a registered IActivityCallback. Channel effects are read
 * from ControlCenter's history strings, usually after AppHarness.step() so that queued work has
 * run first. Calls made while init has failed must show an error dialog instead of reaching the
 * channel. Exit calls are caught through a security manager that turns System.exit into an
 * exception the test can assert.
 */
package com.belnotec.yegameSdk;

import static com.belnotec.yegameSdk.AppHarness.await;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertThrows;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;

import com.belnotec.yegameSdk.yegame.GameSdkManager;
import com.belnotec.yegameSdk.yegame.IActivityCallback;
import com.belnotec.yegameSdk.yegame.param.ShareParams;
import com.belnotec.yegameSdk.yegame.ui.WebViewActivity;
import com.sdk.inner.platform.ControlCenter;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;

import java.security.Permission;
import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class ChannelCallsTest {

    @Before
    public void setUp() throws Exception {
        AppHarness.reset();
    }

    private static ShareParams shareParams() {
        ShareParams params = new ShareParams();
        params.setTitle("T");
        params.setContent("C");
        params.setUrl("https://h5.example/share");
        return params;
    }

    @Test
    public void shareReachesTheChannel() {
        AppHarness.openGame();
        GameSdkManager.getInstance().share(shareParams());
        AppHarness.step();
        assertTrue(ControlCenter.getInstance().getHistory().contains("share T | C | https://h5.example/share"));
    }

    @Test
    public void shareBeforeInitShowsTheInitErrorDialog() {
        // A wrong key leaves init failed with -10, so the share below must be stopped before it
        // reaches the channel.
        AppHarness.setMetaData("YESDK_APPKEY", "wrong");
        AppHarness.launch(true);
        assertTrue(await(() -> AppHarness.loaded("javascript:asgdResult('-10')")));
        GameSdkManager.getInstance().share(shareParams());
        AppHarness.step();
        assertEquals("错误", shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getTitle().toString());
        // The whole history is searched as one string, so no entry of any kind may mention share.
        assertFalse(ControlCenter.getInstance().getHistory().toString().contains("share"));
    }

    @Test
    public void userCenterFloatBallAndWebPage() {
        AppHarness.openGame();
        GameSdkManager manager = GameSdkManager.getInstance();
        manager.showUserCenter();
        manager.showFloatBall();
        manager.hideFloatBall();
        manager.openWebPage("https://h5.example/help");
        AppHarness.step();
        List<String> history = ControlCenter.getInstance().getHistory();
        // The last three entries must appear in call order. openWebPage adds no entry; it only
        // starts an ACTION_VIEW intent from the activity.
        assertEquals(List.of("user center", "float ball shown", "float ball hidden"),
                history.subList(history.size() - 3, history.size()));
        Intent browser = shadowOf(AppHarness.controller.get()).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, browser.getAction());
        assertEquals("https://h5.example/help", browser.getDataString());
    }

    @Test
    public void accountCenterOnlyWhenLoggedIn() {
        WebViewActivity.JsBridge bridge = AppHarness.openGame();
        // Before login the request is dropped without a history entry; after AppHarness.login the
        // same call reaches the channel.
        GameSdkManager.getInstance().openAccountCenter();
        AppHarness.step();
        assertFalse(ControlCenter.getInstance().getHistory().contains("account center"));
        AppHarness.login(bridge);
        GameSdkManager.getInstance().openAccountCenter();
        AppHarness.step();
        assertTrue(ControlCenter.getInstance().getHistory().contains("account center"));
    }

    @Test
    public void apkExitAndBackFinishTheActivityAndEndTheProcess() {
        WebViewActivity.JsBridge bridge = AppHarness.openGame();
        WebViewActivity activity = AppHarness.controller.get();
        // checkPermission allows everything so that installing the manager and ordinary work still
        // succeed. Only checkExit throws, which turns System.exit into a SecurityException
        // carrying the status.
        System.setSecurityManager(new SecurityManager() {
            @Override
            public void checkPermission(Permission permission) {
            }

            @Override
            public void checkExit(int status) {
                throw new SecurityException("exit " + status);
            }
        });
        try {
            bridge.apkExit();
            // The string is only the assertion's failure message. await(() -> false) never
            // succeeds by itself, so the assertion passes only if the exit attempt throws out of
            // it.
            assertThrows("exit 0", SecurityException.class, () -> await(() -> false));
            assertTrue(activity.isFinishing());
            activity.onBackPressed();
            assertThrows("exit 0", SecurityException.class, () -> await(() -> false));
        } finally {
            // The manager is removed in finally so that later tests can run and exit normally.
            System.setSecurityManager(null);
        }
        List<String> history = ControlCenter.getInstance().getHistory();
        // Both apkExit and the back press add an "exit" entry to the channel history before the
        // process ends.
        assertEquals(List.of("exit", "exit"), history.subList(history.size() - 2, history.size()));
    }

    @Test
    public void lifecycleReachesTheActivityCallback() {
        final List<String> calls = new ArrayList<>();
        // The callback is registered before openGame so that the activity's first create is seen.
        // Both onCreate forms record "create", so either form counts.
        GameSdkManager.getInstance().addActivityCallback(new IActivityCallback() {
            @Override
            public void onCreate(Activity activity) {
                calls.add("create");
            }

            @Override
            public void onCreate() {
                calls.add("create");
            }

            @Override
            public void onStart() {
                calls.add("start");
            }

            @Override
            public void onRestart() {
                calls.add("restart");
            }

            @Override
            public void onResume() {
                calls.add("resume");
            }

            @Override
            public void onPause() {
                calls.add("pause");
            }

            @Override
            public void onStop() {
                calls.add("stop");
            }

            @Override
            public void onDestroy() {
                calls.add("destroy");
            }

            @Override
            public void onNewIntent(Intent intent) {
                calls.add("newIntent");
            }

            @Override
            public void onActivityResult(int requestCode, int resultCode, Intent data) {
                calls.add("result " + requestCode);
            }
        });
        AppHarness.openGame();
        WebViewActivity activity = AppHarness.controller.get();
        assertTrue(await(() -> calls.contains("resume")));
        assertEquals(List.of("create", "start", "resume"), calls);
        activity.onNewIntent(new Intent());
        activity.onActivityResult(7, Activity.RESULT_OK, null);
        AppHarness.controller.pause().stop().restart().destroy();
        // Ten entries are awaited, while containsAll checks only that the named events are
        // present, not their order or how often each one occurs.
        assertTrue(await(() -> calls.size() == 10));
        assertTrue(calls.containsAll(List.of("newIntent", "result 7", "pause", "stop", "restart", "destroy")));
    }
}
