/*
 * Shows a paged list of driving history records with pull-down refresh and pull-up paging. When
 * hosted by ShowCommonSectionUsedActivity, it also lets the user pick records to save as common
 * road sections. Each load runs DataService.loadData on a new thread, which fills dataList and
 * returns a status code to mHandler on the main thread. The handler calls loadComplete, which
 * advances the startTime cursor and sets the pull mode, then shows the rows or a blank or error
 * page. The first page is kept in a ten-minute memory cache and reused when the list is empty and
 * the load is not a refresh.
 */
package wyb.wykj.com.wuyoubao.ui.driving;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.annotation.Nullable;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.Toast;

import com.belretra.framework.annotation.view.FragmentLayout;
import com.belretra.framework.cache.ObjectMemoryCache;
import com.google.common.collect.Lists;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshBase.Mode;
import com.handmark.pulltorefresh.library.PullToRefreshBase.OnRefreshListener2;
import com.handmark.pulltorefresh.library.PullToRefreshListView;

import java.net.URLEncoder;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Set;

import wyb.wykj.com.wuyoubao.R;
import wyb.wykj.com.wuyoubao.adapter.HistoryDetailAdapter;
import wyb.wykj.com.wuyoubao.ao.DrivingDataService;
import wyb.wykj.com.wuyoubao.ao.HttpRequestDialogHelper;
import wyb.wykj.com.wuyoubao.ao.Result;
import wyb.wykj.com.wuyoubao.bean.DrivingDataHostoryVO;
import wyb.wykj.com.wuyoubao.custom.BaseFragment;
import wyb.wykj.com.wuyoubao.custom.Shareable;
import wyb.wykj.com.wuyoubao.ui.CommonSectionWzActivity;
import wyb.wykj.com.wuyoubao.ui.ShowCommonSectionUsedActivity;
import wyb.wykj.com.wuyoubao.util.CalendarUtil;
import wyb.wykj.com.wuyoubao.util.CollectionUtils;
import wyb.wykj.com.wuyoubao.util.SharePrederencesUtils;
import wyb.wykj.com.wuyoubao.util.statistics.UmengAnalytics;
import wyb.wykj.com.wuyoubao.util.statistics.UmengEvent;
import wyb.wykj.com.wuyoubao.util.thread.SaveCommonSectionRoadRunnalbe;

@FragmentLayout(R.layout.fragment_history)
public class HistoryFragment extends BaseFragment implements Shareable{
	private String titleStr = "历史记录";
	protected static final int GET_DATA_SUCCESS = 1;
	private PullToRefreshListView listView;
	private HistoryDetailAdapter adapter;
	private List<DrivingDataHostoryVO> dataList = Lists.newArrayList();
	private DataService dataService;
	/**
	 * Set from the server result or the cache; loadComplete turns off pull-up paging while it is
	 * false.
	 */
	private boolean hasMore = false;
	/**
	 * Guards both pull listeners so a second load cannot start until loadComplete clears it.
	 */
	private boolean isLoading = false;
	/**
	 * Paging cursor sent with each request; loadComplete sets it to the st of the last record
	 * received, so the next request continues from that record.
	 */
	private Date startTime;//列表开始时间 
	/**
	 * Text of the cursor right after resetPara, compared in loadData when deciding whether a page
	 * may be cached.
	 */
	private String firstPageDate = "";
	private Activity mActivity;
	/**
	 * True only while the fragment is resumed and visible; error dialogs over a non-empty list
	 * appear only when it is true.
	 */
	private boolean isHint = false;
	/**
	 * Keys of the currently selected records, joined with ";" when the confirm button is pressed.
	 */
	private Set<String> keys;
	/**
	 * Latest selected count reported by the adapter, added to the activity's common_count to
	 * enforce the limit of 3.
	 */
	private int num = 0;
	private boolean isAddCommonRoad =  false;//是否是常用路段需要显示地点
    @Override
	@Nullable
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		super.onCreateView(inflater, container, savedInstanceState);
		mActivity = getActivity();
		// Selection mode applies only under ShowCommonSectionUsedActivity; elsewhere keys stays
		// null until the selection listener creates it.
		if(getActivity() instanceof ShowCommonSectionUsedActivity){
			isAddCommonRoad = ((ShowCommonSectionUsedActivity)getActivity()).isAddCommonRoad;
			keys = new HashSet<>();
		}
		listView = (PullToRefreshListView) view.findViewById(R.id.history_list);
		// Both pull directions start enabled; loadComplete narrows this to pull-from-start once
		// hasMore is false.
		listView.setMode(Mode.BOTH);
		adapter = new HistoryDetailAdapter(this,isAddCommonRoad,savedInstanceState);
		listView.setAdapter(adapter);
		dataService = new DataService();
		listView.setOnRefreshListener(new OnRefreshListener2<ListView>() {
			@Override
			public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {
				if (!isLoading) {
					// Resets the cursor and paging flags before clearing the adapter, so the
					// refresh starts again from the first page and earlier selections are dropped
					// with their keys and count label.
					resetPara();
					adapter.clear();
					if(getActivity() instanceof ShowCommonSectionUsedActivity){
						keys.clear();
						((ShowCommonSectionUsedActivity) mActivity).tvCount.setText("确定");
						adapter.setCount(0);
					}
					isLoading = true;
					// isRefresh true makes loadData skip the cache; no loading overlay because the
					// pull header already shows progress.
					initData(true, false);
				}

			}

			@Override
			public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {
				if (!isLoading) {
					isLoading = true;
					// loadMore does not reset startTime, so it continues from the cursor set by
					// the previous loadComplete; the cache is skipped because the adapter already
					// has rows.
					loadMore();
				}

			}
		});
		 adapter.setOnItmeSelectedCountListener(new HistoryDetailAdapter.OnItmeSelectedCountListener() {
			@Override
			public void getItmeSelectedCount(int count,boolean isSelected,String key) {
				// Creates keys when the fragment is not in selection mode, so add and remove never
				// hit null.
				if(keys==null){
					keys = new HashSet<>();
				}
				if(isSelected){
					keys.add(key);
				}else{
					keys.remove(key);
				}
				num=count;
				if(mActivity instanceof  ShowCommonSectionUsedActivity){
					if(count>0){
						((ShowCommonSectionUsedActivity) mActivity).tvCount.setText("确定("+count+")");
					}else{
						((ShowCommonSectionUsedActivity) mActivity).tvCount.setText("确定");
					}
				}
			}
		});

		if(mActivity instanceof  ShowCommonSectionUsedActivity &&((ShowCommonSectionUsedActivity)mActivity).ll_right_confirm!=null){
			((ShowCommonSectionUsedActivity)mActivity).ll_right_confirm.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					//先判断能不能再加
					int i = num;
					// Example: with 2 sections already saved and 2 selected, 2+2 = 4 exceeds 3, so
					// only a toast is shown and nothing is saved.
					if(((ShowCommonSectionUsedActivity)mActivity).common_count+i>3){
						Toast.makeText(mActivity, "常用路段最多不能超过3条", Toast.LENGTH_SHORT).show();
					}else{
						if(keys.size()>0){
							Iterator<String> it = keys.iterator();
							StringBuilder builder = new StringBuilder();
							while (it.hasNext()){
								// Every key is followed by ";", so keys a and b give "a;b;", in
								// HashSet iteration order.
								builder.append(it.next()).append(";");
							}
							String key = builder.toString();
							saveCommonSectionRoad(key);
						}else{
							Toast.makeText(mActivity, "请先添加", Toast.LENGTH_SHORT).show();
						}
					}
				}
			});
		}
		// The first load shows the loading overlay and, since isRefresh is false, may be served
		// from the cache.
		initData(false, true);
		return view;
	}

	private void resetPara(){
		// The cursor format depends on the mode, and loadComplete parses record times with the
		// same pair of patterns.
		SimpleDateFormat df = new SimpleDateFormat(isAddCommonRoad ? "yyyy-MM-dd HH:mm:ss" : "yyyyMMddHHmmss");
		startTime = CalendarUtil.addDate(new Date(), 1);
		firstPageDate = df.format(startTime);
		adapter.setCurrentMapOpenItem(0);
		hasMore= false;
		isLoading = false;
	}
	@Override
	public void onResume() {
		super.onResume();
		isHint = true;
	}
	@Override
	public void onPause() {
		super.onPause();
		isHint = false;
	}
	@Override
	public void setUserVisibleHint(boolean isVisibleToUser) {
		super.setUserVisibleHint(isVisibleToUser);
		isHint = isVisibleToUser;
	}
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
	}

	@Override
	public String getFragementTitle() {
		return titleStr;
	}

//保存常用路段
	private void saveCommonSectionRoad(String key){
		UmengAnalytics.onEvent(mActivity, UmengEvent.commonRoad_addcommonRoad_confirmAddRoad);
		// The save runs off the main thread, and SaveCommonSectionRoadRunnalbe reports back
		// through mHandler.
		new Thread(new SaveCommonSectionRoadRunnalbe(key,mHandler)).start();
	}
	private  Handler mHandler = new Handler() {
		public void handleMessage(final Message msg) {
			// 不管成功或者失败都去掉等待框
			hideRequestPage();
			// listView is null after onDestroyView, so results arriving later are dropped.
			if (listView != null) {
				// 12 and -1 come from SaveCommonSectionRoadRunnalbe after a save and after a save that
				// the server refused. Every other what value is handled as a list load result.
				if(msg.what == 12){
					Toast.makeText(mActivity, "添加成功", Toast.LENGTH_SHORT).show();
					mActivity.startActivity(new Intent(mActivity,CommonSectionWzActivity.class));
				}else if(msg.what == -1){
					HttpRequestDialogHelper.showBasicDialog(mActivity, msg.getData().getString("msg"));
				}else {
					// Status codes from loadData: 0 no records, 1 records added to dataList, 2
					// HTTP failure, 3 any other server failure.
					listView.onRefreshComplete();
					// Runs before showView, so the cursor is taken from dataList before its rows
					// are handed to the adapter.
					loadComplete();
					int hasData = 0;
					if (msg.obj != null) {
						hasData = (Integer) msg.obj;
					}
					if (hasData == 0) {
						// The blank page appears only when nothing is listed yet; an empty later
						// page leaves existing rows in place.
						if (adapter == null || adapter.getCount() == 0) {
							showDataBlankPage("暂无驾驶行为数据\n" +
									"马上带上你的爱车出门兜风吧！");
						}
						
					} else if (hasData == 1) {
						showView();
					} else {
						if (adapter.getCount() == 0) {
							// Code 2 gives the network message and any other failure code the
							// other message; retry reloads as a refresh with the overlay.
							showErrorpage(hasData == 2 ? "连接失败，请检查你的网络设置" : "未登录",
									new View.OnClickListener() {

										@Override
										public void onClick(View v) {
											initData(true, true);
										}
									});
						} else {
							// With rows already listed, a failure shows a dialog instead of
							// replacing the list.
							if (isHint) {
								if (hasData == 2) {
									HttpRequestDialogHelper.showNetErrDialog(getActivity());
								} else {
									HttpRequestDialogHelper.showSysErrDialog(getActivity());
								}
							}

						}
					}
				}
			}
		}
	};
	private void initData(final boolean isRefresh, boolean showLoadingView) {
		if (showLoadingView) {
			showRequestStartpage("数据加载中...");
		}
		// Every initData call resets the cursor, so a first load or a retry always starts from the
		// first page.
		resetPara();
		isLoading = true;
		new Thread(new Runnable() {

			@Override
			public void run() {
				// Emptied before each load so it holds only the newest page when the handler reads
				// it.
				dataList.clear();
				if (dataService != null) {
					int hasData = dataService.loadData(isRefresh);
					// The status code travels in msg.obj; what is always GET_DATA_SUCCESS here, so
					// the handler's final branch decides by the code.
					Message msg = mHandler.obtainMessage(GET_DATA_SUCCESS, hasData);
					mHandler.sendMessage(msg);
				}
			}
		}).start();
	}

	/**
	 * 上拉加载更多
	 */
	private void loadMore() {
		new Thread(new Runnable() {
			@Override
			public void run() {
				dataList.clear();
				if (dataService != null) {
					int hasData = dataService.loadData(false);
					Message msg = mHandler.obtainMessage(GET_DATA_SUCCESS, hasData);
					mHandler.sendMessage(msg);
				}
			}
		}).start();
	}

	/**
	 * 展示页面
	 */
	private void showView() {
		if (listView != null && adapter != null) {
			int selection = 0;
			if (CollectionUtils.isNotEmpty(dataList)) {
				// Selection is the old row count, so the list jumps to the first new row: 20 rows
				// plus 10 new scrolls to row 20, while a first page scrolls to 0.
				selection = adapter.getCount();
				adapter.addDataList(dataList);
			}
			adapter.notifyDataSetChanged();
			listView.getRefreshableView().setSelection(selection);
		}
	}

	public void refersh(boolean b) {
		if (listView != null)
			listView.setRefreshing(b);

	}

	@Override
	public void share() {
	}

	@Override
	public boolean shareable() {
		return false;
	}

	@Override
	public void onDestroyView() {
		listView = null;
		adapter = null;
		view= null;
		super.onDestroyView();
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		int id = item.getItemId();
		if (id==R.id.action_settings) {
			return true;
		}
		return super.onOptionsItemSelected(item);
	}

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Request code 11 refreshes only when the drivingPathSwitch preference, defaulting to
		// "true", reads "true".
		if (requestCode == 11) {
			boolean isOpend = SharePrederencesUtils.getValueWithInit("switches", "drivingPathSwitch", "true").equals("true") ? true : false;
			if (isOpend) {
				if (listView != null) {
					listView.setRefreshing(true);
				}
			}
		}
	}

	/**
	 * Fetches one page for the current cursor from the memory cache or the server, writing into
	 * the fragment's dataList and hasMore.
	 */
	public class DataService {
		/**
		 * 加载数据
		 *
		 * @param isRefresh
		 */
		private int loadData(boolean isRefresh) {
			int hasData = 0;
			// The cache is tried only on a non-refresh load, and loadFromCache refuses when the
			// adapter already has rows.
			if (!isRefresh && loadFromCache()) {
				if (CollectionUtils.isNotEmpty(dataList)) {
					hasData = 1;
				} else {
					hasData = 0;
				}
			} else {
				Result<List<DrivingDataHostoryVO>> result = null;
				if(isAddCommonRoad){
					 // Common-road mode sends the cursor as URL-encoded "yyyy-MM-dd HH:mm:ss"
					 // text, falling back to the raw text if encoding throws; the other mode sends
					 // "yyyyMMddHHmmss".
					 String time = CalendarUtil.toString(startTime, "yyyy-MM-dd HH:mm:ss");
					String tempTime;
					try{
						tempTime= URLEncoder.encode(time, "utf-8");
					}  catch (Exception e) {
						e.printStackTrace();
						tempTime = time;
					}
					result = DrivingDataService.requestRoadHistoryList(tempTime);
				}else {
					result = DrivingDataService.requestDrivingData(CalendarUtil.toString(startTime, "yyyyMMddHHmmss"));
				}
				// A null result leaves hasData at 0, the same as a successful empty page.
				if (result != null) {
					if (result.isSuccess()) {
						hasMore = result.isHasMore();
						if (CollectionUtils.isNotEmpty(result.getValue())) {
							dataList.addAll(result.getValue());
							SimpleDateFormat df = new SimpleDateFormat("yyyy-MM-dd");
							// 将第一页数据放入缓存中；
							if(adapter!=null && adapter.getCount() == 0 && firstPageDate.equals(df.format(startTime))){
								ObjectMemoryCache.get10MinCache().put("HistoryFragment", Lists.newArrayList(dataList));
								ObjectMemoryCache.get10MinCache().put("HistoryFragment_hasMore", hasMore);
							}
							hasData = 1;
						}
					} else {
						if (result.isHttpException()) {
							hasData = 2;
						} else {
							hasData = 3;
						}
					}
				}
			}
			return hasData;
		}
		/**
		 * 从缓存中加载
		 */
		private boolean loadFromCache(){
			boolean isUseCache = false;
			if(adapter != null && adapter.getCount() > 0){
				return false;
			}
			Object datas = ObjectMemoryCache.get10MinCache().get("HistoryFragment");
			if(datas != null){
				// A copy is taken so later clears of dataList leave the cached list intact.
				dataList = Lists.newArrayList((List<DrivingDataHostoryVO>)datas);
				hasMore = (Boolean)ObjectMemoryCache.get10MinCache().get("HistoryFragment_hasMore");
				isUseCache = true;
			}
			return isUseCache;
		}
	}

	/**
	 * 请求数据完成
	 */
	public void loadComplete() {
		// 更新startTime
		if (CollectionUtils.isNotEmpty(dataList)) {
			SimpleDateFormat df = new SimpleDateFormat(isAddCommonRoad ? "yyyy-MM-dd HH:mm:ss" : "yyyyMMddHHmmss");
			try {
				// If st fails to parse, startTime keeps its old value and the next page repeats
				// the same request.
				startTime = df.parse(dataList.get(dataList.size() - 1).getSt());
			} catch (ParseException e) {
				e.printStackTrace();
			}

		}
		isLoading = false;
		if (!hasMore) {
			listView.setMode(Mode.PULL_FROM_START);
		} else {
			listView.setMode(Mode.BOTH);
		}
	}

}
