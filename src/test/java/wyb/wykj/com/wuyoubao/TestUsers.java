package wyb.wykj.com.wuyoubao;

import android.os.Handler;
import android.os.Looper;
import android.os.Message;

import com.belretra.framework.cache.ObjectMemoryCache;

import java.lang.reflect.Field;
import java.util.Random;

import wyb.wykj.com.wuyoubao.ao.LoginService;
import wyb.wykj.com.wuyoubao.ao.Result;
import wyb.wykj.com.wuyoubao.ao.VerifyCodeService;
import wyb.wykj.com.wuyoubao.bean.LoginInfoBean;
import wyb.wykj.com.wuyoubao.constant.Constant;
import wyb.wykj.com.wuyoubao.ui.login.LoginInfoCache;
import wyb.wykj.com.wuyoubao.util.thread.GoRegRunnable;

import static org.robolectric.Shadows.shadowOf;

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
        final Message[] reply = new Message[1];
        Handler handler = new Handler(Looper.getMainLooper()) {
            @Override
            public void handleMessage(Message msg) {
                reply[0] = Message.obtain(msg);
            }
        };
        new GoRegRunnable(mobile, password, Backend.lastCode(mobile), Constant.CHANNEL, 1, handler).run();
        shadowOf(Looper.getMainLooper()).idle();
        if (reply[0] == null || reply[0].what != 3) {
            throw new IllegalStateException("registration of " + mobile + " failed: "
                    + (reply[0] == null ? null : reply[0].getData().getString("msg")));
        }
        LoginInfoBean user = (LoginInfoBean) reply[0].obj;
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
