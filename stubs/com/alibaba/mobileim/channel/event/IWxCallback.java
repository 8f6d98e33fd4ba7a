/*
 * Stand-in for the chat SDK's IWxCallback: the answer to a request to the chat server.
 */
package com.alibaba.mobileim.channel.event;

public interface IWxCallback {
    void onSuccess(Object... result);

    void onProgress(int progress);

    void onError(int code, String description);
}
