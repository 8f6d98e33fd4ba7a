/*
 * Stand-in for the chat SDK's IYWCrossContactProfileCallback: the app's own lookup of a contact's
 * profile, for users of any app key.
 */
package com.alibaba.mobileim.contact;

public interface IYWCrossContactProfileCallback {
    IYWContact onFetchContactInfo(String userId, String appKey);
}
