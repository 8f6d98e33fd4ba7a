/*
 * Stand-in for the chat SDK's base of the app's advice that shapes the look of the chatting page
 * (PointCutEnum.CHATTING_FRAGMENT_UI_POINTCUT). The stand-in page (kit.ChattingFragment) puts the
 * advice's title bar over its messages; by default the page has none.
 */
package com.alibaba.mobileim.aop.custom;

import android.support.v4.app.Fragment;
import android.view.View;

import com.alibaba.mobileim.aop.Pointcut;
import com.alibaba.mobileim.conversation.YWConversation;

public class IMChattingPageUI {

    private final Pointcut pointcut;

    public IMChattingPageUI(Pointcut pointcut) {
        this.pointcut = pointcut;
    }

    public Pointcut getPointcut() {
        return pointcut;
    }

    /** The page's title bar, or null for none. */
    public View getCustomTitleView(Fragment fragment, YWConversation conversation) {
        return null;
    }
}
