/*
 * Stand-in for the Umeng analytics SDK's bridge that lets a web page report events (an analytics
 * service that can't be had): it adds a JavaScript interface to the page whose calls reach
 * MobclickAgent.
 */
package com.umeng.analytics;

import android.content.Context;
import android.webkit.JavascriptInterface;
import android.webkit.WebChromeClient;
import android.webkit.WebView;

public class MobclickAgentJSInterface {

    private final Context context;

    public MobclickAgentJSInterface(Context context, WebView webView) {
        this(context, webView, null);
    }

    public MobclickAgentJSInterface(Context context, WebView webView, WebChromeClient client) {
        this.context = context;
        if (client != null) {
            webView.setWebChromeClient(client);
        }
        webView.addJavascriptInterface(this, "MobclickAgent");
    }

    @JavascriptInterface
    public void onEvent(String eventId) {
        MobclickAgent.onEvent(context, eventId);
    }
}
