/*
 * Third-party login flow. thirdLogin runs the social SDK's OAuth for a platform while a progress
 * dialog keyed by biz is shown. getUserInfo then fetches the profile, maps it to uid, nick,
 * refplatform and headImgUrl, and passes that map to the callback. Only Sina Weibo and WeChat
 * profiles are mapped; for those, the handler is posted what=1 before the callback runs.
 */
package wyb.wykj.com.wuyoubao.custom;

import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;

import com.google.common.collect.Maps;
import com.umeng.socialize.bean.SHARE_MEDIA;
import com.umeng.socialize.controller.listener.SocializeListeners;
import com.umeng.socialize.exception.SocializeException;

import java.util.Map;

import wyb.wykj.com.wuyoubao.ao.HttpRequestDialogHelper;
import wyb.wykj.com.wuyoubao.util.StringUtils;

public class BaseLoginActivity extends ShareActivity {

  @Override
  protected void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
  }

  public void thirdLogin(final SHARE_MEDIA platform, final Context ctx, final String biz,
      final LogindisassembleCallback callback, final Handler handler) {
    // Error and cancel only hide the dialog. The callback runs only after OAuth completes and the
    // profile fetch returns data.
    mController.doOauthVerify(ctx, platform, new SocializeListeners.UMAuthListener() {

      @Override
      public void onStart(SHARE_MEDIA platform) {
        HttpRequestDialogHelper.showProcessDialogNoMsg(ctx, biz, true);
      }

      @Override
      public void onError(SocializeException e, SHARE_MEDIA platform) {
        HttpRequestDialogHelper.hideProgressDialog(biz);
      }

      @Override
      public void onComplete(Bundle value, SHARE_MEDIA platform) {
        getUserInfo(platform, ctx, biz, callback, handler);
      }

      @Override
      public void onCancel(SHARE_MEDIA platform) {
        HttpRequestDialogHelper.hideProgressDialog(biz);
      }
    });
  }

  private void getUserInfo(final SHARE_MEDIA platform, final Context ctx, final String biz,
      final LogindisassembleCallback callback, final Handler handler) {
    mController.getPlatformInfo(ctx, platform, new SocializeListeners.UMDataListener() {

      @Override
      public void onStart() {
      }

      @Override
      public void onComplete(int status, Map<String, Object> info) {
        // A null profile ends the flow with an error dialog and no callback.
        if (info == null) {
          HttpRequestDialogHelper.hideProgressDialog(biz);
          HttpRequestDialogHelper.showBasicDialog(ctx, "登录系统异常");
        } else {

          Map<String, String> params = Maps.newHashMap();
          String uid = "";
          String nick = "";
          String refplatform = "";
          String headImgUrl = "";

          if (platform == SHARE_MEDIA.SINA) {
            // 新浪微博
            String uniqueId = String.valueOf(info.get("uid"));
            // String.valueOf turns a missing key into the text "null", so both empty and "null"
            // count as no id.
            if (StringUtils.isEmpty(uniqueId) || StringUtils.equals(uniqueId, "null")) {
              HttpRequestDialogHelper.hideProgressDialog(biz);
              HttpRequestDialogHelper.showBasicDialog(ctx, "登录账号异常");
              return;
            }

            uid = String.valueOf(info.get("uid"));
            nick = String.valueOf(info.get("screen_name"));
            // Sina sends refplatform 3; the WeChat branch below sends 2.
            refplatform = String.valueOf(3);
            headImgUrl = String.valueOf(info.get("profile_image_url"));

            // Posted to handler before callback.process is called.
            Message msg = new Message();
            msg.what = 1;
            handler.sendMessage(msg);
          }

          if (platform == SHARE_MEDIA.WEIXIN) {
            // 微信
            String uniqueId = String.valueOf(info.get("openid"));
            if (StringUtils.isEmpty(uniqueId) || StringUtils.equals(uniqueId, "null")) {
              HttpRequestDialogHelper.hideProgressDialog(biz);
              HttpRequestDialogHelper.showBasicDialog(ctx, "登录账号异常");
              return;
            }

            uid = String.valueOf(info.get("openid"));
            // Keeps only digits, ASCII letters and CJK ideographs U+4E00 to U+9FA5; for example
            // "Tom★李 " becomes "Tom李".
            nick = String.valueOf(info.get("nickname")).replaceAll("[^0-9a-zA-Z\\u4e00-\\u9fa5]", "");

            refplatform = String.valueOf(2);
            headImgUrl = String.valueOf(info.get("headimgurl"));

            Message msg = new Message();
            msg.what = 1;
            handler.sendMessage(msg);
          }

          // For any other platform both branches are skipped, so the callback still runs, with all
          // four values empty and no handler message.
          params.put("uid", uid);
          params.put("nick", nick);
          params.put("refplatform", refplatform);
          params.put("headImgUrl", headImgUrl);

          callback.process(params);

        }

      }
    });
  }

  /**
   * Receives the profile map with the keys uid, nick, refplatform and headImgUrl.
   */
  public interface LogindisassembleCallback {
    public void process(Map<String, String> params);
  }

}
