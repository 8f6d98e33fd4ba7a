/*
 * Shows the user's cars in a pull-to-refresh list and reloads them each time the screen resumes or
 * the user pulls down. initData sets isLoading, shows a progress dialog keyed "car_list" and
 * starts a LoadCarListRunnable on a new thread with the handler. The handler runs on the main
 * thread: it stops the pull animation, clears the flag, hides the dialog, and then either shows an
 * error dialog or passes the received list to showView. The two clickable views open the add-car
 * screen or the approval explanation screen.
 */
package wyb.wykj.com.wuyoubao.ui.myself;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.Window;
import android.widget.Button;
import android.widget.ListView;
import android.widget.TextView;

import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshBase.Mode;
import com.handmark.pulltorefresh.library.PullToRefreshBase.OnRefreshListener2;
import com.handmark.pulltorefresh.library.PullToRefreshListView;

import java.util.List;

import wyb.wykj.com.wuyoubao.R;
import wyb.wykj.com.wuyoubao.adapter.CarInfoAdapter;
import wyb.wykj.com.wuyoubao.ao.HttpRequestDialogHelper;
import wyb.wykj.com.wuyoubao.bean.CarInfoBean;
import wyb.wykj.com.wuyoubao.custom.BaseActivity;
import wyb.wykj.com.wuyoubao.util.statistics.UmengAnalytics;
import wyb.wykj.com.wuyoubao.util.statistics.UmengEvent;
import wyb.wykj.com.wuyoubao.util.thread.LoadCarListRunnable;

public class MyselfCarListActivity extends BaseActivity{

	public static final int REQUEST_CODE_REFRESH = 10241;
	public static final int RESULT_CODE_REFRESH = 102411;
	private View view;
	private Button addBtn;
	private List<CarInfoBean> carList;//车辆信息集合
	private CarInfoAdapter adapter;//车辆信息列表适配器
	private PullToRefreshListView listView;//车辆信息列表
	/**
	 * Set true by initData and cleared only in the handler, so a pull-down that arrives while a
	 * load is still running does not start a second thread.
	 */
	private boolean isLoading = false;
	private TextView whatApprove; 

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		
		// The custom title feature has to be requested before setContentView, because Android
		// rejects window features requested after the content is set.
		requestWindowFeature(Window.FEATURE_CUSTOM_TITLE);
		view = getLayoutInflater().inflate(R.layout.myself_car_list_activity, null);
		setContentView(view);
		customTitle("我的爱车", "", null);
		initAndBindEvent();
	}

	private OnClickListener clickListener = new OnClickListener() {

		@Override
		public void onClick(View v) {
			if (v.getId() == R.id.myself_add_car) {
				Intent intent = new Intent();
				UmengAnalytics.onEvent(MyselfCarListActivity.this, "2114001");
				intent.setClass(MyselfCarListActivity.this, MyselfCarAddActivity.class);
				// Opens the add screen in add mode with the approval status hidden. No result is
				// requested, because onResume reloads the list when the user comes back.
				intent.putExtra("isShowApproveStatus", false);
				intent.putExtra("isAddCar", true);
				startActivity(intent);
			}else if (v.getId() == R.id.tv_what_approve) {
				UmengAnalytics.onEvent(MyselfCarListActivity.this, UmengEvent.mycarlist_click_authenticationIntroduction);
				Intent intent = new Intent(MyselfCarListActivity.this,ApproveExplainAcitvity.class);
				intent.putExtra("isShowSign", true);
				startActivity(intent);
			}

		}
	};
	private Handler handler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			// Runs first for every message, so any outcome, error or not, ends the pull animation
			// and lets the next refresh start.
			listView.onRefreshComplete();
			isLoading = false;
			// A what of -2 means a network failure, and -1 carries a server message under the
			// "msg" key of the data bundle. Any other what counts as success: a null obj means
			// there are no cars, and a non-null obj is cast to a List of CarInfoBean.
			if (msg.what == -2) {// 网络错误
				HttpRequestDialogHelper.hideProgressDialog("car_list");
				HttpRequestDialogHelper.showNetErrDialog(MyselfCarListActivity.this);
			}else if(msg.what == -1){
				HttpRequestDialogHelper.hideProgressDialog("car_list");
				HttpRequestDialogHelper.showBasicDialog(MyselfCarListActivity.this, msg.getData().get("msg").toString());
			} else if (msg.obj == null) {
				HttpRequestDialogHelper.hideProgressDialog("car_list");
				HttpRequestDialogHelper.showBasicDialog(MyselfCarListActivity.this, "暂时没有车辆信息数据");
			} else {
				HttpRequestDialogHelper.hideProgressDialog("car_list");
				carList = (List<CarInfoBean>) msg.obj;
				showView();
			}
		}
	};
	private void initAndBindEvent() {
		listView = (PullToRefreshListView) findViewById(R.id.my_car_list);
		addBtn = (Button) findViewById(R.id.myself_add_car);
		addBtn.setOnClickListener(clickListener);
		whatApprove = (TextView) findViewById(R.id.tv_what_approve);
		whatApprove.setOnClickListener(clickListener);
		// Only pulling from the top triggers a refresh, which is why onPullUpToRefresh stays
		// empty.
		listView.setMode(Mode.PULL_FROM_START);
		listView.setOnRefreshListener(new OnRefreshListener2<ListView>() {
			@Override
			public void onPullDownToRefresh(
					PullToRefreshBase<ListView> refreshView) {
				if (!isLoading) {
					initData();
				}
			}

			@Override
			public void onPullUpToRefresh(
					PullToRefreshBase<ListView> refreshView) {
			}

		});

	}

	private void initData() {
		isLoading = true;
		HttpRequestDialogHelper.showProgressDialog(this, "car_list");
		// 加载车辆数据
		new Thread(new LoadCarListRunnable(handler)).start();
	}

	private void showView() {
		// The adapter is created once and then reused. Each load passes the whole received list to
		// addData, sets the adapter on the list view again and notifies it.
		if (adapter == null) {
			adapter = new CarInfoAdapter(this);
		}
		adapter.addData(carList);
		listView.setAdapter(adapter);
		adapter.notifyDataSetChanged();
	}

	@Override
	protected void onResume() {
		super.onResume();
		// onResume runs after onCreate and again on every return to this screen, so this call does
		// both the first load and the reload after a car is added.
		initData();
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
	}
}
