/*
 * Stand-in for the chat SDK's YWLoginState: whether the chat account is signed in.
 */
package com.alibaba.mobileim.login;

public enum YWLoginState {
    idle, success, fail
}
