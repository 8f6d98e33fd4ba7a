/*
 * Wraps the OpenIM SDK for the app. One shared YWIMKit sits in a static field, and login, logout,
 * push listener registration, UI customization and screen launching all go through it. At startup
 * initOpenIM reads the environment and any stored auto-login user, creates the kit for that user
 * when one exists, and calls YWAPI.init only for ONLINE or PRE. login takes the app's logged-in
 * user from LoginInfoCache, rebuilds the kit for that user, attaches the P2P filter listener and
 * signs in, then reports the result through IMLoginCallback. getIMKit creates the kit lazily when
 * no earlier call has set it.
 */
package wyb.wykj.com.wuyoubao.insuretrade.imcore;

import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;

import com.alibaba.mobileim.IYWLoginService;
import com.alibaba.mobileim.IYWP2PPushListener;
import com.alibaba.mobileim.IYWUIPushListener;
import com.alibaba.mobileim.YWAPI;
import com.alibaba.mobileim.YWIMKit;
import com.alibaba.mobileim.YWLoginParam;
import com.alibaba.mobileim.aop.AdviceBinder;
import com.alibaba.mobileim.aop.PointCutEnum;
import com.alibaba.mobileim.channel.event.IWxCallback;
import com.alibaba.mobileim.channel.util.YWLog;
import com.alibaba.mobileim.login.YWPwdType;
import com.alibaba.mobileim.utility.IMAutoLoginInfoStoreUtil;
import com.alibaba.mobileim.utility.IMPrefsTools;
import com.alibaba.tcms.env.EnvManager;
import com.alibaba.tcms.env.TcmsEnvType;
import com.alibaba.tcms.env.YWEnvManager;
import com.alibaba.tcms.env.YWEnvType;

import wyb.wykj.com.wuyoubao.insuretrade.InsureIMActivity;
import wyb.wykj.com.wuyoubao.insuretrade.imcore.customui.InsureChattingOperation;
import wyb.wykj.com.wuyoubao.insuretrade.imcore.customui.InsureChattingUI;
import wyb.wykj.com.wuyoubao.insuretrade.imcore.customui.InsureConversationListOperation;
import wyb.wykj.com.wuyoubao.insuretrade.imcore.customui.InsureConversationListUI;
import wyb.wykj.com.wuyoubao.insuretrade.imcore.customui.NotificationInitHelper;
import wyb.wykj.com.wuyoubao.ui.login.LoginInfoCache;
import wyb.wykj.com.wuyoubao.util.LoginUtils;

public class OpenIMHelper {

    public static final String APP_KEY = "YOUR_OPENIM_APP_KEY";
    public final static String TAG = OpenIMHelper.class.getSimpleName();
    private static final String PASSWORD = "password";
    private static final String USER_ID = "userId";
    private static YWIMKit mIMKit;
    public static YWEnvType sEnvType = YWEnvType.ONLINE;

    /**
     * Returns the lowest bit of the current user's tags: 0 when it is clear and 1 when it is set.
     * For example, tags 6 gives 0 and tags 7 gives 1. The cast to int keeps only the low 32 bits,
     * which leaves bit 0 unchanged.
     */
    public static int getCurrentLoginImType() {
        long tags = LoginInfoCache.getInstance().getCurrent().getTags();

        int r = (int) tags;
        r = r & 1;
        if (r == 0) {
            return 0;
        } else {
            return 1;
        }
    }

    /**
     * Always returns true; there is no condition behind it.
     */
    public static boolean isAutoSendMsg() {
        return true;
    }

    /**
     * Goes through getIMKit(), so calling this may create the kit lazily as a side effect.
     */
    public static void reigstP2pPushListener(IYWP2PPushListener pPushListener) {
        getIMKit().getConversationService().addP2PPushListener(pPushListener);
    }

    /**
     * 登录IM
     */
    public static void login(Context context, final IMLoginCallback callback) {
        // When the app user is not logged in, the callback fails at once and the SDK is never
        // touched.
        if (!LoginUtils.isLoginIn()) {
            callback.onFailed("您未登录，请登录后重试");
        } else {
            String uid = LoginInfoCache.getInstance().getCurrent().getUserId();
            // The OpenIM password is the cached user's getOpenIm value; it is not read from local
            // prefs.
            String pwd = LoginInfoCache.getInstance().getCurrent().getOpenIm();
            // Must run before loginIM, which does nothing while mIMKit is null. Running it again
            // replaces the kit with one bound to this uid.
            initIMKit(uid, APP_KEY);//初始化
            // Each login call registers a fresh P2PMessageFilterListener on the kit's conversation
            // service.
            reigstP2pPushListener(new P2PMessageFilterListener());

            // SDK error codes and descriptions are only logged; the caller always receives the
            // same fixed failure message.
            loginIM(uid, pwd, new IWxCallback() {
                @Override
                public void onSuccess(Object... arg0) {
                    callback.onSuccess();
                }

                @Override
                public void onProgress(int arg0) {

                }

                @Override
                public void onError(int errCode, String description) {
                    //如果登录失败，errCode为错误码,description是错误的具体描述信息
                    YWLog.w(TAG, "登录失败 错误码：" + errCode + "  错误信息：" + description);
                    callback.onFailed("报价系统连接失败，请重新尝试");
                }
            });
        }
    }

    /**
     * 保存用户ID和密码到本地
     */
    private static void saveIdPasswordToLocal(Context context, String userId, String password) {
        // Writes both values into IMPrefsTools under the "userId" and "password" keys.
        IMPrefsTools.setStringPrefs(context, USER_ID, userId);
        IMPrefsTools.setStringPrefs(context, PASSWORD, password);
    }

    /**
     * Result contract of login. onSuccess fires after the SDK login succeeds. onFailed carries a
     * user-facing message when no app user is logged in or when the SDK reports an error.
     */
    public interface IMLoginCallback {
        void onSuccess();

        void onFailed(String msg);
    }

    /**
     * Does nothing when mIMKit is null, and in that case the callback is never invoked. Callers
     * must set the kit first through initIMKit or getIMKit.
     */
    public static void loginIM(String userid, String password, IWxCallback callback) {
        if (mIMKit != null) {
            YWLoginParam loginParam = YWLoginParam.createLoginParam(userid, password);
            //未配置AppKey时使用开发模式的登录参数
            if (TextUtils.isEmpty(APP_KEY)) {
                // Server type 0 and the plain pwd type apply only when APP_KEY is empty; otherwise
                // the SDK defaults are kept.
                loginParam.setServerType(0);
                loginParam.setPwdType(YWPwdType.pwd);
            }

            IYWLoginService loginService = mIMKit.getLoginService();

            // Each call registers a UI push listener whose onMessageComing body is empty.
            mIMKit.registerPushListener(new IYWUIPushListener() {
                @Override
                public void onMessageComing() {

                }
            });
            loginService.login(loginParam, callback);
        }
    }

    /**
     * 打开会话列表
     */
    public static void openConversationList(Context context) {
        // Uses getIMKit, so the conversation list can open even before login has set the kit.
        Intent intent = getIMKit().getConversationActivityIntent();
        context.startActivity(intent);
    }

    /**
     * Starts InsureIMActivity with the target id, process id and cjCode, stored under the extras
     * "targetId", "processId" and "msg".
     */
    public static void openIMActivity(Context context, String targetID, long processId, String cjCode) {
        Intent intent = new Intent(context, InsureIMActivity.class);
        intent.putExtra("targetId", targetID);
        intent.putExtra("processId", processId);
        intent.putExtra("msg", cjCode);
        context.startActivity(intent);
    }

    public static void initOpenIM(Application application) {
        // Saves the SDK environment in the shared sEnvType field.
        sEnvType = YWEnvManager.getEnv(application);
        String userid = IMAutoLoginInfoStoreUtil.getLoginUserId();
        String appkey = IMAutoLoginInfoStoreUtil.getAppkey();
        // The kit is created early only when both the stored user id and the stored app key are
        // non-empty, which means a previous session was saved for auto-login.
        if (!TextUtils.isEmpty(userid) && !TextUtils.isEmpty(appkey)) {
            initIMKit(userid, appkey);
            NotificationInitHelper.init();
        }
        //第一步：获取当前环境类型
        TcmsEnvType currentType = EnvManager.getInstance().getCurrentEnvType(application);
        //第二步：调用YWAPI的init方法
        if (currentType == TcmsEnvType.ONLINE || currentType == TcmsEnvType.PRE) {//ONLINE,PRE
            YWAPI.init(application, APP_KEY);
        } else if (currentType == TcmsEnvType.TEST) {//TEST环境不初始化
        }
        // Runs whatever the environment is. After a start with a stored session,
        // NotificationInitHelper.init is therefore called twice.
        NotificationInitHelper.init();
    }

    public static void initIMKit(String userId, String appKey) {
        // Replaces any earlier kit. userId must be non-null because toString is called on it.
        mIMKit = (YWIMKit) YWAPI.getIMKitInstance(userId.toString(), appKey);
    }

    /**
     * 自定义TMCSui接入
     */
    public static void initCustomUI() {
        //替换chattingFragment的UI，如果不定制UI，底层会使用默认UI
        AdviceBinder.bindAdvice(PointCutEnum.CHATTING_FRAGMENT_UI_POINTCUT, InsureChattingUI.class);
        AdviceBinder.bindAdvice(PointCutEnum.CHATTING_FRAGMENT_OPERATION_POINTCUT, InsureChattingOperation.class);
        //自定义会话列表
        AdviceBinder.bindAdvice(PointCutEnum.CONVERSATION_FRAGMENT_UI_POINTCUT, InsureConversationListUI.class);
        //将自定义的会话列表生效
        AdviceBinder.bindAdvice(PointCutEnum.CONVERSATION_FRAGMENT_OPERATION_POINTCUT, InsureConversationListOperation.class);

        //自定义通知栏
        AdviceBinder.bindAdvice(PointCutEnum.NOTIFICATION_POINTCUT, NotificationInitHelper.class);
    }

    /**
     * Asks the SDK to log out and passes a callback that ignores every result. mIMKit stays set
     * afterwards, so later getIMKit calls return the same kit. Nothing happens when there is no
     * kit.
     */
    public static void loginOut() {
        if (mIMKit != null) {
            IYWLoginService mLoginService = mIMKit.getLoginService();
            mLoginService.logout(new IWxCallback() {
                @Override
                public void onSuccess(Object... objects) {

                }

                @Override
                public void onError(int i, String s) {

                }

                @Override
                public void onProgress(int i) {

                }
            });
        }
    }

    /**
     * Fills mIMKit on first use. For a logged-in app user it requests a kit keyed by that user and
     * APP_KEY, and falls back to the no-argument instance if that returns null. With no user
     * logged in it takes the no-argument instance directly. Once set, the cached kit is returned
     * without checking which user is current.
     */
    public static YWIMKit getIMKit() {
        if (mIMKit == null) {
            if (LoginUtils.isLoginIn()) {
                mIMKit = (YWIMKit) YWAPI.getIMKitInstance(LoginInfoCache.getInstance().getCurrent()
                        .getUserId(), APP_KEY);
                if (mIMKit == null) {
                    mIMKit = (YWIMKit) YWAPI.getIMKitInstance();
                }
            } else {
                mIMKit = (YWIMKit) YWAPI.getIMKitInstance();
            }
        }
        return mIMKit;
    }
}
