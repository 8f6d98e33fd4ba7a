/*
 * Searches one circle's posts for a trimmed keyword and pages the results into a pull-to-refresh
 * list. A search from the button or a pull down resets the offset, clears the list and calls
 * loadData. A pull up calls loadData alone, so the next page starts where the last one ended.
 * loadData runs LoadCommunityRunnable on a new thread with keyword, circleId, startRow and
 * PAGE_SIZE. The runnable answers through handler on the main thread, which appends each page and
 * moves startRow on by the number of posts received.
 */
package wyb.wykj.com.wuyoubao.ui.community;

import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.view.Window;
import android.widget.EditText;
import android.widget.ListView;

import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;

import java.util.ArrayList;
import java.util.List;

import wyb.wykj.com.wuyoubao.R;
import wyb.wykj.com.wuyoubao.adapter.CommunityAdapter;
import wyb.wykj.com.wuyoubao.ao.HttpRequestDialogHelper;
import wyb.wykj.com.wuyoubao.bean.CommunityData;
import wyb.wykj.com.wuyoubao.custom.BaseActivity;
import wyb.wykj.com.wuyoubao.util.CollectionUtils;
import wyb.wykj.com.wuyoubao.util.StringUtils;
import wyb.wykj.com.wuyoubao.util.thread.LoadCommunityRunnable;

/**
 * 搜索: the posts of the circle at "currentCircleId" that hold the words typed, ten a page; a
 * pull down searches again, a pull up loads the next page.
 */
public class SearchActivity extends BaseActivity {

    /**
     * The number of rows asked for per request. startRow moves by the size actually returned, so a
     * short page does no harm.
     */
    private static final int PAGE_SIZE = 10;

    /**
     * 0 when the intent carries no "currentCircleId", since that is the getLongExtra default.
     */
    private long circleId;
    /**
     * Kept from the last search, so a pull up sends the same words even if the box was edited
     * since.
     */
    private String keyword = "";
    /**
     * Offset of the next page's first row. After each page is appended it equals the number of
     * posts in list.
     */
    private int startRow = 0;
    private EditText keywordText;
    private PullToRefreshListView mPullRefreshListView;
    private CommunityAdapter adapter;
    /**
     * Shared with the adapter and changed only on the main thread, each change followed by
     * notifyDataSetChanged.
     */
    private List<CommunityData> list = new ArrayList<>();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        requestWindowFeature(Window.FEATURE_CUSTOM_TITLE);
        setContentView(R.layout.community_search);
        customTitle("搜索", "", null);
        circleId = getIntent().getLongExtra("currentCircleId", 0);
        keywordText = (EditText) findViewById(R.id.search_keyword);
        mPullRefreshListView = (PullToRefreshListView) findViewById(R.id.search_list);
        // BOTH turns on pull down and pull up, which the listener below routes to search and
        // loadData.
        mPullRefreshListView.setMode(PullToRefreshBase.Mode.BOTH);
        adapter = new CommunityAdapter(this, list);
        mPullRefreshListView.setAdapter(adapter);
        mPullRefreshListView.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2<ListView>() {
            @Override
            public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {
                search();
            }

            @Override
            public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {
                // Reuses the keyword and startRow of the last search, so the page asked for
                // follows the rows already shown.
                loadData();
            }
        });
        findViewById(R.id.search_btn).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                search();
            }
        });
    }

    /**
     * A new search starts over from the first row.
     */
    private void search() {
        keyword = keywordText.getText().toString().trim();
        if (StringUtils.isEmpty(keyword)) {
            HttpRequestDialogHelper.showBasicDialog(this, "请输入搜索内容");
            // Stops the pull header when the search came from a pull down; without it the spinner
            // would stay.
            mPullRefreshListView.onRefreshComplete();
            return;
        }
        hiddenSoftInput();
        hideBlankPage();
        // The reset comes before loading so the first page replaces the old results rather than
        // being appended to them.
        startRow = 0;
        list.clear();
        adapter.notifyDataSetChanged();
        // Only a fresh search shows this dialog, but handler hides the "search" tag on every
        // reply, pull-ups included.
        HttpRequestDialogHelper.showProcessDialogNoMsg(this, "search");
        loadData();
    }

    private void loadData() {
        // Each call starts its own thread, and the reply comes back through handler.
        new Thread(new LoadCommunityRunnable(keyword, circleId, startRow, PAGE_SIZE, handler)).start();
    }

    private void hideBlankPage() {
        View blankPage = findViewById(R.id.layout_no_data_page);
        blankPage.setVisibility(View.GONE);
    }

    /**
     * Codes of LoadCommunityRunnable: -2 network error, -1 the message under "msg", 0 a page of
     * posts in obj.
     */
    private Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            // Runs for every reply code, so neither the dialog nor the pull spinner outlives a
            // failed request.
            HttpRequestDialogHelper.hideProgressDialog("search");
            mPullRefreshListView.onRefreshComplete();
            if (msg.what == -2) {
                HttpRequestDialogHelper.showNetErrDialog(SearchActivity.this);
            } else if (msg.what == -1) {
                HttpRequestDialogHelper.showBasicDialog(SearchActivity.this, msg.getData().getString("msg"));
            } else if (msg.what == 0) {
                List<CommunityData> result = (List<CommunityData>) msg.obj;
                if (CollectionUtils.isNotEmpty(result)) {
                    list.addAll(result);
                    // Example: after pages of 10 and 4 posts, startRow is 14, and the next pull up
                    // asks from row 14.
                    startRow += result.size();
                    adapter.notifyDataSetChanged();
                } else if (startRow == 0) {
                    showDataBlankPage("没有找到相关的帖子");
                }
            }
        }
    };
}
