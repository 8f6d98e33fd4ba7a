package wyb.wykj.com.wuyoubao.custom;

import android.os.Bundle;

import com.umeng.socialize.bean.SHARE_MEDIA;
import com.umeng.socialize.controller.UMSocialService;
import com.umeng.socialize.sso.UMQQSsoHandler;
import com.umeng.socialize.weixin.controller.UMWXHandler;

import wyb.wykj.com.wuyoubao.UMController;

/**
 * Abstract fragment base that configures the social share service in onCreate the same way as the
 * share activity, without the Sina SSO handler and without catching exceptions. Each of WeChat,
 * WeChat Moments and QQ is registered only if its client app is installed; otherwise that platform
 * is removed. The handlers need getActivity(), so this depends on the fragment being attached when
 * onCreate runs.
 */
public abstract class ShareFragment extends BaseFragment {
    protected UMSocialService mController = UMController.getInstance();
    protected UMWXHandler wxHandler;
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        mController.getConfig().removePlatform(SHARE_MEDIA.TENCENT, SHARE_MEDIA.SINA);
        mController.getConfig().removePlatform(SHARE_MEDIA.QZONE);
        wxHandler = UMController.getUmwxHandler(getActivity());
        if(wxHandler.isClientInstalled()){
            wxHandler.addToSocialSDK();
        }else {//微信客户端未安装
            mController.getConfig().removePlatform(SHARE_MEDIA.WEIXIN);
        }
        // The Moments handler is built with the application context, while the other two handlers
        // use the activity.
        UMWXHandler wxCircleHandler = new UMWXHandler(getActivity().getApplicationContext(), "YOUR_WECHAT_APP_ID", "YOUR_WECHAT_APP_SECRET");
        wxCircleHandler.setToCircle(true);
        if(wxCircleHandler.isClientInstalled()){
            wxCircleHandler.addToSocialSDK();
        }else {
            mController.getConfig().removePlatform(SHARE_MEDIA.WEIXIN_CIRCLE);
        }
        UMQQSsoHandler qqSsoHandler = new UMQQSsoHandler(getActivity(), "YOUR_QQ_APP_ID","YOUR_QQ_APP_KEY");
        if(qqSsoHandler.isClientInstalled()){
            qqSsoHandler.addToSocialSDK();
        }else {
            mController.getConfig().removePlatform(SHARE_MEDIA.QQ);
        }
    }
    public UMSocialService getmController(){
        return mController;
    }
}
