/*
 * Stand-in for the chat SDK's YWConversationType: a chat with one user (P2P), a shop or a group
 * (Tribe).
 */
package com.alibaba.mobileim.conversation;

public enum YWConversationType {
    P2P(1), SHOP(2), Tribe(3);

    private final int value;

    YWConversationType(int value) {
        this.value = value;
    }

    public int getValue() {
        return value;
    }
}
