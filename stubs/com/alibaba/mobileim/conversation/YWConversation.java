/*
 * Stand-in for the chat SDK's YWConversation: an account's P2P conversation with another user, its
 * messages kept in memory by the chat server (IMServer). A message counts as unread until the
 * conversation is shown (markRead).
 */
package com.alibaba.mobileim.conversation;

import android.os.Handler;
import android.os.Looper;

import com.alibaba.mobileim.channel.event.IWxCallback;
import com.alibaba.mobileim.contact.IYWContact;

import java.util.ArrayList;
import java.util.List;

public class YWConversation {

    /** The code that sendMessage answers when the account is not signed in. */
    public static final int ERROR_NOT_SIGNED_IN = 1;

    private static final Handler MAIN = new Handler(Looper.getMainLooper());

    private final YWConversationService service;
    private final YWP2PConversationBody body;
    private final List<YWMessage> messages = new ArrayList<>();
    private final MessageLoader loader = new MessageLoader();
    private final MessageSender sender = new MessageSender();

    YWConversation(YWConversationService service, IYWContact contact) {
        this.service = service;
        this.body = new YWP2PConversationBody(contact);
    }

    public YWConversationType getConversationType() {
        return YWConversationType.P2P;
    }

    public YWConversationBody getConversationBody() {
        return body;
    }

    public MessageLoader getMessageLoader() {
        return loader;
    }

    public MessageSender getMessageSender() {
        return sender;
    }

    public synchronized List<YWMessage> getMessages() {
        return new ArrayList<>(messages);
    }

    public synchronized boolean contains(YWMessage message) {
        return messages.contains(message);
    }

    public synchronized YWMessage getLastMessage() {
        return messages.isEmpty() ? null : messages.get(messages.size() - 1);
    }

    /** The last message's time, or 0 for an empty conversation. */
    synchronized long getLastTime() {
        return messages.isEmpty() ? 0 : messages.get(messages.size() - 1).getTime();
    }

    public synchronized int getUnreadCount() {
        int count = 0;
        for (YWMessage message : messages) {
            if (!message.isRead()) {
                count++;
            }
        }
        return count;
    }

    /**
     * Marks every message read, as when the conversation is shown.
     */
    public void markRead() {
        boolean changed = false;
        synchronized (this) {
            for (YWMessage message : messages) {
                if (!message.isRead()) {
                    message.setRead(true);
                    changed = true;
                }
            }
        }
        if (changed) {
            service.changed();
        }
    }

    synchronized void add(YWMessage message) {
        messages.add(message);
    }

    public class MessageLoader {

        /**
         * Deletes the message (the one with its id) from this conversation.
         */
        public void deleteMessage(YWMessage message) {
            boolean removed = false;
            synchronized (YWConversation.this) {
                for (int i = messages.size() - 1; i >= 0; i--) {
                    if (messages.get(i).getMsgId() == message.getMsgId()) {
                        messages.remove(i);
                        removed = true;
                    }
                }
            }
            if (removed) {
                service.changed();
            }
        }
    }

    public class MessageSender {

        /**
         * Sends the message to the conversation's user; the server answers at once, well within
         * the timeout. The callback, when given, hears on the main thread.
         */
        public void sendMessage(final YWMessage message, long timeoutSeconds, final IWxCallback callback) {
            final boolean sent = IMServer.isOnline(service.getOwner());
            if (sent) {
                IMServer.send(service.getOwner(), body.getContact().getUserId(), message);
            }
            if (callback == null) {
                return;
            }
            MAIN.post(new Runnable() {
                @Override
                public void run() {
                    if (sent) {
                        callback.onSuccess(message);
                    } else {
                        callback.onError(ERROR_NOT_SIGNED_IN, "未登录");
                    }
                }
            });
        }
    }
}
