/*
 * Stand-in for the chat SDK's contact: a user of the chat server, shown by their id (the server
 * keeps no names).
 */
package com.alibaba.mobileim.conversation;

import com.alibaba.mobileim.contact.IYWContact;

final class Contact implements IYWContact {

    private final String userId;
    private final String appKey;

    Contact(String userId, String appKey) {
        this.userId = userId;
        this.appKey = appKey;
    }

    @Override
    public String getUserId() {
        return userId;
    }

    @Override
    public String getAppKey() {
        return appKey;
    }

    @Override
    public String getShowName() {
        return userId;
    }
}
