/*
 * Collects the fields of one order through setters and serializes them as a JSON object from
 * toString; only isH5game can be read back.
 */
package com.belnotec.yegameSdk.yegame.param;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 下单参数, 金额单位为分
 */
public class OrderParams {

    private String isH5game;
    private String isClientPay;
    /**
     * uid, nums and roleLevel default to 0, so an unset value is still written to the JSON as 0.
     */
    private int uid;
    private int nums;
    /**
     * money and total are floats, and JSONObject.put widens them to double, so 0.1f is written as
     * 0.10000000149011612.
     */
    private float money;
    private float total;
    private String gameOrder;
    private String productID;
    private String productName;
    private String roleID;
    private String roleName;
    private int roleLevel;
    private String serverID;
    private String serverName;
    private String notifyUrl;
    private String extension;

    public String getIsH5game() {
        return isH5game;
    }

    public void setIsH5game(String isH5game) {
        this.isH5game = isH5game;
    }

    public void setIsClientPay(String isClientPay) {
        this.isClientPay = isClientPay;
    }

    public void setUid(int uid) {
        this.uid = uid;
    }

    public void setNums(int nums) {
        this.nums = nums;
    }

    public void setMoney(float money) {
        this.money = money;
    }

    public void setTotal(float total) {
        this.total = total;
    }

    public void setGameOrder(String gameOrder) {
        this.gameOrder = gameOrder;
    }

    public void setProductID(String productID) {
        this.productID = productID;
    }

    public void setProductName(String productName) {
        this.productName = productName;
    }

    public void setRoleID(String roleID) {
        this.roleID = roleID;
    }

    public void setRoleName(String roleName) {
        this.roleName = roleName;
    }

    public void setRoleLevel(int roleLevel) {
        this.roleLevel = roleLevel;
    }

    public void setServerID(String serverID) {
        this.serverID = serverID;
    }

    public void setServerName(String serverName) {
        this.serverName = serverName;
    }

    public void setNotifyUrl(String notifyUrl) {
        this.notifyUrl = notifyUrl;
    }

    public void setExtension(String extension) {
        this.extension = extension;
    }

    @Override
    public String toString() {
        // Keys are written in field order; putting a null string removes its key, so unset strings
        // are left out of the output rather than written as null.
        JSONObject json = new JSONObject();
        try {
            json.put("isH5game", isH5game);
            json.put("isClientPay", isClientPay);
            json.put("uid", uid);
            json.put("nums", nums);
            // A NaN or infinite money or total makes put throw; the catch then returns only the
            // keys already written, so every field from that one on is missing.
            json.put("money", money);
            json.put("total", total);
            json.put("gameOrder", gameOrder);
            json.put("productID", productID);
            json.put("productName", productName);
            json.put("roleID", roleID);
            json.put("roleName", roleName);
            json.put("roleLevel", roleLevel);
            json.put("serverID", serverID);
            json.put("serverName", serverName);
            json.put("notifyUrl", notifyUrl);
            json.put("extension", extension);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return json.toString();
    }
}
