package wyb.wykj.com.wuyoubao;

import android.content.Context;

import com.umeng.socialize.controller.UMServiceFactory;
import com.umeng.socialize.controller.UMSocialService;
import com.umeng.socialize.weixin.controller.UMWXHandler;

/**
 * The app's one share and third-party login service, and its WeChat handler.
 */
public class UMController {

    private static final String DESCRIPTOR = "com.umeng.share";

    public static UMSocialService getInstance() {
        return UMServiceFactory.getUMSocialService(DESCRIPTOR);
    }

    /**
     * A WeChat handler under the app's WeChat id, as the share screens build theirs.
     */
    public static UMWXHandler getUmwxHandler(Context context) {
        return new UMWXHandler(context, "YOUR_WECHAT_APP_ID", "YOUR_WECHAT_APP_SECRET");
    }
}
