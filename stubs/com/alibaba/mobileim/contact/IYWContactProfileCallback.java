/*
 * Stand-in for the chat SDK's IYWContactProfileCallback: the app's own lookup of a contact's
 * profile, for users of the same app key.
 */
package com.alibaba.mobileim.contact;

public interface IYWContactProfileCallback {
    IYWContact onFetchContactInfo(String userId);
}
