/*
 * Checks payment and role data. apkPay creates an order through cp.pay.create and then asks the
 * channel to pay. The channel's answer is read from ControlCenter history and from what the page
 * hears: -30 when unpaid, or asgdPayResult followed by a us.pay.checkPay request when paid.
 * Failures come back as asgdResult codes: -50 for a refused order and -40 for role data sent
 * before login.
 */
package com.belnotec.yegameSdk;

import static com.belnotec.yegameSdk.AppHarness.await;
import static com.belnotec.yegameSdk.AppHarness.loaded;
import static com.belnotec.yegameSdk.AppHarness.requests;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.belnotec.yegameSdk.yegame.GameSdkManager;
import com.belnotec.yegameSdk.yegame.param.PayParams;
import com.belnotec.yegameSdk.yegame.ui.WebViewActivity;
import com.sdk.inner.platform.ControlCenter;

import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class PayTest {

    private WebViewActivity.JsBridge bridge;

    @Before
    public void setUp() throws Exception {
        AppHarness.reset();
        bridge = AppHarness.openGame();
    }

    private void pay() {
        // The price 6 becomes 600 fen in the order and in the channel call, as the tests assert.
        bridge.apkPay(6, "S1", "1", "Hero", "r1", "Gem60", "p60", "s1", "go1", 10);
    }

    private static String lastChannelCall() {
        // Returns the last channel call, which is the one the action under test is expected to
        // have made.
        List<String> history = ControlCenter.getInstance().getHistory();
        return history.get(history.size() - 1);
    }

    @Test
    public void payCreatesTheOrderAndThePageHearsItIsUnpaid() throws Exception {
        AppHarness.login(bridge);
        pay();
        // Without ControlCenter.setPaid(true) the channel reports the order as unpaid, and the
        // page hears -30.
        assertTrue(await(() -> loaded("javascript:asgdResult('-30')")));
        JSONObject order = new JSONObject(requests("cp.pay.create").get(0).get("extension"));
        assertEquals(600, order.getInt("money"));
        assertEquals(600, order.getInt("total"));
        assertEquals(GameSdkManager.getInstance().getUserId(), order.getString("uid"));
        assertEquals("p60", order.getString("productID"));
        // The order number in the channel call is matched as digits, because the server creates
        // it.
        assertTrue(lastChannelCall().matches("pay order \\d+, 600 fen, Gem60: unpaid"));
    }

    @Test
    public void paidOrderReachesThePageAndIsChecked() throws Exception {
        AppHarness.login(bridge);
        ControlCenter.setPaid(true);
        pay();
        assertTrue(await(() -> requests("us.pay.checkPay").size() == 1));
        String orderID = new JSONObject(requests("us.pay.checkPay").get(0).get("extension")).getString("orderID");
        assertEquals("1", requests("us.pay.checkPay").get(0).get("answer"));
        // The page receives the checked order ID in double quotes.
        assertTrue(await(() -> loaded("javascript:asgdPayResult(\"" + orderID + "\")")));
    }

    @Test
    public void orderRefusedGivesMinus50() {
        // Paying without logging in gets its create request answered "0", so the page hears -50.
        pay();
        assertTrue(await(() -> loaded("javascript:asgdResult('-50')")));
        assertEquals("0", requests("cp.pay.create").get(0).get("answer"));
    }

    @Test
    public void offlinePayGoesStraightToTheChannel() {
        PayParams params = new PayParams();
        params.setOrderID("local-1");
        params.setPrice(3);
        params.setBuyNum(2);
        params.setProductName("Gold");
        // Passing false skips cp.pay.create: the price of 3 at a quantity of 2 gives 6, which is
        // sent as 600 fen with the caller's own order ID.
        GameSdkManager.getInstance().pay(params, false);
        assertTrue(await(() -> loaded("javascript:asgdResult('-30')")));
        assertEquals("pay order local-1, 600 fen, Gold: unpaid", lastChannelCall());
        assertTrue(requests("cp.pay.create").isEmpty());
    }

    @Test
    public void roleDataNeedsLoginThenReachesChannelAndServer() throws Exception {
        bridge.apkSubmitInfo(1, "r1", "Hero", "10", 1, "S1", 1700000000, 0);
        assertTrue(await(() -> loaded("javascript:asgdResult('-40')")));
        AppHarness.login(bridge);
        bridge.apkSubmitInfo(1, "r1", "Hero", "10", 1, "S1", 1700000000, 0);
        // The us.info.user extension carries the logged-in user's ID and SDK username along with
        // the role fields the page passed in.
        JSONObject sent = new JSONObject(requests("us.info.user").get(0).get("extension"));
        assertEquals("1", requests("us.info.user").get(0).get("answer"));
        assertEquals(GameSdkManager.getInstance().getUserId(), sent.getString("userID"));
        assertEquals(GameSdkManager.getInstance().getSdkToken().getSdkUsername(), sent.getString("userName"));
        assertEquals("Hero", sent.getString("roleName"));
        // The channel records the role data as JSON whose dataType is the first apkSubmitInfo
        // argument.
        assertTrue(lastChannelCall().startsWith("role data {\"dataType\":1"));
    }
}
