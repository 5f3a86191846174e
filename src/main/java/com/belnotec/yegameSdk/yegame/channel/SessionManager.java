/*
 * Holds the channel session id from the last successful channel login in one process-wide field;
 * it stays null before any login and after reset.
 */
package com.belnotec.yegameSdk.yegame.channel;

/**
 * 保存渠道登录会话
 */
public class SessionManager {

    private static SessionManager instance;
    private String sid;

    public static SessionManager getInstance() {
        if (instance == null) {
            instance = new SessionManager();
        }
        return instance;
    }

    public String getSid() {
        return sid;
    }

    public void setSid(String sid) {
        this.sid = sid;
    }

    public void reset() {
        this.sid = null;
    }
}
