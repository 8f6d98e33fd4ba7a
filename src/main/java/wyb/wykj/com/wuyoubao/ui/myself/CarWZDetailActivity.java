/*
 * Shows the details of one violation: onCreate reads a LllegalInfo from the intent extra "info",
 * and initData copies its date, area, act, points and fine into the layout's text views.
 */
package wyb.wykj.com.wuyoubao.ui.myself;

import android.content.Intent;
import android.os.Bundle;
import android.view.Window;
import android.widget.TextView;

import wyb.wykj.com.wuyoubao.R;
import wyb.wykj.com.wuyoubao.bean.LllegalInfo;
import wyb.wykj.com.wuyoubao.custom.BaseActivity;

/**
 * 车辆违章 详情
 */
@Deprecated
public class CarWZDetailActivity extends BaseActivity {
    private LllegalInfo info;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        requestWindowFeature(Window.FEATURE_CUSTOM_TITLE);
        setContentView(R.layout.activity_car_wz_detail);

        customTitle("违章信息", "", null);

        Intent intent = getIntent();
        if (intent != null && intent.getExtras() != null) {
            Bundle bundle = intent.getExtras();
            // If the extra is missing or is not a LllegalInfo, initData is skipped and every field
            // keeps its layout default, so initData only ever runs with info set.
            if (bundle.get("info") != null && bundle.get("info") instanceof LllegalInfo) {
                info = (LllegalInfo) bundle.get("info");
                initData();
            }
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
    }

    /**
     * The fine goes through an int cast before it is shown, so the text holds a whole number.
     */
    private void initData() {
        ((TextView) findViewById(R.id.time)).setText(info.getDate());
        ((TextView) findViewById(R.id.location)).setText(info.getArea());
        ((TextView) findViewById(R.id.act)).setText(info.getAct());

        ((TextView) findViewById(R.id.kf)).setText(String.valueOf(info.getFen()));
        ((TextView) findViewById(R.id.fk)).setText(String.valueOf((int) info.getMoney()));
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        info = null;
    }
}
