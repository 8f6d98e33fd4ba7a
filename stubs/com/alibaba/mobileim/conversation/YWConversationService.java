/*
 * Stand-in for the chat SDK's conversation service: one account's conversations on the chat
 * server (IMServer), and the listeners told of what comes in: each P2P message, that a message
 * came, and each change of the unread count. Listeners hear on the main thread. A message that is
 * still unread once they heard of it (no chatting page of its conversation shows) gets the
 * notification of the app's advice, if one is bound.
 */
package com.alibaba.mobileim.conversation;

import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.alibaba.mobileim.IYWP2PPushListener;
import com.alibaba.mobileim.IYWUIPushListener;
import com.alibaba.mobileim.YWAPI;
import com.alibaba.mobileim.aop.AdviceBinder;
import com.alibaba.mobileim.aop.PointCutEnum;
import com.alibaba.mobileim.aop.custom.IMNotification;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.CopyOnWriteArrayList;

public class YWConversationService {

    private static final Handler MAIN = new Handler(Looper.getMainLooper());

    private final String owner;
    private final Map<String, YWConversation> conversations = new LinkedHashMap<>();
    private final List<IYWP2PPushListener> p2pListeners = new CopyOnWriteArrayList<>();
    private final List<IYWUIPushListener> uiListeners = new CopyOnWriteArrayList<>();
    private final List<IYWConversationUnreadChangeListener> unreadListeners = new CopyOnWriteArrayList<>();
    private final List<Runnable> changeListeners = new CopyOnWriteArrayList<>();

    YWConversationService(String owner) {
        this.owner = owner;
    }

    public String getOwner() {
        return owner;
    }

    public void addP2PPushListener(IYWP2PPushListener listener) {
        p2pListeners.add(listener);
    }

    public void addUIPushListener(IYWUIPushListener listener) {
        uiListeners.add(listener);
    }

    public void addTotalUnreadChangeListener(IYWConversationUnreadChangeListener listener) {
        unreadListeners.add(listener);
    }

    public void removeTotalUnreadChangeListener(IYWConversationUnreadChangeListener listener) {
        unreadListeners.remove(listener);
    }

    /** A screen's listener, run on each change of the conversations. */
    public void addChangeListener(Runnable listener) {
        changeListeners.add(listener);
    }

    public void removeChangeListener(Runnable listener) {
        changeListeners.remove(listener);
    }

    public int getAllUnreadCount() {
        int count = 0;
        for (YWConversation conversation : getConversationList()) {
            count += conversation.getUnreadCount();
        }
        return count;
    }

    /**
     * The conversations, the latest message first.
     */
    public List<YWConversation> getConversationList() {
        List<YWConversation> list;
        synchronized (this) {
            list = new ArrayList<>(conversations.values());
        }
        Collections.sort(list, new Comparator<YWConversation>() {
            @Override
            public int compare(YWConversation a, YWConversation b) {
                long ta = a.getLastTime();
                long tb = b.getLastTime();
                return ta < tb ? 1 : ta > tb ? -1 : 0;
            }
        });
        return list;
    }

    /**
     * The conversation with the user, begun if there is none yet.
     */
    public synchronized YWConversation getConversation(String userId) {
        YWConversation conversation = conversations.get(userId);
        if (conversation == null) {
            conversation = new YWConversation(this, new Contact(userId, IMServer.appKeyOf(userId)));
            conversations.put(userId, conversation);
        }
        return conversation;
    }

    /**
     * The conversation with the user, or null when there is none.
     */
    public synchronized YWConversation findConversation(String userId) {
        return conversations.get(userId);
    }

    void received(final YWConversation conversation, final YWMessage message) {
        MAIN.post(new Runnable() {
            @Override
            public void run() {
                for (IYWP2PPushListener listener : p2pListeners) {
                    listener.onPushMessage(((YWP2PConversationBody) conversation.getConversationBody()).getContact(), message);
                }
                for (IYWUIPushListener listener : uiListeners) {
                    listener.onMessageComing();
                }
            }
        });
        changed();
        MAIN.post(new Runnable() {
            @Override
            public void run() {
                if (!message.isRead() && conversation.contains(message)) {
                    notifyOf(conversation, message);
                }
            }
        });
    }

    /**
     * Posts the notification that the app's advice gives for the message, if it gives one.
     */
    private void notifyOf(YWConversation conversation, YWMessage message) {
        Object advice = AdviceBinder.newAdvice(PointCutEnum.NOTIFICATION_POINTCUT, null);
        if (!(advice instanceof IMNotification)) {
            return;
        }
        Context context = YWAPI.getApplication();
        Notification notification = ((IMNotification) advice).getNotification(context, conversation, message);
        if (context != null && notification != null) {
            ((NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE))
                    .notify(IMNotification.NOTIFICATION_ID, notification);
        }
    }

    void changed() {
        MAIN.post(new Runnable() {
            @Override
            public void run() {
                for (IYWConversationUnreadChangeListener listener : unreadListeners) {
                    listener.onUnreadChange();
                }
                for (Runnable listener : changeListeners) {
                    listener.run();
                }
            }
        });
    }
}
