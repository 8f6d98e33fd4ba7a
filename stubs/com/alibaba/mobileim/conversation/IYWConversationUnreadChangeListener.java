/*
 * Stand-in for the chat SDK's IYWConversationUnreadChangeListener: told when the account's count of
 * unread messages changes.
 */
package com.alibaba.mobileim.conversation;

public interface IYWConversationUnreadChangeListener {
    void onUnreadChange();
}
