/*
 * Stand-in for the chat SDK's conversation body: who a conversation is with.
 */
package com.alibaba.mobileim.conversation;

public abstract class YWConversationBody {
}
