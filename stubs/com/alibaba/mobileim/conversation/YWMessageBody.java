/*
 * Stand-in for the chat SDK's YWMessageBody: a message's content and summary, and extra data that
 * the app may keep with it on the device (not sent).
 */
package com.alibaba.mobileim.conversation;

public class YWMessageBody {

    private String content;
    private String summary;
    private Object extraData;

    public String getContent() {
        return content;
    }

    public void setContent(String content) {
        this.content = content;
    }

    public String getSummary() {
        return summary;
    }

    public void setSummary(String summary) {
        this.summary = summary;
    }

    public Object getExtraData() {
        return extraData;
    }

    public void setExtraData(Object extraData) {
        this.extraData = extraData;
    }

    YWMessageBody copy() {
        YWMessageBody copy = new YWMessageBody();
        copy.content = content;
        copy.summary = summary;
        return copy;
    }
}
