/*
 * Gives the game one entry object that keeps no state of its own. Its methods forward to
 * GameSdkManager, or to GameCallDispatcher for logout, account switch and exit. The game registers
 * a listener, calls sdkInit with its activity, and then uses login, pay and role-data calls. It
 * must also forward each of its activity lifecycle callbacks to the matching sdkon method so the
 * manager can pass them on.
 */
package com.belnotec.yegameSdk;

import android.app.Activity;
import android.content.Intent;

import com.belnotec.yegameSdk.yegame.GameSdkManager;
import com.belnotec.yegameSdk.yegame.channel.GameCallDispatcher;
import com.belnotec.yegameSdk.yegame.param.PayParams;
import com.belnotec.yegameSdk.yegame.param.UserExtraData;

/**
 * 游戏调用SDK的入口
 */
public class BelnoTecSDK {

    /**
     * Created lazily by getInstance and shared for the rest of the process.
     */
    private static BelnoTecSDK instance;

    private BelnoTecSDK() {
    }

    public static BelnoTecSDK getInstance() {
        if (instance == null) {
            instance = new BelnoTecSDK();
        }
        return instance;
    }

    public void setSdkListener(BelnoTecListener listener) {
        GameSdkManager.getInstance().addListener(listener);
    }

    /**
     * Loads the config from the activity first, then stores the app id and key, and only then
     * attaches the activity with the debug flag.
     */
    public void sdkInit(Activity activity, boolean debug, String appId, String appKey) {
        GameSdkManager manager = GameSdkManager.getInstance();
        manager.loadSdkConfig(activity);
        manager.setGameInfo(appId, appKey);
        manager.attachActivity(activity, debug);
    }

    public void sdkRunOnMainThread(Runnable runnable) {
        GameSdkManager.getInstance().runOnMainThread(runnable);
    }

    public void sdkLogin() {
        GameSdkManager.getInstance().onCpLoginClick();
    }

    /**
     * Unlike switch and exit, logout is posted through sdkRunOnMainThread, so when called off the
     * main thread it runs later; the outcome arrives through GameSdkManager.dispatchLogout once
     * the channel answers.
     */
    public void sdkLogout() {
        sdkRunOnMainThread(new Runnable() {
            @Override
            public void run() {
                GameCallDispatcher.getInstance().logout();
            }
        });
    }

    /**
     * Logs out of the channel and starts a new login when the channel answers; see
     * GameCallDispatcher.switchAccount.
     */
    public void sdkSwitch() {
        GameCallDispatcher.getInstance().switchAccount();
    }

    public void sdkExit() {
        GameCallDispatcher.getInstance().exit();
    }

    /**
     * isOnline is passed through unchanged; GameSdkManager.pay decides what it changes.
     */
    public void sdkPay(PayParams payParams, boolean isOnline) {
        GameSdkManager.getInstance().pay(payParams, isOnline);
    }

    public void sdkSubmit(UserExtraData extraData) {
        GameSdkManager.getInstance().submitUserData(extraData);
    }

    /**
     * Call from the game activity's own onActivityResult so the request code, result code and
     * intent reach GameSdkManager unchanged.
     */
    public void sdkonActivityResult(int requestCode, int resultCode, Intent data) {
        GameSdkManager.getInstance().dispatchActivityResult(requestCode, resultCode, data);
    }

    public void sdkonNewIntent(Intent intent) {
        GameSdkManager.getInstance().dispatchNewIntent(intent);
    }

    public void sdkonStart() {
        GameSdkManager.getInstance().dispatchStart();
    }

    public void sdkonRestart() {
        GameSdkManager.getInstance().dispatchRestart();
    }

    public void sdkonResume() {
        GameSdkManager.getInstance().dispatchResume();
    }

    public void sdkonPause() {
        GameSdkManager.getInstance().dispatchPause();
    }

    public void sdkonStop() {
        GameSdkManager.getInstance().dispatchStop();
    }

    public void sdkonDestroy() {
        GameSdkManager.getInstance().dispatchDestroy();
    }
}
