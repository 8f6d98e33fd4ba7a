/*
 * Stand-in for the chat SDK's AdviceBinder: binds the app's customising class (advice) to a place
 * of the chat screens. A screen makes its advice with the advice's constructor that takes the
 * Pointcut (the screen). The stand-in screens use the chatting page's and the conversation list's
 * advices (IMChattingPageOperateion, IMChattingPageUI, IMConversationListOperation,
 * IMConversationListUI), and the conversation service the notification's (IMNotification).
 */
package com.alibaba.mobileim.aop;

import android.util.Log;

import java.util.EnumMap;
import java.util.Map;

public class AdviceBinder {

    private static final Map<PointCutEnum, Class<?>> ADVICES = new EnumMap<>(PointCutEnum.class);

    public static synchronized void bindAdvice(PointCutEnum pointcut, Class<?> advice) {
        ADVICES.put(pointcut, advice);
    }

    /**
     * The advice bound to the place, made for the screen; null when none is bound or it cannot be
     * made.
     */
    public static Object newAdvice(PointCutEnum place, Pointcut screen) {
        Class<?> advice;
        synchronized (AdviceBinder.class) {
            advice = ADVICES.get(place);
        }
        if (advice == null) {
            return null;
        }
        try {
            return advice.getConstructor(Pointcut.class).newInstance(screen);
        } catch (ReflectiveOperationException e) {
            Log.w("AdviceBinder", "cannot make " + advice.getName() + " for " + place, e);
            return null;
        }
    }
}
