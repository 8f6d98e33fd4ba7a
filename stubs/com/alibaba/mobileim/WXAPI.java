/*
 * Stand-in for the chat SDK's WXAPI: the contacts of the current account (the users it has
 * conversations with) and the app's profile lookups, of which the app registers none.
 */
package com.alibaba.mobileim;

import com.alibaba.mobileim.contact.IYWContact;
import com.alibaba.mobileim.contact.IYWContactProfileCallback;
import com.alibaba.mobileim.contact.IYWCrossContactProfileCallback;
import com.alibaba.mobileim.conversation.YWConversation;
import com.alibaba.mobileim.conversation.YWP2PConversationBody;

public class WXAPI {

    private static final WXAPI INSTANCE = new WXAPI();

    public static WXAPI getInstance() {
        return INSTANCE;
    }

    /** The app registers no profile lookup across app keys. */
    public IYWCrossContactProfileCallback getCrossContactProfileCallback() {
        return null;
    }

    /** The app registers no profile lookup. */
    public IYWContactProfileCallback getContactProfileCallback() {
        return null;
    }

    /**
     * The current account's contact with this id, or null when it has no conversation with them.
     */
    public IYWContact getWXIMContact(String userId) {
        YWConversation conversation = YWAPI.getIMKitInstance().getConversationService().findConversation(userId);
        return conversation == null ? null : ((YWP2PConversationBody) conversation.getConversationBody()).getContact();
    }
}
