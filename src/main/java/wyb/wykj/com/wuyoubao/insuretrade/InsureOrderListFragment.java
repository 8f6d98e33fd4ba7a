/*
 * Shows the insurance orders for one order status in a pull-to-refresh list, paged 20 at a time.
 * Pulling down, a delete or close from the adapter, or an activity result of UPLOAD_SUCCESS clears
 * the rows and requests page 1 again, while pulling up asks InsureService for the next page. Each
 * response goes to RequestOrdersCallback, which decodes the protobuf bytes, updates hasMore and
 * the latest page, caches page 1, and posts the list update to the main thread. isLoading is the
 * shared guard that stops pull gestures from starting a second request while one is running.
 */
package wyb.wykj.com.wuyoubao.insuretrade;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.support.annotation.Nullable;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;

import com.alibaba.fastjson.JSONObject;
import com.belretra.framework.annotation.view.FragmentLayout;
import com.belretra.framework.cache.ObjectMemoryCache;
import com.google.protobuf.InvalidProtocolBufferException;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;

import java.util.ArrayList;
import java.util.List;

import wyb.wykj.com.wuyoubao.R;
import wyb.wykj.com.wuyoubao.ao.DialogHelper;
import wyb.wykj.com.wuyoubao.custom.BaseFragment;
import wyb.wykj.com.wuyoubao.insuretrade.adapter.InsureOrderAdapter;
import wyb.wykj.com.wuyoubao.insuretrade.bean.InsureInfosProtobuff;
import wyb.wykj.com.wuyoubao.insuretrade.http.InsureService;
import wyb.wykj.com.wuyoubao.insuretrade.mvp.HttpCallback;
import wyb.wykj.com.wuyoubao.util.CollectionUtils;

/**
 * 投保单列表，按照订单状态分
 */
@FragmentLayout(R.layout.fragment_insure_order)
public class InsureOrderListFragment extends BaseFragment
        implements InsureOrderAdapter.OnInsureCloseListener,InsureOrderAdapter.OnInsureDeleteListener {

    private Activity activity;
    private Handler handle;
    private DialogHelper dialog;
    private PullToRefreshListView listView;
    private InsureOrderAdapter adapter;
    /**
     * Holds only the most recent page received, not all rows; the adapter accumulates rows, and
     * null here means the last response brought nothing.
     */
    private List<InsureInfosProtobuff.InsureProcess> processes = new ArrayList<>();
    private int status;
    /**
     * 1-based page number sent to InsureService; reset to 1 on every reload and incremented before
     * each next-page request.
     */
    private int page = 1;
    /**
     * Becomes false once a page returns fewer than 20 orders or none; loadComplete then turns off
     * pull-up.
     */
    private boolean hasMore = false;
    /**
     * Set before a request is sent and cleared when its result or error is handled, so gestures
     * during a request are ignored.
     */
    private boolean isLoading = false;
    /**
     * 所属状态
     */
    public void setStatus(int status) {this.status = status;}

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        // The inherited view field is read below only after this superclass call.
        super.onCreateView(inflater, container, savedInstanceState);
        activity = getActivity();
        // Handler on the main looper, so callback results are applied to the list on the UI
        // thread.
        handle = new Handler(getActivity().getMainLooper());
        dialog = new DialogHelper();
        listView = (PullToRefreshListView) view.findViewById(R.id.insure_order_list);
        // Both directions are allowed at first; loadComplete narrows this to pull-from-start once
        // no more pages exist.
        listView.setMode(PullToRefreshBase.Mode.BOTH);

        adapter = new InsureOrderAdapter(this);
        adapter.setOnInsureDeleteListener(this);
        adapter.setOnInsureCloseListener(this);
        listView.setAdapter(adapter);
        listView.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2<ListView>() {
            @Override
            public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {
                // Skipped while a request is running, so a pull during loading neither clears the
                // rows nor starts a second request.
                if (!isLoading) {
                    resetPara();
                    adapter.clear();
                    isLoading = true;
                    initData(false, false);
                }
            }

            @Override
            public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {
                if (!isLoading) {
                    isLoading = true;
                    // Passes true in the argument position that initData uses for its cache flag.
                    loadMore(true);
                }
            }
        });
        // The first load allows the cache and shows no progress dialog.
        initData(true, false);
        return view;
    }

    /**
     * hasMore starts true, so pull-up stays on until a response shows the list is exhausted.
     */
    private void resetPara() {
        hasMore = true;
        page = 1;
        isLoading = false;
        processes = new ArrayList<>();
    }

    /**
     * Delete, close and returning with result code InsureConfirmProcess.UPLOAD_SUCCESS all go through
     * here: the rows are cleared and page 1 is requested again.
     */
    private void refreshView() {
        resetPara();
        adapter.clear();
        // Setting isLoading here blocks pull gestures until the new page 1 arrives.
        isLoading = true;
        initData(false, false);
    }


    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public String getFragementTitle() {
        return null;
    }

    /**
     * 异步加载订单数据
     */
    private void initData(boolean isFromCache, boolean showLoadingView) {
        if (showLoadingView) {
            dialog.showProgressDialog(activity, "insurance_requestUserOrder");
        }
        // Resets paging again, so every initData call requests page 1 whatever the caller set
        // before.
        resetPara();
        isLoading = true;
        InsureService.list(status, page, isFromCache, new RequestOrdersCallback());
    }

    private void loadMore(boolean isRefresh) {
        // Incremented before the request, so with one page of 20 rows shown, the request asks for
        // page 2.
        page++;
        InsureService.list(status, page, isRefresh, new RequestOrdersCallback());
    }

    private void showView() {
        if (listView == null || adapter == null) {
            return;
        }
        // The row count before appending becomes the scroll position: after a second page of 20 is
        // added, row 20 (the first new row) is selected; with no new data the list scrolls to row
        // 0.
        int selection = 0;
        if (null != processes) {
            selection = adapter.getCount();
            adapter.addDataList(processes);
        }
        adapter.notifyDataSetChanged();
        listView.getRefreshableView().setSelection(selection);
    }

    public void refersh(boolean b) {
        if (listView != null) {
            listView.setRefreshing(b);
        }
    }

    @Override
    public void onDestroyView() {
        // Nulling these lets the posted runnables see listView == null and skip their updates when
        // a response arrives after the view is gone.
        listView = null;
        adapter = null;
        view = null;
        super.onDestroyView();
    }


    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // Consumed with no action.
        if (item.getItemId() == R.id.action_settings) {
            return true;
        }
        return super.onOptionsItemSelected(item);
    }

    /*加载完成后处理 listView*/
    public void loadComplete() {
        isLoading = false;
        // PULL_FROM_START leaves only pull-down refresh available when no more pages exist.
        if (!hasMore) {
            listView.setMode(PullToRefreshBase.Mode.PULL_FROM_START);
        } else {
            listView.setMode(PullToRefreshBase.Mode.BOTH);
        }
    }


    /**
     * Closes any open dialog, then shows errorMsg in a basic dialog.
     */
    public void onError(int errorCode, String errorMsg) {
        dialog.hideAllDialog();
        dialog.showBasicDialog(activity, errorMsg);
    }

    class RequestOrdersCallback
            extends HttpCallback<InsureInfosProtobuff.InsureOrders> {

        @Override
        public InsureInfosProtobuff.InsureOrders parse(JSONObject jsonObject) {
            // 获取 protobuf 数据对象
            InsureInfosProtobuff.InsureOrders path_bean = null;
            // The payload is protobuf bytes under the "info" key; a missing key leaves the result
            // null.
            byte[] info = jsonObject.getBytes("info");
            if (info != null) {
                try {
                    path_bean = InsureInfosProtobuff.InsureOrders.parseFrom(info);
                } catch (InvalidProtocolBufferException e) {
                    // Unqualified, this call resolves to the callback's own onError, so code 44
                    // takes its non-403 branch: a message dialog and an ended refresh.
                    onError(44, "系统异常，请稍后重试！");
                }
            }
            return path_bean;

        }

        @Override
        public void onComplete(final InsureInfosProtobuff.InsureOrders path_bean) {
            dialog.hideProgressDialog("insurance_requestUserOrder");
            List<InsureInfosProtobuff.InsureProcess> processes =
                    path_bean == null ? null : path_bean.getOrdersList();
            // A missing or empty result ends paging and sets processes to null, so showView
            // appends nothing.
            if (path_bean == null || CollectionUtils.isEmpty(processes)) {
                hasMore = false;
                InsureOrderListFragment.this.processes = null;
            } else {
                // A page shorter than 20 is treated as the last one; for example, 7 orders sets
                // hasMore to false.
                if (processes.size() < 20) {
                    hasMore = false;
                }
                // Only page 1 is cached, in the 10-minute cache under a key per status; for
                // example, status 2 gives "INSURE_ORDERS2".
                if (page == 1) {
                    //加入缓存
                    ObjectMemoryCache.get10MinCache()
                            .put("INSURE_ORDERS" + status,
                                    path_bean);
                }
                InsureOrderListFragment.this.processes = processes;
            }
            handle.post(new Runnable() {
                @Override
                public void run() {
                    if (listView != null) {
                        // The refresh indicator stops and isLoading clears before the rows are
                        // appended.
                        listView.onRefreshComplete();
                        loadComplete();
                        showView();
                    }
                }
            });
        }

        @Override
        public void onError(int errorCode, String errorMsg) {
            dialog.hideAllDialog();
            // A 403 is handled as an empty list with no message: the default empty instance is
            // cached for this status, paging stops and no rows are added.
            if (403 == errorCode) {
                //加入缓存
                ObjectMemoryCache.get10MinCache()
                        .put("INSURE_ORDERS" + status,
                                InsureInfosProtobuff.InsureOrders.getDefaultInstance());
                hasMore = false;
                isLoading = false;
                InsureOrderListFragment.this.processes = null;
                handle.post(new Runnable() {
                    @Override
                    public void run() {
                        if (listView != null) {
                            // Resets the pull indicator directly; loadComplete is not called here,
                            // so the pull mode stays as it was.
                            listView.setState(PullToRefreshBase.State.RESET);
                            showView();
                        }
                    }
                });
            } else {
                // Other codes show the message; loadComplete in the posted runnable clears
                // isLoading and sets the pull mode from hasMore.
                dialog.showBasicDialog(activity, errorMsg);
                handle.post(new Runnable() {
                    @Override
                    public void run() {
                        if (listView != null) {
                            listView.onRefreshComplete();
                            loadComplete();
                        }
                    }
                });
            }
        }
    }

    @Override
    public void onInsureDelete(InsureInfosProtobuff.InsureProcess process, int position) {
        // Both adapter callbacks ignore their arguments and reload from page 1.
        refreshView();
    }

    @Override
    public void onInsureClose(long processId) {
        refreshView();
    }
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Switches on resultCode, not requestCode, so any activity started from this fragment that
        // returns UPLOAD_SUCCESS triggers a reload.
        switch (resultCode) {
            //返回后刷新界面
            case InsureConfirmProcess.UPLOAD_SUCCESS:
                refreshView(); break;
            default: break;
        }
    }


}
