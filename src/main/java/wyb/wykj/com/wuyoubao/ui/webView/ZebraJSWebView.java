/*
 * A WebView subclass that applies shared browsing settings and turns actions parsed from page
 * messages into native behavior. Every constructor runs initView, which sets the cache, zoom,
 * viewport, scroll and user-agent options. onCallBack routes each action by its type. A redirect
 * goes to ActionSchemaHelper, a webview action opens its URL in a new ShareWebViewActivity, and a
 * share is forwarded to the registered JsObserver. The observer must be set through setJsObserver
 * before a share arrives, or the share is dropped.
 */
package wyb.wykj.com.wuyoubao.ui.webView;

import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.util.AttributeSet;
import android.view.View;
import android.webkit.WebSettings;
import android.webkit.WebView;

import wyb.wykj.com.wuyoubao.ui.utils.ActionSchemaHelper;
import wyb.wykj.com.wuyoubao.util.MsgParserUtil;
import wyb.wykj.com.wuyoubao.util.NLog;

public class ZebraJSWebView extends ZebraWebview {
    /**
     * Receives share actions; it stays null until setJsObserver is called.
     */
    protected JsObserver mJsObserver;

    protected Context mContext;

    public ZebraJSWebView(Context context) {
        super(context);
        initView(context);
    }

    public ZebraJSWebView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initView(context);
    }

    public ZebraJSWebView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        initView(context);
    }

    public ZebraJSWebView(Context context, AttributeSet attrs,
                          int defStyle, int defStyleRes) {
        super(context, attrs, defStyle, defStyleRes);
        initView(context);
    }

    /**
     * Shared by all four constructors, so every instance gets the same settings.
     */
    private void initView(Context context) {
        mContext = context;
        NLog.d("ZebraJSWebView", "Start WebPage :" + getClass());
        WebSettings webSetting = getSettings();
        webSetting.setCacheMode(WebSettings.LOAD_DEFAULT);
        // Stops the WebView from offering to store passwords entered in forms.
        webSetting.setSavePassword(false);
        webSetting.setSupportZoom(true);
        webSetting.setTextSize(WebSettings.TextSize.NORMAL);
        webSetting.setUseWideViewPort(true); // 打开html meta标签里与viewport有关的css的解析
        webSetting.setLoadWithOverviewMode(true);
        webSetting.setDomStorageEnabled(true);

        // 开启缓存
        long cacheMaxSize = 8 * 1024 * 1024;
        // 8 * 1024 * 1024 = 8,388,608 bytes is the upper limit for the application cache.
        webSetting.setAppCacheMaxSize(cacheMaxSize);
        String local_cache_path = mContext.getApplicationContext()
                .getCacheDir().getAbsolutePath();
        // The app cache lives in the app's private cache directory.
        webSetting.setAppCachePath(local_cache_path);
        webSetting.setAllowFileAccess(true);
        webSetting.setAppCacheEnabled(true);

        // Replaces the default user agent with the value that getNewUserAgent builds from these
        // settings.
        webSetting.setUserAgentString(getNewUserAgent(webSetting));

        requestFocus();
        setHorizontalScrollBarEnabled(false);
        setScrollbarFadingEnabled(true);
        setVerticalScrollBarEnabled(true);
        setScrollBarStyle(WebView.SCROLLBARS_INSIDE_OVERLAY);
        // setOverScrollMode exists only from API 9 (Gingerbread), which is why the version is
        // checked.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.GINGERBREAD) {
            setOverScrollMode(WebView.OVER_SCROLL_NEVER);
        }

        // Returning false leaves the long click unconsumed, so the WebView's default long-press
        // handling still runs.
        this.setOnLongClickListener(new OnLongClickListener() {
            public boolean onLongClick(View v) {
                return false;
            }
        });
    }

    public void setJsObserver(JsObserver jsObserver) {
        this.mJsObserver = jsObserver;
    }

    @Override
    public void onCallBack(MsgParserUtil.ActionType type, MsgParserUtil.ActionArgs actionArgs) {
        // Types without a case are ignored; each cast relies on the args class matching its action
        // type.
        switch (type) {
            case redirect:
                onRedirect(type, (MsgParserUtil.RedirectArgs) actionArgs);
                break;
            case webview:
                onWebViewLoad(type, (MsgParserUtil.WebviewArgs) actionArgs);
                break;
            case share:
                onShare(type, (MsgParserUtil.ShareArgs) actionArgs);
                break;
            case setting:
                onSetting((MsgParserUtil.SettingArgs) actionArgs);
                break;
        }
    }

    private void onSetting(MsgParserUtil.SettingArgs actionArgs) {
    }

    private void onShare(MsgParserUtil.ActionType type, MsgParserUtil.ShareArgs actionArgs) {
        // Without an observer the share request is dropped; data is always null on this path.
        if (mJsObserver != null) {
            mJsObserver.handleJSCallback(type, actionArgs, null);
        }
    }

    private void onWebViewLoad(MsgParserUtil.ActionType type, MsgParserUtil.WebviewArgs webviewArgs) {
        // Opens the requested URL in a new ShareWebViewActivity instead of navigating this view.
        ShareWebViewActivity.naviTo(getContext(), webviewArgs.url, Intent.FLAG_ACTIVITY_NEW_TASK);
    }

    private void onRedirect(MsgParserUtil.ActionType type, MsgParserUtil.RedirectArgs redirectArgs) {
        // A new helper, built on the view's context, is created for each redirect and handles it.
        new ActionSchemaHelper(mContext).onAction(type, redirectArgs);
    }

    public interface JsObserver {
        void handleJSCallback(MsgParserUtil.ActionType type, MsgParserUtil.ActionArgs actionArgs, Bundle data);
    }
}
