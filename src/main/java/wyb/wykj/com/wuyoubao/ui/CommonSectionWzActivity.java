/*
 * Shows the user's saved road sections in a pull-to-refresh list, reloads them on every resume,
 * and opens the add screen or removes deleted entries. All results come back to the UI thread
 * through one Handler. LoadCommSectionWzRunnable posts the loaded list as msg.obj. The adapter,
 * which is given the same handler, and the save and delete runnables post their results under
 * their own what codes. Every result hides the progress dialog keyed "common_section_list", the
 * key initData opens it with. A delete is applied locally by removing the matching id from
 * commSecList and notifying the adapter, with no reload.
 */
package wyb.wykj.com.wuyoubao.ui;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.MotionEvent;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.ListView;
import android.widget.Toast;

import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;

import java.util.List;

import wyb.wykj.com.wuyoubao.R;
import wyb.wykj.com.wuyoubao.adapter.CommonSectionAdapter;
import wyb.wykj.com.wuyoubao.ao.HttpRequestDialogHelper;
import wyb.wykj.com.wuyoubao.bean.CommonUsedRoadVO;
import wyb.wykj.com.wuyoubao.custom.BaseActivity;
import wyb.wykj.com.wuyoubao.util.CollectionUtils;
import wyb.wykj.com.wuyoubao.util.statistics.UmengAnalytics;
import wyb.wykj.com.wuyoubao.util.statistics.UmengEvent;
import wyb.wykj.com.wuyoubao.util.thread.DelCommonSectByIdRunnable;
import wyb.wykj.com.wuyoubao.util.thread.LoadCommSectionWzRunnable;
import wyb.wykj.com.wuyoubao.util.thread.UpdateCommonSctiTitleRunnable;

/**
 * Description:  对用户常用路段违章查询提供新增和删除操作
 */
public class CommonSectionWzActivity extends BaseActivity {

    //单个路段信息列表
    public List<CommonUsedRoadVO> commSecList;

    private boolean isLoading = false;

    //加载已添加的常用路段信息列表
    private PullToRefreshListView commonSectionListView;

    private CommonSectionAdapter adapter;

    private Button addBtn;


    /**
     * 消息处理对象
     */
    private Handler handler = new Handler() {
        // Every message first ends the pull-to-refresh animation, so a failed or empty load still
        // releases the spinner.
        @Override
        public void handleMessage(Message msg) {
            commonSectionListView.onRefreshComplete();

            // -2 is answered with the network-error dialog; -1 shows the text stored in the
            // message Bundle under "msg".
            if (msg.what == -2) {

                HttpRequestDialogHelper.hideProgressDialog("common_section_list");
                HttpRequestDialogHelper.showNetErrDialog(CommonSectionWzActivity.this);

            } else if (msg.what == -1) {
                HttpRequestDialogHelper.hideProgressDialog("common_section_list");
                HttpRequestDialogHelper.showBasicDialog(CommonSectionWzActivity.this, msg.getData().get("msg").toString());
            } else if (msg.what == UpdateCommonSctiTitleRunnable.UPDATE_COMM_OK) {
                Toast.makeText(CommonSectionWzActivity.this, "保存成功", Toast.LENGTH_SHORT).show();
                HttpRequestDialogHelper.hideProgressDialog("common_section_list");

            } else if (msg.what == DelCommonSectByIdRunnable.DEL_COMM_OK) {
                Toast.makeText(CommonSectionWzActivity.this, "删除成功", Toast.LENGTH_SHORT).show();
                HttpRequestDialogHelper.hideProgressDialog("common_section_list");
                // getLong returns 0 when the Bundle has no "id", and then no row matches in
                // updateListDate.
                Long id = msg.getData().getLong("id");
                updateListDate(id);

            } else {
                // Any other what code is treated as the load result: a null obj means there are no
                // saved sections, otherwise obj is cast unchecked to the list.
                if (msg.obj == null) {
                    HttpRequestDialogHelper.hideProgressDialog("common_section_list");
                    HttpRequestDialogHelper.showBasicDialog(CommonSectionWzActivity.this, "暂时没有常用路段信息数据");
                } else {
                    HttpRequestDialogHelper.hideProgressDialog("common_section_list");
                    commSecList = (List<CommonUsedRoadVO>) msg.obj;
                    showView();
                }
            }
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        requestWindowFeature(Window.FEATURE_CUSTOM_TITLE);
        setContentView(R.layout.activity_common_section_wz);
        customTitle("常用路段违章", "", null);
        initViewAndBindEvent();
    }

    /**
     * 初始化控件并绑定监听事件
     */
    private void initViewAndBindEvent() {
        commonSectionListView = (PullToRefreshListView) this.findViewById(R.id.lv_common_section_list);
        //只能下拉刷新
        commonSectionListView.setMode(PullToRefreshBase.Mode.PULL_FROM_START);

        //下拉刷新监听
        commonSectionListView.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2<ListView>() {
            @Override
            public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {
                if (!isLoading) {
                    initData();
                }
            }

            @Override
            public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {
            }
        });

        addBtn = (Button) this.findViewById(R.id.btn_add_common_section);
        addBtn.setOnClickListener(clickListener);
    }

    /**
     * 为控件添加监听事件
     */
    private View.OnClickListener clickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {

            UmengAnalytics.onEvent(CommonSectionWzActivity.this, UmengEvent.commonRoad_commonRoad_pushToAddCommonRoad);

            // The add screen gets the current section count, which is 0 when the list is null or
            // empty.
            Intent intent = new Intent(CommonSectionWzActivity.this, ShowCommonSectionUsedActivity.class);
            intent.putExtra("isAddCommonRoad", true);
            intent.putExtra("common_count", CollectionUtils.isEmpty(commSecList) ? 0 : commSecList.size());
            startActivity(intent);
        }
    };

    /**
     * Shows the progress dialog before starting the loader thread; the handler branch that
     * receives the answer hides it again.
     */
    private void initData() {
        HttpRequestDialogHelper.showProgressDialog(this, "common_section_list");

        new Thread(new LoadCommSectionWzRunnable(handler)).start();

    }

    private void showView() {
        // The adapter is built once and reused; each load hands it the new list and reattaches it
        // to the list view.
        if (adapter == null) {
            adapter = new CommonSectionAdapter(this, handler);
        }
        adapter.addData(commSecList);
        commonSectionListView.setAdapter(adapter);
        adapter.notifyDataSetChanged();
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        return super.onTouchEvent(event);
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Reloading here refreshes the list when the user comes back from the add screen.
        initData();
    }

    /**
     * Linear search by id, then removal of the first match. Example: ids [5, 8, 9] and id 8 give
     * temp = 1, and the list becomes [5, 9]; with no match the list is left unchanged.
     */
    private void updateListDate(Long id) {
        int temp = -1;
        for (int i = 0; i < commSecList.size(); i++) {
            Long tid = commSecList.get(i).getId();
            if (Long.valueOf(tid.longValue()).equals(id.longValue())) {
                temp = i;
                break;
            }
        }
        if (temp != -1) {
            //删除成功，更新列表中的数据，重新绘制
            commSecList.remove(temp);
            adapter.notifyDataSetChanged();
        }
    }

}
