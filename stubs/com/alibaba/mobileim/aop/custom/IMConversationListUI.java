/*
 * Stand-in for the chat SDK's base of the app's advice that shapes the look of the conversation
 * list (PointCutEnum.CONVERSATION_FRAGMENT_UI_POINTCUT). The stand-in list
 * (kit.ConversationListFragment) puts the advice's title bar over its conversations; by default the
 * list has none.
 */
package com.alibaba.mobileim.aop.custom;

import android.support.v4.app.Fragment;
import android.view.View;

import com.alibaba.mobileim.aop.Pointcut;

public class IMConversationListUI {

    public IMConversationListUI(Pointcut pointcut) {
    }

    /** The list's title bar, or null for none. */
    public View getCustomTitleView(Fragment fragment) {
        return null;
    }
}
