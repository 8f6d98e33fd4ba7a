/*
 * Stand-in for the chat SDK's YWIMKit: one account's chat: its sign-in (against the stand-in
 * server, IMServer), its conversations, and the chat screens it hands out (kit.YWKitActivity with
 * the conversation list, kit.ChattingFragment with a conversation's messages). Login and logout
 * answer on the main thread; a successful login is kept for the next start
 * (IMAutoLoginInfoStoreUtil).
 */
package com.alibaba.mobileim;

import android.app.ActivityThread;
import android.content.Intent;
import android.os.Handler;
import android.os.Looper;
import android.support.v4.app.Fragment;

import com.alibaba.mobileim.channel.event.IWxCallback;
import com.alibaba.mobileim.conversation.IMServer;
import com.alibaba.mobileim.conversation.YWConversationService;
import com.alibaba.mobileim.kit.ChattingFragment;
import com.alibaba.mobileim.kit.YWKitActivity;
import com.alibaba.mobileim.login.YWLoginState;
import com.alibaba.mobileim.utility.IMAutoLoginInfoStoreUtil;

public class YWIMKit {

    /** The codes that a login answers besides the server's (IMServer). */
    public static final int ERROR_NOT_INITIALIZED = 10;
    public static final int ERROR_OTHER_ACCOUNT = 11;

    private static final Handler MAIN = new Handler(Looper.getMainLooper());

    private final String userId;
    private final String appKey;
    private final YWIMCore core;
    private final IYWLoginService loginService = new IYWLoginService() {
        @Override
        public void login(YWLoginParam param, final IWxCallback callback) {
            final int code;
            if (!YWAPI.isInitialized()) {
                code = ERROR_NOT_INITIALIZED;
            } else if (!userId.equals(param.getUserId())) {
                code = ERROR_OTHER_ACCOUNT;
            } else {
                code = IMServer.login(userId, param.getPassword(), appKey);
            }
            MAIN.post(new Runnable() {
                @Override
                public void run() {
                    if (code == IMServer.OK) {
                        core.setLoginState(YWLoginState.success);
                        IMAutoLoginInfoStoreUtil.saveLoginInfo(userId, appKey);
                        callback.onSuccess();
                    } else {
                        core.setLoginState(YWLoginState.fail);
                        callback.onError(code, describe(code));
                    }
                }
            });
        }

        @Override
        public void logout(final IWxCallback callback) {
            IMServer.logout(userId);
            MAIN.post(new Runnable() {
                @Override
                public void run() {
                    core.setLoginState(YWLoginState.idle);
                    callback.onSuccess();
                }
            });
        }
    };

    YWIMKit(String userId, String appKey) {
        this.userId = userId;
        this.appKey = appKey;
        this.core = new YWIMCore(userId);
    }

    private static String describe(int code) {
        switch (code) {
            case ERROR_NOT_INITIALIZED:
                return "SDK未初始化";
            case ERROR_OTHER_ACCOUNT:
                return "账号与IMKit不符";
            case IMServer.NO_ACCOUNT:
                return "账号为空";
            case IMServer.NO_PASSWORD:
                return "密码为空";
            default:
                return "密码错误";
        }
    }

    public YWIMCore getIMCore() {
        return core;
    }

    public YWConversationService getConversationService() {
        return core.getConversationService();
    }

    public IYWLoginService getLoginService() {
        return loginService;
    }

    public void registerPushListener(IYWUIPushListener listener) {
        getConversationService().addUIPushListener(listener);
    }

    /** The screen of the account's conversation list. */
    public Intent getConversationActivityIntent() {
        return YWKitActivity.intent(ActivityThread.currentApplication(), userId, null);
    }

    /** The chatting page of the account's conversation with the user, with the app's welcome text or none. */
    public Fragment getChattingFragment(String targetId, String welcome) {
        return ChattingFragment.newInstance(userId, targetId, welcome);
    }
}
