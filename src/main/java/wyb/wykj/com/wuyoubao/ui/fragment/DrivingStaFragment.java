/*
 * Shows a monthly driving-statistics page: a bar chart of daily scores, an overall score with a
 * grade image, a title counting driving days, and an optional cash tip. initData first looks in a
 * one-hour memory cache under "DRIVE_STA". On a hit it posts the object to the handler as message
 * 1, and on a miss it calls requestNetwork(1), with doNetwork supplying
 * DrivingDataService.requestDriveExp. doRequestSuccess caches the result, sorts it with checkSta
 * into one of four display cases, and tells the parent DrivingMainFragment whether sharing is
 * allowed. The isHint flag, kept by the lifecycle and visibility callbacks, gates both rendering
 * and share-state updates. Sharing captures the fragment's own view as a bitmap.
 */
package wyb.wykj.com.wuyoubao.ui.fragment;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.Typeface;
import android.os.Bundle;
import android.os.Message;
import android.support.annotation.Nullable;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.TextUtils;
import android.text.style.AbsoluteSizeSpan;
import android.text.style.ForegroundColorSpan;
import android.text.style.TypefaceSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.belretra.framework.annotation.view.FragmentLayout;
import com.belretra.framework.annotation.view.ViewInject;
import com.belretra.framework.cache.ObjectMemoryCache;
import com.belretra.framework.core.NetworkHandler;
import com.github.mikephil.charting.components.Legend;
import com.github.mikephil.charting.components.XAxis;
import com.github.mikephil.charting.components.YAxis;
import com.github.mikephil.charting.data.BarData;
import com.github.mikephil.charting.data.BarDataSet;
import com.github.mikephil.charting.data.BarEntry;
import com.github.mikephil.charting.utils.Utils;
import com.github.mikephil.charting.utils.ValueFormatter;
import com.umeng.socialize.media.QQShareContent;
import com.umeng.socialize.weixin.media.CircleShareContent;
import com.umeng.socialize.weixin.media.WeiXinShareContent;

import java.util.ArrayList;
import java.util.List;

import wyb.wykj.com.wuyoubao.R;
import wyb.wykj.com.wuyoubao.ao.DrivingDataService;
import wyb.wykj.com.wuyoubao.ao.Result;
import wyb.wykj.com.wuyoubao.charts.BarChartView;
import wyb.wykj.com.wuyoubao.custom.ShareFragment;
import wyb.wykj.com.wuyoubao.custom.Shareable;
import wyb.wykj.com.wuyoubao.ui.driving.DrivingMainFragment;
import wyb.wykj.com.wuyoubao.ui.model.DriveStaDO;
import wyb.wykj.com.wuyoubao.ui.widget.RotatedSampleTextView;
import wyb.wykj.com.wuyoubao.util.CollectionUtils;
import wyb.wykj.com.wuyoubao.util.PicUtil;
import wyb.wykj.com.wuyoubao.util.PicassoHelper;
import wyb.wykj.com.wuyoubao.util.ShareUtils;
import wyb.wykj.com.wuyoubao.util.statistics.UmengAnalytics;

/**
 * @introducation 行车统计
 */
@FragmentLayout(R.layout.fragment_run_sta)
public class DrivingStaFragment extends ShareFragment implements Shareable {
	@ViewInject(id = R.id.drive_sta_score_bar) private BarChartView barChartView;
	/**
	 * Page title handed out through getFragementTitle.
	 */
	private String titleStr="斑马指数";
	
	@ViewInject(id = R.id.drive_sta_title) private TextView title;
	
	@ViewInject(id = R.id.drive_sta_score) private TextView score;
	// 成绩
    @ViewInject(id = R.id.dirve_sta_score_relatvie) private RelativeLayout monthScoreRelative;
    //无公里数和钱数时的显示
    @ViewInject(id = R.id.tv_no_sroce_data) private TextView tvNoScoreData;

	@ViewInject(id = R.id.drive_sta_cashtip) private TextView tvCashTip;
	/**
	 * True from onResume until onPause, and it follows setUserVisibleHint. While it is false,
	 * doRequestSuccess drops results and setShareable skips notifying the parent.
	 */
	private boolean isHint;
	private SpannableString titleString;
	private SpannableString cashTipString;
    @ViewInject(id = R.id.drive_sta_jobtitle_image) private ImageView jobImageVie;
    @ViewInject(id = R.id.this_sample)
    private RotatedSampleTextView tvSample;
	/**
	 * Set by setScore from the mock flag; shareImage reads it to restore the sample marker after
	 * capturing the screen.
	 */
	private boolean isMock;
    private Activity mContext;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
    }

	@Nullable
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		super.onCreateView(inflater, container, savedInstanceState);
        // Stored before initData, because share and analytics calls later use this activity.
        mContext = getActivity();
		// On a cache hit, rendering is posted through the handler, so it runs after this method
		// returns and the view exists.
		initData();
		return view;
	}

	@Override
	public void onResume() {
		super.onResume();
		// Only marks the page as active; reloading happens in setUserVisibleHint.
		isHint = true;

	}
	@Override
	public void setUserVisibleHint(boolean isVisibleToUser) {
		super.setUserVisibleHint(isVisibleToUser);
		isHint = isVisibleToUser;
		// The visibility hint can arrive before onCreateView or after onDestroyView, when view is
		// null, so loading waits until a layout exists.
		if (isVisibleToUser && view != null) {
			initData();
		}
	}

	/**
	 * 初始化数据
	 */
	private void initData() {
		//从缓存中获取DriveStaDO
        DriveStaDO driveStaDO = getFromCache();
		if (driveStaDO == null) {
			requestNetwork(1);
		} else {
			// Cached data goes through the same message 1 path as data delivered to the handler,
			// so both share doRequestSuccess.
			handler.sendMessage(handler.obtainMessage(1, driveStaDO));
		}
	}

	//从缓存中获取DriveStaDO
	private DriveStaDO getFromCache() {
		// Written by doRequestSuccess under the same key; a null result (absent or expired)
		// triggers a network request.
		Object obj = ObjectMemoryCache.get1HourCache().get("DRIVE_STA");
		return (DriveStaDO) obj;
	}

	private NetworkHandler handler = new NetworkHandler(this) {

		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			switch (msg.what) {
				case 1 :
                    // A null object under message 1 is ignored, so nothing renders.
                    DriveStaDO driveStaDO = (DriveStaDO) msg.obj;
                    if (driveStaDO != null) {
                        doRequestSuccess(driveStaDO, 1);
                    }
					break;
			}
		}

		@Override
		protected void doRequestSuccess(Object obj, int flag) {
			// A result that arrives while the page is hidden or paused is neither cached nor
			// shown.
			if (isHint) {
				DriveStaDO driveStaDO = (DriveStaDO) obj;
				// Codes from checkSta: 3 means neither monthly nor experience data, 2 means
				// monthly data only, 1 means experience score only, and 0 means both.
				int checkDrive = checkSta(driveStaDO);
				ObjectMemoryCache.get1HourCache().put("DRIVE_STA", driveStaDO);
//全无
				if (checkDrive == 3) {
					showDataBlankPage("");
					setShareable(false);
//无本月
				}else if(checkDrive == 1){
					// Code 1 means isExpNull was false, so getExpDO is non-null here.
					showNonMothStapage();
					setShareable(true);
					setScore((int)driveStaDO.getExpDO().getScore(),driveStaDO.getMock());
//无驾龄统计信息
				}else if(checkDrive == 2){
					showNonExpStapage("");
					setShareable(true);
					setTitle(driveStaDO);
                    initChart();
                    // In code 2, getExpDO may be null or have score 0, so this guards it; a score
                    // of 0 makes setScore show the no-score text.
                    setScore(driveStaDO.getExpDO() == null ? 0 : (int)driveStaDO.getExpDO().getScore(),driveStaDO.getMock());
                    setBarData(driveStaDO);
//都有（正常显示数据）	
				}else{
					setTitle(driveStaDO);
                    initChart();
                    setBarData(driveStaDO);
                    setScore((int)driveStaDO.getExpDO().getScore(),driveStaDO.getMock());
					setShareable(true);
				}
				// With no positive total distance, both texts are hidden, which overrides the
				// no-score text setScore may just have shown.
				if(driveStaDO != null && driveStaDO.getExpDO() != null && driveStaDO.getExpDO().getTotalDistance()>0){
                    setMoneyOrDistance(driveStaDO);
                }else{
                    tvNoScoreData.setVisibility(View.GONE);
                    tvCashTip.setVisibility(View.GONE);
                }
			}
		}

		@Override
		protected void doHttpError(int rc, int flag, String msg) {
			super.doHttpError(rc, flag, msg);
			// Any HTTP or request failure turns sharing off in the parent.
			setShareable(false);
		}

		@Override
		protected void doRequestError(int rc, int flag, String msg) {
			super.doRequestError(rc, flag, msg);
			setShareable(false);
		}

	};

	/**
	 * 初始化表格
	 */
	private void initChart() {
		// The chart is display-only, with no touch, zoom or borders.
		barChartView.setTouchEnabled(false);
		barChartView.setDrawBarShadow(false);
		barChartView.setDrawValueAboveBar(false);
		barChartView.setDescription("");
		barChartView.setMaxVisibleValueCount(60);
		// scaling can now only be done on x- and y-axis separately
		barChartView.setPinchZoom(false);
		barChartView.setDrawGridBackground(false);
		// 设置边框
		barChartView.setDrawBorders(false);
		barChartView.setExtraRightOffset(Utils.convertDpToPixel(0f));
		// Turns on the custom chart's average drawing; setBarData supplies the value through
		// setAvg.
		barChartView.setmDrawAvg(true);
		Typeface mTf = Typeface.create(getResources().getString(R.string.font_light), Typeface.NORMAL);
		XAxis xAxis = barChartView.getXAxis();
		xAxis.setPosition(XAxis.XAxisPosition.BOTTOM);
		xAxis.setTypeface(mTf);
		xAxis.setTextSize(10f);
		xAxis.setTextColor(Color.parseColor("#8A8988"));
		// Skipping 4 labels draws every fifth one: "1", "6", "11" and so on.
		xAxis.setLabelsToSkip(4);
		xAxis.setDrawAxisLine(false);
		xAxis.setDrawGridLines(false);
		YAxis leftAxis = barChartView.getAxisLeft();
		leftAxis.setTypeface(mTf);
		leftAxis.setPosition(YAxis.YAxisLabelPosition.OUTSIDE_CHART);
		leftAxis.setTextSize(12f);
		leftAxis.setTextColor(Color.parseColor("#8A8988"));
		leftAxis.setTypeface(mTf);
		// The fixed range 0 to 105 keeps the scale the same from month to month instead of fitting
		// it to the data.
		leftAxis.setAxisMaxValue(105);
		leftAxis.setAxisMinValue(0);
		leftAxis.setLabelCount(5, false);
		leftAxis.setValueFormatter(new ValueFormatter() {

			@Override
			public String getFormattedValue(float value) {
				// Casting truncates, so 52.7 is labelled "52".
				int intv = (int) value;
				return  String.valueOf(intv) ;
			}
		});
		leftAxis.setDrawAxisLine(false);
		leftAxis.setDrawGridLines(false);
		YAxis rightAxis = barChartView.getAxisRight();
		rightAxis.setEnabled(false);
		Legend l = barChartView.getLegend();
		l.setEnabled(false);
	}

	/**
	 * 设置分数
	 */
    private void setScore(int s,String mock) {
        // Zero or negative scores hide the score block and show the no-data text instead.
        if (s <= 0) {
            tvNoScoreData.setVisibility(View.VISIBLE);
            monthScoreRelative.setVisibility(View.GONE);
        } else {
            tvNoScoreData.setVisibility(View.GONE);
            monthScoreRelative.setVisibility(View.VISIBLE);
            score.setText(null);
            score.setText(String.valueOf(s));
            // Picks the grade image by hundreds, loaded at 136x166 dp; for example, 850 fails the
            // 900 test and gets score_80_90.
            if (s >= 900) {
                PicassoHelper.loadLocalResByDp(R.mipmap.score_90_100, 136, 166, jobImageVie);
            } else if (s >= 800) {
                PicassoHelper.loadLocalResByDp(R.mipmap.score_80_90, 136, 166, jobImageVie);
            } else if (s >= 700) {
                PicassoHelper.loadLocalResByDp(R.mipmap.score_70_80, 136, 166, jobImageVie);
            } else if (s >= 600) {
                PicassoHelper.loadLocalResByDp(R.mipmap.score_60_70, 136, 166, jobImageVie);
            } else {
                PicassoHelper.loadLocalResByDp(R.mipmap.score_0_60, 136, 166, jobImageVie);
            }
            // Only a mock value of "1", in any case, marks the data as a sample. INVISIBLE keeps
            // the marker's layout space.
            if(!TextUtils.isEmpty(mock) && "1".equalsIgnoreCase(mock)){
                isMock = true;
                tvSample.setVisibility(View.VISIBLE);
            }else{
                isMock = false;
                tvSample.setVisibility(View.INVISIBLE);
            }
        }
    }

	/**
	 * 设置表格值
	 */
	private void setBarData(DriveStaDO driveStaDO) {
		// Reached only for codes 0 and 2, where isStaNull was false, so the details list is
		// non-empty.
		List<DriveStaDO> dayDeatils = driveStaDO.getDetails();
		int length = dayDeatils.size();
		ArrayList<BarEntry> yVals1 = new ArrayList<BarEntry>(length);
		int index = -1;
		for (DriveStaDO info : dayDeatils) {
			// A day with no score is drawn as a zero-height bar at its position.
			float score = info.getScore() == null ? 0 : info.getScore();
			yVals1.add(new BarEntry(score, ++index));
		}
		ArrayList<String> xVals = new ArrayList<String>();
		// Labels run from "1" to length+3, to match the three padding bars added below.
		for (int i = 0; i < length + 3; i++) {
			xVals.add(i + 1 + "");
		}
		// Three empty bars pad the chart's right end; with 30 days, entries sit at x 0 to 32 under
		// labels "1" to "33".
		yVals1.add(new BarEntry(0, (int) (length)));
		yVals1.add(new BarEntry(0, (int) (length + 1)));
		yVals1.add(new BarEntry(0, (int) (length + 2)));

		BarDataSet set1 = new BarDataSet(yVals1, "DataSet");

		set1.setColor(Color.parseColor("#00A1E7"));
		ArrayList<BarDataSet> dataSets = new ArrayList<BarDataSet>();
		// add the datasets
		dataSets.add(set1);
		BarData data;
		data = new BarData(xVals, dataSets);
		data.setDrawValues(false);
		// The average drawn is the month's overall score, not a mean over the daily bars.
		barChartView.setAvg(driveStaDO.getScore());
		barChartView.setData(data);
		barChartView.animateY(1500);
	}

	/**
	 * 显示本月统计的空白段落
	 */
	private void showNonMothStapage() {
		if(view != null){
			View noDataPage = view.findViewById(R.id.non_month_data_page);
			if(noDataPage != null){
				noDataPage.setVisibility(View.VISIBLE);
			}
		}
	}

	/**
	 * 显示驾龄统计的空白段落
	 */
	private void showNonExpStapage(String msg) {
		if(view != null){
			// Both blank-page helpers do nothing once the view has been destroyed.
			View noDataPage = view.findViewById(R.id.non_exp_data_page);
			if(noDataPage != null){
				noDataPage.setVisibility(View.VISIBLE);
			}
	        TextView textView = (TextView) view.findViewById(R.id.nodata_text);
	        if (textView != null) {
	            // The only caller passes "", which clears the no-data text.
	            textView.setText(msg);
            }
		}
	}

	/**
	 * The order of checks matters: the case where both are missing must be tested before either
	 * single check, or it would be reported as code 2.
	 */
	private int checkSta(DriveStaDO driveStaDO) {
		if (driveStaDO == null) {
        	return 3;
		} else if (isStaNull(driveStaDO) && isExpNull(driveStaDO)) {
			return 3;
		} else if (isExpNull(driveStaDO)) {
			return 2;
		} else if (isStaNull(driveStaDO)) {
            return 1;
        }
		return 0;
	}

	private boolean isExpNull(DriveStaDO driveStaDO) {
		// An experience score of 0 counts the same as missing experience data.
		return driveStaDO.getExpDO() == null || driveStaDO.getExpDO().getScore() == 0;
	}

	private boolean isStaNull(DriveStaDO driveStaDO) {
		// Monthly data counts as missing if there are no daily details, or the month score is null
		// or 0.
		return CollectionUtils.isEmpty(driveStaDO.getDetails())|| driveStaDO.getScore() == null || driveStaDO.getScore()==0;
	}

	@Override
	public Result<?> doNetwork(int flag) {
		return DrivingDataService.requestDriveExp();
	}

	@Override
	public NetworkHandler getNetworkHandler() {
		return handler;
	}

	private void setTitle(DriveStaDO driveStaDO) {
		int countDay = driveStaDO.getDriveDay();
		// Expects at least six characters: the first four are the year and the next two the month.
		// A shorter string throws StringIndexOutOfBoundsException.
		String yearMonth = driveStaDO.getTime();
		String time = new StringBuilder(yearMonth.substring(0, 4)).append("年").append(yearMonth.substring(4, 6))
				.append("月").toString();

		titleString = new SpannableString(time + "行车" + countDay + "天");
		int i;
		// i is the digit count of countDay, so the blue span covers exactly the number.
		// time.length()+2 skips the two characters of "行车"; for 7 days the blue span is one
		// character long.
		if (countDay < 10) {
			i = 1;
		} else if (countDay < 100) {
			i = 2;
		} else {
			i = 3;
		}
        titleString.setSpan(new TypefaceSpan("STHeitiSC-Light"), 0, titleString.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        titleString.setSpan(new AbsoluteSizeSpan(14,true), 0, titleString.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        titleString.setSpan(new ForegroundColorSpan(Color.parseColor("#97949d")), 0, time.length() + 2, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        titleString.setSpan(new ForegroundColorSpan(Color.parseColor("#00A1E7")), time.length() + 2, time.length() + 2 + i, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        titleString.setSpan(new ForegroundColorSpan(Color.parseColor("#97949d")), time.length() + 2 + i, titleString.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
		title.setText(titleString);
	}
	private void setMoneyOrDistance(DriveStaDO driveStaDO) {
		// A null day object leaves the cash tip's visibility as it was.
		if ( driveStaDO.getDayDO()==null ) {
			return;
		}else if(!driveStaDO.getDayDO().isFit() ) {
            tvCashTip.setVisibility(View.GONE);
            return;
        } else {
			tvCashTip.setVisibility(View.VISIBLE);
			if(!TextUtils.isEmpty(driveStaDO.getDayDO().getCashTip())) {
				cashTipString = new SpannableString(""+driveStaDO.getDayDO().getCashTip());
				cashTipString.setSpan(new TypefaceSpan("STHeitiSC-Light"), 0, cashTipString.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
				cashTipString.setSpan(new AbsoluteSizeSpan(14,true), 0, cashTipString.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
				tvCashTip.setText(cashTipString);
			}else{
				// An empty tip hides the text but keeps its space.
				tvCashTip.setVisibility(View.INVISIBLE);
			}
		}
	}

    @Override
    public String getFragementTitle() {
        return titleStr;
    }
    @Override
    public void share() {
        // Logs the analytics event before building the share content.
        UmengAnalytics.onEvent(mContext,"2234001");
        shareImage();
    }

    @Override
    public boolean shareable() {
        // Always true, whatever setShareable last reported to the parent.
        return true;
    }

    /**
     * 分享图片
     */
    private void shareImage(){
        getView().setDrawingCacheEnabled(true);
        getView().buildDrawingCache();
        // The sample marker is hidden while the view is captured and restored afterwards from
        // isMock.
        tvSample.setVisibility(View.GONE);
        Bitmap bmp = getView().getDrawingCache();
        // Combines the screenshot with the bg_tj raw resource into the image that is shared.
        Bitmap shareImage = PicUtil.getShareImage(mContext, bmp, R.raw.bg_tj);
        QQShareContent qqShareContent = ShareUtils.getQQshareContent(mContext, ShareUtils.TITLE, null, shareImage, ShareUtils.DOWNLOAD_URL);
        // The same image, title and link go to QQ, WeChat and WeChat Moments before the share
        // panel opens.
        mController.setShareMedia(qqShareContent);
        WeiXinShareContent weixinContent = ShareUtils.getWeiXinShareContent(mContext, ShareUtils.TITLE, null, shareImage,ShareUtils.DOWNLOAD_URL);
        mController.setShareMedia(weixinContent);
        CircleShareContent circleMedia = ShareUtils.getCircleShareContent(mContext, ShareUtils.TITLE, null, shareImage,ShareUtils.DOWNLOAD_URL);
        mController.setShareMedia(circleMedia);
        mController.openShare(mContext, false);
        if(isMock){
            tvSample.setVisibility(View.VISIBLE);
        }else{
            tvSample.setVisibility(View.INVISIBLE);
        }
    }

	@Override
	public void onPause() {
		super.onPause();
		isHint = false;
	}

	@Override
	public void onDestroyView() {
		title = null;
		score = null;
		// Clearing view also stops later setUserVisibleHint calls from reloading into a destroyed
		// layout.
		view = null;
		super.onDestroyView();
	}

	public void setShareable(boolean shareable) {
        // The parent is notified only when it is a DrivingMainFragment and this page is active.
        if( getParentFragment()!=null && DrivingMainFragment.class.isInstance(getParentFragment()) && isHint){
            DrivingMainFragment driving = (DrivingMainFragment) getParentFragment();
            driving.changeShareStatus(shareable,this);
        }
	}

}
