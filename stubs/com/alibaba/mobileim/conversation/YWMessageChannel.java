/*
 * Stand-in for the chat SDK's YWMessageChannel: makes messages to send.
 */
package com.alibaba.mobileim.conversation;

public class YWMessageChannel {

    public static YWMessage createCustomMessage(YWMessageBody body) {
        return new YWMessage(body, YWMessage.SUB_TYPE_CUSTOM);
    }

    public static YWMessage createTextMessage(String text) {
        YWMessageBody body = new YWMessageBody();
        body.setContent(text);
        body.setSummary(text);
        return new YWMessage(body, YWMessage.SUB_TYPE_TEXT);
    }
}
