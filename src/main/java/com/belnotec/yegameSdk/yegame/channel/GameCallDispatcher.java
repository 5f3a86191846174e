/*
 * Turns SDK actions into calls on the channel's ControlCenter singleton, and each channel callback
 * into a GameSdkManager dispatch. Calls that need an activity take it from
 * GameSdkManager.getGameActivity, so the game activity must already be set there. A successful
 * login stores the session id in SessionManager and then hands it to GameSdkManager.verifyLogin.
 * Init and login failures are reported through dispatchInitResult, each with its own negative
 * code.
 */
package com.belnotec.yegameSdk.yegame.channel;

import android.content.Intent;
import android.net.Uri;

import com.belnotec.yegameSdk.yegame.GameSdkManager;
import com.belnotec.yegameSdk.yegame.log.LogUtil;
import com.belnotec.yegameSdk.yegame.param.UserExtraData;
import com.sdk.inner.platform.ControlCenter;

/**
 * 渠道适配: 调用渠道SDK并把结果交给GameSdkManager
 */
public class GameCallDispatcher {

    private static GameCallDispatcher instance;

    public static GameCallDispatcher getInstance() {
        if (instance == null) {
            instance = new GameCallDispatcher();
        }
        return instance;
    }

    private ControlCenter channel() {
        return ControlCenter.getInstance();
    }

    /**
     * On success dispatchInitSuccess runs; any other code reports -10 with the channel's data
     * appended to the message.
     */
    public void initChannel(int channelId) {
        LogUtil.i("init channel " + channelId);
        channel().init(GameSdkManager.getInstance().getGameActivity(), channelId, new ControlCenter.Callback() {
            @Override
            public void onResult(int code, String data) {
                if (code == ControlCenter.SUCCESS) {
                    GameSdkManager.getInstance().dispatchInitSuccess();
                } else {
                    GameSdkManager.getInstance().dispatchInitResult(-10, "渠道初始化失败:" + data);
                }
            }
        });
    }

    public void login() {
        // Shares LoginCallback with loginWithSid, so both paths store and verify the session the
        // same way.
        channel().login(GameSdkManager.getInstance().getGameActivity(), new LoginCallback());
    }

    public void loginWithSid(String sid) {
        channel().loginWithSid(sid, new LoginCallback());
    }

    /**
     * The callback ignores the code, so listeners get a logout dispatch even when the channel
     * reports failure.
     */
    public void logout() {
        channel().logout(new ControlCenter.Callback() {
            @Override
            public void onResult(int code, String data) {
                GameSdkManager.getInstance().dispatchLogout();
            }
        });
    }

    /** 切换账号: 退出当前账号后重新登录 */
    public void switchAccount() {
        // Logout is dispatched before the new login starts, and both happen whatever code the
        // channel returns.
        channel().logout(new ControlCenter.Callback() {
            @Override
            public void onResult(int code, String data) {
                GameSdkManager.getInstance().dispatchLogout();
                GameSdkManager.getInstance().onCpLoginClick();
            }
        });
    }

    public void exit() {
        channel().exit(new ControlCenter.Callback() {
            @Override
            public void onResult(int code, String data) {
                // Any code other than SUCCESS dispatches nothing, so the game gets no exit
                // callback.
                if (code == ControlCenter.SUCCESS) {
                    GameSdkManager.getInstance().dispatchExit();
                }
            }
        });
    }

    public void submitExtraData(UserExtraData extraData) {
        // The channel receives the role data as the JSON text built by UserExtraData.toString.
        channel().submitRoleData(extraData.toString());
    }

    public void showUserCenter() {
        channel().showUserCenter();
    }

    public void openAccountCenter() {
        channel().openAccountCenter();
    }

    public void showFloatBall() {
        channel().showFloatBall();
    }

    public void hideFloatBall() {
        channel().hideFloatBall();
    }

    public void openUrl(String url) {
        // Opens the address in whatever app handles a view intent, launched from the game
        // activity.
        Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
        GameSdkManager.getInstance().getGameActivity().startActivity(intent);
    }

    /** 渠道登录成功后保存会话并到服务器验证 */
    private static class LoginCallback implements ControlCenter.Callback {
        @Override
        public void onResult(int code, String sid) {
            // The session id is stored before verification starts; on failure, whatever string the
            // channel passed is appended to the message sent with code -60.
            if (code == ControlCenter.SUCCESS) {
                SessionManager.getInstance().setSid(sid);
                GameSdkManager.getInstance().verifyLogin(sid);
            } else {
                GameSdkManager.getInstance().dispatchInitResult(-60, "渠道登录失败:" + sid);
            }
        }
    }
}
