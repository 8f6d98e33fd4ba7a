package wyb.wykj.com.wuyoubao.ui.webView;

import android.annotation.TargetApi;
import android.content.Context;
import android.graphics.Bitmap;
import android.net.http.SslError;
import android.os.Build;
import android.util.AttributeSet;
import android.webkit.SslErrorHandler;
import android.webkit.WebResourceError;
import android.webkit.WebResourceRequest;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import wyb.wykj.com.wuyoubao.constant.Constant;
import wyb.wykj.com.wuyoubao.util.MsgParserUtil;

/**
 * WebView through which a page asks the app for an action: the page opens a message address
 * (zebra://SCHEME_V1/share?args={...}, the form MsgParserUtil reads), the view keeps it from
 * loading and hands its action type and arguments to onCallBack. Every other address goes to the
 * WebViewClient set on the view, as usual.
 */
public abstract class ZebraWebview extends WebView {

    /**
     * Scheme of the addresses that carry a message for the app.
     */
    public static final String MESSAGE_SCHEME = "zebra";

    private final MessageClient messageClient = new MessageClient();

    public ZebraWebview(Context context) {
        super(context);
        super.setWebViewClient(messageClient);
    }

    public ZebraWebview(Context context, AttributeSet attrs) {
        super(context, attrs);
        super.setWebViewClient(messageClient);
    }

    public ZebraWebview(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        super.setWebViewClient(messageClient);
    }

    public ZebraWebview(Context context, AttributeSet attrs, int defStyle, int defStyleRes) {
        super(context, attrs, defStyle, defStyleRes);
        super.setWebViewClient(messageClient);
    }

    /**
     * The client gets every page event; only message addresses are kept from it.
     */
    @Override
    public void setWebViewClient(WebViewClient client) {
        messageClient.client = client;
    }

    /**
     * The platform's user agent with the app and its version added, so pages know they run in
     * the app and may send it messages.
     */
    protected String getNewUserAgent(WebSettings webSettings) {
        return webSettings.getUserAgentString() + " " + MESSAGE_SCHEME + "/" + Constant.APP_VERSION;
    }

    /**
     * Called with each message the page sends.
     */
    public abstract void onCallBack(MsgParserUtil.ActionType type, MsgParserUtil.ActionArgs actionArgs);

    private class MessageClient extends WebViewClient {
        WebViewClient client;

        @Override
        public boolean shouldOverrideUrlLoading(WebView view, String url) {
            if (url != null && url.startsWith(MESSAGE_SCHEME + "://")) {
                MsgParserUtil.ActionContext actionContext = MsgParserUtil.parseMessage(url);
                onCallBack(actionContext.getActionMsgType(), actionContext.parseActionArgs());
                return true;
            }
            return client != null && client.shouldOverrideUrlLoading(view, url);
        }

        @Override
        public void onPageStarted(WebView view, String url, Bitmap favicon) {
            if (client != null) {
                client.onPageStarted(view, url, favicon);
            }
        }

        @Override
        public void onPageFinished(WebView view, String url) {
            if (client != null) {
                client.onPageFinished(view, url);
            }
        }

        @Override
        public void onReceivedError(WebView view, int errorCode, String description, String failingUrl) {
            if (client != null) {
                client.onReceivedError(view, errorCode, description, failingUrl);
            }
        }

        @TargetApi(Build.VERSION_CODES.M)
        @Override
        public void onReceivedError(WebView view, WebResourceRequest request, WebResourceError error) {
            if (client != null) {
                client.onReceivedError(view, request, error);
            }
        }

        @Override
        public void onReceivedSslError(WebView view, SslErrorHandler handler, SslError error) {
            if (client != null) {
                client.onReceivedSslError(view, handler, error);
            } else {
                super.onReceivedSslError(view, handler, error);
            }
        }
    }
}
