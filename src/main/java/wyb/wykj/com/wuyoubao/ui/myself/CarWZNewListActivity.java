/*
 * Shows one car's traffic violations, fetched from the server by the carId in the launching
 * intent, with pull-to-refresh. onCreate inflates a PullToRefreshScrollView as the root, initView
 * wires the views, and initData reads carId and starts the first load through refresh. The refresh
 * callback stores the returned LllegalCarInfos in infos and calls bindView, or it puts a message
 * in the no-data area. The isLoading flag keeps at most one request in flight. bindView fills the
 * header totals and hands the list to WZContentAdapter, whose rows reuse WZContentItemViewHolder.
 */
package wyb.wykj.com.wuyoubao.ui.myself;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshScrollView;
import com.velleria.zebra.api.HomeApiUtils;
import com.velleria.zebra.api.bean.SingleWZContentBean;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import retrofit.Callback;
import retrofit.Response;
import retrofit.Retrofit;

import wyb.wykj.com.wuyoubao.R;
import wyb.wykj.com.wuyoubao.bean.LllegalCarInfos;
import wyb.wykj.com.wuyoubao.bean.LllegalInfo;
import wyb.wykj.com.wuyoubao.constant.CarBrandLogoConstants;
import wyb.wykj.com.wuyoubao.custom.BaseActivity;
import wyb.wykj.com.wuyoubao.insuretrade.widget.StretchedListView;
import wyb.wykj.com.wuyoubao.util.CollectionUtils;
import wyb.wykj.com.wuyoubao.util.FileUtils;
import wyb.wykj.com.wuyoubao.util.ScreenTools;
import wyb.wykj.com.wuyoubao.util.statistics.UmengAnalytics;
import wyb.wykj.com.wuyoubao.util.statistics.UmengEvent;

/**
 * 车辆违章 列表
 */
public class CarWZNewListActivity extends BaseActivity {
    /**
     * Last successful server result. A failed reload leaves it unchanged, so pulls and logo taps
     * keep using it.
     */
    private LllegalCarInfos infos;

    /**
     * The id from the intent, used as the fallback when no successful load has set infos yet.
     */
    private Long carId;

    private TextView carNo;
    private ImageView carLogo;
    /**
     * Root view. showNodata and hideNodata look up the no-data views through it.
     */
    private PullToRefreshScrollView view;
    private TextView tvEventNotHandle;
    private TextView tvEventKF;
    private TextView tvEventFK;

    private StretchedListView stretchListViewWZContent;
    private WZContentAdapter adapter;

    private RelativeLayout rlWzContentHeader;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        requestWindowFeature(Window.FEATURE_CUSTOM_TITLE);

        // The root is inflated directly rather than by layout id, so the activity keeps a typed
        // reference for setMode and onRefreshComplete.
        view = (PullToRefreshScrollView) getLayoutInflater().inflate(
                R.layout.activity_car_wz_new_list, null);
        setContentView(view);

        initView();
        initData();
    }

    private void initView() {
        rlWzContentHeader = (RelativeLayout) findViewById(R.id.rl_wz_content_header);
        //动态调整图片大小问题
        int width = ScreenTools.instance(getApplicationContext()).getScreenWidth();
        // The header gets a 2:1 shape, for example 1080 px wide by 540 px high. The LinearLayout
        // params match the header's parent type.
        int height = width / 2;
        rlWzContentHeader.setLayoutParams(new LinearLayout.LayoutParams(width, height));

        tvEventNotHandle = (TextView) findViewById(R.id.tv_event_not_handle);
        tvEventKF = (TextView) findViewById(R.id.tv_event_kf);
        tvEventFK = (TextView) findViewById(R.id.tv_event_fk);

        carNo = (TextView) findViewById(R.id.myself_car_no);
        carLogo = (ImageView) findViewById(R.id.myself_car_logo);
        // Tapping the logo does nothing until a load has returned a positive carId; see
        // goCarEditActivity.
        carLogo.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                goCarEditActivity();
            }
        });


        stretchListViewWZContent = (StretchedListView) findViewById(R.id.item_content);

        //下拉刷新
        view.setMode(PullToRefreshBase.Mode.PULL_FROM_START);
        view.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener<ScrollView>() {
            @Override
            public void onRefresh(PullToRefreshBase<ScrollView> refreshView) {
                // A pull reloads with the carId from the last good load, or else the one passed
                // in, and never while a request is still running.
                if (!isLoading) {
                    Long id = (infos != null && infos.getCarId() != null) ? infos.getCarId() : carId;
                    if (id != null) {
                        refresh(id, true);
                    } else {
                        view.onRefreshComplete();
                    }
                }
            }
        });
    }

    /**
     * Set by refresh before the request and cleared in both callbacks. A pull made while it is
     * true is ignored, and the pending callback ends the indicator.
     */
    private boolean isLoading = false;

    @Override
    protected void onResume() {
        super.onResume();
    }

    private void initData() {
        Intent intent = getIntent();
        if (intent != null && intent.getExtras() != null) {
            Bundle bundle = intent.getExtras();
            // A missing or zero carId skips both the title with its "+" button and the first load,
            // so the page stays empty.
            if (bundle.getLong("carId", 0L) != 0L) {
                carId = bundle.getLong("carId", 0L);
                customTitle("车辆违章", R.string.plus, R.color.white, new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        UmengAnalytics.onEvent(CarWZNewListActivity.this, UmengEvent.btn_click_wz_list_car_add);
                        Intent intent = new Intent(CarWZNewListActivity.this, MyselfCarAddActivity.class);
                        startActivity(intent);
                    }
                });

                // The first load passes isRefresh false, while pulls pass true. The flag is only
                // forwarded to HomeApiUtils.
                refresh(carId,false);

            }
        }
    }

    /**
     * A call made while a request is pending is dropped, so overlapping responses never race to
     * overwrite infos.
     */
    private void refresh(long carId,boolean isRefresh){
        if (!isLoading) {
            isLoading = true;
            HomeApiUtils.getSingleCarIllegalWithCallback(String.valueOf(carId), isRefresh, new Callback<SingleWZContentBean>() {
                @Override
                public void onResponse(Response<SingleWZContentBean> response, Retrofit retrofit) {
                    // The flag is cleared and the indicator stopped before the result is examined,
                    // so every outcome ends the spinner.
                    isLoading = false;
                    view.onRefreshComplete();
                    // response.isSuccess reflects the HTTP status. The body's own isSuccess is a
                    // separate API-level flag checked next.
                    if (response.isSuccess()) {
                        SingleWZContentBean singleWZContentBean = response.body();
                        if (singleWZContentBean.isSuccess()) {
                            LllegalCarInfos illegal = singleWZContentBean.getInfo();
                            if (illegal != null) {
                                // Only a non-null info replaces infos. Every failure path shows a
                                // message and keeps the previous data.
                                infos = illegal;
                                bindView();
                            } else {
                                showNodata("系统异常，请下拉刷新重试");
                            }
                        } else {
                            showNodata("系统异常，请下拉刷新重试");
                        }
                    } else {
                        showNodata("网络异常，请检查网络设置");
                    }

                }

                @Override
                public void onFailure(Throwable t) {
                    isLoading = false;
                    view.onRefreshComplete();
                    showNodata("网络异常，请检查网络设置");
                }
            });

        }
    }

    /**
     * 信息显示不出来
     *
     * @param string 提示信息
     */
    private void showNodata(String string) {
        // The no-data message replaces the list and the display_jgj view, while the header with
        // plate, logo and totals stays visible.
        stretchListViewWZContent.setVisibility(View.GONE);
        view.findViewById(R.id.layout_nodata).setVisibility(View.VISIBLE);
        view.findViewById(R.id.display_jgj).setVisibility(View.GONE);
        ((TextView) view.findViewById(R.id.display_nodata_message)).setText(string);
    }

    /**
     * 信息显示正常
     */
    private void hideNodata() {
        // Reverses every visibility change made by showNodata, so a later successful bind restores
        // the list.
        stretchListViewWZContent.setVisibility(View.VISIBLE);
        view.findViewById(R.id.layout_nodata).setVisibility(View.GONE);
        view.findViewById(R.id.display_jgj).setVisibility(View.VISIBLE);
    }


    private void bindView() {
        // Plate and logo are updated before the three-way choice below, so they show even when the
        // query itself failed.
        carNo.setText(infos.getHphm());
        if (infos.getCarBrandType() != null) {
            carLogo.setImageBitmap(
                    FileUtils.getBitMapFromAssetsFile(this, FileUtils.CAR_BRAND_LOGO_ASSETS + CarBrandLogoConstants.getLogoPathById(infos.getCarBrandType()))
            );
        }

        // There are three cases: the server reports the query failed, the list is empty, or the
        // rows are shown.
        if (!infos.getIllegalSuccess()) {
            showNodata(infos.getMsg());
            // Only this code makes the no-data area clickable to open the car editor. Other codes
            // clear the listener so that one left by an earlier bind does not linger.
            if (201001 == infos.getCode()) {
                view.findViewById(R.id.layout_nodata).setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        goCarEditActivity();
                    }
                });
            } else {
                view.findViewById(R.id.layout_nodata).setOnClickListener(null);
            }

        } else if (CollectionUtils.isEmpty(infos.getLists())) {
            showNodata("没有违章或交管局未录入");
        } else {
            hideNodata();

            // Each fine is cast to int before summing. For example, entries with 3 points and
            // 200.5 and with 6 points and 150 give kf 9 and fk 350.
            int cs = infos.getLists().size();
            int kf = 0;
            int fk = 0;
            if (CollectionUtils.isNotEmpty(infos.getLists())) {
                for (final LllegalInfo info : infos.getLists()) {
                    kf += info.getFen();
                    fk += (int) info.getMoney();
                }
            }

            tvEventNotHandle.setText(String.valueOf(cs));
            tvEventKF.setText(String.valueOf(kf));
            tvEventFK.setText(String.valueOf(fk));

            // A new adapter is built on each bind, so a refresh replaces the rows instead of
            // appending to them.
            if (CollectionUtils.isNotEmpty(infos.getLists())) {
                adapter = new WZContentAdapter(getApplicationContext(), infos.getLists());
                stretchListViewWZContent.setAdapter(adapter);
            }

        }
    }

    private void goCarEditActivity() {
        // The car's id goes in the "id" extra. The title's "+" button opens the same activity
        // without an id.
        if (infos != null && infos.getCarId() != null && infos.getCarId() > 0) {
            Intent intent = new Intent();
            intent.putExtra("id", infos.getCarId());
            intent.setClass(CarWZNewListActivity.this, MyselfCarAddActivity.class);
            UmengAnalytics.onEvent(this, UmengEvent.btn_click_wz_list_car_logo);
            startActivity(intent);
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        infos = null;
    }

    /**
     * Holds the list reference it was given, and builds the weekday map once per adapter.
     */
    public static class WZContentAdapter extends BaseAdapter {

        private final List<LllegalInfo> dataList;
        private LayoutInflater inflater;

        Map<String, String> weekDayMap;

        public WZContentAdapter(Context context, List<LllegalInfo> infoList) {
            inflater = LayoutInflater.from(context);
            this.dataList = infoList;
            initWeekDay();
        }

        @Override
        public int getCount() {
            // A null list yields zero rows, so getView is never asked for a position.
            return dataList == null ? 0 : dataList.size();
        }

        @Override
        public Object getItem(int position) {
            return dataList == null ? null : dataList.get(position);
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            // Rows are inflated, and their holder created, only when no recycled view is passed
            // in. Recycled rows reuse the tagged holder, so bindItemView must set every field.
            if (convertView == null) {
                convertView = inflater.inflate(R.layout.wz_content_list_item, null);
                WZContentItemViewHolder viewHolder = new WZContentItemViewHolder(convertView);
                convertView.setTag(viewHolder);
            }
            WZContentItemViewHolder viewHolder = (WZContentItemViewHolder) convertView.getTag();
            // Every field is rewritten, including blanks on a date error, so no text from a
            // recycled row's earlier item remains.
            bindItemView(viewHolder, dataList.get(position));
            return convertView;
        }

        private void bindItemView(WZContentItemViewHolder viewHolder, LllegalInfo lllegalInfo) {
            try {
                // All three values come from the same "yyyy-MM-dd HH:mm:ss" date. A date that
                // fails to parse clears only these three fields; address, reason and amounts are
                // still set.
                String date = getRelationDateString(lllegalInfo, "yyyy-MM-dd");
                String time = getRelationDateString(lllegalInfo, "HH:mm:ss");
                String weekday = getRelationDateString(lllegalInfo);

                viewHolder.tvDate.setText(date);
                viewHolder.tvTime.setText(time);
                viewHolder.tvWeek.setText(weekday);
            } catch (ParseException e) {
                viewHolder.tvDate.setText("");
                viewHolder.tvTime.setText("");
                viewHolder.tvWeek.setText("");
            }

            viewHolder.tvWZAddress.setText(lllegalInfo.getArea());
            viewHolder.tvWZReason.setText(lllegalInfo.getAct());
            viewHolder.tvWzFK.setText(String.valueOf((int) lllegalInfo.getMoney()));
            viewHolder.tvWzKF.setText(lllegalInfo.getFen() + "");
        }

        /**
         * Parses the full stored date and reformats it with the given pattern; for example,
         * "HH:mm:ss" keeps only the time of day. Each call parses again, so one row parses three
         * times.
         */
        private String getRelationDateString(LllegalInfo lllegalInfo, String format) throws ParseException {
            SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
            SimpleDateFormat df = new SimpleDateFormat(format);
            Date date = sdf.parse(lllegalInfo.getDate());
            return df.format(date);
        }

        /**
         * The weekday name follows the device locale. English names are mapped
         * to Chinese, e.g. "Friday" becomes "星期五". Any other names
         * pass through unchanged.
         */
        private String getRelationDateString(LllegalInfo lllegalInfo) throws ParseException {
            SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
            SimpleDateFormat df = new SimpleDateFormat("EEEE");
            Date date = sdf.parse(lllegalInfo.getDate());
            String enWeekday = df.format(date);
            // matches needs the whole name to be ASCII letters, and a name missing from the map
            // stays as returned.
            if (weekDayMap != null && enWeekday.matches("^[a-zA-Z]*")) {//匹配英文
                String mapped = weekDayMap.get(enWeekday);
                if (mapped != null) {
                    enWeekday = mapped;
                }
            }
            return enWeekday;
        }

        /**
         * Keys are the full day names that "EEEE" produces under an English locale.
         */
        private void initWeekDay() {
            weekDayMap = new HashMap<String, String>();
            weekDayMap.put("Monday", "星期一");
            weekDayMap.put("Tuesday", "星期二");
            weekDayMap.put("Wednesday", "星期三");
            weekDayMap.put("Thursday", "星期四");
            weekDayMap.put("Friday", "星期五");
            weekDayMap.put("Saturday", "星期六");
            weekDayMap.put("Sunday", "星期日");

        }
    }


    /**
     * Caches the seven text views that are looked up once per inflated row and kept in its tag.
     */
    public static class WZContentItemViewHolder {
        TextView tvDate;
        TextView tvTime;
        TextView tvWeek;
        TextView tvWZAddress;
        TextView tvWZReason;
        TextView tvWzFK;
        TextView tvWzKF;

        public WZContentItemViewHolder(View itemView) {
            tvDate = (TextView) itemView.findViewById(R.id.item_tv_date);
            tvTime = (TextView) itemView.findViewById(R.id.item_tv_time);
            tvWeek = (TextView) itemView.findViewById(R.id.item_tv_week);
            tvWZAddress = (TextView) itemView.findViewById(R.id.item_tv_wz_address);
            tvWZReason = (TextView) itemView.findViewById(R.id.item_tv_wz_reason);
            tvWzFK = (TextView) itemView.findViewById(R.id.item_tv_wz_fk);
            tvWzKF = (TextView) itemView.findViewById(R.id.item_tv_wz_kf);
        }
    }
}
