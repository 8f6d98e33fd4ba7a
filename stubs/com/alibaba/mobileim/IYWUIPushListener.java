/*
 * Stand-in for the chat SDK's IYWUIPushListener: told that a message has come in for the account.
 */
package com.alibaba.mobileim;

public interface IYWUIPushListener {
    void onMessageComing();
}
