/*
 * Stand-in for the chat SDK's YWIMCore: an account's sign-in state and conversations.
 */
package com.alibaba.mobileim;

import com.alibaba.mobileim.conversation.IMServer;
import com.alibaba.mobileim.conversation.YWConversationService;
import com.alibaba.mobileim.login.YWLoginState;

public class YWIMCore {

    private final String userId;
    private volatile YWLoginState loginState = YWLoginState.idle;

    YWIMCore(String userId) {
        this.userId = userId;
    }

    public YWLoginState getLoginState() {
        return loginState;
    }

    void setLoginState(YWLoginState loginState) {
        this.loginState = loginState;
    }

    public YWConversationService getConversationService() {
        return IMServer.conversationsOf(userId);
    }
}
