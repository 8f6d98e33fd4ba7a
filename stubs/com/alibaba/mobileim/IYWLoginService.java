/*
 * Stand-in for the chat SDK's IYWLoginService: signs the kit's account in to and out of the chat
 * server.
 */
package com.alibaba.mobileim;

import com.alibaba.mobileim.channel.event.IWxCallback;

public interface IYWLoginService {
    void login(YWLoginParam param, IWxCallback callback);

    void logout(IWxCallback callback);
}
