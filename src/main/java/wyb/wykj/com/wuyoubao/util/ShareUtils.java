/*
 * Builds share payloads for the Umeng social SDK for three targets: QQ, WeChat chat and WeChat
 * Moments. Each target has three overloads. The ones taking a drawable resource id or a Bitmap
 * wrap the picture in a UMImage bound to the given Context, then delegate to the UMImage overload,
 * the one place where a content object is created and filled. No state is kept between calls, so
 * every call returns a fresh object for the caller to hand to the SDK.
 */
package wyb.wykj.com.wuyoubao.util;

import android.content.Context;
import android.graphics.Bitmap;

import com.umeng.socialize.media.QQShareContent;
import com.umeng.socialize.media.UMImage;
import com.umeng.socialize.weixin.media.CircleShareContent;
import com.umeng.socialize.weixin.media.WeiXinShareContent;

/**
 * 分享的工具类
 */

public class ShareUtils {

    /**
     * Default link, title and text that a caller can pass into the builders below; they are public
     * and not final, so reassigning one changes what every later reader sees.
     */
    public static String DOWNLOAD_URL = "http://download.example/download/android/download.html";
    public static String TITLE = "斑马行车－陪你安全出行";
    public static String CONTENT = "hi 小伙伴，国内首款”安全驾驶“服务app来啦！注册即可参与有奖活动！油卡红包送不停！";



    /**
     * QQ 分享
     * @param title 标题
     * @param content 分享的文案
     * @param pic 分享的小图片
     * @param url 路径
     */
    public static QQShareContent getQQshareContent(Context context, String title, String content, int pic, String url) {
        // An int picture is taken as a resource id and a Bitmap as an in-memory image; both become
        // the same UMImage type, so the rest of the building is shared.
        UMImage shareImage = new UMImage(context, pic);
        QQShareContent qqShareContent =getQQshareContent(title, content, shareImage, url);
        return qqShareContent;
    }

    public static QQShareContent getQQshareContent(Context context, String title, String content, Bitmap pic, String url) {
        UMImage shareImage = new UMImage(context, pic);
        QQShareContent qqShareContent =getQQshareContent(title, content, shareImage, url);
        return qqShareContent;
    }

    /**
     * Core QQ builder: sets text, title, target link and image on a new QQShareContent in that
     * order and returns it without checking any argument for null.
     */
    public static QQShareContent getQQshareContent(String title, String content, UMImage shareImage, String url) {
        QQShareContent qqShareContent = new QQShareContent();
        qqShareContent.setShareContent(content);          //分享的文案
        qqShareContent.setTitle(title);                   //小标题
        qqShareContent.setTargetUrl(url);                 //跳转链接
        qqShareContent.setShareMedia(shareImage);         //分享图片
        return qqShareContent;
    }
    /**
     * 微信分享
     */
    public static WeiXinShareContent getWeiXinShareContent(Context context, String title, String content, int pic, String url) {
        UMImage shareImage = new UMImage(context, pic);
        WeiXinShareContent weixinContent = getWeiXinShareContent(title, content, shareImage, url);
        return weixinContent;
    }

    public static WeiXinShareContent getWeiXinShareContent(Context context, String title, String content, Bitmap pic, String url) {
        UMImage shareImage = new UMImage(context, pic);
        WeiXinShareContent weixinContent = getWeiXinShareContent(title, content, shareImage, url);
        return weixinContent;
    }

    /**
     * Sets the same four fields as the QQ builder, on a WeChat chat payload.
     */
    public static WeiXinShareContent getWeiXinShareContent(String title, String content, UMImage shareImage, String url) {
        WeiXinShareContent weixinContent = new WeiXinShareContent();
        weixinContent.setShareContent(content);       //文案
        weixinContent.setTitle(title);                 //标题
        weixinContent.setTargetUrl(url);               //跳转链接
        weixinContent.setShareMedia(shareImage);       //图片
        return weixinContent;
    }
    /**
     * 微信朋友圈
     */
    public static CircleShareContent getCircleShareContent(Context context, String title, String content, int pic, String url) {
        UMImage shareImage = new UMImage(context, pic);
        CircleShareContent  circleMedia = getCircleShareContent(title, content, shareImage, url);
        return circleMedia;
    }

    public static CircleShareContent getCircleShareContent(Context context, String title, String content, Bitmap pic, String url) {
        UMImage shareImage = new UMImage(context, pic);
        CircleShareContent  circleMedia = getCircleShareContent(title, content, shareImage, url);
        return circleMedia;
    }

    /**
     * Sets the same four fields again, for a Moments payload; the three core builders differ only
     * in the content class they create.
     */
    public static CircleShareContent getCircleShareContent(String title, String content, UMImage shareImage, String url) {
         CircleShareContent circleMedia = new CircleShareContent();
        circleMedia.setShareContent(content);    //文案
        circleMedia.setTitle(title);                 //标题
        circleMedia.setTargetUrl(url);               //跳转链接
        circleMedia.setShareMedia(shareImage);       //图片
        return circleMedia;
    }
}
