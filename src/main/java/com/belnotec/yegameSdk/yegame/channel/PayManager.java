/*
 * Starts a channel payment from PayParams and reports the outcome to GameSdkManager. On success it
 * dispatches a pay result and then reports the order id through reportSession. init only logs the
 * channel id.
 */
package com.belnotec.yegameSdk.yegame.channel;

import com.belnotec.yegameSdk.yegame.GameSdkManager;
import com.belnotec.yegameSdk.yegame.log.LogUtil;
import com.belnotec.yegameSdk.yegame.param.PayParams;
import com.sdk.inner.platform.ControlCenter;

/**
 * 渠道支付
 */
public class PayManager {

    private static PayManager instance;

    public static PayManager getInstance() {
        if (instance == null) {
            instance = new PayManager();
        }
        return instance;
    }

    public void init(int channelId) {
        LogUtil.i("pay init, channel " + channelId);
    }

    public void pay(final PayParams payParams) {
        // The amount sent is price times buyNum times 100 in int arithmetic; for example, price 6
        // and buyNum 2 give 1200.
        ControlCenter.getInstance().pay(GameSdkManager.getInstance().getGameActivity(), payParams.getOrderID(),
                payParams.getPrice() * payParams.getBuyNum() * 100, payParams.getProductName(),
                new ControlCenter.Callback() {
                    @Override
                    public void onResult(int code, String data) {
                        if (code == ControlCenter.SUCCESS) {
                            GameSdkManager.getInstance().dispatchPayResult();
                            GameSdkManager.getInstance().reportSession(payParams.getOrderID());
                        } else {
                            // Failure goes through dispatchInitResult with -30 and the channel's
                            // data appended.
                            GameSdkManager.getInstance().dispatchInitResult(-30, "支付未完成:" + data);
                        }
                    }
                });
    }
}
