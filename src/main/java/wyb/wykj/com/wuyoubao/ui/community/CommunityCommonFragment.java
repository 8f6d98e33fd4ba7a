/*
 * Shows a pull-to-refresh list of community posts for one circle. Pulling down clears the list and
 * loads from row 0, and pulling up loads from startRow. Each load runs LoadCommunityRunnable on a
 * new thread, and that runnable reports back through handler by message code. On success the
 * handler appends the rows, advances startRow and ends the refresh spinner. A broadcast receiver
 * applies changes made elsewhere: it animates a like on a visible row, removes a deleted item, or
 * inserts a new post at the top. circleId should be set before onCreateView runs, because the
 * first load starts there.
 */
package wyb.wykj.com.wuyoubao.ui.community;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.annotation.Nullable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.ListView;
import android.widget.TextView;

import com.belretra.framework.annotation.view.FragmentLayout;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;

import java.util.ArrayList;
import java.util.List;

import wyb.wykj.com.wuyoubao.R;
import wyb.wykj.com.wuyoubao.adapter.CommunityAdapter;
import wyb.wykj.com.wuyoubao.adapter.viewholder.CommunityViewholder;
import wyb.wykj.com.wuyoubao.ao.HttpRequestDialogHelper;
import wyb.wykj.com.wuyoubao.bean.CommunityData;
import wyb.wykj.com.wuyoubao.custom.BaseFragment;
import wyb.wykj.com.wuyoubao.custom.IconfontTextView;
import wyb.wykj.com.wuyoubao.util.CollectionUtils;
import wyb.wykj.com.wuyoubao.util.thread.LoadCommunityRunnable;

@FragmentLayout(R.layout.fragment_community_common)
public class CommunityCommonFragment extends BaseFragment {

    /**
     * Message codes that handler handles besides 0 (success) and -2 (connection failure).
     */
    public static final int FAIL = -1;
    public static final int REPLY_SUC = 2;

    /**
     * Values of PULL_TYPE. The handler checks them so that the "no data" page appears only after a
     * pull-down, not after an empty pull-up.
     */
    private static int REFRESH = 1;
    private static int MORE = 2;

    private String titleStr = "社区";
    private CommunityAdapter adapter;
    private PullToRefreshListView mPullRefreshListView;
    private int PULL_TYPE = REFRESH;
    /**
     * Offset of the next page. It equals the number of rows received since the last pull-down, and
     * only pull-up loads use it.
     */
    private int startRow = 0;
    private long circleId = 0;

    private List<CommunityData> list = new ArrayList<>();

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
    }

    /**
     * The Long is unboxed into a primitive field, so passing null throws.
     */
    public void setCircleId(Long circleId) {
        this.circleId = circleId;
    }

    @Override
    public String getFragementTitle() {
        return titleStr;
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        super.onCreateView(inflater, container, savedInstanceState);
        mPullRefreshListView = (PullToRefreshListView) view.findViewById(R.id.community_list);
        // BOTH enables the two callbacks below: pull-down for a reload and pull-up for the next
        // page.
        mPullRefreshListView.setMode(PullToRefreshBase.Mode.BOTH);
        adapter = new CommunityAdapter(getActivity(), list);
        mPullRefreshListView.setAdapter(adapter);
        mPullRefreshListView.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2<ListView>() {
            @Override
            public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {
                // The order matters. The mode is set before the load so the handler knows an empty
                // result means an empty circle, and startRow is reset so the query starts at the
                // top.
                PULL_TYPE = REFRESH;
                startRow = 0;
                // The old rows are cleared and the adapter notified before the reload, so stale
                // rows are never shown alongside new ones.
                list.clear();
                adapter.notifyDataSetChanged();
                loadData();
            }

            @Override
            public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {
                // startRow is left as is, so this request continues after the rows already shown.
                PULL_TYPE = MORE;
                loadData();
            }
        });
        // Nothing else calls loadData at creation, so this refreshing state is what triggers the
        // first pull-down load.
        mPullRefreshListView.setRefreshing(true);
        registBoardcast("action.refresh_commuity_item", mRefreshBroadcastReceiver);
        registBoardcast("action.refresh_del_item", mRefreshBroadcastReceiver);
        registBoardcast("action.refresh_community_list", mRefreshBroadcastReceiver);
        return view;
    }


    @Override
    public void onResume() {
        super.onResume();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        if (mRefreshBroadcastReceiver != null) {
            // The receiver is unregistered from the activity, which is the context it is
            // registered with.
            getActivity().unregisterReceiver(mRefreshBroadcastReceiver);
        }
    }

    private void loadData() {
        // Passes the current circleId and startRow with a count of 10. The runnable posts its
        // result to handler, so UI changes happen on the handler's thread.
        new Thread(new LoadCommunityRunnable("", circleId, startRow, 10, handler)).start();
    }

    /**
     * Empty or null results leave the offset unchanged. For example, startRow 10 plus a page of 10
     * gives 20.
     */
    private void increateStartRow(List<CommunityData> result) {
        if (!CollectionUtils.isEmpty(result)) {
            startRow += result.size();
        }
    }

    /**
     * 加载失败时提供刷新的监听.
     */
    private View.OnClickListener refreshListener = new View.OnClickListener() {

        @Override
        public void onClick(View arg0) {
            //数据加载中
            showRequestStartpage("数据加载中...");
            // Putting the list back into the refreshing state runs onPullDownToRefresh again and
            // retries from row 0.
            mPullRefreshListView.setRefreshing(true);
        }
    };

    /**
     * Created when the fragment is constructed, so messages run on that thread's looper, not on
     * the loader thread.
     */
    private Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            List<CommunityData> result = (List<CommunityData>) msg.obj;
            switch (msg.what) {
                case 0:
                    //判断是否有社区数据
                    if (PULL_TYPE == REFRESH && CollectionUtils.isEmpty(result)) {
                        // After a pull-up, an empty page is not an empty circle, so only a
                        // pull-down shows the blank page.
                        showDataBlankPage("暂无数据");
                    }
                    if (CollectionUtils.isNotEmpty(result)) {
                        hideBlankPage();
                        list.addAll(result);
                        adapter.notifyDataSetChanged();
                    }
                    increateStartRow(result);
                    mPullRefreshListView.onRefreshComplete();
                    break;
                case -2:
                    //显示连接失败
                    showErrorpageColor("连接失败，请检查你的网络设置", refreshListener, Color.parseColor("#6AD972"));
                    mPullRefreshListView.onRefreshComplete();
                    break;
                case CommunityCommonFragment.FAIL:
                    // The failure text arrives in the message's data bundle under "msg", not in
                    // obj.
                    HttpRequestDialogHelper.showBasicDialog(getActivity(), msg.getData().getString("msg"));
                    mPullRefreshListView.onRefreshComplete();
                    break;
                case CommunityCommonFragment.REPLY_SUC:
                    // No load is in progress for a reply, so the spinner is not touched here.
                    HttpRequestDialogHelper.showBasicDialog(getActivity(), "回复成功");
                    break;
                default:
                    break;
            }
        }
    };


    private BroadcastReceiver mRefreshBroadcastReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(final Context context, final Intent intent) {
            try {
                String action = intent.getAction();
                if (action.equals("action.refresh_commuity_item")) {
                    // The adapter position of the liked post, supplied by the sender.
                    int position = intent.getExtras().getInt("position");
                    Animation animation = AnimationUtils.loadAnimation(context, R.anim.like_anim);
                    int visiblePosition = mPullRefreshListView.getRefreshableView().getFirstVisiblePosition();
                    // A row scrolled above the top has no child view to animate; the +1 counts the
                    // list row ahead of the adapter items, as getChildAt below does.
                    if ((position - visiblePosition + 1) < 0) {
                        return;
                    }
                    View view = mPullRefreshListView.getRefreshableView().getChildAt(position - visiblePosition + 1);
                    CommunityViewholder viewholder = (CommunityViewholder) view.getTag();
                    final TextView likeCount = viewholder.likeCount;
                    IconfontTextView likeImg = viewholder.likedImg;
                    final TextView aminText = viewholder.anim;
                    // Parses the displayed count and adds one, so "12" becomes "13"; this updates
                    // only the visible view, not the data in list.
                    likeCount.setText(String.valueOf((Integer.valueOf(likeCount.getText().toString()) + 1)));
                    likeImg.setText(R.string.good_on);
                    aminText.setVisibility(View.VISIBLE);
                    aminText.startAnimation(animation);
                    // Hides the floating animation text 1000 ms after it starts.
                    new Handler().postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            aminText.setVisibility(View.GONE);
                        }
                    }, 1000);
                }
                //删除社区
                if (action.equals("action.refresh_del_item")) {
                    int index = intent.getExtras().getInt("index");
                    // Removes by adapter index; a negative index is ignored.
                    if (index >= 0) {
                        list.remove(index);
                        adapter.notifyDataSetChanged();
                    }
                }
                //刷新社区
                if (action.equals("action.refresh_community_list")) {
                    hideBlankPage();
                    hideRequestPage();
                    CommunityData temp = (CommunityData) intent.getExtras().getSerializable("obj");
                    // The new post goes to the top without changing startRow.
                    list.add(0, temp);
                    adapter.notifyDataSetChanged();
                }
            } catch (Exception e) {
            }
        }
    };
}
