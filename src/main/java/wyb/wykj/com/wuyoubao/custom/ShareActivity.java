/*
 * Base activity that configures the social share service from UMController during onCreate. It
 * removes the Tencent, Sina and QZone platforms and sets a Sina SSO handler. Then, for WeChat,
 * WeChat Moments and QQ in that order, it registers each handler only if that client app is
 * installed, and otherwise removes that platform from the config. Subclasses reach the configured
 * service through mController or getmController.
 */
package wyb.wykj.com.wuyoubao.custom;

import android.os.Bundle;

import com.umeng.socialize.bean.SHARE_MEDIA;
import com.umeng.socialize.controller.UMSocialService;
import com.umeng.socialize.sso.SinaSsoHandler;
import com.umeng.socialize.sso.UMQQSsoHandler;
import com.umeng.socialize.weixin.controller.UMWXHandler;

import wyb.wykj.com.wuyoubao.UMController;

public class ShareActivity extends BaseActivity {
    /**
     * Assigned when the activity object is constructed, before onCreate runs.
     */
    protected UMSocialService mController = UMController.getInstance();
    protected UMWXHandler wxHandler;
    @Override
    protected void onCreate(Bundle savedInstanceState) {

        super.onCreate(savedInstanceState);
        mController.getConfig().removePlatform(SHARE_MEDIA.TENCENT, SHARE_MEDIA.SINA);
        mController.getConfig().removePlatform(SHARE_MEDIA.QZONE);
        mController.getConfig().setSsoHandler(new SinaSsoHandler());
        // Any exception inside this block ends it and is swallowed, so platforms not yet checked
        // keep their current config and onCreate still returns normally.
        try {
            wxHandler = UMController.getUmwxHandler(this);
            if(wxHandler.isClientInstalled()){
                wxHandler.addToSocialSDK();
            }else {
                mController.getConfig().removePlatform(SHARE_MEDIA.WEIXIN);
            }
            UMWXHandler wxCircleHandler = new UMWXHandler(this, "YOUR_WECHAT_APP_ID", "YOUR_WECHAT_APP_SECRET");
            // Marks this second WeChat handler as the Moments target, separate from the chat
            // handler above.
            wxCircleHandler.setToCircle(true);
            if(wxCircleHandler.isClientInstalled()){
                wxCircleHandler.addToSocialSDK();
            }else {
                mController.getConfig().removePlatform(SHARE_MEDIA.WEIXIN_CIRCLE);
            }

            UMQQSsoHandler qqSsoHandler = new UMQQSsoHandler(this, "YOUR_QQ_APP_ID","YOUR_QQ_APP_KEY");
            if(qqSsoHandler.isClientInstalled()){
                qqSsoHandler.addToSocialSDK();
            }else {
                mController.getConfig().removePlatform(SHARE_MEDIA.QQ);
            }
        }catch (Exception e){

        }
    }

    public UMSocialService getmController(){
        return mController;
    }
}
