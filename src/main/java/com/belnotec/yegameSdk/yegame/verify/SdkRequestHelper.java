/*
 * Builds and sends signed form requests for login check, channel info, order creation, role data
 * and payment check, each named by a service value. Each method reads its ids and the game key
 * from the GameSdkManager singleton and builds a JSON extension; all but the payment check add the
 * OAID to it as udid. It then signs a run of selected fields plus the game key with SignUtils and
 * posts the map through HttpUtils.request. Exceptions inside each request are caught and turned
 * into an empty SDKToken, null, a fixed message or nothing.
 */
package com.belnotec.yegameSdk.yegame.verify;

import android.os.Build;
import android.text.TextUtils;

import com.belnotec.yegameSdk.yegame.GameSdkManager;
import com.belnotec.yegameSdk.yegame.log.LogUtil;
import com.belnotec.yegameSdk.yegame.param.OrderParams;
import com.belnotec.yegameSdk.yegame.param.UserExtraData;
import com.belnotec.yegameSdk.yegame.utils.HttpUtils;
import com.belnotec.yegameSdk.yegame.utils.SignUtils;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 账号验证接口
 * 渠道信息上传接口
 * 下单
 */
public class SdkRequestHelper {

    /**
     * 账号验证
     */
    public static SDKToken checkLogin(String extension) {
        try {

            // extension must be the text of a JSON object; if it is not, the JSONException goes to
            // the catch below and an empty SDKToken is returned.
            JSONObject sdkExtension = new JSONObject(extension);
            // The OAID is sent twice: inside extension as udid here, and as the top-level uuid
            // param below.
            sdkExtension.put("udid", GameSdkManager.getInstance().getOaid());// udid
            Map<String, String> authParams = new HashMap<>();
            authParams.put("service", "us.login.check");
            authParams.put("appID", GameSdkManager.getInstance().getGameId());
            // For sdk channel 2 the two ids swap places: with merge channel 7, sdkChannelId 2
            // sends channelID=2 and sdkChannelID=7, while sdkChannelId 5 sends channelID=7 and
            // sdkChannelID=5.
            if (GameSdkManager.getInstance().getSdkChannelId() == 2) {
                authParams.put("channelID", "" + GameSdkManager.getInstance().getSdkChannelId());
                authParams.put("sdkChannelID", "" + GameSdkManager.getInstance().getMergeChannel());
            } else {
                authParams.put("channelID", "" + GameSdkManager.getInstance().getMergeChannel());
                authParams.put("sdkChannelID", "" + GameSdkManager.getInstance().getSdkChannelId());
            }
            authParams.put("uuid", "" + GameSdkManager.getInstance().getOaid());
            authParams.put("model", Build.MODEL);//手机型号
            authParams.put("manufacturer", Build.MANUFACTURER);//手机厂商
            authParams.put("extension", sdkExtension.toString());
            authParams.put("sdkVersionCode", GameSdkManager.getInstance().getSdkVersionCode());

            StringBuilder sb = new StringBuilder();
            // The signed channelID must equal the value put in the channelID param above, which is
            // why the same test is repeated here.
            if (GameSdkManager.getInstance().getSdkChannelId() == 2) {
                // The signed text has no separators: for game id 10 and channel 7 it reads
                // service=us.login.checkappID=10channelID=7extension= followed by the extension
                // JSON and then the game key; uuid, model, manufacturer and sdkVersionCode are
                // sent but not signed.
                sb.append("service=").append("us.login.check")
                        .append("appID=").append(GameSdkManager.getInstance().getGameId())
                        .append("channelID=").append(GameSdkManager.getInstance().getSdkChannelId())
                        .append("extension=").append(sdkExtension)
                        .append(GameSdkManager.getInstance().getGameKey());
            } else {
                sb.append("service=").append("us.login.check")
                        .append("appID=").append(GameSdkManager.getInstance().getGameId())
                        .append("channelID=").append(GameSdkManager.getInstance().getMergeChannel())
                        .append("extension=").append(sdkExtension)
                        .append(GameSdkManager.getInstance().getGameKey());
            }
            authParams.put("sign", SignUtils.sign(sb.toString()).toLowerCase());
            LogUtil.e("authParams:" + authParams);

            // Any failure inside this call or the parsing is caught below and gives an empty
            // SDKToken.
            String authResult = HttpUtils.request("https://api.example/", authParams);

            // A null or empty response turns into an empty SDKToken in parseAuthResponse.
            return parseAuthResponse(authResult);
        } catch (Exception e) {
            e.printStackTrace();
            return new SDKToken();
        }
    }

    /**
     * 上传渠道信息
     */
    public static String getChannelInfo() {

        try {
            // The extension here holds only udid, since no caller data goes into this request.
            JSONObject sdkExtension = new JSONObject();
            sdkExtension.put("udid", GameSdkManager.getInstance().getOaid());
            Map<String, String> infoParams = new HashMap<>();
            infoParams.put("service", "us.info.channel");
            infoParams.put("appID", GameSdkManager.getInstance().getGameId());
            // Unlike checkLogin, channelID is always the merge channel here: there is no swap for
            // sdk channel 2 and no sdkChannelID param.
            infoParams.put("channelID", "" + GameSdkManager.getInstance().getMergeChannel());
            infoParams.put("extension", sdkExtension.toString());
            infoParams.put("sdkVersionCode", GameSdkManager.getInstance().getSdkVersionCode());
            // emulatorAccess is read as a public field on the manager and sent as the string 1 or
            // 0; like sdkVersionCode, it is left out of the signature.
            infoParams.put("emulator", GameSdkManager.getInstance().emulatorAccess ? "1" : "0");//模拟器为1，否为0

            LogUtil.d("123123:" + sdkExtension.toString() + "'''" + GameSdkManager.getInstance().getSdkVersionCode());

            StringBuilder sb = new StringBuilder();
            sb.append("service=").append("us.info.channel")
                    .append("appID=").append(GameSdkManager.getInstance().getGameId())
                    .append("channelID=").append(GameSdkManager.getInstance().getMergeChannel())
                    .append("extension=").append(sdkExtension)
                    .append(GameSdkManager.getInstance().getGameKey());
            infoParams.put("sign", SignUtils.sign(sb.toString()).toLowerCase());
            LogUtil.e("appId:" + GameSdkManager.getInstance().getGameId());
            LogUtil.e("infoParams:" + infoParams);
            // The raw response text is returned to the caller, and null is returned only after a
            // caught exception.
            return HttpUtils.request("https://api.example/", infoParams);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return null;
    }

    /**
     * 下单
     */
    public static String createOrder(OrderParams orderParams) {
        LogUtil.e("orderParams:" + orderParams);
        try {
            // orderParams.toString() must give the text of a JSON object, since it is parsed back
            // to form the extension.
            JSONObject sdkExtension = new JSONObject(orderParams.toString());
            sdkExtension.put("udid", GameSdkManager.getInstance().getOaid());
            StringBuilder sb = new StringBuilder();
            // This signature covers only service, appID and extension, with no channelID; h5type
            // is sent but not signed.
            sb.append("service=").append("cp.pay.create")
                    .append("appID=").append(GameSdkManager.getInstance().getGameId())
                    .append("extension=").append(sdkExtension.toString()).append(GameSdkManager.getInstance().getGameKey());
            LogUtil.i(sb.toString() + "=============");
            // The sign is taken over the same sdkExtension text that is put in the map below, so
            // the extension must not change between signing and sending.
            String signString = SignUtils.sign(sb.toString()).toLowerCase();
            Map<String, String> params = new HashMap<>();
            params.put("service", "cp.pay.create");
            params.put("appID", GameSdkManager.getInstance().getGameId());
            params.put("extension", sdkExtension.toString());
            params.put("sign", signString);
            params.put("h5type", orderParams.getIsH5game());
            return HttpUtils.request("https://api.example/", params);
        } catch (Exception e) {
            e.printStackTrace();
        }
        // On any exception this fixed failure message is returned in place of a reply, so a
        // non-null result alone does not show that the request was sent.
        return "下单失败..";
    }

    /**
     * 提交完整的角色数据
     */
    public static void submitUserInfo(UserExtraData userExtraData) {
        // The user id is written into the caller's object before it is serialized, so that object
        // is changed even if the request later fails.
        userExtraData.setUserID(GameSdkManager.getInstance().getUserId());
        try {
            // udid
            JSONObject sdkExtension = new JSONObject(userExtraData.toString());
            // userExtraData.toString() must give JSON object text, or the parse above throws and
            // nothing is sent.
            sdkExtension.put("udid", GameSdkManager.getInstance().getOaid());
            Map<String, String> submitParams = new HashMap<>();
            submitParams.put("service", "us.info.user");
            submitParams.put("appID", GameSdkManager.getInstance().getGameId());
            // Same channel swap as checkLogin: for sdk channel 2, channelID carries the sdk
            // channel id and sdkChannelID carries the merge channel, and the signature below
            // follows the same choice.
            if (GameSdkManager.getInstance().getSdkChannelId() == 2) {
                submitParams.put("channelID", "" + GameSdkManager.getInstance().getSdkChannelId());
                submitParams.put("sdkChannelID", "" + GameSdkManager.getInstance().getMergeChannel());
            } else {
                submitParams.put("channelID", "" + GameSdkManager.getInstance().getMergeChannel());
                submitParams.put("sdkChannelID", "" + GameSdkManager.getInstance().getSdkChannelId());
            }
            submitParams.put("extension", sdkExtension.toString());
            StringBuilder sb = new StringBuilder();
            if (GameSdkManager.getInstance().getSdkChannelId() == 2) {
                sb.append("service=").append("us.info.user")
                        .append("appID=").append(GameSdkManager.getInstance().getGameId())
                        .append("channelID=").append(GameSdkManager.getInstance().getSdkChannelId())
                        .append("extension=").append(sdkExtension)
                        .append(GameSdkManager.getInstance().getGameKey());
            } else {
                sb.append("service=").append("us.info.user")
                        .append("appID=").append(GameSdkManager.getInstance().getGameId())
                        .append("channelID=").append(GameSdkManager.getInstance().getMergeChannel())
                        .append("extension=").append(sdkExtension)
                        .append(GameSdkManager.getInstance().getGameKey());
            }
            submitParams.put("sign", SignUtils.sign(sb.toString()).toLowerCase());
            LogUtil.e("submitParams:" + submitParams);
            // The response is discarded; a failure only prints a stack trace.
            HttpUtils.request("https://api.example/", submitParams);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Maps the login reply to an SDKToken: a state.code of 1 means success and the token is built
     * from the data fields; any other code gives a token holding state.msg; empty or unparsable
     * text gives an empty token.
     */
    private static SDKToken parseAuthResponse(String response) {

        if (response == null || TextUtils.isEmpty(response)) {
            return new SDKToken();
        }
        try {
            JSONObject jsonObject = new JSONObject(response);
            JSONObject stateObject = jsonObject.optJSONObject("state");
            // A missing code reads as 0, so it counts as a failure.
            int state = stateObject.optInt("code", 0);
            if (state != 1) {// 验证失败
                // The message falls back to a fixed default when the server sends no msg.
                String msg = stateObject.optString("msg", "验证异常");
                LogUtil.e("auth failed. state = " + state + "; msg = " + msg);
                return new SDKToken(msg);
            }
            // 验证成功
            JSONObject dataObject = jsonObject.optJSONObject("data");
            // Missing data fields default to 0 for the two user ids and to empty strings for the
            // names, token and extension.
            return new SDKToken(
                    dataObject.optString("userID", "0"),
                    dataObject.optString("sdkUserID", "0"),
                    dataObject.optString("username", ""),
                    dataObject.optString("sdkUserName", ""),
                    dataObject.optString("token", ""),
                    dataObject.optString("extension", ""));
        } catch (JSONException e) {
            e.printStackTrace();
        }

        return new SDKToken();
    }


    /**
     * Asks the server to check payment for one order: the extension holds only orderID, without
     * the udid the other requests add, and the sign uses the merge channel as getChannelInfo does.
     */
    public static void notifyPay(String orderID) {
        try {
            JSONObject sdkExtension = new JSONObject();
            sdkExtension.put("orderID", orderID);
            StringBuilder sb = new StringBuilder();
            Map<String, String> submitParams = new HashMap<>();
            submitParams.put("service", "us.pay.checkPay");
            submitParams.put("appID", GameSdkManager.getInstance().getGameId());
            submitParams.put("channelID", "" + GameSdkManager.getInstance().getMergeChannel());
            submitParams.put("extension", sdkExtension.toString());
            sb.append("service=").append("us.pay.checkPay")
                    .append("appID=").append(GameSdkManager.getInstance().getGameId())
                    .append("channelID=").append(GameSdkManager.getInstance().getMergeChannel())
                    .append("extension=").append(sdkExtension)
                    .append(GameSdkManager.getInstance().getGameKey());
            submitParams.put("sign", SignUtils.sign(sb.toString()).toLowerCase());
            LogUtil.e("payNotifyParams:" + submitParams);
            // The reply is ignored, so the caller gets no result from the check.
            HttpUtils.request("https://api.example/", submitParams);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
