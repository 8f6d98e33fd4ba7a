package wyb.wykj.com.wuyoubao.ui.fragment;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.CookieManager;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.belretra.framework.annotation.view.FragmentLayout;

import wyb.wykj.com.wuyoubao.R;
import wyb.wykj.com.wuyoubao.custom.BaseFragment;
import wyb.wykj.com.wuyoubao.util.SharePrederencesUtils;

/**
 * 讨论区 as a tab of MainActivity: the discussion pages that DiscussionActivity shows as a screen,
 * signed in by the user's token cookie.
 */
@FragmentLayout(R.layout.fragment_discussion)
public class DiscussFragment extends BaseFragment {

    private String titleStr = "讨论区";

    private String url = "http://discussion.example/mobile/myIndex.htm";

    private WebView webview;

    @Override
    public String getFragementTitle() {
        return titleStr;
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        super.onCreateView(inflater, container, savedInstanceState);
        webview = new WebView(getActivity());
        webview.setWebViewClient(new WebViewClient() {
            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                view.loadUrl(url);
                return true;
            }
        });
        CookieManager.getInstance().setCookie(url, "_WYB_TOKEN=" + SharePrederencesUtils.getValue("loginInfo", "token") + ";path=/");
        webview.getSettings().setJavaScriptEnabled(true);
        webview.getSettings().setDomStorageEnabled(true);
        ((ViewGroup) view).addView(webview, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
        webview.loadUrl(url);
        return view;
    }
}
