/*
 * Lists one car's violations from a LllegalCarInfos passed in the "info" extra. initData inflates
 * one row per LllegalInfo into a LinearLayout and sums points and fines in the same pass. It then
 * writes the count and both totals into the header views. Tapping a row opens CarWZDetailActivity
 * with that single entry.
 */
package wyb.wykj.com.wuyoubao.ui.myself;

import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;

import wyb.wykj.com.wuyoubao.R;
import wyb.wykj.com.wuyoubao.bean.LllegalCarInfos;
import wyb.wykj.com.wuyoubao.bean.LllegalInfo;
import wyb.wykj.com.wuyoubao.custom.BaseActivity;
import wyb.wykj.com.wuyoubao.util.CollectionUtils;

/**
 * 车辆违章 列表
 */
public class CarWZListActivity extends BaseActivity {
    private LllegalCarInfos infos;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        requestWindowFeature(Window.FEATURE_CUSTOM_TITLE);
        setContentView(R.layout.activity_car_wz_list);

        customTitle("违章信息", "", null);

        Intent intent = getIntent();
        if (intent != null && intent.getExtras() != null) {
            Bundle bundle = intent.getExtras();
            // If the extra is missing or has the wrong type, initData never runs and the header
            // keeps its layout defaults.
            if (bundle.get("info") != null && bundle.get("info") instanceof LllegalCarInfos) {
                infos = (LllegalCarInfos) bundle.get("info");
                initData();
            }
        }
    }

    @Override
    protected void onResume() {
        super.onResume();

    }

    private void initData() {
        // The count is the size of the whole list, and it is taken before the emptiness check
        // below.
        int cs = infos.getLists().size();
        int kf = 0;
        int fk = 0;

        LinearLayout itemContent = (LinearLayout) findViewById(R.id.item_content);
        if (CollectionUtils.isNotEmpty(infos.getLists())) {
            for (final LllegalInfo info : infos.getLists()) {
                kf += info.getFen();
                // Compound assignment narrows each running sum back to int, so the fine total is a
                // whole number.
                fk += info.getMoney();

                LayoutInflater inflater = getLayoutInflater();
                // The row is inflated with no parent and is attached only by addView below. Its
                // root is cast to RelativeLayout, so the row layout must keep that root type.
                RelativeLayout item = (RelativeLayout) inflater.inflate(
                        R.layout.activity_car_wz_list_item,
                        null);
                String area = info.getArea();
                // Areas longer than 12 characters keep their first 11 characters plus "...". A
                // 15-character area shows as 14 characters, and a 12-character area is left
                // unchanged.
                if (area.length() > 12) {
                    area = area.substring(0, 11) + "...";
                }
                ((TextView) item.findViewById(R.id.location))
                        .setText(area);
                SimpleDateFormat df = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
                SimpleDateFormat df1 = new SimpleDateFormat("MM-dd HH:mm");
                try {
                    // The stored "yyyy-MM-dd HH:mm:ss" text is shown as "MM-dd HH:mm", which drops
                    // the year and seconds. If parsing fails, the row's time view keeps its layout
                    // default.
                    Date time = df.parse(info.getDate());
                    ((TextView) item.findViewById(R.id.time)).setText(df1.format(time));
                } catch (ParseException e) {
                }

                ((TextView) item.findViewById(R.id.kf)).setText(String.valueOf(info.getFen()));
                ((TextView) item.findViewById(R.id.fk)).setText(String.valueOf((int) info.getMoney()));
                itemContent.addView(item);

                // Each listener captures its own final info and passes it as a Serializable under
                // "info", the same key CarWZDetailActivity reads.
                item.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        Intent intent = new Intent(getBaseContext(), CarWZDetailActivity.class);
                        Bundle bundle = new Bundle();
                        bundle.putSerializable("info", info);
                        intent.putExtras(bundle);
                        startActivity(intent);
                    }
                });
            }
        }

        // With no entries, both totals stay 0 while cs shows the list size.
        TextView csT = (TextView) findViewById(R.id.cs);
        csT.setText(String.valueOf(cs));
        TextView kfT = (TextView) findViewById(R.id.kf);
        kfT.setText(String.valueOf(kf));
        TextView fkT = (TextView) findViewById(R.id.fk);
        fkT.setText(String.valueOf(fk));
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        infos = null;
    }
}
