/*
 * Stand-in for the chat SDK's group (tribe): its name.
 */
package com.alibaba.mobileim.conversation;

public class YWTribe {

    private final String tribeName;

    YWTribe(String tribeName) {
        this.tribeName = tribeName;
    }

    public String getTribeName() {
        return tribeName;
    }
}
