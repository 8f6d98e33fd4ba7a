package wyb.wykj.com.wuyoubao;

import android.os.Handler;
import android.os.Message;

import com.belretra.framework.cache.ObjectMemoryCache;

import java.lang.reflect.Field;
import java.util.Random;
import java.util.function.Function;

import wyb.wykj.com.wuyoubao.ao.LoginService;
import wyb.wykj.com.wuyoubao.ao.Result;
import wyb.wykj.com.wuyoubao.ao.VerifyCodeService;
import wyb.wykj.com.wuyoubao.bean.LoginInfoBean;
import wyb.wykj.com.wuyoubao.constant.Constant;
import wyb.wykj.com.wuyoubao.ui.login.LoginInfoCache;
import wyb.wykj.com.wuyoubao.util.thread.CheckAcountAndSendCodeRunnable;
import wyb.wykj.com.wuyoubao.util.thread.GoRegRunnable;
import wyb.wykj.com.wuyoubao.util.thread.ResetPasswordRunnable;
import wyb.wykj.com.wuyoubao.util.thread.VerifiCode4PwdCodeRunnable;

/**
 * Users for the tests that run logged in, made through the app's own classes against the backend
 * stand-in (Backend): a code asked for and read from the server, the registration that RegActivity
 * runs, and the login stored where the app keeps it (LoginInfoCache, SharedPreferences). Call on
 * the main thread of a Robolectric test.
 */
public final class TestUsers {

    public static final String PASSWORD = "abc123";

    private static final Random RANDOM = new Random();

    private TestUsers() {
    }

    /** A mobile number of 11 digits that the server has most likely never seen. */
    public static String newMobile() {
        return String.format("139%08d", RANDOM.nextInt(100000000));
    }

    /** Registers a new user (password PASSWORD) and logs him in; returns his login. */
    public static LoginInfoBean registerAndLogin() {
        return registerAndLogin(newMobile(), PASSWORD);
    }

    /** Registers the mobile with the password, as RegActivity does, and logs the user in. */
    public static LoginInfoBean registerAndLogin(String mobile, String password) {
        Result<Boolean> sent = VerifyCodeService.getRegMessageCode(mobile);
        if (!sent.isSuccess()) {
            throw new IllegalStateException("no code for " + mobile + ": " + sent.getMsg());
        }
        Message reply = Wait.forReply(
                h -> new GoRegRunnable(mobile, password, Backend.lastCode(mobile), Constant.CHANNEL, 1, h));
        if (reply.what != 3) {
            throw new IllegalStateException("registration of " + mobile + " failed: "
                    + reply.getData().getString("msg"));
        }
        LoginInfoBean user = (LoginInfoBean) reply.obj;
        LoginInfoCache.getInstance().setCurrent(user);
        return user;
    }

    /** Logs a registered user in through LoginService, which stores the login. */
    public static LoginInfoBean logIn(String mobile, String password) {
        Result<LoginInfoBean> result = LoginService.login(mobile, password);
        if (!result.isSuccess()) {
            throw new IllegalStateException("login of " + mobile + " failed: " + result.getMsg());
        }
        return result.getValue();
    }

    /**
     * The insurance company's seller (a user whom the backend makes without a password, mobile
     * 1990000000 + the company's id) sets his password as the app's find-password screens do;
     * returns his mobile.
     */
    public static String seller(long companyId) {
        final String mobile = "1990000000" + companyId;
        String key = passwordStep(h -> new CheckAcountAndSendCodeRunnable(mobile, h)).getData().getString("key");
        String resetKey = passwordStep(h -> new VerifiCode4PwdCodeRunnable(Backend.lastCode(mobile), key, h))
                .getData().getString("key");
        passwordStep(h -> new ResetPasswordRunnable(PASSWORD, resetKey, h));
        return mobile;
    }

    private static Message passwordStep(Function<Handler, Runnable> step) {
        Message reply = Wait.forReply(step);
        if (reply.what < 0) {
            throw new IllegalStateException("seller's password: " + reply.getData());
        }
        return reply;
    }

    /**
     * What a new start of the app's process does to the login: the memory caches and
     * LoginInfoCache's hold on them are gone (WYBApplication makes new caches), what
     * SharedPreferences hold stays. Robolectric keeps static fields
     * from test to test, so a test that wants no user from an earlier test calls this first.
     */
    public static void restartApp() {
        try {
            Field instance = LoginInfoCache.class.getDeclaredField("instance");
            instance.setAccessible(true);
            instance.set(null, null);
            ObjectMemoryCache.init();
        } catch (ReflectiveOperationException e) {
            throw new IllegalStateException(e);
        }
    }
}
