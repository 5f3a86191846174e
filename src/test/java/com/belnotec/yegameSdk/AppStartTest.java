package com.belnotec.yegameSdk;

import static com.belnotec.yegameSdk.AppHarness.GAME_URL;
import static com.belnotec.yegameSdk.AppHarness.await;
import static com.belnotec.yegameSdk.AppHarness.loaded;
import static com.belnotec.yegameSdk.AppHarness.server;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.belnotec.yegameSdk.yegame.ui.WebViewActivity;
import com.sdk.inner.platform.ControlCenter;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class AppStartTest {

    @Before
    public void setUp() throws Exception {
        AppHarness.reset();
    }

    @Test
    public void initLoadsTheGameUrlAndTheBridgeReadsAnswer() {
        WebViewActivity.JsBridge bridge = AppHarness.openGame();
        assertTrue(loaded(GAME_URL));
        assertEquals("2", bridge.apkVersion());
        assertEquals(ControlCenter.getInstance().getBaseInfo().UUID, bridge.apkgetUdid());
        assertEquals("20001", bridge.getRealAppid());
        assertEquals("1", server.getRequests().get(0).get("answer"));
    }
}
