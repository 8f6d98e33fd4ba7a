/*
 * Stand-in for the chat SDK's YWPwdType: what the login's password is; pwd is the account's
 * password itself.
 */
package com.alibaba.mobileim.login;

public enum YWPwdType {
    pwd
}
