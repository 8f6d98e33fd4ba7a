/*
 * Stand-in for the chat SDK's IMConversationListOperation: the base of the app's advice that shapes
 * the conversation list. The stand-in list (kit.ConversationListFragment) tells it which
 * conversation was clicked; by default the kit opens its own chatting page.
 */
package com.alibaba.mobileim.aop.custom;

import android.support.v4.app.Fragment;

import com.alibaba.mobileim.aop.Pointcut;
import com.alibaba.mobileim.conversation.YWConversation;

public class IMConversationListOperation {

    public IMConversationListOperation(Pointcut pointcut) {
    }

    /** A conversation was clicked; true if the advice opened it. */
    public boolean onItemClick(Fragment fragment, YWConversation conversation) {
        return false;
    }
}
