/*
 * Holds the outcome of login verification. Success tokens carry the user and session fields,
 * failure tokens carry only an error message, and suc tells the two apart.
 */
package com.belnotec.yegameSdk.yegame.verify;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 登录验证结果
 */
public class SDKToken {

    private boolean suc;
    private String userID;
    private String sdkUserID;
    private String username;
    private String sdkUsername;
    private String token;
    private String extension;
    private String errorMsg;

    /** 验证异常 */
    public SDKToken() {
        // Delegates to the message constructor, so the token is a failure with a fixed message.
        this("验证异常");
    }

    /** 验证失败 */
    public SDKToken(String errorMsg) {
        this.suc = false;
        // All user fields stay null on failure.
        this.errorMsg = errorMsg;
    }

    /** 验证成功 */
    public SDKToken(String userID, String sdkUserID, String username, String sdkUsername, String token, String extension) {
        this.suc = true;
        this.userID = userID;
        this.sdkUserID = sdkUserID;
        this.username = username;
        this.sdkUsername = sdkUsername;
        this.token = token;
        this.extension = extension;
    }

    public boolean isSuc() {
        return suc;
    }

    public String getUserID() {
        return userID;
    }

    public String getSdkUserID() {
        return sdkUserID;
    }

    public String getSdkUsername() {
        return sdkUsername;
    }

    public String getExtension() {
        return extension;
    }

    public String getErrorMsg() {
        return errorMsg;
    }

    @Override
    public String toString() {
        // Neither suc nor errorMsg is written, and null fields drop their keys, so a failed token
        // prints as {}.
        JSONObject json = new JSONObject();
        try {
            json.put("userID", userID);
            json.put("sdkUserID", sdkUserID);
            json.put("username", username);
            json.put("sdkUsername", sdkUsername);
            json.put("token", token);
            json.put("extension", extension);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return json.toString();
    }
}
