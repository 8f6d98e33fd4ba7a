/*
 * Base for the app's fragments, built on the Rx lifecycle fragment. It adds a list footer that
 * switches between a normal and an error state, and request and no-data panels inside the
 * fragment's view that are toggled by visibility. It also has keyboard and broadcast helpers, and
 * a background network call whose start and result reach the UI through a handler. Visibility
 * hints drive paired analytics page start and end calls and are forwarded to one optional
 * listener. The panel helpers act only once the view exists and the fragment is added; the footer
 * exists only after onCreateView.
 */
package wyb.wykj.com.wuyoubao.custom;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.ImageView;
import android.widget.TextView;

import com.belretra.framework.core.NetworkHandler;
import com.rx.lifecycle.FragmentEvent;

import rx.subjects.BehaviorSubject;

import wyb.wykj.com.wuyoubao.R;
import wyb.wykj.com.wuyoubao.ao.DialogHelper;
import wyb.wykj.com.wuyoubao.ao.Result;
import wyb.wykj.com.wuyoubao.util.NLog;
import wyb.wykj.com.wuyoubao.util.StringUtils;
import wyb.wykj.com.wuyoubao.util.statistics.UmengAnalytics;

public abstract class BaseFragment extends BaseRxFragment {
    public static final String TAG = BaseFragment.class.getSimpleName();

    /**
     * Footer inflated in onCreateView and hidden at first; it is null before then, which is why
     * every footer helper checks it.
     */
    protected View footer;
    public interface OnUserVisibleHintListener {
        void onUserVisible(boolean isVisible);
    }

    /**
     * Holds a single listener; addOnUserVisibleHintListener replaces it and onDestroy clears it.
     */
    private OnUserVisibleHintListener mOnUserVisibleHintListener;
    private final BehaviorSubject<FragmentEvent> lifecycleSubject = BehaviorSubject.create();

    public abstract String getFragementTitle();

    /**
     * Layout ids kept for the title and footer tab, defaulting to defaut_title and main_tab and
     * changed only through resetTtitle and resetFooterTab.
     */
    private int titleFragmentId = R.layout.defaut_title;

    private int footerFragmentId = R.layout.main_tab;

    protected DialogHelper dialogHelper = new DialogHelper();
    /**
     * Tracks whether an analytics page start is open, so that onPageStart and onPageEnd calls stay
     * paired.
     */
    private boolean isPageStarted = false;

    @Override
    public void onHiddenChanged(boolean hidden) {
        super.onHiddenChanged(hidden);
    }

    @Override
    public void onPause() {
        super.onPause();
    }



    @Override
    public void onResume() {
        super.onResume();
    }

    @Override public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        NLog.w(TAG, this.getClass().getSimpleName() + ", isVisibleToUser = " + isVisibleToUser);
        // The listener hears every hint, repeated ones included, before the pairing below filters
        // them.
        if (mOnUserVisibleHintListener != null) {
            mOnUserVisibleHintListener.onUserVisible(isVisibleToUser);
        }
        if (isVisibleToUser) {
            // Only a change from hidden to visible starts a page: two true hints in a row send one
            // onPageStart, and a false hint with no open page sends no onPageEnd.
            if (!isPageStarted) {
                isPageStarted = true;
                UmengAnalytics.onPageStart(this.getClass().getSimpleName());
            }
        } else {
            if (isPageStarted) {
                isPageStarted = false;
                UmengAnalytics.onPageEnd(this.getClass().getSimpleName());
            }
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Inflated with no parent, so it is attached nowhere here; the view returned is still the
        // one the superclass builds.
        footer = inflater.inflate(R.layout.history_footer, null);
        footer.setVisibility(View.GONE);
        return super.onCreateView(inflater, container, savedInstanceState);
    }

    protected void showFooter() {
        if (footer != null) {
            footer.setVisibility(View.VISIBLE);
        }
    }

    protected void hiddenFooter() {
        if (footer != null) {
            footer.setVisibility(View.GONE);
        }
    }

    /**
     * Swaps the footer's normal child for its error child and arms a one-shot click. The first tap
     * restores the normal child, removes the click handler so later taps do nothing, and then
     * calls listener with the footer, so listener must be non-null.
     */
    protected void showErrFooter(final View.OnClickListener listener) {
        if (footer != null) {
            footer.findViewById(R.id.footer).setVisibility(View.GONE);
            footer.findViewById(R.id.footer_err).setVisibility(View.VISIBLE);
            footer.setOnClickListener(new View.OnClickListener() {
                @Override public void onClick(View v) {
                    footer.findViewById(R.id.footer).setVisibility(View.VISIBLE);
                    footer.findViewById(R.id.footer_err).setVisibility(View.GONE);

                    footer.setOnClickListener(null);

                    listener.onClick(footer);
                }
            });
        }
    }

    public void resetTtitle(int titleFragmentId) {
        this.titleFragmentId = titleFragmentId;
    }

    public void resetFooterTab(int footerFragmentId) {
        this.footerFragmentId = footerFragmentId;
    }

    public int getTitleFragmentId() {
        return titleFragmentId;
    }

    public int getFooterFragmentId() {
        return footerFragmentId;
    }

    @Override public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    public void showSoftInput(View view) {
        try {
            // SHOW_FORCED keeps the keyboard up until it is hidden explicitly; any failure, such
            // as a fragment with no activity, is only logged.
            InputMethodManager imm = (InputMethodManager) getActivity().getSystemService(Context.INPUT_METHOD_SERVICE);
            imm.showSoftInput(view, InputMethodManager.SHOW_FORCED);
        } catch (Exception e) {
            Log.e("replyAdapter", "hideInputManager Catch error,skip it!", e);
        }
    }

    public void hiddenSoftInput() {
        try {
            InputMethodManager imm = (InputMethodManager) getActivity().getSystemService(Context.INPUT_METHOD_SERVICE);
            // If nothing has focus, getCurrentFocus returns null; the resulting exception is
            // caught and logged, so the call does nothing.
            imm.hideSoftInputFromWindow(getActivity().getCurrentFocus().getWindowToken(), 0);
        } catch (Exception e) {
            Log.e("replyAdapter", "hideInputManager Catch error,skip it!", e);
        }
    }

    public void registBoardcast(String action, BroadcastReceiver broadcastReceiver) {
        IntentFilter intentFilter = new IntentFilter();
        intentFilter.addAction(action);
        // Registered against the hosting activity, so the receiver has to be unregistered through
        // that same activity; this throws if the fragment has no activity.
        getActivity().registerReceiver(broadcastReceiver, intentFilter);
    }

    public boolean shoudRemove() {
        return true;
    }

    /**
     * Shows the request panel in its error state, with the error icon on, the start image off and
     * text as the prompt. Returns the layout_request_page view, or null when the view is missing
     * or the fragment is not added. The listener is set only when given, so passing null keeps an
     * earlier one.
     */
    public View showErrorpage(String text, final View.OnClickListener onClickListener) {
        View layout = null;
        if (view == null || !isAdded()) {
            return layout;
        }

        View containerView = view.findViewById(R.id.request_page);
        if (containerView != null) {
            containerView.setVisibility(View.VISIBLE);
        }

        TextView tv = (TextView) view.findViewById(R.id.layout_request_prompt_text);
        if (tv != null) {
            tv.setText(text);
        }

        IconfontTextView v = (IconfontTextView) view.findViewById(R.id.layout_request_error_image);
        if (v != null) {
            v.setVisibility(View.VISIBLE);
        }
        ImageView img = (ImageView) view.findViewById(R.id.layout_request_start_image);
        if (img != null) {
            img.setVisibility(View.GONE);
        }

        layout = view.findViewById(R.id.layout_request_page);
        if (layout != null) {
            layout.setVisibility(View.VISIBLE);
        }

        if (onClickListener != null) {
            layout.setOnClickListener(onClickListener);
        }
        return layout;
    }

    /**
     * Same as showErrorpage, but it also colours the prompt, and it sets the listener even when
     * null, which clears one set earlier.
     */
    public View showErrorpageColor(String text, final View.OnClickListener onClickListener, int color) {
        View layout = null;
        if (view == null || !isAdded()) {
            return layout;
        }

        View containerView = view.findViewById(R.id.request_page);
        if (containerView != null) {
            containerView.setVisibility(View.VISIBLE);
        }

        TextView tv = (TextView) view.findViewById(R.id.layout_request_prompt_text);
        if (tv != null) {
            tv.setText(text);
            tv.setTextColor(color);
        }

        IconfontTextView v = (IconfontTextView) view.findViewById(R.id.layout_request_error_image);
        if (v != null) {
            v.setVisibility(View.VISIBLE);
        }
        ImageView img = (ImageView) view.findViewById(R.id.layout_request_start_image);
        if (img != null) {
            img.setVisibility(View.GONE);
        }

        layout = view.findViewById(R.id.layout_request_page);
        if (layout != null) {
            layout.setVisibility(View.VISIBLE);
            layout.setOnClickListener(onClickListener);
        }
        return layout;
    }

    public void hideRequestPage() {
        if (view == null || !isAdded()) {
            return;
        }

        // Hides the outer request_page container; a layout without it falls back to hiding
        // layout_request_page itself.
        View containerView = view.findViewById(R.id.request_page);
        if (containerView == null) {
            containerView = view.findViewById(R.id.layout_request_page);
        }
        if (containerView != null) {
            containerView.setVisibility(View.GONE);
        }
    }

    /**
     * @description 请求启动页面
     */
    public View showRequestStartpage(String text) {
        // Opposite state to the error page: start image shown and error icon hidden. No click
        // listener is set here, so one left by showErrorpage stays on the panel.
        View layout = null;
        if (view == null || !isAdded()) {
            return layout;
        }

        View containerView = view.findViewById(R.id.request_page);
        if (containerView != null) {
            containerView.setVisibility(View.VISIBLE);
        }

        TextView tv = (TextView) view.findViewById(R.id.layout_request_prompt_text);
        if (tv != null) {
            tv.setText(text);
        }

        IconfontTextView v = (IconfontTextView) view.findViewById(R.id.layout_request_error_image);
        if (v != null) {
            v.setVisibility(View.GONE);
        }
        ImageView img = (ImageView) view.findViewById(R.id.layout_request_start_image);
        if (img != null) {
            img.setVisibility(View.VISIBLE);
        }
        layout = view.findViewById(R.id.layout_request_page);
        if (layout != null) {
            layout.setVisibility(View.VISIBLE);
        }
        return layout;
    }

    /**
     * 在后台线程执行网络请求，并通过 Handler 发送开始(98)和结束(99)消息
     */
    public void requestNetwork(final int flag) {
        (new Thread(new Runnable() {

            // Each call starts its own thread, so concurrent calls can interleave their messages;
            // flag rides in arg1 of both. For example, requestNetwork(5) sends what=98 arg1=5,
            // then what=99 arg1=5 with the Result as obj.
            @Override public void run() {
                Handler handler = getNetworkHandler();
                handler.sendMessage(handler.obtainMessage(98, flag, 0));

                Result<?> ao = doNetwork(flag);

                Message message = handler.obtainMessage(99, ao);
                message.arg1 = flag;
                handler.sendMessage(message);
            }
        })).start();

    }

    /**
     * Hook run on requestNetwork's worker thread; what it returns arrives as the obj of the 99
     * message, and the base returns null.
     */
    public Result<?> doNetwork(int flag) {
        // 此处实现具体的网络请求
        return null;
    }

    /**
     * Fetched on the worker thread and used at once by requestNetwork, so an override must return
     * a non-null handler.
     */
    public NetworkHandler getNetworkHandler() {
        return null;
    }

    /**
     * @description 显示无数据页面
     */
    public View showDataBlankPage(String text) {
        // Shows the no-data panel; null or blank text leaves the layout's own prompt in place.
        // Returns layout_no_data_page, or null under the same view and isAdded checks.
        View layout = null;
        if (view == null || !isAdded()) {
            return layout;
        }

        View containerView = view.findViewById(R.id.non_data_page);
        if (containerView != null) {
            containerView.setVisibility(View.VISIBLE);
        }

        TextView tv = (TextView) view.findViewById(R.id.nodata_text);
        if (tv != null && StringUtils.isNotBlank(text)) {
            tv.setText(text);
        }
        layout = view.findViewById(R.id.layout_no_data_page);
        if (layout != null) {
            layout.setVisibility(View.VISIBLE);
        }
        return layout;
    }

    public void sendBoardcast(String action) {
        // Implicit broadcast carrying only the action and no extras, sent through the hosting
        // activity.
        Intent intent = new Intent();
        intent.setAction(action);
        getActivity().sendBroadcast(intent);
    }

    public void hideBlankPage() {
        if (view == null || !isAdded()) {
            return;
        }

        // Same fallback as hideRequestPage: hide the outer container, else the inner layout.
        View containerView = view.findViewById(R.id.non_data_page);
        if (containerView == null) {
            containerView = view.findViewById(R.id.layout_no_data_page);
        }
        if (containerView != null) {
            containerView.setVisibility(View.GONE);
        }
    }

    @Override
    public void onDestroy() {
        // Cleared before super so that no hint reaches the listener after destruction.
        mOnUserVisibleHintListener = null;
        super.onDestroy();
    }

    public void addOnUserVisibleHintListener(OnUserVisibleHintListener onUserVisibleHintListener) {
        this.mOnUserVisibleHintListener = onUserVisibleHintListener;
    }
}
