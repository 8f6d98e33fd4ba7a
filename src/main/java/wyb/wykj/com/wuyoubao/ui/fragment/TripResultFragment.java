/*
 * Shows one drive record as a card: start time, distance, duration, a score chart and an earnings
 * chart. onCreate takes the record and the isMock flag from the arguments. onCreateView inflates
 * the layout, binds the views with ButterKnife and then calls initView, which fills the views and
 * attaches click listeners. The score chart, earnings chart and map button start other activities
 * and pass record.key or trip values as extras. mActivity holds the host from onAttach until
 * onDetach and serves as the Context for analytics and intents.
 */
package wyb.wykj.com.wuyoubao.ui.fragment;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import butterknife.Bind;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.velleria.zebra.api.bean.DriveRecordListBean;

import java.text.DecimalFormat;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

import wyb.wykj.com.wuyoubao.R;
import wyb.wykj.com.wuyoubao.constant.Constant;
import wyb.wykj.com.wuyoubao.custom.IconfontTextView;
import wyb.wykj.com.wuyoubao.insuretrade.base.BaseCompatFragment;
import wyb.wykj.com.wuyoubao.ui.DriveMapActivity;
import wyb.wykj.com.wuyoubao.ui.driving.DrivedActivity;
import wyb.wykj.com.wuyoubao.ui.login.LoginActivity;
import wyb.wykj.com.wuyoubao.ui.myself.MyselfBalanceActivity;
import wyb.wykj.com.wuyoubao.ui.widget.CircleProgressChart;
import wyb.wykj.com.wuyoubao.ui.widget.RotatedSampleTextView;
import wyb.wykj.com.wuyoubao.util.CalendarUtil;
import wyb.wykj.com.wuyoubao.util.LoginUtils;
import wyb.wykj.com.wuyoubao.util.RedirectHelper;
import wyb.wykj.com.wuyoubao.util.statistics.UmengAnalytics;
import wyb.wykj.com.wuyoubao.util.statistics.UmengEvent;

/**
 * 首页行程结果界面
 */
public class TripResultFragment extends BaseCompatFragment {
    @Bind(R.id.tv_trip_time)
    TextView tvTripTime;
    @Bind(R.id.btn_drive_map)
    IconfontTextView btnDriveMap;
    @Bind(R.id.tv_trip_distance)
    TextView tvTripDistance;
    @Bind(R.id.tv_trip_totaltime)
    TextView tvTripTotaltime;
    @Bind(R.id.trip_score)
    CircleProgressChart tripScore;
    @Bind(R.id.insure_reward_money)
    CircleProgressChart insureRewardMoney;
    @Bind(R.id.this_sample)
    RotatedSampleTextView sampleFlagView;
    /**
     * Stays null when the arguments lack "trip_record"; initView then leaves every view at its
     * layout defaults, and the map click does nothing.
     */
    private DriveRecordListBean.DriveRecordVO record;
    private View mView;
    /**
     * Read only when a record is present, otherwise false; when true the sample flag is shown.
     */
    private boolean isMock;
    private Activity mActivity;

    public TripResultFragment(){
    }

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        this.mActivity = activity;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        Bundle bundle = getArguments();
        if (bundle != null){
            // Both the record and isMock are taken only when a serializable record is present.
            if (bundle.getSerializable("trip_record")!=null) {
                record = (DriveRecordListBean.DriveRecordVO) bundle.getSerializable("trip_record");
                isMock = bundle.getBoolean("isMock");
            }
        }
        super.onCreate(savedInstanceState);
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // With a null parent the inflated root ignores its layout_ attributes until the caller
        // attaches it.
        mView = inflater.inflate(R.layout.fragment_index_trip_item,null);
        // Must run before initView, which dereferences the bound fields.
        ButterKnife.bind(this, mView);
        // A click on the card background only records an analytics event.
        mView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                UmengAnalytics.onEvent(mActivity, UmengEvent.mainpage_click_recentlyTripTab);
            }
        });
        initView();
        return  mView;
    }

    /**
     * Formats the absolute gap between two millisecond timestamps. For example, 3,725,000 ms gives
     * hour 1, then 125,000 left, so minute 2, giving "1 h 2 min "; seconds are dropped. 42,000 ms
     * gives "42 s", and 0 gives "0 s".
     */
    private String getTimeString(long end,long start){
        long hour,minute,second;
        StringBuilder s = new StringBuilder();
        final long OneHour = 3600000;
        final long OneMinute = 60000;
        final long OneSecond = 1000;
        long diff = Math.abs(end - start);
        hour = diff / OneHour;
        // The remainder is taken only when hours were counted; otherwise the whole gap is
        // converted to minutes.
        minute = hour > 0 ? (diff %= OneHour) / OneMinute : diff / OneMinute;
        second = minute > 0 ? (diff %= OneMinute) / OneSecond : diff / OneSecond;
        if (hour > 0) {
            s.append(hour).append(" h ");
        }
        if (minute > 0) {
            s.append(minute).append(" min ");
        }
        // Seconds appear only for gaps under one minute, and whole hours with zero minutes give
        // just "1 h ".
        if (hour <= 0 && minute <= 0) {
            s.append(second).append(" s");
        }
        return s.toString();
    }

    private void initView(){
        if (record!=null){
            String sdf_pat = "MM/dd  HH:mm";
            String sdf_pat1 = "0.00";
            DecimalFormat df = new DecimalFormat(sdf_pat1);
            SimpleDateFormat sdf = new SimpleDateFormat(sdf_pat, Locale.getDefault());
            // Each null field falls back to 0, so a missing start time shows the epoch instant in
            // the device time zone.
            final long st =  record.startTime == null ? 0 : record.startTime;
            final long ft =  record.endTime == null ?  0 : record.endTime;
            // money is in hundredths: 1234 is labelled "12.34" through money/100f, while
            // setProgress receives the raw 1234 against a max of 440.
            final long money = record.insureMoney == null? 0 : record.insureMoney;
            // The score is truncated with intValue and widened to long, then charted against a max
            // of 100.
            final long score   = record.score == null ? 0 : record.score.intValue();
            final float distance = record.distance == null? 0 : record.distance;
            tvTripTime.setText(sdf.format(new Date(st)));
            tvTripDistance.setText(df.format(distance) + " km");
            tvTripTotaltime.setText(getTimeString(ft,st));
            if(isMock)
                sampleFlagView.setVisibility(View.VISIBLE);
            else
                sampleFlagView.setVisibility(View.GONE);

            tripScore.setMax(100);
            tripScore.setDataText(""+score);
            tripScore.setDescriptionText("行车得分");
            tripScore.setProgress(score);
            tripScore.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Passes only the record key as "DARA_KEY" to DrivedActivity.
                    if (record!=null) {
                        UmengAnalytics.onEvent(mActivity, UmengEvent.mainpage_click_recentlyTripTabTripScore);
                        Intent intent = new Intent(mActivity, DrivedActivity.class);
                        Bundle bundle = new Bundle();
                        bundle.putString("DARA_KEY", record.key);
                        intent.putExtras(bundle);
                        mActivity.startActivity(intent);
                    }
                }
            });

            insureRewardMoney.setMax(440);
            insureRewardMoney.setDataText(""+df.format(money/100.f));
            insureRewardMoney.setDescriptionText("行车宝收益");
            insureRewardMoney.setForekHexColor(0xFFF4A725);
            insureRewardMoney.setProgress(money);
            insureRewardMoney.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    UmengAnalytics.onEvent(mActivity, UmengEvent.mainpage_click_recentlyTripInsureMoney);
                    // A user who is not logged in is sent to LoginActivity; a logged-in user gets
                    // MyselfBalanceActivity with mode 2.
                    if (!LoginUtils.isLoginIn()) {
                        //登录
                        RedirectHelper.redirect2Activity(mActivity, LoginActivity.class);
                    } else {
                        Intent intent1 = new Intent();
                        UmengAnalytics.onEvent(mActivity,UmengEvent.btn_click_insure_money);
                        intent1.putExtra("mode",2);
                        // This branch uses getActivity() for the intent, while the other listeners
                        // use mActivity.
                        intent1.setClass(getActivity(),MyselfBalanceActivity.class);
                        startActivity(intent1);
                    }
                }
            });

            // The map button is visible only when the record has a track.
            if (record.hasTrack)
                btnDriveMap.setVisibility(View.VISIBLE);
            else
                btnDriveMap.setVisibility(View.GONE);
        }
    }

    /**
     * The ViewBinder attaches this handler, so it runs only after bind.
     */
    @OnClick(R.id.btn_drive_map)
    public void onBtnDriveMapClick(View view) {
        if (record!=null) {
            UmengAnalytics.onEvent(mActivity, UmengEvent.mainpage_click_recentlyTripMapLink);
            Intent intent = new Intent(mActivity, DriveMapActivity.class);
            Bundle bundle1 = new Bundle();
            bundle1.putString("DARA_KEY", record.key);
            // startTime uses the same null fallback as initView.
            bundle1.putString("DARA_ST", CalendarUtil.toString(new Date(record.startTime == null ? 0 : record.startTime), "yyyy.MM.dd HH:mm"));
            DecimalFormat df = new DecimalFormat("0.00");
            final float distance = record.distance == null? 0 : record.distance;
            // Max and average speed are both forced to 0 whenever distance is null, even if the
            // speed itself is set.
            final float maxSpeed = record.distance == null || record.maxSpeed == null? 0 : record.maxSpeed;
            final float avgSpeed = record.distance == null || record.avgSpeed == null? 0 : record.avgSpeed;
            bundle1.putString("DATA__DISTANCE", "" + df.format(distance));
            bundle1.putString(Constant.DATA_MAX_SPEED, "" + df.format(maxSpeed));
            bundle1.putString("DATA_AVG_SPEED", "" + df.format(avgSpeed));
            // getDurationString unboxes both times.
            bundle1.putString("data_time", record.startTime == null || record.endTime == null ? "0:00" : record.getDurationString());
            intent.putExtras(bundle1);
            startActivity(intent);
        }
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
    }

    @Override
    public void onDestroyView() {
        // unbind nulls the bound fields so the fragment no longer references the destroyed view
        // tree.
        mView = null;
        ButterKnife.unbind(this);
        super.onDestroyView();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
    }

    @Override
    public void onDetach() {
        super.onDetach();
        // Cleared after super.onDetach; any listener that fires later would see a null mActivity.
        this.mActivity = null;
    }
}
