/*
 * Shows a head-to-head comparison between the signed-in user's drive, passed in the launching
 * intent as JSON, and another user's latest drive, and lets the screen be shared as an image.
 * onCreate checks the intent through parseReqPara. It then takes the opponent's drive from a
 * ten-minute memory cache, or fetches it through doNetwork. Both paths end in the handler's
 * showView, which fills the avatars, the four comparison bars, the radar chart and the sample
 * badge. Every rendering method reads both myDrive and otherDrive, so none may run before both are
 * set. isMywin decides which avatar gets the winner decoration and which radar layer is added
 * first.
 */
package wyb.wykj.com.wuyoubao.ui.driving;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Message;
import android.view.MenuItem;
import android.view.View;
import android.view.Window;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.alibaba.fastjson.JSONObject;
import com.belretra.framework.annotation.view.ViewInject;
import com.belretra.framework.cache.ObjectMemoryCache;
import com.belretra.framework.core.NetworkHandler;
import com.belretra.framework.view.CircleImageView;
import com.github.mikephil.charting.data.Entry;
import com.github.mikephil.charting.data.RadarData;
import com.github.mikephil.charting.data.RadarDataSet;
import com.umeng.socialize.media.QQShareContent;
import com.umeng.socialize.weixin.media.CircleShareContent;
import com.umeng.socialize.weixin.media.WeiXinShareContent;

import java.math.BigDecimal;
import java.math.RoundingMode;
import java.util.ArrayList;

import wyb.wykj.com.wuyoubao.R;
import wyb.wykj.com.wuyoubao.ao.DrivingDataService;
import wyb.wykj.com.wuyoubao.ao.HttpRequestDialogHelper;
import wyb.wykj.com.wuyoubao.ao.Result;
import wyb.wykj.com.wuyoubao.bean.LoginInfoBean;
import wyb.wykj.com.wuyoubao.charts.BanmaRadarChart;
import wyb.wykj.com.wuyoubao.custom.RecyclableImageView;
import wyb.wykj.com.wuyoubao.custom.ShareActivity;
import wyb.wykj.com.wuyoubao.ui.common.PKProgress;
import wyb.wykj.com.wuyoubao.ui.login.LoginInfoCache;
import wyb.wykj.com.wuyoubao.ui.model.DrivedDO;
import wyb.wykj.com.wuyoubao.ui.widget.RotatedSampleTextView;
import wyb.wykj.com.wuyoubao.util.DensityUtil;
import wyb.wykj.com.wuyoubao.util.PicUtil;
import wyb.wykj.com.wuyoubao.util.PicassoHelper;
import wyb.wykj.com.wuyoubao.util.SharePrederencesUtils;
import wyb.wykj.com.wuyoubao.util.ShareUtils;
import wyb.wykj.com.wuyoubao.util.StringUtils;

public class DrivePKActivity extends ShareActivity {
    private LoginInfoBean        otherUser; // pk对象用户信息
    /**
     * Opponent's drive, taken from the cache in onCreate or set by doRequestSuccess; it stays null
     * until one of them runs.
     */
    private DrivedDO             otherDrive;
    /**
     * Current user's drive, parsed from the "data" extra; parseReqPara only returns true when its
     * score is non-null.
     */
    private DrivedDO             myDrive;

    /**
     * Read from shared preferences at the end of onCreate; when true, the "示例" badge over the
     * radar chart is shown.
     */
    private boolean              isMock = false;

    @ViewInject(id = R.id.relative_mine)
    private RelativeLayout       myLayout;

    @ViewInject(id = R.id.pk_my_name_view)
    private TextView             myName;

    @ViewInject(id = R.id.relative_else)
    private RelativeLayout       otherLayout;

    @ViewInject(id = R.id.pk_else_name_view)
    private TextView             otherName;

    @ViewInject(id = R.id.relative_pk_score_view)
    private PKProgress           scoreProgress;

    @ViewInject(id = R.id.relative_pk_time)
    private PKProgress           timeProgress;

    @ViewInject(id = R.id.relative_pk_distance)
    private PKProgress           distanceProgress;

    @ViewInject(id = R.id.relative_pk_avg_speed)
    private PKProgress           avgSpeedProgress;

    @ViewInject(id = R.id.relative_pk_radar)
    private RelativeLayout       rlRadarLayout;
    /**
     * Badge created by setSampleText; it is null until showView has run, which is why share checks
     * it before use.
     */
    RotatedSampleTextView        tvSample;

    /**
     * Sends both ways of obtaining the opponent's drive to the same showView: message what 1 for a
     * cache hit, and doRequestSuccess for a network result.
     */
    private NetworkHandler       handler         = new NetworkHandler(this) {

                                                     @Override
                                                     public void handleMessage(Message msg) {
                                                         super.handleMessage(msg);
                                                         // Only what 1 is acted on; onCreate sends it when
                                                         // the cache already holds the opponent's drive.
                                                         if (msg.what == 1) {
                                                             showView();
                                                         }

                                                     }

                                                     @Override
                                                     protected void doRequestSuccess(Object obj, int flag) {
                                                         otherDrive = (DrivedDO) obj;
                                                         // 加入缓存
                                                         ObjectMemoryCache.get10MinCache().put("DRIVED_" + otherUser.getUserId(), obj);
                                                         showView();

                                                     }

                                                     // setRadarData runs before setSampleText, so the
                                                     // badge is added to rlRadarLayout after the chart
                                                     // and is drawn over it.
                                                     private void showView() {
                                                         showContent();
                                                         setUserData();
                                                         setVsData();
                                                         setRadarData();
                                                         setSampleText();
                                                     }
                                                 };

    /**
     * Radar axis labels; label i is paired with element i + 1 of each radarSet in setRadarData.
     */
    private String[]             mParties        = new String[] { "转弯", "刹车", "疲劳", "速度", "路况", "加速" };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        requestWindowFeature(Window.FEATURE_CUSTOM_TITLE);
        setContentView(R.layout.fragment_drive_pk);
        customTitle("PK", R.string.share, new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                DrivePKActivity.this.share();
            }
        });
        ObjectMemoryCache objectMemoryCache = ObjectMemoryCache.get10MinCache();
        // A false result means a missing user id, missing drive data or a drive without a score;
        // only the error dialog is shown and no comparison is built.
        if (parseReqPara()) {
            otherDrive = (DrivedDO) objectMemoryCache.get("DRIVED_" + otherUser.getUserId());
            if (otherDrive == null) {
                // Cache miss: the opponent's drive is fetched through doNetwork and arrives in
                // handler.doRequestSuccess.
                requestNetwork(1);
            } else {
                // Posting a message instead of calling showView directly defers rendering until
                // onCreate has returned, so isMock, read below, is already set when setSampleText
                // runs.
                handler.sendMessage(handler.obtainMessage(1));
            }
        } else {
            HttpRequestDialogHelper.showBasicDialog(this, "PK参数错误,对方无分数");
        }
        isMock = SharePrederencesUtils.getBoolean("mock", "isMockData");
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
    }

    private void share() {
        // Captures the whole comparison screen as a bitmap through the view's drawing cache.
        View view = this.findViewById(R.id.pk_root_view);
        view.setDrawingCacheEnabled(true);
        view.buildDrawingCache();
        // tvSample is still null if sharing is tapped before showView has run.
        if(tvSample != null){
            tvSample.setVisibility(View.INVISIBLE);
        }
        Bitmap bmp = view.getDrawingCache();
        // The screenshot is combined with the bg_pk background. The same bitmap is then set as QQ,
        // WeChat and WeChat Moments content before the share panel opens.
        Bitmap pk = PicUtil.getShareImage(this, bmp, R.raw.bg_pk);
        QQShareContent qqShareContent = ShareUtils.getQQshareContent(this, ShareUtils.TITLE, null, pk, ShareUtils.DOWNLOAD_URL);
        mController.setShareMedia(qqShareContent);
        WeiXinShareContent weixinContent = ShareUtils.getWeiXinShareContent(this, ShareUtils.TITLE, null, pk, ShareUtils.DOWNLOAD_URL);
        mController.setShareMedia(weixinContent);
        CircleShareContent circleMedia = ShareUtils.getCircleShareContent(this, ShareUtils.TITLE, null, pk, ShareUtils.DOWNLOAD_URL);
        mController.setShareMedia(circleMedia);
        mController.openShare(this, false);
        // Puts the badge back into the state setSampleText chose from isMock.
        if(tvSample != null){
            if(isMock){
                tvSample.setVisibility(View.VISIBLE);    
            }else{
                tvSample.setVisibility(View.INVISIBLE);
            }
        }
    }

    /**
     * These sections are only revealed once both drives are available.
     */
    private void showContent() {
        findViewById(R.id.relative_top).setVisibility(View.VISIBLE);
        findViewById(R.id.relative_pk_score_view).setVisibility(View.VISIBLE);
        findViewById(R.id.relative_pk_else).setVisibility(View.VISIBLE);
    }

    @Override
    public Result<?> doNetwork(int falg) {
        // The flag is ignored; the only request made here is for the latest scored drive of the
        // opponent's user id.
        return DrivingDataService.requestLatestDrivedScore(2, String.valueOf(otherUser.getUserId()));
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        return super.onOptionsItemSelected(item);
    }

    public static class MockEvent {
    }

    /**
     * Builds a 91 dp square rotated "示例" label anchored to the top right of the radar area, 80 dp
     * from the right edge and 10 dp below the top. It is visible only in mock mode.
     */
    private void setSampleText() {
        tvSample = new RotatedSampleTextView(this);
        RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams(DensityUtil.dip2px(this, 91),
                DensityUtil.dip2px(this, 91));
        layoutParams.addRule(RelativeLayout.ALIGN_PARENT_RIGHT, RelativeLayout.TRUE);
        layoutParams.rightMargin = DensityUtil.dip2px(this, 80);
        layoutParams.topMargin = DensityUtil.dip2px(this, 10);
        tvSample.setLayoutParams(layoutParams);
        tvSample.setText("示例");

        if (isMock) {
            tvSample.setVisibility(View.VISIBLE);
        } else {
            tvSample.setVisibility(View.INVISIBLE);
        }
        rlRadarLayout.addView(tvSample);
    }

    /**
     * 设置对手和自己的头像
     */
    private void setUserData() {
        // With no logged-in user, names and avatars are left unset.
        LoginInfoBean my = LoginInfoCache.getInstance().getCurrent();
        if (my != null) {
            myName.setText(my.getNick());
            otherName.setText(otherUser.getNick());
            String myUrl = my.getHeadImgUrl();
            String otherUrl = otherUser.getHeadImgUrl();
            // Passing isWin and !isWin gives exactly one of the two avatars the winner decoration.
            // The user's border uses the app click color and the opponent's a fixed blue.
            boolean isWin = isMywin();
            setIcon(myLayout, myUrl, getResources().getColor(R.color.banma_click_color), isWin);
            setIcon(otherLayout, otherUrl, Color.parseColor("#004E9D"), !isWin);
        }
    }

    /**
     * Adds one circular 62 dp avatar to layout. For the winner, the avatar sits between two
     * decoration images: win1 is added first so it is drawn behind the head, and win2 is added
     * last so it is drawn in front. The NewApi suppression covers View.generateViewId, which needs
     * API 17.
     */
    @SuppressLint("NewApi")
    private void setIcon(RelativeLayout layout, String imageUrl, int borderColor, boolean isWin) {
        RecyclableImageView win1 = null;
        if (isWin) {
            win1 = new RecyclableImageView(this);
            win1.setBackgroundColor(Color.parseColor("#00000000"));
            // win1 needs an id so that win2 can align its bottom edge to it.
            win1.setId(View.generateViewId());
            win1.setImageResource(R.mipmap.pk_win_image1);
            RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.MATCH_PARENT);
            // 放到底部
            params.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM, RelativeLayout.TRUE);
            layout.addView(win1, params);
        }

        // 头像
        CircleImageView head = new CircleImageView(this);
        int w = DensityUtil.dip2px(this, 62);
        RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(w, w);
        // 放到底部
        params.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM, RelativeLayout.TRUE);
        params.addRule(RelativeLayout.CENTER_IN_PARENT, RelativeLayout.TRUE);
        // The 11 dp bottom margin lifts the head above the bottom of the decoration.
        params.setMargins(0, 0, 0, DensityUtil.dip2px(this, 11));
        head.setBorderColor(borderColor);
        head.setBorderWidth(DensityUtil.dip2px(this, 2));
        setImage(imageUrl, head);
        layout.addView(head, params);
        // 描边
        if (isWin) {
            RecyclableImageView win2 = new RecyclableImageView(this);
            win2.setBackgroundColor(Color.parseColor("#00000000"));
            win2.setImageResource(R.mipmap.pk_win_image2);
            RelativeLayout.LayoutParams params1 = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
            // 放到底部
            params1.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM, RelativeLayout.TRUE);
            // win1 is non-null here because both blocks test the same isWin.
            params1.addRule(RelativeLayout.ALIGN_BOTTOM, win1.getId());
            layout.addView(win2, params1);
        }
    }

    private void setImage(String url, ImageView imageView) {
        // A null or blank URL falls back to the default avatar; both branches load at 60 × 60 dp.
        if (StringUtils.isBlank(url)) {
            PicassoHelper.loadLocalResByDp(R.drawable.user_center_default_avatar, 60, 60, imageView);
        } else {
            PicassoHelper.loadNetUrlByDip(url, 60, 60, imageView);
        }
    }

    @Override
    public NetworkHandler getNetworkHandler() {
        return handler;
    }

    /**
     * Returns true only when "user_id" is non-zero, "data" is not blank and the parsed drive has a
     * score. otherUser is built from the "user_nick" and "user_image" extras, either of which may
     * be null; setImage handles a blank image URL.
     */
    public boolean parseReqPara() {
        Intent intent = getIntent();
        long userId = intent.getLongExtra("user_id", 0);
        String driveData = intent.getStringExtra("data");
        boolean z;
        if (userId == 0 || StringUtils.isBlank(driveData)) {
            z = false;
        } else {
            otherUser = new LoginInfoBean();
            otherUser.setUserId(String.valueOf(userId));
            otherUser.setNick(intent.getStringExtra("user_nick"));
            otherUser.setHeadImgUrl(intent.getStringExtra("user_image"));
            // fastjson maps the JSON text in "data" onto DrivedDO.
            myDrive = JSONObject.parseObject(driveData, DrivedDO.class);
            z = myDrive.getScore() != null;
        }
        return z;
    }

    /**
     * 设置对战状态麻袋
     */
    public void setVsData() {
        // Scores go straight to the score bar. Distance, average speed and duration are rescaled
        // with get100Score for the bar lengths, while their labels show the raw values.
        scoreProgress.setLeftScore(myDrive.getScore());
        scoreProgress.setRightScore(otherDrive.getScore());
        scoreProgress.invalidate();
        int[] r = get100Score(myDrive.getSpace(), otherDrive.getSpace());
        distanceProgress.setLeftScore(r[0]);
        distanceProgress.setRightScore(r[1]);
        // Labels drop the fraction, so 12.9 km is shown as "12".
        distanceProgress.setLeftContent(float2IntString(myDrive.getSpace()));
        distanceProgress.setRightContent(float2IntString(otherDrive.getSpace()));
        distanceProgress.invalidate();
        r = get100Score(myDrive.getAvgSpeed(), otherDrive.getAvgSpeed());
        avgSpeedProgress.setLeftScore(r[0]);
        avgSpeedProgress.setRightScore(r[1]);
        avgSpeedProgress.setLeftContent(float2IntString(myDrive.getAvgSpeed()));
        avgSpeedProgress.setRightContent(float2IntString(otherDrive.getAvgSpeed()));
        avgSpeedProgress.invalidate();
        r = get100Score(myDrive.getDurationSecond(), otherDrive.getDurationSecond());
        timeProgress.setLeftScore(r[0]);
        timeProgress.setRightScore(r[1]);
        // Duration is stored in seconds and shown as seconds divided by 60, that is, minutes.
        timeProgress.setLeftContent(String.valueOf(myDrive.getDurationSecond() / 60));
        timeProgress.setRightContent(String.valueOf(otherDrive.getDurationSecond() / 60));
        timeProgress.invalidate();
    }

    private String float2IntString(float val) {
        // The cast truncates toward zero, so 12.9 gives "12" and -0.5 gives "0".
        int v = (int) val;
        return String.valueOf(v);
    }

    /**
     * 取得100分制的得分
     */
    public int[] get100Score(float val1, float val2) {
        // Rounds both values half up to whole numbers. The larger one then gets a top length set
        // by its last digit: 100 when that digit is 0, otherwise 80 + 2 × last digit (82 to 98).
        // The smaller value is scaled in proportion using integer division. Example: 37.6 and 20.2
        // round to 38 and 20; 38 % 10 = 8 gives 96, so the result is {96, 96 * 20 / 38 = 50}.
        int v1 = new BigDecimal(val1).setScale(0, RoundingMode.HALF_UP).intValue();
        int v2 = new BigDecimal(val2).setScale(0, RoundingMode.HALF_UP).intValue();
        int max = Math.max(v1, v2);
        // Last digit of the larger rounded value; when both are 0 this is 0, so the top length is
        // 100.
        int mod = max % 10;
        int maxScore;
        if (mod == 0) {
            maxScore = 100;
        } else {
            maxScore = mod * 2 + 80;
        }
        int[] r = new int[2];
        // Equal rounded values, including both zero, both get the top length and no division
        // happens.
        if (v1 == v2) {
            r[0] = maxScore;
            r[1] = maxScore;
        } else if (v1 > v2) {
            r[0] = maxScore;
            r[1] = r[0] * v2 / v1;
        } else {
            r[1] = maxScore;
            r[0] = r[1] * v1 / v2;
        }
        return r;
    }

    /**
     * 设置图表数据
     */
    public void setRadarData() {
        BanmaRadarChart mChart = new BanmaRadarChart(this);
        // The chart is display-only; touch is turned off.
        mChart.setTouchEnabled(false);
        mChart.setDrawFramework(false);
        // Six axes, matching the six labels in mParties.
        int cnt = 6;

        ArrayList<Entry> yVals1 = new ArrayList<Entry>();
        ArrayList<Entry> yVals2 = new ArrayList<Entry>();
        float[] dataSet1 = myDrive.getRadarSet();
        float[] dataSet2 = otherDrive.getRadarSet();
        int i;
        for (i = 0; i < cnt; i++) {
            // Element 0 of each radarSet is skipped and elements 1 to 6 are used, so both arrays
            // need at least seven entries.
            yVals1.add(new Entry(dataSet1[i + 1], i));
        }
        for (i = 0; i < cnt; i++) {
            yVals2.add(new Entry(dataSet2[i + 1], i));
        }
        ArrayList<String> xVals = new ArrayList<String>();
        for (i = 0; i < cnt; i++) {
            xVals.add(mParties[i]);
        }
        RadarDataSet set1;
        RadarDataSet set2;
        // The winner's values always become set1, with fill alpha 230, and the loser's become
        // set2, with alpha 179. In both branches the user's values keep the green and blue colors
        // and the opponent's keep the orange colors.
        if (isMywin()) {
            set1 = new RadarDataSet(yVals1, "Set 1");
            set1.setFillAlpha(230);
            set1.setDrawFilled(true);
            set1.setLineWidth(1f);
            set1.setDrawValues(false);
            // 蒙版边框颜色
            set1.setBorderColors(new int[] { Color.rgb(47, 231, 102), Color.rgb(19, 188, 147), Color.rgb(9, 172, 164), Color.rgb(22, 192, 143), Color.rgb(43, 226, 108),
                    Color.rgb(56, 244, 88) });
            // 蒙版着色
            set1.setShaperColors(new int[] { Color.parseColor("#6fefe2"), Color.parseColor("#2196d4") });
            set2 = new RadarDataSet(yVals2, "Set 2");
            set2.setFillAlpha(179);
            set2.setDrawFilled(true);
            set2.setLineWidth(1f);
            set2.setDrawValues(false);
            set2.setBorderColors(new int[] { Color.rgb(249, 192, 81), Color.rgb(248, 132, 44), Color.rgb(247, 107, 28), Color.rgb(247, 124, 39), Color.rgb(249, 170, 67),
                    Color.rgb(250, 199, 86) });
            set2.setShaperColors(new int[] { Color.rgb(250, 217, 97), Color.rgb(247, 107, 28) });
        } else {
            set1 = new RadarDataSet(yVals2, "Set 1");
            set1.setFillAlpha(230);
            set1.setDrawFilled(true);
            set1.setLineWidth(1f);
            set1.setDrawValues(false);
            // 蒙版边框颜色
            set1.setBorderColors(new int[] { Color.rgb(249, 192, 81), Color.rgb(248, 132, 44), Color.rgb(247, 107, 28), Color.rgb(247, 124, 39), Color.rgb(249, 170, 67),
                    Color.rgb(250, 199, 86) });
            // 蒙版着色
            set1.setShaperColors(new int[] { Color.rgb(250, 217, 97), Color.rgb(247, 107, 28) });
            set2 = new RadarDataSet(yVals1, "Set 2");
            set2.setFillAlpha(179);
            set2.setDrawFilled(true);
            set2.setLineWidth(1f);
            set2.setDrawValues(false);
            set2.setBorderColors(new int[] { Color.rgb(47, 231, 102), Color.rgb(19, 188, 147), Color.rgb(9, 172, 164), Color.rgb(22, 192, 143), Color.rgb(43, 226, 108),
                    Color.rgb(56, 244, 88) });
            set2.setShaperColors(new int[] { Color.parseColor("#6fefe2"), Color.parseColor("#2196d4") });
        }

        ArrayList<RadarDataSet> sets = new ArrayList<RadarDataSet>();
        sets.add(set1);
        sets.add(set2);

        // Both data sets share the six axis labels in xVals.
        RadarData data = new RadarData(xVals, sets);
        data.setDrawValues(false);
        mChart.setData(data);
        RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.MATCH_PARENT);
        layoutParams.addRule(RelativeLayout.ALIGN_PARENT_TOP, RelativeLayout.TRUE);
        mChart.setBackgroundColor(getResources().getColor(R.color.white));
        // The chart fills rlRadarLayout on a white background; setSampleText later adds the badge
        // on top of it.
        rlRadarLayout.addView(mChart, layoutParams);
    }

    @Override
    protected void onPause() {
        super.onPause();
    }

    public boolean isMywin() {
        // The higher integer score wins. On equal scores the longer distance wins, and a full tie
        // counts as the opponent winning: 85 vs 85 with distances 12.0 vs 12.0 returns false.
        return (myDrive.getScore().intValue() > otherDrive.getScore().intValue() || (myDrive.getScore().intValue() == otherDrive
                .getScore().intValue() && myDrive.getSpace() > otherDrive.getSpace()));
    }
}
