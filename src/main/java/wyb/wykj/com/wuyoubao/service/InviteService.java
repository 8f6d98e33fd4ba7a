/*
 * Fetches invite-activity data for sharing and reports the outcome through a caller-supplied
 * Handler. getKVConfigs gets the share_dynamic value from a 10-minute memory cache or from the
 * server, then passes it to getInviteURL. That method returns a cached invite bean or fetches a
 * new one and caches it when it succeeds. Every outcome is sent as an INVITE_SUCCESS_WHAT or
 * INVITE_FAIL_WHAT message carrying an ActivityBean. ShareHandlerHelper.share turns that message
 * into share content or an error dialog on the activity.
 */
package wyb.wykj.com.wuyoubao.service;

import android.app.Activity;
import android.os.Handler;
import android.os.Message;

import com.belretra.framework.cache.ObjectMemoryCache;
import com.velleria.zebra.api.HomeApiUtils;
import com.velleria.zebra.api.InviteApiUtils;
import com.velleria.zebra.api.bean.ActivityBean;
import com.velleria.zebra.api.bean.KVConfigsBean;
import com.umeng.socialize.controller.UMSocialService;
import com.umeng.socialize.media.QQShareContent;
import com.umeng.socialize.media.UMImage;
import com.umeng.socialize.weixin.media.CircleShareContent;
import com.umeng.socialize.weixin.media.WeiXinShareContent;

import java.util.Map;

import rx.Observer;
import rx.Subscription;
import rx.android.schedulers.AndroidSchedulers;
import rx.schedulers.Schedulers;
import rx.subscriptions.CompositeSubscription;

import wyb.wykj.com.wuyoubao.R;
import wyb.wykj.com.wuyoubao.ao.DialogHelper;
import wyb.wykj.com.wuyoubao.util.ShareUtils;
import wyb.wykj.com.wuyoubao.util.StringUtils;

public class InviteService {

    private Activity context;
    private CompositeSubscription allSubscriptions;
    private Handler handler;
    /**
     * The what codes of the messages sent to handler; in both cases obj is an ActivityBean.
     */
    public static final int INVITE_SUCCESS_WHAT = 1998;
    public static final int INVITE_FAIL_WHAT = 1999;

    /**
     * The fields are set only here, so an instance made any other way has a null handler and
     * subscription set.
     */
    public static InviteService create(Activity context, CompositeSubscription allSubscriptions, Handler handler) {
        InviteService inviteService = new InviteService();
        inviteService.context = context;
        inviteService.allSubscriptions = allSubscriptions;
        inviteService.handler = handler;
        return inviteService;
    }

    /**
     * 优先使用缓存的share_dynamic配置，没有缓存时从服务端获取
     */
    public void getKVConfigs() {
        // The cache entry is the server's whole info map, and "share_dynamic" is both the cache
        // key and the key inside that map.
        Map data = (Map) ObjectMemoryCache.get10MinCache().get("share_dynamic");
        // A missing entry or key falls through to a fresh request, which replaces the cached map.
        if (data != null && data.containsKey("share_dynamic")) {
            getInviteURL((String) data.get("share_dynamic"));
        } else {
            // Of the two subscribeOn calls, the one nearest the source (Schedulers.io()) decides
            // where the request runs. Results come back on the main thread, so handler messages
            // are sent from the UI thread.
            Subscription shareInfoScrip = HomeApiUtils.getKVConfigs()
                    .subscribeOn(Schedulers.io())
                    .subscribeOn(AndroidSchedulers.mainThread())
                    .observeOn(AndroidSchedulers.mainThread())
                    .subscribe(new Observer<KVConfigsBean>() {
                        @Override
                        public void onCompleted() {

                        }

                        @Override
                        public void onError(Throwable e) {
                            // Code 4 goes to the default branch of share, so the dialog shows this
                            // message text.
                            ActivityBean activityBean = new ActivityBean();
                            activityBean.setMsg("请求失败，请稍后重试");
                            activityBean.setCode(4);
                            handler.sendMessage(handler.obtainMessage(INVITE_FAIL_WHAT, activityBean));
                            e.printStackTrace();
                        }

                        @Override
                        public void onNext(KVConfigsBean result) {
                            if (result.isSuccess()) {
                                // Caching the info map lets calls in the next 10 minutes skip this
                                // request.
                                ObjectMemoryCache.get10MinCache().put("share_dynamic", result.getInfo());
                                getInviteURL((String) result.getInfo().get("share_dynamic"));
                            } else {
                                ActivityBean activityBean = new ActivityBean();
                                activityBean.setMsg("请求失败，请稍后重试");
                                activityBean.setCode(4);
                                handler.sendMessage(handler.obtainMessage(INVITE_FAIL_WHAT, activityBean));
                            }
                        }
                    });
            // Adding the subscription to the caller's set lets the caller cancel every pending
            // request at once.
            allSubscriptions.add(shareInfoScrip);
        }
    }

    private void getInviteURL(String ext) {
        // A cache hit is reported as success right away, whatever ext is.
        ActivityBean activityBean = (ActivityBean) ObjectMemoryCache.get10MinCache().get("INVITE_ACTIVITY");
        if (activityBean != null) {
            handler.sendMessage(handler.obtainMessage(INVITE_SUCCESS_WHAT, activityBean));
            return;
        }
        Subscription getHomeInfoScrip = InviteApiUtils.getInviteURL(ext)
                .subscribeOn(Schedulers.io())
                .subscribeOn(AndroidSchedulers.mainThread())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Observer<ActivityBean>() {
                    @Override
                    public void onCompleted() {

                    }

                    @Override
                    public void onError(Throwable e) {
                        ActivityBean activityBean = new ActivityBean();
                        activityBean.setMsg("请求失败，请稍后重试");
                        activityBean.setCode(4);
                        handler.sendMessage(handler.obtainMessage(INVITE_FAIL_WHAT, activityBean));
                        e.printStackTrace();
                    }

                    @Override
                    public void onNext(ActivityBean activityBean) {
                        // Success needs both the flag and a non-null info, because share
                        // dereferences getInfo(). Otherwise the server's own bean is forwarded, so
                        // its code and message drive the dialog.
                        if (activityBean.isSuccess() && activityBean.getInfo() != null) {
                            ObjectMemoryCache.get10MinCache().put("INVITE_ACTIVITY", activityBean);
                            handler.sendMessage(handler.obtainMessage(INVITE_SUCCESS_WHAT, activityBean));
                        } else {
                            handler.sendMessage(handler.obtainMessage(INVITE_FAIL_WHAT, activityBean));
                        }
                    }
                });
        allSubscriptions.add(getHomeInfoScrip);
    }

    /**
     * 处理分享的Handler
     */
    public static class ShareHandlerHelper {
        /**
         * Meant to be called with messages from InviteService's handler; any other what value is
         * ignored.
         */
        public static void share(Message msg, Activity context, UMSocialService mController, DialogHelper dialogHelper) {
            if (msg.what == INVITE_SUCCESS_WHAT) {
                ActivityBean activity = (ActivityBean) msg.obj;
                String url = activity.getInfo().url;
                String title = activity.getInfo().name;
                String desc = activity.getInfo().desc;
                String icon =  activity.getInfo().icon;
                UMImage shareImage ;
                // A blank icon falls back to the bundled drawable.
                if(StringUtils.isBlank(icon)){
                     shareImage = new UMImage(context, R.drawable.banma);
                }else{
                     shareImage = new UMImage(context, icon);
                }



                // The channel is appended with "&", so the url is expected to have a query string
                // already: one ending in "?id=7" becomes "?id=7&channel=qq_friend".
                QQShareContent qqShareContent = ShareUtils.getQQshareContent(title, desc, shareImage, url + "&channel=qq_friend");
                mController.setShareMedia(qqShareContent);

                WeiXinShareContent weixinContent = ShareUtils.getWeiXinShareContent(title, desc, shareImage, url + "&channel=weixin_friend");
                mController.setShareMedia(weixinContent);

                CircleShareContent circleMedia = ShareUtils.getCircleShareContent(title, desc, shareImage, url + "&channel=weixin_friends");
                mController.setShareMedia(circleMedia);

                // Opens the share panel with the QQ, WeChat friend and Moments content set above.
                mController.openShare(context, false);

            } else if (msg.what == INVITE_FAIL_WHAT) {
                ActivityBean activityBean = (ActivityBean) msg.obj;
                int errorCode = activityBean.getCode();
                String errorMsg = activityBean.getMsg();
                // Code -1 shows a fixed text; every other code shows the bean's own message.
                switch (errorCode){
                    case -1 :
                        dialogHelper.showBasicDialog(context,"请求失败，请稍后重试");
                        break;
                    default:
                        dialogHelper.showBasicDialog(context,errorMsg);
                }
            }
        }
    }
}
