/*
 * The constructor adds a horizontal ProgressBar as a child pinned to the top edge. It installs a
 * chrome client that copies load progress into the bar and hides it at 100.
 */
package wyb.wykj.com.wuyoubao.ui.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.View;
import android.webkit.WebChromeClient;
import android.webkit.WebView;
import android.widget.AbsoluteLayout;
import android.widget.ProgressBar;

import wyb.wykj.com.wuyoubao.ui.webView.ZebraJSWebView;

/**
 * Web view with a thin bar along its top that shows how far the page has loaded and goes away
 * when it is done.
 */
public class ProgressWebView extends ZebraJSWebView {

    private final ProgressBar progressBar;

    public ProgressWebView(Context context, AttributeSet attrs) {
        super(context, attrs);
        // The horizontal style gives a bar that fills by progress from 0 to 100, matching what
        // onProgressChanged reports.
        progressBar = new ProgressBar(context, null, android.R.attr.progressBarStyleHorizontal);
        // 3 dp in pixels, for example 9 px at density 3.
        int height = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 3, getResources().getDisplayMetrics());
        // Absolute position (0, 0) lays the bar over the top of the page content.
        addView(progressBar, new AbsoluteLayout.LayoutParams(AbsoluteLayout.LayoutParams.MATCH_PARENT, height, 0, 0));
        // A WebView has one chrome client, so setting another later replaces this one and the bar
        // stops updating.
        setWebChromeClient(new WebChromeClient() {
            @Override
            public void onProgressChanged(WebView view, int newProgress) {
                progressBar.setProgress(newProgress);
                // Hidden at 100 and shown again when the next load reports less.
                progressBar.setVisibility(newProgress >= 100 ? View.GONE : View.VISIBLE);
                super.onProgressChanged(view, newProgress);
            }
        });
    }
}
