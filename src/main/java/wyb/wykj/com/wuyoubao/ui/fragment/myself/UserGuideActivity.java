/*
 * Shows a help screen whose five rows each open a guide page in ShareWebViewActivity. onCreate
 * builds the window with a custom title, and initView makes this activity the click listener for
 * every row. onClick then maps the clicked row's id to a page address and passes it to the web
 * view screen under the extra "url". The pages come from two different hosts, NEW_HOST and HOST.
 */
package wyb.wykj.com.wuyoubao.ui.fragment.myself;

import android.content.Intent;
import android.graphics.Color;
import android.os.Build;
import android.os.Bundle;
import android.view.View;
import android.view.Window;

import com.belretra.framework.annotation.view.ViewInject;

import wyb.wykj.com.wuyoubao.R;
import wyb.wykj.com.wuyoubao.custom.BaseActivity;
import wyb.wykj.com.wuyoubao.ui.webView.ShareWebViewActivity;
import wyb.wykj.com.wuyoubao.ui.widget.DashedLineView;

/**
 * 用户指南
 */
public class UserGuideActivity extends BaseActivity implements View.OnClickListener {

    @ViewInject(id = R.id.no_data)
    private View no_data;  //没有数据怎么办

    @ViewInject(id = R.id.how_to_del_track)
    private View how_to_del_track;  //如何删除行车轨迹

    @ViewInject(id = R.id.about_insure_money_reward)
    private View about_insure_money_reward;  //关于车保钱奖励

    @ViewInject(id = R.id.about_money_reward)
    private View about_money_reward;  //关于驾驶钱奖励

    @ViewInject(id = R.id.pay_money_flow)
    private View pay_money_flow;  //变现流程

    /**
     * Used as the prefix for the delete-track and insure-money pages; HOST below serves the cash
     * and pay-money pages.
     */
    public static final String NEW_HOST = "http://cdn.appcdn.example/h5/";

    public static final String NO_DATA = "/h5/guide/guide4Android_new.html?brand=";

    //删除轨迹
    public static final String DELETE_TRACK_PATH = "guide/adr_del_path.html";

    //关于车保钱
    public static final String INSURE_MONEY_REWARD = "product/xcb.html";

    public static final String HOST = "http://download.appsite.example/h5/";

    //关于驾驶钱
    public static final String CASH_REWARD = "guide/cash.html";

    //变现流程
    public static final String PAY_MONEY = "guide/pay_money.html";

    @Override
    protected void onCreate(Bundle savedInstanceState) {

        // The custom-title feature has to be requested before setContentView; setFeatureInt then
        // puts activity_default_title into that title area.
        requestWindowFeature(Window.FEATURE_CUSTOM_TITLE);
        super.onCreate(savedInstanceState);
        getWindow().setFeatureInt(Window.FEATURE_CUSTOM_TITLE, R.layout.activity_default_title);

        setContentView(R.layout.user_guide);
        customTitle("使用指南", "", null);
        initView();

    }

    /**
     * 初始化View
     */
    private void initView() {
        no_data.setOnClickListener(this);
        how_to_del_track.setOnClickListener(this);
        about_insure_money_reward.setOnClickListener(this);
        about_money_reward.setOnClickListener(this);
        pay_money_flow.setOnClickListener(this);
        DashedLineView deshLine = (DashedLineView) findViewById(R.id.dash_lin_separator);
        // The colour is in ARGB order, so alpha 0x7F draws the dashes at about half opacity;
        // invalidate redraws the line with the new paint colour.
        deshLine.setPaintColor(Color.parseColor("#7F9699BF"));
        deshLine.invalidate();
    }

    @Override
    protected void onResume() {
        super.onResume();
    }

    @Override
    public void onClick(View v) {
        // url stays null if the clicked view matches none of the five ids, and the intent is still
        // started with that null extra.
        String url = null;
        switch (v.getId()) {
            case R.id.no_data:
                url = "http://cdn.appcdn.example/h5/guide/guide4Android_new.html?brand=";
                // The device manufacturer goes in as the brand query value, so a manufacturer
                // string "ACME" gives ".../guide4Android_new.html?brand=ACME".
                url = url + android.os.Build.MANUFACTURER;
                break;
            case R.id.how_to_del_track:
                // Both hosts end with "/" and no path starts with one, so plain concatenation
                // gives ".../h5/guide/adr_del_path.html".
                url = NEW_HOST + DELETE_TRACK_PATH;
                break;
            case R.id.about_insure_money_reward:
                url = NEW_HOST + INSURE_MONEY_REWARD;
                break;
            case R.id.about_money_reward:
                url = HOST + CASH_REWARD;
                break;
            case R.id.pay_money_flow:
                url = HOST + PAY_MONEY;
                break;
        }
        Intent intent = new Intent(this, ShareWebViewActivity.class);
        intent.putExtra("url", url);
        startActivity(intent);

    }
}
