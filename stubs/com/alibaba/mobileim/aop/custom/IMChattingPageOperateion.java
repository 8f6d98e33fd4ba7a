/*
 * Stand-in for the chat SDK's IMChattingPageOperateion: the base of the app's advice that shapes
 * the chatting page. The stand-in page (kit.ChattingFragment) asks it for the messages to send when
 * the page opens, the reply bar's buttons, and the view of each custom message, and tells it of
 * clicks. Each default leaves the page as it is.
 */
package com.alibaba.mobileim.aop.custom;

import android.support.v4.app.Fragment;
import android.view.View;

import com.alibaba.mobileim.aop.Pointcut;
import com.alibaba.mobileim.aop.model.GoodsInfo;
import com.alibaba.mobileim.aop.model.ReplyBarItem;
import com.alibaba.mobileim.conversation.YWConversation;
import com.alibaba.mobileim.conversation.YWMessage;

import java.util.ArrayList;
import java.util.List;

public class IMChattingPageOperateion {

    public IMChattingPageOperateion(Pointcut pointcut) {
    }

    /** A link in a message was clicked; true if the advice handled it. */
    public boolean onUrlClick(Fragment fragment, YWMessage msg, String url, YWConversation conversation) {
        return false;
    }

    /** A text that the page sends when it opens, or null. */
    public String messageToSendWhenOpenChatting(Fragment fragment, YWConversation conversation) {
        return null;
    }

    /** A message that the page sends when it opens, or null. */
    public YWMessage ywMessageToSendWhenOpenChatting(Fragment fragment, YWConversation conversation) {
        return null;
    }

    public List<ReplyBarItem> getReplybarItems(Fragment fragment, YWConversation conversation) {
        return new ArrayList<>();
    }

    public void onReplyBarItemClick(Fragment fragment, ReplyBarItem item, YWConversation conversation) {
        // a button of the advice's own: the default page has none
    }

    /** The reply bar's fast-reply button picture, or 0 for none. */
    public int getFastReplyResId(YWConversation conversation) {
        return 0;
    }

    public boolean onFastReplyClick(Fragment fragment, YWConversation conversation) {
        return false;
    }

    /** The reply bar's voice button picture, or 0 for none. */
    public int getRecordResId(YWConversation conversation) {
        return 0;
    }

    public boolean onRecordItemClick(Fragment fragment, YWConversation conversation) {
        return false;
    }

    /** The view of a custom message shown under its author, or null for the page's own. */
    public View getCustomMessageView(Fragment fragment, YWMessage msg) {
        return null;
    }

    /** The view of a custom message shown on its own (summary "WithoutHead"), or null. */
    public View getCustomMessageViewWithoutHead(Fragment fragment, YWMessage msg, YWConversation conversation) {
        return null;
    }

    public void onCustomMessageClick(Fragment fragment, YWMessage message) {
        onMessageClick(fragment, message);
    }

    public void onCustomMessageLongClick(Fragment fragment, YWMessage message) {
        onMessageClick(fragment, message);
    }

    /** A message was clicked; true if the advice handled it. */
    public boolean onMessageClick(Fragment fragment, YWMessage message) {
        return false;
    }

    public GoodsInfo getGoodsInfoFromUrl(Fragment fragment, YWMessage msg, String url, YWConversation conversation) {
        return null;
    }

    /** The view of a link in a message, or null for the page's own. */
    public View getCustomUrlView(Fragment fragment, YWMessage msg, String url, YWConversation conversation) {
        return null;
    }

    /** Whether a voice message plays through the earpiece. */
    public boolean useInCallMode(Fragment fragment, YWMessage message) {
        return false;
    }
}
