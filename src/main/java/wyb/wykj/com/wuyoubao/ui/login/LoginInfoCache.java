/*
 * Process-wide holder of the logged-in user. Reads go through a one-hour ObjectMemoryCache under
 * LOGIN_USER and fall back to the copy in shared preferences, while writes update both. Changing
 * or removing the user also clears every ObjectMemoryCache, so data cached for the previous user
 * is dropped.
 */
package wyb.wykj.com.wuyoubao.ui.login;

import com.belretra.framework.cache.ObjectMemoryCache;

import java.util.concurrent.Callable;

import wyb.wykj.com.wuyoubao.bean.LoginInfoBean;
import wyb.wykj.com.wuyoubao.util.SharePrederencesUtils;
import wyb.wykj.com.wuyoubao.util.StringUtils;

public class LoginInfoCache {

    private static LoginInfoCache instance;

    private static Object monitor = new Object();

    private ObjectMemoryCache objectMemoryCache = ObjectMemoryCache.get1HourCache();

    private LoginInfoCache() {
    }

    public LoginInfoBean getCurrent() {
        // A miss loads from shared preferences; a missing record or a blank user id becomes the
        // unlogged bean, and a null cache result is mapped the same way below.
        LoginInfoBean loginInfoBean = (LoginInfoBean) objectMemoryCache
                .get("LOGIN_USER", new Callable<Object>() {
                    @Override public Object call() throws Exception {
                        LoginInfoBean loginInfoBean = SharePrederencesUtils.getLoginInfo(false);
                        if (loginInfoBean == null
                                || StringUtils.isBlank(loginInfoBean.getUserId())) {
                            loginInfoBean = LoginInfoBean.buildUnLogin();
                        }

                        return loginInfoBean;
                    }
                });

        if (loginInfoBean == null) {
            loginInfoBean = LoginInfoBean.buildUnLogin();
        }

        return loginInfoBean;
    }

    public void setCurrent(LoginInfoBean loginInfoBean) {
        // Clearing all caches comes before the put, otherwise the new entry would be wiped along
        // with them.
        ObjectMemoryCache.clearAll();

        objectMemoryCache.put("LOGIN_USER", loginInfoBean);

        SharePrederencesUtils.writeLoginInfo2file(loginInfoBean);
    }

    public void removeCurrent() {
        objectMemoryCache.remove("LOGIN_USER");
        SharePrederencesUtils.clear("loginInfo");
        ObjectMemoryCache.clearAll();
    }

    public static LoginInfoCache getInstance() {
        if (instance == null) {
            // Double-checked creation: only the first caller that finds instance null builds it,
            // under monitor.
            synchronized (monitor) {
                if (instance == null) {
                    instance = new LoginInfoCache();
                }
            }
        }
        return instance;
    }
}
