/*
 * Stand-in for the chat SDK's YWTribeConversationBody: the group a Tribe conversation is with.
 * The stand-in server keeps no groups, so it makes none of these.
 */
package com.alibaba.mobileim.conversation;

public class YWTribeConversationBody extends YWConversationBody {

    private final YWTribe tribe;

    YWTribeConversationBody(YWTribe tribe) {
        this.tribe = tribe;
    }

    public YWTribe getTribe() {
        return tribe;
    }
}
