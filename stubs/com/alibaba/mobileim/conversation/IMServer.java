/*
 * Stand-in for the chat SDK's server: accounts, their conversations and messages, kept in memory.
 * An account is made at its first login, with the password it gives; a later login must give the
 * same. A message sent from one account to another shows in the sender's conversation and arrives,
 * unread, in the receiver's, whose listeners are told. send is also the server's side, for a
 * message from another user (an insurer, the backend) to reach the app.
 */
package com.alibaba.mobileim.conversation;

import java.lang.reflect.Field;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Map;
import java.util.Set;
import java.util.function.Consumer;

public final class IMServer {

    public static final int OK = 0;
    public static final int NO_ACCOUNT = 1;
    public static final int NO_PASSWORD = 2;
    public static final int WRONG_PASSWORD = 3;

    private static final Map<String, String> passwords = new HashMap<>();
    private static final Map<String, String> appKeys = new HashMap<>();
    private static final Map<String, YWConversationService> accounts = new HashMap<>();
    private static final Set<String> online = new HashSet<>();
    private static long lastMsgId;

    private IMServer() {
    }

    /**
     * The account's conversations.
     */
    public static synchronized YWConversationService conversationsOf(String userId) {
        YWConversationService service = accounts.get(userId);
        if (service == null) {
            service = new YWConversationService(userId);
            accounts.put(userId, service);
        }
        return service;
    }

    /**
     * Signs the account in: OK, or why not.
     */
    public static synchronized int login(String userId, String password, String appKey) {
        if (userId == null || userId.length() == 0) {
            return NO_ACCOUNT;
        }
        if (password == null || password.length() == 0) {
            return NO_PASSWORD;
        }
        String known = passwords.get(userId);
        if (known != null && !known.equals(password)) {
            return WRONG_PASSWORD;
        }
        passwords.put(userId, password);
        appKeys.put(userId, appKey);
        online.add(userId);
        return OK;
    }

    public static synchronized void logout(String userId) {
        online.remove(userId);
    }

    public static synchronized boolean isOnline(String userId) {
        return online.contains(userId);
    }

    static synchronized String appKeyOf(String userId) {
        return appKeys.get(userId);
    }

    /**
     * Makes this the server that the backend stand-in (stubs/server, server.Insurance.chat) sends
     * its custom messages through, {from, to, content, summary}. The backend is loaded by the
     * system class loader, outside the app's Robolectric sandbox, so the chat SDK's start in the
     * app (YWAPI.init) hands it this server; without a backend beside the app nothing is handed.
     */
    public static void serveBackend() {
        try {
            Field chat = Class.forName("server.Insurance", true, ClassLoader.getSystemClassLoader()).getDeclaredField("chat");
            chat.setAccessible(true);
            chat.set(null, (Consumer<String[]>) sent -> {
                YWMessageBody body = new YWMessageBody();
                body.setContent(sent[2]);
                body.setSummary(sent[3]);
                send(sent[0], sent[1], YWMessageChannel.createCustomMessage(body));
            });
        } catch (ReflectiveOperationException e) {
            // no backend stand-in beside the app
        }
    }

    /**
     * Sends the message from one account to another.
     */
    public static void send(String fromUserId, String toUserId, YWMessage message) {
        synchronized (IMServer.class) {
            message.stamp(++lastMsgId, fromUserId, System.currentTimeMillis());
        }
        message.setRead(true);
        YWConversationService from = conversationsOf(fromUserId);
        from.getConversation(toUserId).add(message);
        from.changed();

        YWMessage arrived = message.copy();
        YWConversationService to = conversationsOf(toUserId);
        YWConversation conversation = to.getConversation(fromUserId);
        conversation.add(arrived);
        to.received(conversation, arrived);
    }
}
