/*
 * Singleton front end that a game calls to drive the SDK. attachActivity records the game
 * Activity, reads debug meta-data and starts initialization: an optional OAID lookup, a server
 * request for channel info, parsing of that reply into a channel id, and then channel and pay
 * setup on the main thread. Public calls such as login, pay, share and float-ball control first
 * check the initialized flag, show a retry/exit dialog when it is false, and otherwise post their
 * work to the main thread. Network steps (login check, order creation, pay notice) run on plain
 * threads and hop back to the UI thread. Results go out through the single IListener, and
 * lifecycle events go to the single IActivityCallback.
 */
package com.belnotec.yegameSdk.yegame;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.util.Log;
import android.widget.Toast;

import com.bun.miitmdid.core.MdidSdkHelper;
import com.bun.supplier.IIdentifierListener;
import com.bun.supplier.IdSupplier;
import com.belnotec.yegameSdk.yegame.channel.GameCallDispatcher;
import com.belnotec.yegameSdk.yegame.channel.PayManager;
import com.belnotec.yegameSdk.yegame.channel.SessionManager;
import com.belnotec.yegameSdk.yegame.channel.ShareManager;
import com.belnotec.yegameSdk.yegame.log.LogUtil;
import com.belnotec.yegameSdk.yegame.param.OrderParams;
import com.belnotec.yegameSdk.yegame.param.PayParams;
import com.belnotec.yegameSdk.yegame.param.SDKParams;
import com.belnotec.yegameSdk.yegame.param.ShareParams;
import com.belnotec.yegameSdk.yegame.param.UserExtraData;
import com.belnotec.yegameSdk.yegame.verify.SDKToken;
import com.belnotec.yegameSdk.yegame.verify.SdkRequestHelper;

import java.util.ArrayList;
import java.util.List;
import java.util.Timer;
import java.util.TimerTask;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * GameSdkManager（接口调用处理类）
 */
public class GameSdkManager {

    /**
     * Lazily created by getInstance, which takes no lock, so the first call should not race
     * between threads.
     */
    private static GameSdkManager instance;
    /**
     * Bound to the main looper, so runOnMainThread always queues work on the UI thread, even when
     * called from it.
     */
    private Handler mainHandler;
    Activity gameActivity;
    private SDKParams sdkParams;
    private Bundle sdkBundle;
    private String gameId;
    private String gameKey;
    private String mergeChannel;
    /**
     * Stays "0" until a successful login in handleLoginResult.
     */
    private String sdkUserId = "0";
    /**
     * Parsed with Integer.parseInt in buildOrderParams, so it must stay a decimal number; before
     * login the order uid is 0.
     */
    private String userId = "0";
    private SDKToken sdkToken = null;
    private String callbackUrl = null;
    /**
     * Set to true only by dispatchInitSuccess; verifyInit failures and dispatchInitResult(-10)
     * reset it to false, which sends every gated call to showInitErrorDialog.
     */
    private boolean initialized = false;
    private boolean loggedIn = false;
    private boolean debugMode = false;
    private int sdkChannelId = 0;
    private String initResult;
    /**
     * "1" comes from the server config. It makes onCpLoginClick start login at once, and it makes
     * a failed login retry through onCpLoginClick. startLogin and dispatchLogout reset it to "0",
     * so the retry happens at most once.
     */
    private String checkAccountPwd = "0";
    /**
     * Becomes 1 when the server config or the account extension carries a non-empty gameUrl; it is
     * sent as isH5game on every order.
     */
    private int h5Game = 0;
    public boolean emulatorAccess = false;
    private String oaid;
    /**
     * Code and message from the last parsed init "state"; a code of -1 makes verifyInit report -11
     * instead of -10, and the message is shown in the init error dialog.
     */
    int initErrorCode = 0;
    String initErrorMsg = "初始化错误";
    /**
     * Order id from the last successful createOrder reply; dispatchPayResult hands it to the
     * listener.
     */
    String payOrderId = "";
    /**
     * Capacity one matches addActivityCallback, which only accepts a callback while the list is
     * empty.
     */
    private List<IActivityCallback> activityCallbacks;
    /**
     * addListener only accepts a listener while this list is empty, so at most one listener
     * receives results.
     */
    private List<IListener> listeners;

    private GameSdkManager() {
        this.mainHandler = new Handler(Looper.getMainLooper());
        this.listeners = new ArrayList<>();
        this.activityCallbacks = new ArrayList<>(1);
    }

    //SDK获取
    public static GameSdkManager getInstance() {
        if (instance == null) {
            instance = new GameSdkManager();
        }
        return instance;
    }


    /**
     * Does nothing once initialized. Without OAID_NOT_INIT meta-data, verifyInit waits for the
     * OAID callback; with it, verifyInit runs at once on a new thread because it makes a blocking
     * server request. gameActivity must already be set by attachActivity.
     */
    @SuppressLint("StaticFieldLeak")
    public void initSdk() {
        if (initialized) {
            return;
        }
        // parseBoolean gives false when the meta-data is missing or is not "true".
        emulatorAccess = Boolean.parseBoolean(SDKTools.getMetaData(gameActivity, "EmulatorAccess"));

        if (TextUtils.isEmpty(SDKTools.getMetaData(gameActivity, "OAID_NOT_INIT"))) {
            initOaid();
        } else {
            new Thread(new Runnable() {
                @Override
                public void run() {
                    verifyInit();
                }
            }).start();
        }

        // oaid is assigned only inside the identifier listener, so this shows whatever value is
        // set at this moment.
        LogUtil.i("the uuid is " + oaid);
    }

    private void initOaid() {
        //获取oaid
        MdidSdkHelper.InitSdk(gameActivity, true, new IIdentifierListener() {
            @Override
            public void OnSupport(boolean supported, IdSupplier idSupplier) {
                // An empty OAID keeps the previous value; verifyInit runs either way, whatever the
                // supported flag says.
                if (!TextUtils.isEmpty(idSupplier.getOAID())) {
                    oaid = idSupplier.getOAID();
                }
                LogUtil.i("the uuid is " + oaid);
                verifyInit();
            }
        });
    }

    /**
     * Runs on the caller's thread, which is a background thread in both initSdk paths. On a good
     * reply it stores the raw string, takes the channel id from parseInitConfig and hands that id
     * to the channel on the main thread. initialized is left for dispatchInitSuccess to set.
     */
    private void verifyInit() {
        String initRsltStr = SdkRequestHelper.getChannelInfo();
        if (!checkInitResult(initRsltStr)) {
            LogUtil.e("init faile." + initErrorMsg);
            initialized = false;
            // Example: a state of {"code":-1,"msg":"m"} reports -11 and any other failing code
            // reports -10. An empty or unparsable reply leaves initErrorCode at its earlier value.
            if (initErrorCode == -1) {
                dispatchInitResult(-11, initErrorMsg);
            } else {
                dispatchInitResult(-10, initErrorMsg);
            }
            return;
        } else {
            initResult = initRsltStr;
        }

        sdkChannelId = parseInitConfig(initRsltStr);

        runOnMainThread(new Runnable() {
            @Override
            public void run() {
                notifyChannelStatus(sdkChannelId);

            }
        });
    }

    /**
     * Any exception from channel or pay setup is caught and printed, so a failing channel does not
     * crash the init thread.
     */
    private void notifyChannelStatus(int channelId) {
        try {
            //渠道初始化并返回初始化状态
            GameCallDispatcher.getInstance().initChannel(channelId);
            PayManager.getInstance().init(channelId);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public boolean isDebugMode() {
        return this.debugMode;
    }

    /**
     * A different earlier Activity is finished, so only one game Activity stays alive. Init runs
     * only with a network connection; without one the dialog shows the network-failure message,
     * and its retry button calls initSdk.
     */
    public void attachActivity(Activity activity, Boolean debug) {
        if (this.gameActivity != null && !this.gameActivity.equals(activity)) {
            Log.d("MergeSDK", "Warning!Reduplicate game activity was detected.Activity will finish immediately!");
            this.gameActivity.finish();
        }
        this.gameActivity = activity;
        dispatchActivityCreate(activity);

        //更新debugMode
        String value = SDKTools.getMetaData(activity, "LOG_DEBUG");
        SDKTools.getMetaData(activity, "zhangwan_real_appid");
        if (value != null) {
            // LOG_DEBUG meta-data overrides the argument, e.g. "true" gives debug mode whatever
            // was passed. Without it, debug must be non-null because it is unboxed into debugMode.
            debug = Boolean.parseBoolean(value);
        }
        Log.e("MergeSDK", "" + debug);
        this.debugMode = debug;

        //初始化
        if (SDKTools.isNetworkAvailable(activity)) {
            initSdk();
        } else {
            initErrorMsg = "网络连接失败";
            showInitErrorDialog();
        }
    }

    /**
     * Saves user and pwd from the login token's extension before handing the order to the pay
     * manager.
     */
    private void startPay(final PayParams payParams) {
        saveAccountExtension(sdkToken);
        dispatchPay(payParams);
    }

    private void dispatchPay(final PayParams payParams) {
        LogUtil.i(payParams.toString());
        runOnMainThread(new Runnable() {
            @Override
            public void run() {
                LogUtil.d("payParams::" + payParams);
                PayManager.getInstance().pay(payParams);
            }
        });
    }

    /**
     * Runs on a background thread: builds the order from the manager's state, creates it on the
     * server, then hands the reply to the UI thread. It is a static class holding the manager
     * explicitly rather than an inner class.
     */
    private static class PayOrderTask implements Runnable {
        final PayParams payParams;
        final GameSdkManager manager;

        PayOrderTask(GameSdkManager manager, PayParams payParams) {
            this.manager = manager;
            this.payParams = payParams;
        }

        @Override
        public void run() {
            OrderParams orderParams = manager.buildOrderParams(payParams);
            String result = SdkRequestHelper.createOrder(orderParams);
            // gameActivity must be non-null here, since the reply is posted through it.
            manager.gameActivity.runOnUiThread(new OrderResponseHandler(this, result));
        }

        /**
         * Expects a reply of the form {state:{code,msg}, data:{orderID, extension}}; only code 1
         * counts as success. A null reply, a non-1 code or a JSON error is each reported as -50
         * through dispatchInitResult.
         */
        static class OrderResponseHandler implements Runnable {
            final PayOrderTask task;
            final String response;

            OrderResponseHandler(PayOrderTask task, String response) {
                this.task = task;
                this.response = response;
            }

            @Override
            public void run() {
                if (this.response == null) {
                    LogUtil.e("获取订单失败,result:" + response);
                    task.manager.dispatchInitResult(-50, "获取订单失败,result:" + response);
                } else {
                    try {
                        JSONObject json = new JSONObject(this.response);
                        JSONObject state = json.optJSONObject("state");
                        JSONObject data = json.optJSONObject("data");

                        int code = state.optInt("code", 0);
                        if (code != 1) {
                            String msg = state.optString("msg", "获取订单失败");
                            task.manager.dispatchInitResult(-50, "获取订单失败");
                            LogUtil.e("获取订单失败. state = " + code + "; msg = " + msg);
                            return;
                        }

                        LogUtil.e("获取订单成功,result:" + response);
                        // Kept on the manager so dispatchPayResult can report it; both fields also
                        // go into the caller's PayParams before startPay.
                        task.manager.payOrderId = data.optString("orderID");
                        String ext = data.optString("extension");
                        task.payParams.setOrderID(task.manager.payOrderId);
                        task.payParams.setExtension(ext);
                    } catch (JSONException e) {
                        LogUtil.e("获取订单异常,result:" + response);
                        e.printStackTrace();
                        task.manager.dispatchInitResult(-50, "获取订单异常");
                        return;
                    }
                    task.manager.startPay(task.payParams);
                }
            }
        }
    }

    /**
     * With isOnline false no server order is made and the caller's params go straight to the pay
     * manager; with true an order is created first on a new thread.
     */
    public void pay(final PayParams payParams, boolean isOnline) {
        if (!initialized) {
            showInitErrorDialog();
        } else if (!isOnline) {
            startPay(payParams);
        } else {
            new Thread(new PayOrderTask(this, payParams)).start();
        }
    }

    //游戏分享
    public void share(final ShareParams shareParams) {
        if (!initialized) {
            showInitErrorDialog();
        } else {
            runOnMainThread(new Runnable() {
                @Override
                public void run() {
                    ShareManager.getInstance().share(shareParams);
                }
            });
        }
    }

    /**
     * Posting to the main looper delivers onCreate after the current main-thread work, even when
     * called from the UI thread.
     */
    public void dispatchActivityCreate(final Activity activity) {
        Log.e("MergeSDK", "onCreate" + activity);
        runOnMainThread(new Runnable() {
            @Override
            public void run() {
                if (activityCallbacks != null) {
                    for (IActivityCallback c : activityCallbacks) {
                        LogUtil.e("onCreate");
                        c.onCreate(activity);
                    }
                }
            }
        });
    }

    /**
     * Only -10 clears initialized and stores the message for the dialog. The other codes used here
     * (-11 init, -40 not logged in, -50 order, -60 login check) just notify the listener.
     */
    public void dispatchInitResult(int result, String message) {
        if (result == -10) {
            initialized = false;
            this.initErrorMsg = message;
            LogUtil.e("init faile!!!" + this.initErrorMsg );
        }

        for (IListener listener : listeners) {
            listener.onResult(result, message);
        }
    }

    /**
     * The only place initialized becomes true, which unlocks every call guarded by
     * showInitErrorDialog.
     */
    public void dispatchInitSuccess() {
        this.initialized = true;
        for (IListener listener : listeners) {
            listener.onInit();
        LogUtil.e("init success!!!");
        }
    }

    public void dispatchPayResult() {
        for (IListener listener : listeners) {
            listener.onPayResult(payOrderId);
        }
    }

    public void showUserCenter() {
        if (!initialized) {
            showInitErrorDialog();
        } else {
            runOnMainThread(new Runnable() {
                @Override
                public void run() {
                    GameCallDispatcher.getInstance().showUserCenter();
                }
            });
        }
    }


    /**
     * Also resets the session and checkAccountPwd, so the next login uses the delayed path in
     * onCpLoginClick.
     */
    public void dispatchLogout() {
        LogUtil.d("onLogout");
        loggedIn = false;
        for (IListener listener : listeners) {
            listener.onLogout();
        }
        SessionManager.getInstance().reset();
        checkAccountPwd = "0";
    }

    public void dispatchExit() {
        this.loggedIn = false;
        for (IListener listener : listeners) {
            listener.onExit();
        }
    }


    public void dispatchActivityResult(int requestCode, int resultCode, Intent data) {
        if (activityCallbacks != null) {
            for (IActivityCallback c : activityCallbacks) {
                LogUtil.e("onActivityResult");
                c.onActivityResult(requestCode, resultCode, data);
            }
        }
    }

    public void dispatchNewIntent(Intent intent) {
        if (activityCallbacks != null) {
            for (IActivityCallback c : activityCallbacks) {
                LogUtil.e("onNewIntent");
                c.onNewIntent(intent);
            }
        }
    }


    /**
     * new Handler() binds to the calling thread's looper, so this must be called on a thread with
     * a Looper. onStart, onResume and onPause all arrive 800 ms late, while onStop and onDestroy
     * run at once: a pause followed by a stop within 800 ms delivers onStop before onPause.
     */
    public void dispatchStart() {
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                if (activityCallbacks != null) {
                    for (IActivityCallback c : activityCallbacks) {
                        LogUtil.e("onStart");
                        c.onStart();
                    }
                }
            }
        }, 800L);
    }


    public void dispatchRestart() {
        if (activityCallbacks != null) {
            for (IActivityCallback c : activityCallbacks) {
                LogUtil.e("onRestart");
                c.onRestart();
            }
        }
    }


    public void dispatchResume() {
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                if (activityCallbacks != null) {
                    for (IActivityCallback c : activityCallbacks) {
                        LogUtil.e("onResume");
                        c.onResume();
                    }
                }
            }
        }, 800L);
    }


    public void dispatchPause() {
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                if (activityCallbacks != null) {
                    for (IActivityCallback c : activityCallbacks) {
                        LogUtil.e("onPause");
                        c.onPause();
                    }
                }
            }
        }, 800L);
    }


    public void dispatchStop() {
        if (activityCallbacks != null) {
            for (IActivityCallback c : activityCallbacks) {
                LogUtil.e("onStop");
                c.onStop();
            }
        }
    }


    public void dispatchDestroy() {
        if (activityCallbacks != null) {
            for (IActivityCallback c : activityCallbacks) {
                LogUtil.e("onDestroy");
                c.onDestroy();
            }
        }
    }


    public void dispatchCreate() {
        if (activityCallbacks != null) {
            for (IActivityCallback c : activityCallbacks) {
                LogUtil.e("onCreate");
                c.onCreate();
            }
        }
    }

    /**
     * A second listener, a duplicate or null is ignored without notice.
     */
    public void addListener(IListener listener) {
        if ((! this.listeners.contains(listener)) && (this.listeners.size() == 0) && (listener != null)) {
            this.listeners.add(listener);
        }
    }

    public void addActivityCallback(IActivityCallback callback) {
        if ((! this.activityCallbacks.contains(callback)) && (this.activityCallbacks.size() == 0) && (callback != null)) {
            this.activityCallbacks.add(callback);
        }
    }

    /**
     * mainHandler is set in the constructor, so the run is posted rather than run inline, even on
     * the main thread.
     */
    public void runOnMainThread(Runnable run) {
        if (mainHandler != null) {
            mainHandler.post(run);
        } else {
            Activity activity = gameActivity;
            if (activity != null) {
                activity.runOnUiThread(run);
            }
        }
    }

    /**
     * The message is always logged; the toast is skipped when no Activity is attached.
     */
    public void showToast(final String msg) {
        LogUtil.e("" + msg);
        if (gameActivity == null) {
            return;
        }
        runOnMainThread(new Runnable() {
            @Override
            public void run() {
                Toast.makeText(gameActivity, msg, Toast.LENGTH_SHORT).show();
            }
        });
    }

    /**
     * Must run before setGameInfo and getSdkVersionCode, which read sdkParams.
     */
    public void loadSdkConfig(Context context) {
        SdkConfigLoader.getInstance().loadConfig(context);
        sdkParams = SdkConfigLoader.getInstance().getSdkParams(context);
        sdkBundle = SdkConfigLoader.getInstance().getMetaBundle(context);
    }

    /**
     * Ignored while already logged in; sid is passed to the channel's loginWithSid on the main
     * thread.
     */
    public void requestLogin(final String sid) {
        if (!initialized) {
            showInitErrorDialog();
            return;
        }

        if (loggedIn) {
            return;
        }

        runOnMainThread(new Runnable() {
            @Override
            public void run() {
                //请求登陆接口
                GameCallDispatcher.getInstance().loginWithSid(sid);
            }
        });
    }

    /**
     * Runs on the UI thread after verifyLogin. On success it stores the ids and token, marks the
     * user logged in, notifies the listener and saves the extension. On failure with
     * checkAccountPwd "1" it retries through onCpLoginClick; since startLogin resets the flag, a
     * second failure reports -60 and shows a toast.
     */
    private void handleLoginResult(SDKToken token) {
        if (token.isSuc()) {
            sdkUserId = token.getSdkUserID();
            userId = token.getUserID();
            sdkToken = token;
            loggedIn = true;
            for (IListener listener : listeners) {
                listener.onLoginResult(token);
            }
            //登录成功 先在本地保存账号信息
            saveAccountExtension(sdkToken);
        } else {
            if ("1".equals(checkAccountPwd)) {
                onCpLoginClick();
            } else {
                LogUtil.e("验证失败:" + token.getErrorMsg());
                dispatchInitResult(-60, "msg:" + token.getErrorMsg());
                showToast("验证失败");
            }
        }
    }

    /**
     * The token's extension must be non-null, because contains is called on it. Only text holding
     * '{' is parsed; non-empty user and pwd are written to shared preferences. gameUrl can only
     * raise h5Game to 1 here, never lower it.
     */
    private void saveAccountExtension(SDKToken sdkToken) {
        if (sdkToken == null) {
            return;
        }
        String extension = sdkToken.getExtension();
        if (!extension.contains("{")) {
            return;
        }
        try {
            JSONObject jsonObject = new JSONObject(extension);
            String user = jsonObject.optString("user", "");
            String pwd = jsonObject.optString("pwd", "");
            String appId = jsonObject.optString("appid", "");
            String cpLoginKey = jsonObject.optString("cpLoginKey", "");
            String cpPayKey = jsonObject.optString("cpPayKey","");
            String gameUrl = jsonObject.optString("gameUrl", "");
            if (!TextUtils.isEmpty(user)) {
                SDKTools.setSharePreferences(gameActivity, "user", user);
            }
            if (!TextUtils.isEmpty(pwd)) {
                SDKTools.setSharePreferences(gameActivity, "pwd", pwd);
            }
            if (!TextUtils.isEmpty(gameUrl)) {
                h5Game = 1;
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /**
     * Amounts are scaled by 100: price 6.0 with buyNum 2 gives money 600.0 and total 1200.0. The
     * game order id and extension are whatever the caller put in payParams.
     */
    private OrderParams buildOrderParams(PayParams payParams) {
        OrderParams orderParams = new OrderParams();
        orderParams.setIsH5game("" + h5Game);
        orderParams.setIsClientPay("1");
        orderParams.setUid(Integer.parseInt(userId));
        orderParams.setNums(payParams.getBuyNum());
        orderParams.setMoney(payParams.getPrice() * 100.0F);
        orderParams.setTotal(payParams.getPrice() * payParams.getBuyNum() * 100.0F);
        orderParams.setGameOrder(payParams.getOrderID());
        orderParams.setProductID(payParams.getProductID());
        orderParams.setProductName(payParams.getProductName());
        orderParams.setRoleID(payParams.getRoleID());
        orderParams.setRoleName(payParams.getRoleName());
        orderParams.setRoleLevel(payParams.getRoleLevel());
        orderParams.setServerID(payParams.getServerID());
        orderParams.setServerName(payParams.getServerName());
        orderParams.setNotifyUrl(payParams.getPayNotifyUrl());
        orderParams.setExtension(payParams.getExtension());
        return orderParams;
    }

    /**
     * Returns an empty string when the config is not loaded or lacks SDK_VERSION_CODE.
     */
    public String getSdkVersionCode() {
        String versionCode = "";
        if (sdkParams != null && sdkParams.contains("SDK_VERSION_CODE")) {
            versionCode = sdkParams.getString("SDK_VERSION_CODE");
        }
        return versionCode;
    }

    public String getSdkType() {
        return "2";
    }

    /**
     * The login check blocks, so it runs on a new thread and the token is handed back on the UI
     * thread; gameActivity must be set.
     */
    public void verifyLogin(final String sid) {
        new Thread(new Runnable() {
            public void run() {
                SDKToken token = SdkRequestHelper.checkLogin(sid);
                gameActivity.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        // handleLoginResult dereferences the token at once, so checkLogin must not
                        // return null.
                        handleLoginResult(token);
                    }
                });
            }
        }).start();
    }

    /**
     * Fire-and-forget: the server reply is neither read nor passed to a listener.
     */
    public void reportSession(final String orderId) {
        new Thread(new Runnable() {
            @Override
            public void run() {
                SdkRequestHelper.notifyPay(orderId);
            }
        }).start();
    }

    /**
     * Before parsing, every backslash is removed and quotes around embedded objects are dropped,
     * e.g. "extension":"{\"gameUrl\":\"u\"}" becomes "extension":{"gameUrl":"u"}. Only a code of 1
     * updates the channel id, checkAccountPwd and h5Game; otherwise, or on a JSON error, the
     * earlier sdkChannelId (0 at first) is returned.
     */
    private int parseInitConfig(String rslt) {
        //去除转义符及包裹{}的引号
        String configtemp = rslt.replaceAll("\\\\", "").replaceAll("\"\\{", "\\{").replaceAll("\\}\"", "\\}");

        try {
            JSONObject jsonObject = new JSONObject(configtemp);
            JSONObject state = jsonObject.optJSONObject("state");

            int code = state.optInt("code", 0);

            if (code == 1) {
                JSONObject data = jsonObject.optJSONObject("data");
                int channelId = data.optInt("sdkChannelID", 0);

                sdkChannelId = channelId;
                checkAccountPwd = data.optString("isCheckAccountPwd", "0");

                data.optString("isBanSimulator", "0");
                JSONObject extension = data.optJSONObject("extension");
                // A missing extension object gives a null gameUrl, which TextUtils.isEmpty treats
                // as empty, so h5Game becomes 0.
                String gameUrl = extension != null ? extension.optString("gameUrl", "") : null;
                if (!TextUtils.isEmpty(gameUrl)) {
                    h5Game = 1;
                } else {
                    h5Game = 0;
                }
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return sdkChannelId;
    }

    /**
     * mergeChannel defaults to "2" unless the loaded SDK config has MERGE_CHANNEL, so
     * loadSdkConfig must run first to pick up the configured value.
     */
    public void setGameInfo(String gid, String gkey) {
        this.gameId = gid;
        this.gameKey = gkey;

        String mergeChannel = "2";
        if (this.sdkParams != null && this.sdkParams.contains("MERGE_CHANNEL")) {
            mergeChannel = this.sdkParams.getString("MERGE_CHANNEL");
        }
        this.mergeChannel = mergeChannel;
    }

    public String getGameKey() {
        return this.gameKey;
    }

    public String getGameId() {
        return this.gameId;
    }

    public String getMergeChannel() {
        return this.mergeChannel;
    }

    public Activity getGameActivity() {
        return this.gameActivity;
    }

    public String getCallbackUrl() {
        return this.callbackUrl;
    }

    public int getSdkChannelId() {
        return this.sdkChannelId;
    }

    public Bundle getSdkBundle() {
        return this.sdkBundle;
    }

    public SDKParams getSdkParams() {
        return this.sdkParams;
    }

    public String getInitResult() {
        return this.initResult;
    }

    public String getSdkUserId() {
        return this.sdkUserId;
    }

    public String getUserId() {
        return this.userId;
    }

    public SDKToken getSdkToken() {
        return this.sdkToken;
    }

    /**
     * Falls back to SDKTools.creatUUID with the game Activity when no OAID was obtained.
     */
    public String getOaid() {
        if (!TextUtils.isEmpty(oaid)) {
            return this.oaid;
        }
        return SDKTools.creatUUID(gameActivity);
    }


    /**
     * Returns false for an empty reply, a state code other than 1, or unparsable JSON. As a side
     * effect it records the code and message that verifyInit and the error dialog use; a missing
     * msg becomes "".
     */
    private boolean checkInitResult(String initRsltStr) {
        if (TextUtils.isEmpty(initRsltStr)) {
            return false;
        }
        try {
            JSONObject jo = new JSONObject(initRsltStr);
            JSONObject joState = jo.optJSONObject("state");

            initErrorCode = joState.optInt("code", 0);
            initErrorMsg = joState.optString("msg");

            if (initErrorCode != 1) {
                return false;
            }
            return true;
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return false;
    }

    /**
     * Needs a non-null gameActivity and the UI thread to build and show the dialog. Retry calls
     * initSdk again, which returns at once if init has since succeeded; Exit finishes the Activity
     * and then ends the process.
     */
    private void showInitErrorDialog() {
        LogUtil.e("context:" + gameActivity);
        AlertDialog.Builder builder = new AlertDialog.Builder(gameActivity);
        builder.setTitle("错误");
        builder.setMessage("未初始化成功:" + initErrorMsg);

        //设置对话框是否可关闭
        builder.setCancelable(true);

        builder.setPositiveButton("重试", new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int which) {
               initSdk();
            }
        });


        builder.setNeutralButton("退出", new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int which) {
                gameActivity.finish();
                System.exit(0);
            }
        });

        builder.show();
    }

    /**
     * Without a login it reports -40 and returns. Otherwise it fills the user id and name from the
     * stored token, then passes the data to the channel and to the server helper in that order.
     */
    public void submitUserData(UserExtraData extraData) {
        if (!loggedIn) {
            dispatchInitResult(-40, "用户未登录");
            return;
        }
        extraData.setUserID(sdkToken.getUserID());
        extraData.setUserName(sdkToken.getSdkUsername());
        GameCallDispatcher.getInstance().submitExtraData(extraData);

        SdkRequestHelper.submitUserInfo(extraData);
    }


    public void showFloatBall() {
        if (!initialized) {
            showInitErrorDialog();
        } else {
            runOnMainThread(new Runnable() {
                @Override
                public void run() {
                    GameCallDispatcher.getInstance().showFloatBall();
                }
            });
        }
    }


    /**
     * When already logged in, the cached token is replayed to the listener instead of logging in
     * again. With checkAccountPwd "1" login starts at once; otherwise a Timer starts it after 1000
     * ms, and startLogin posts to the main thread from the Timer thread.
     */
    public void onCpLoginClick() {
        LogUtil.i("cp click login");
        if (!initialized) {
            showInitErrorDialog();
            return;
        }

        if (loggedIn) {
            LogUtil.i("islogined");
            for (IListener listener : listeners) {
                listener.onLoginResult(sdkToken);
            }
            return;
        } else {
            if ("1".equals(checkAccountPwd)) {
                LogUtil.d("showLoginDialog");
                startLogin();
            } else {
                //启动登陆界面
                final Timer timer = new Timer();
                timer.schedule(new TimerTask() {
                    @Override
                    public void run() {
                        //一秒后再启动登陆界面
                        startLogin();
                        // Cancelling after the single run ends the Timer's background thread.
                        timer.cancel();
                    }
                }, 1000);
            }
        }


    }

    /**
     * Resetting the flag first means the failure fallback in handleLoginResult fires at most once
     * per config.
     */
    private void startLogin() {
        checkAccountPwd = "0";
        runOnMainThread(new Runnable() {
            @Override
            public void run() {
                GameCallDispatcher.getInstance().login();
            }
        });
    }

    public void hideFloatBall() {
        if (!initialized) {
            showInitErrorDialog();
        } else {
            runOnMainThread(new Runnable() {
                @Override
                public void run() {
                    GameCallDispatcher.getInstance().hideFloatBall();
                }
            });
        }
    }

    /**
     * When initialized but not logged in, the call does nothing and shows no dialog.
     */
    public void openAccountCenter() {
        if (!initialized) {
            showInitErrorDialog();
        } else if (!loggedIn) {

        } else {
            runOnMainThread(new Runnable() {
                @Override
                public void run() {
                    GameCallDispatcher.getInstance().openAccountCenter();
                }
            });
        }
    }

    /**
     * The url is handed to the channel's openUrl unchanged on the main thread.
     */
    public void openWebPage(final String url) {
        if (!initialized) {
            showInitErrorDialog();
        } else {
            runOnMainThread(new Runnable() {
                public void run() {
                    GameCallDispatcher.getInstance().openUrl(url);
                }
            });
        }
    }

}
