/*
 * Stand-in for the Tencent YSDK library, written for this project.
 * Login result handed to UserListener.OnLoginNotify.
 */
package com.tencent.ysdk.module.user;

public class UserLoginRet {

    /** 0 = logged in */
    public int flag;
    public String open_id;
    public String pf;
    public String pf_key;
    /** 1 = QQ, 2 = WX */
    public int platform;
    private final String accessToken;
    private final String payToken;

    public UserLoginRet(String accessToken, String payToken) {
        this.accessToken = accessToken;
        this.payToken = payToken;
    }

    public String getAccessToken() {
        return accessToken;
    }

    public String getPayToken() {
        return payToken;
    }
}
