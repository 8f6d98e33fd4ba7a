/*
 * Stand-in for the chat SDK's IYWP2PPushListener: told of each message that another user sends to
 * the account.
 */
package com.alibaba.mobileim;

import com.alibaba.mobileim.contact.IYWContact;
import com.alibaba.mobileim.conversation.YWMessage;

public interface IYWP2PPushListener {
    void onPushMessage(IYWContact contact, YWMessage message);
}
