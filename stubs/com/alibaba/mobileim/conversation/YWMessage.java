/*
 * Stand-in for the chat SDK's YWMessage: one message of a conversation, text or custom (content
 * that the app lays out itself), with its id, author and time once sent.
 */
package com.alibaba.mobileim.conversation;

public class YWMessage {

    public static final int SUB_TYPE_TEXT = 0;
    public static final int SUB_TYPE_CUSTOM = 1;

    private final YWMessageBody body;
    private final int subType;
    private long msgId;
    private String authorUserId;
    private long time;
    private boolean read;

    YWMessage(YWMessageBody body, int subType) {
        this.body = body;
        this.subType = subType;
    }

    public YWMessageBody getMessageBody() {
        return body;
    }

    public int getSubType() {
        return subType;
    }

    public long getMsgId() {
        return msgId;
    }

    public String getAuthorUserId() {
        return authorUserId;
    }

    public long getTime() {
        return time;
    }

    void stamp(long msgId, String authorUserId, long time) {
        this.msgId = msgId;
        this.authorUserId = authorUserId;
        this.time = time;
    }

    boolean isRead() {
        return read;
    }

    void setRead(boolean read) {
        this.read = read;
    }

    /**
     * The message as another account receives it: same id, author, time and body, unread.
     */
    YWMessage copy() {
        YWMessage copy = new YWMessage(body.copy(), subType);
        copy.stamp(msgId, authorUserId, time);
        return copy;
    }
}
