package wyb.wykj.com.wuyoubao.util;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;

import wyb.wykj.com.wuyoubao.bean.LoginInfoBean;

/**
 * Turns the backend's JSON answers into the app's beans.
 */
public class Josn2ObjectUtils {

    /**
     * The login info that a login or registration answer holds, its keys named as the bean's
     * properties (userId, token, nick...); null for no answer.
     */
    public static LoginInfoBean convertResult2LoginInfo(JSONObject json) {
        if (json == null) {
            return null;
        }
        return JSON.toJavaObject(json, LoginInfoBean.class);
    }
}
