/*
 * Stand-in for the chat SDK's base of the app's advice that shapes the notification of a message
 * that comes in (PointCutEnum.NOTIFICATION_POINTCUT). The stand-in's conversation service
 * (conversation.YWConversationService) posts the advice's notification for each message that
 * arrives while no chatting page of its conversation shows; by default there is none.
 */
package com.alibaba.mobileim.aop.custom;

import android.app.Notification;
import android.content.Context;

import com.alibaba.mobileim.aop.Pointcut;
import com.alibaba.mobileim.conversation.YWConversation;
import com.alibaba.mobileim.conversation.YWMessage;

public class IMNotification {

    /** The id that the notifications of the chat are posted under: a new one replaces the last. */
    public static final int NOTIFICATION_ID = 0x1d;

    public IMNotification(Pointcut pointcut) {
    }

    /** The notification of the message, or null for none. */
    public Notification getNotification(Context context, YWConversation conversation, YWMessage message) {
        return null;
    }
}
