/*
 * Hosts a web page in a WebView with a custom title bar, and lets script on the page start native
 * sharing. onCreate builds the window and configures the web view with its own WebViewClient. It
 * registers the activity as the view's JsObserver, loads the URL passed in the "url" extra, and
 * prepares the share board through offerPlatforms. Before each page loads, synCookies replaces the
 * WebView's cookies with the app's own, and when loading finishes the page title replaces the
 * title bar text. A share action from page script arrives in handleJSCallback, which fills content
 * for each platform and opens the board.
 */
package wyb.wykj.com.wuyoubao.ui.webView;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.view.Window;
import android.webkit.CookieManager;
import android.webkit.CookieSyncManager;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.TextView;

import com.belretra.framework.FinalActivity;
import com.umeng.socialize.bean.SHARE_MEDIA;
import com.umeng.socialize.controller.UMSocialService;
import com.umeng.socialize.media.BaseShareContent;
import com.umeng.socialize.media.QQShareContent;
import com.umeng.socialize.media.UMImage;
import com.umeng.socialize.sso.SinaSsoHandler;
import com.umeng.socialize.sso.UMQQSsoHandler;
import com.umeng.socialize.weixin.controller.UMWXHandler;
import com.umeng.socialize.weixin.media.CircleShareContent;
import com.umeng.socialize.weixin.media.WeiXinShareContent;

import java.util.Map;

import wyb.wykj.com.wuyoubao.R;
import wyb.wykj.com.wuyoubao.UMController;
import wyb.wykj.com.wuyoubao.http.constants.WybHttpConstants;
import wyb.wykj.com.wuyoubao.ui.widget.ProgressWebView;
import wyb.wykj.com.wuyoubao.util.MsgParserUtil;

public class ShareWebViewActivity extends FinalActivity implements ZebraJSWebView.JsObserver {
    /**
     * Handler for 微信 that offerPlatforms returns at the end of onCreate.
     */
    protected UMWXHandler wxHandler;
    protected UMSocialService mController = UMController.getInstance();
    private ProgressWebView mJSWebView;
    private String url;
    private View tvTitleContent;
    private Context mContext;
    /**
     * Sends sms:, smsto: and tel: links to the system apps instead of loading them, re-syncs
     * cookies at every page start, and copies the page title into the title bar once loading
     * finishes.
     */
    private WebViewClient webViewClient = new WebViewClient() {
        @Override
        public boolean shouldOverrideUrlLoading(WebView view, String url) {
            // true tells the WebView the URL was handled here and must not be loaded; only the
            // final else branch hands the URL back to the WebView.
            boolean result = true;
            String SMSTel;
            if (url.startsWith("sms:")) {
                // Keeps the part after the scheme and adds the new prefix, so "sms:123" becomes
                // "smsto:123", the form ACTION_SENDTO needs to open a message composer.
                SMSTel = url.substring(url.indexOf("sms:") + 4);
                Uri uriSMSTel = Uri.parse("smsto:" + SMSTel);
                Intent iSMS = new Intent(Intent.ACTION_SENDTO, uriSMSTel);
                mContext.startActivity(iSMS);
            } else if (url.startsWith("smsto:")) {
                Intent intent = new Intent(Intent.ACTION_SENDTO, Uri.parse(url));
                startActivity(intent);
            } else if (url.startsWith("tel:")) {
                // ACTION_VIEW on a tel: URI opens the dialer with the number filled in; it does
                // not place the call.
                Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
                startActivity(intent);
            } else {
                result = false;
            }
            return result;
        }

        @Override
        public void onPageStarted(WebView view, final String url, Bitmap bitmap) {
            super.onPageStarted(view, url, bitmap);
            // Runs before every load, so each page request carries the app's current cookies.
            synCookies(mContext);
        }

        // Replaces the title set in onCreate with the loaded page's own title.
        @Override
        public void onPageFinished(WebView view, String url) {
            super.onPageFinished(view, url);
            ((TextView) (getWindow().findViewById(R.id.title_content))).setText(view.getTitle());
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Must come before setContentView, because a window feature cannot be requested once
        // content has been set.
        this.requestWindowFeature(Window.FEATURE_CUSTOM_TITLE);
        setContentView(R.layout.banma_webview_layout);
        mContext = this;
        // Installs the custom title layout; title_content and title_left exist in the window only
        // after this call.
        getWindow().setFeatureInt(Window.FEATURE_CUSTOM_TITLE, R.layout.activity_default_title);
        mJSWebView = (ProgressWebView) findViewById(R.id.banma_webview);
        url = getIntent().getStringExtra("url");
        tvTitleContent = getWindow().findViewById(R.id.title_content);

        // Initial title, shown until onPageFinished puts the page title in its place; the null
        // listener makes the left button finish the activity.
        configLeftButtonAndTitle("斑马行车", null);

        mJSWebView.setWebViewClient(webViewClient);
        // Lets share requests from page script reach handleJSCallback.
        mJSWebView.setJsObserver(this);
        mJSWebView.getSettings().setJavaScriptCanOpenWindowsAutomatically(true);
        mJSWebView.getSettings().setAllowFileAccess(true);
        mJSWebView.getSettings().setJavaScriptEnabled(true);
        // -1 is WebSettings.LOAD_DEFAULT, which uses cached data according to the HTTP cache
        // headers.
        mJSWebView.getSettings().setCacheMode(-1);
        mJSWebView.getSettings().setAllowFileAccess(true);
        mJSWebView.getSettings().setAppCacheEnabled(true);
        mJSWebView.getSettings().setDomStorageEnabled(true);
        mJSWebView.getSettings().setDatabaseEnabled(true);
        mJSWebView.loadUrl(url);
        wxHandler = offerPlatforms(this);
    }

    /**
     * Offers QQ, 微信 and 微信朋友圈 on the share board, each when its client app is installed, and
     * no web platform; returns the 微信 handler.
     */
    public static UMWXHandler offerPlatforms(Activity activity) {
        UMSocialService mController = UMController.getInstance();
        // These platforms are dropped from the board whether or not their apps are installed.
        mController.getConfig().removePlatform(SHARE_MEDIA.TENCENT, SHARE_MEDIA.SINA);
        mController.getConfig().removePlatform(SHARE_MEDIA.QZONE);
        mController.getConfig().setSsoHandler(new SinaSsoHandler());

        UMWXHandler wxHandler = UMController.getUmwxHandler(activity);
        // Each client platform follows the same pattern: its handler is registered when the app is
        // installed, and otherwise the platform is removed so the board shows no entry that cannot
        // work.
        if (wxHandler.isClientInstalled()) {
            wxHandler.addToSocialSDK();
        } else {
            mController.getConfig().removePlatform(SHARE_MEDIA.WEIXIN);
        }
        UMWXHandler wxCircleHandler = new UMWXHandler(activity, "YOUR_WEIXIN_APP_ID", "YOUR_WEIXIN_APP_SECRET");
        // setToCircle(true) points this second handler at 微信朋友圈 instead of a chat.
        wxCircleHandler.setToCircle(true);
        if (wxCircleHandler.isClientInstalled()) {
            wxCircleHandler.addToSocialSDK();
        } else {
            mController.getConfig().removePlatform(SHARE_MEDIA.WEIXIN_CIRCLE);
        }
        UMQQSsoHandler qqSsoHandler = new UMQQSsoHandler(activity, "YOUR_QQ_APP_ID", "YOUR_QQ_APP_KEY");
        if (qqSsoHandler.isClientInstalled()) {
            qqSsoHandler.addToSocialSDK();
        } else {
            mController.getConfig().removePlatform(SHARE_MEDIA.QQ);
        }
        return wxHandler;
    }

    /**
     * Sets the title text and the left button's action; with a null listener the button closes the
     * activity.
     */
    private void configLeftButtonAndTitle(String title, View.OnClickListener listener) {
        if (listener == null) {
            findViewById(R.id.title_left).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    finish();
                }
            });
        } else {
            findViewById(R.id.title_left).setOnClickListener(listener);
        }
        ((TextView) findViewById(R.id.title_content)).setText(title);
        findViewById(R.id.title_content).postInvalidate();
    }

    @Override
    public void handleJSCallback(MsgParserUtil.ActionType actionType, MsgParserUtil.ActionArgs actionArgs, Bundle data) {
        // data is not used; on the ZebraJSWebView share path it arrives as null.
        share(actionType, actionArgs, data);
    }

    private void share(MsgParserUtil.ActionType actionType, MsgParserUtil.ActionArgs actionArgs, Bundle data) {
        // Any action type other than share is ignored here.
        if (actionType == MsgParserUtil.ActionType.share) {
            share(this, (MsgParserUtil.ShareArgs) actionArgs);
        }
    }

    /**
     * Sets the args' title, text, link and picture (the app's logo when the args have none) for
     * QQ, 微信朋友圈 and 微信, and opens the share board over the activity.
     */
    public static void share(Activity activity, MsgParserUtil.ShareArgs shareArgs) {
        addShareContent(activity, SHARE_MEDIA.QQ, shareArgs);
        addShareContent(activity, SHARE_MEDIA.WEIXIN_CIRCLE, shareArgs);
        addShareContent(activity, SHARE_MEDIA.WEIXIN, shareArgs);
        // Opened only after all three contents are set, so each platform on the board shares its
        // own content object.
        UMController.getInstance().openShare(activity, false);
    }

    private static void addShareContent(Activity activity, SHARE_MEDIA shareMedia, MsgParserUtil.ShareArgs shareArgs) {
        BaseShareContent content = null;
        // Only QQ, WEIXIN and WEIXIN_CIRCLE get a content type, and share() passes no other value.
        switch (shareMedia) {
            case QQ:
                content = new QQShareContent();
                break;
            case WEIXIN:
                content = new WeiXinShareContent();
                break;
            case WEIXIN_CIRCLE:
                content = new CircleShareContent();
                break;
        }
        content.setTitle(shareArgs.title);
        content.setShareContent(shareArgs.content);
        content.setTargetUrl(shareArgs.link);
        UMImage img = null;
        // isEmpty covers both null and "", so a missing pic falls back to the bundled banma
        // drawable decoded to a bitmap; otherwise the pic string goes to UMImage unchanged.
        if (TextUtils.isEmpty(shareArgs.pic)) {
            img = new UMImage(activity, BitmapFactory.decodeResource(activity.getResources(), R.drawable.banma));
        } else {
            img = new UMImage(activity, shareArgs.pic);
        }
        content.setShareMedia(img);
        // Registers this platform's content on the shared controller; each of the three calls in
        // share() adds one.
        UMController.getInstance().setShareMedia(content);
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        boolean ret = true;
        // Back steps through the web history first, and only when there is no page to return to
        // does the default key handling run, which closes the activity.
        if ((keyCode == KeyEvent.KEYCODE_BACK) && mJSWebView.canGoBack()) {
            mJSWebView.goBack();
        } else {
            ret = super.onKeyDown(keyCode, event);
        }
        return ret;
    }

    /**
     * Starts this activity with url stored as the "url" extra that onCreate reads.
     */
    public static void naviTo(Context context, String url) {
        Intent intent = new Intent();
        intent.putExtra("url", url);
        intent.setClass(context, ShareWebViewActivity.class);
        context.startActivity(intent);
    }

    public static void naviTo(Context context, String url, int flag) {
        Intent intent = new Intent();
        intent.putExtra("url", url);
        intent.setClass(context, ShareWebViewActivity.class);
        context.startActivity(intent);
    }

    /**
     * Resets the WebView cookie store so it holds exactly the app's cookies for cookie_host.
     */
    public static void synCookies(Context context) {
        CookieSyncManager.createInstance(context);
        CookieManager cookieManager = CookieManager.getInstance();
        cookieManager.setAcceptCookie(true);
        // Clearing first removes cookies left by earlier pages or sessions, so only the map's
        // entries remain.
        cookieManager.removeSessionCookie();
        cookieManager.removeAllCookie();

        Map<String, String> cookies = WybHttpConstants.getCookiesMap();
        for (Map.Entry<String, String> entry : cookies.entrySet()) {
            // Each entry becomes one cookie string: key "sid" with value "42" gives
            // "sid=42;path=/;", valid for every path on the host.
            cookieManager.setCookie(WybHttpConstants.cookie_host,
                    entry.getKey() + "=" + entry.getValue() + ";path=/;");
        }
        // Flushes the in-memory cookie changes to persistent storage.
        CookieSyncManager.getInstance().sync();
    }
}
