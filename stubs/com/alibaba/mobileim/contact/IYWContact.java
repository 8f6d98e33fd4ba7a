/*
 * Stand-in for the chat SDK's IYWContact: a chat user as the app shows them.
 */
package com.alibaba.mobileim.contact;

public interface IYWContact {
    String getUserId();

    String getAppKey();

    String getShowName();
}
