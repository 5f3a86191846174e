/*
 * Carries a player's role and server details set by the game and turns them into JSON in toString,
 * which GameCallDispatcher.submitExtraData sends to the channel as role data.
 */
package com.belnotec.yegameSdk.yegame.param;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 角色数据
 */
public class UserExtraData {

    /**
     * dataType, roleCTime, roleZsLevel and serverID are numbers, so they always appear in the
     * JSON, as 0 when unset.
     */
    private int dataType;
    private String userID;
    private String userName;
    private String roleID;
    private String roleName;
    /**
     * Kept as a String, so a level given as "10" is written as a JSON string rather than a number.
     */
    private String roleLevel;
    private long roleCTime;
    private int roleZsLevel;
    private String payLevel;
    private int serverID;
    private String serverName;
    private String extension;

    public void setDataType(int dataType) {
        this.dataType = dataType;
    }

    public void setUserID(String userID) {
        this.userID = userID;
    }

    public void setUserName(String userName) {
        this.userName = userName;
    }

    public void setRoleID(String roleID) {
        this.roleID = roleID;
    }

    public void setRoleName(String roleName) {
        this.roleName = roleName;
    }

    public void setRoleLevel(String roleLevel) {
        this.roleLevel = roleLevel;
    }

    public void setRoleCTime(long roleCTime) {
        this.roleCTime = roleCTime;
    }

    public void setRoleZsLevel(int roleZsLevel) {
        this.roleZsLevel = roleZsLevel;
    }

    public void setPayLevel(String payLevel) {
        this.payLevel = payLevel;
    }

    public void setServerID(int serverID) {
        this.serverID = serverID;
    }

    public void setServerName(String serverName) {
        this.serverName = serverName;
    }

    public void setExtension(String extension) {
        this.extension = extension;
    }

    @Override
    public String toString() {
        // Putting a null string removes its key, so unset text fields such as userName are left
        // out of the JSON rather than written as null.
        JSONObject json = new JSONObject();
        try {
            json.put("dataType", dataType);
            json.put("userID", userID);
            json.put("userName", userName);
            json.put("roleID", roleID);
            json.put("roleName", roleName);
            json.put("roleLevel", roleLevel);
            json.put("roleCTime", roleCTime);
            json.put("roleZsLevel", roleZsLevel);
            json.put("payLevel", payLevel);
            json.put("serverID", serverID);
            json.put("serverName", serverName);
            json.put("extension", extension);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return json.toString();
    }
}
