/*
 * Callbacks the game receives: init, coded results with a message, login token, logout, payment
 * order id, and exit.
 */
package com.belnotec.yegameSdk.yegame;

import com.belnotec.yegameSdk.yegame.verify.SDKToken;

/**
 * SDK回调监听
 */
public interface IListener {

    void onInit();

    void onResult(int code, String message);

    void onLoginResult(SDKToken token);

    void onLogout();

    void onPayResult(String orderId);

    void onExit();
}
