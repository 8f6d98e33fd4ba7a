/*
 * Stand-in for the chat SDK's YWLoginParam: the account and password that a login gives.
 */
package com.alibaba.mobileim;

import com.alibaba.mobileim.login.YWPwdType;

public class YWLoginParam {

    private final String userId;
    private final String password;
    private int serverType;
    private YWPwdType pwdType = YWPwdType.pwd;

    private YWLoginParam(String userId, String password) {
        this.userId = userId;
        this.password = password;
    }

    public static YWLoginParam createLoginParam(String userId, String password) {
        return new YWLoginParam(userId, password);
    }

    public String getUserId() {
        return userId;
    }

    public String getPassword() {
        return password;
    }

    /** Which of the server's environments to sign in to; the stand-in has one. */
    public void setServerType(int serverType) {
        this.serverType = serverType;
    }

    public void setPwdType(YWPwdType pwdType) {
        this.pwdType = pwdType;
    }
}
