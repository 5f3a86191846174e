package com.sdk.inner.platform;

import android.content.Context;
import android.content.SharedPreferences;

import org.json.JSONException;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.List;
import java.util.UUID;

/**
 * STAND-IN for the channel platform SDK (its login, pay and community UI), which can't be had here.
 * No UI and no server: login answers an account and token made from this device, pay answers unpaid
 * unless a test's own call to setPaid says otherwise, logout and exit confirm; every call is recorded
 * and printed as "[channel] ..." so a run sees it.
 */
public class ControlCenter {

    public static final int SUCCESS = 0;
    public static final int FAIL = 1;

    public interface Callback {
        void onResult(int code, String data);
    }

    public static class BaseInfo {
        public String UUID;
    }

    private static ControlCenter instance;
    private static boolean paid;
    private final BaseInfo baseInfo = new BaseInfo();
    private final List<String> history = new ArrayList<>();

    public static ControlCenter getInstance() {
        if (instance == null) {
            instance = new ControlCenter();
        }
        return instance;
    }

    /** Only a test's own call may set this: the stand-in never takes money. */
    public static void setPaid(boolean value) {
        paid = value;
    }

    public BaseInfo getBaseInfo() {
        return baseInfo;
    }

    public List<String> getHistory() {
        return history;
    }

    private void record(String event) {
        history.add(event);
        System.out.println("[channel] " + event);
    }

    public void init(Context context, int channelId, Callback callback) {
        SharedPreferences prefs = context.getSharedPreferences("channel_platform", Context.MODE_PRIVATE);
        baseInfo.UUID = prefs.getString("uuid", null);
        if (baseInfo.UUID == null) {
            baseInfo.UUID = UUID.randomUUID().toString();
            prefs.edit().putString("uuid", baseInfo.UUID).apply();
        }
        record("init channel " + channelId);
        callback.onResult(SUCCESS, "");
    }

    public void login(Context context, Callback callback) {
        JSONObject sid = new JSONObject();
        try {
            sid.put("account", "ch_" + baseInfo.UUID.substring(0, 8));
            sid.put("token", UUID.randomUUID().toString().replace("-", ""));
        } catch (JSONException e) {
            throw new IllegalStateException(e);
        }
        record("login " + sid);
        callback.onResult(SUCCESS, sid.toString());
    }

    public void loginWithSid(String sid, Callback callback) {
        record("login with sid " + sid);
        callback.onResult(SUCCESS, sid);
    }

    public void logout(Callback callback) {
        record("logout");
        callback.onResult(SUCCESS, "");
    }

    public void exit(Callback callback) {
        record("exit");
        callback.onResult(SUCCESS, "");
    }

    public void pay(Context context, String orderID, int fen, String productName, Callback callback) {
        record("pay order " + orderID + ", " + fen + " fen, " + productName + ": " + (paid ? "paid" : "unpaid"));
        callback.onResult(paid ? SUCCESS : FAIL, paid ? orderID : "unpaid");
    }

    public void submitRoleData(String data) {
        record("role data " + data);
    }

    public void share(String title, String content, String url) {
        record("share " + title + " | " + content + " | " + url);
    }

    public void showUserCenter() {
        record("user center");
    }

    public void openAccountCenter() {
        record("account center");
    }

    public void showFloatBall() {
        record("float ball shown");
    }

    public void hideFloatBall() {
        record("float ball hidden");
    }
}
