/*
 * Lets the user pick one circle from a grid and hands the pick back through the two static fields,
 * which the caller reads after RESULT_OK. When CirclesCache already holds circles, the grid is
 * built at once. Otherwise GetTitleRunnable fetches the titles on a new thread, and handler parses
 * them into the cache before calling showCircles. Each create sets circleId from the intent and
 * clears circleName, so a name from an earlier opening is not returned.
 */
package wyb.wykj.com.wuyoubao.ui.community;

import android.app.Activity;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.view.Window;
import android.widget.GridView;

import com.belretra.framework.bitmap.core.CirclesCache;

import java.util.ArrayList;
import java.util.List;

import wyb.wykj.com.wuyoubao.R;
import wyb.wykj.com.wuyoubao.adapter.CircleAdapter;
import wyb.wykj.com.wuyoubao.ao.HttpRequestDialogHelper;
import wyb.wykj.com.wuyoubao.bean.CircleViewHolder;
import wyb.wykj.com.wuyoubao.custom.BaseActivity;
import wyb.wykj.com.wuyoubao.util.CollectionUtils;
import wyb.wykj.com.wuyoubao.util.thread.GetTitleRunnable;

/**
 * 选择圈子: the circles of the board, the one at "circleId" checked. CircleAdapter writes the
 * circle tapped into circleId and circleName; "确定" hands it back with RESULT_OK.
 */
public class ShareListActivity extends BaseActivity {

    /**
     * Static so it can be read after finish. It starts as the intent's "circleId" (0 if absent),
     * and CircleAdapter overwrites it on a tap.
     */
    public static Long circleId;
    public static String circleName;

    private GridView grid;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        requestWindowFeature(Window.FEATURE_CUSTOM_TITLE);
        setContentView(R.layout.share_list_activity);
        customTitle("选择圈子", "确定", new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // No data Intent is attached: the result lives only in the static fields.
                setResult(Activity.RESULT_OK);
                finish();
            }
        });
        grid = (GridView) findViewById(R.id.share_circle_grid);
        circleId = getIntent().getLongExtra("circleId", 0);
        circleName = null;
        if (CollectionUtils.isEmpty(CirclesCache.circleViewHolders)) {
            HttpRequestDialogHelper.showProcessDialogNoMsg(this, "circle_title");
            new Thread(new GetTitleRunnable(handler)).start();
        } else {
            showCircles();
        }
    }

    private void showCircles() {
        // Looks up the name of the preselected circle, so pressing 确定 without a tap still returns
        // its name.
        circleName = CirclesCache.getCircleName(circleId);
        grid.setAdapter(new CircleAdapter(this, CirclesCache.circleViewHolders, circleId));
    }

    /**
     * The circles' titles arrive as "id;name", as on the board's main screen.
     */
    private Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            HttpRequestDialogHelper.hideProgressDialog("circle_title");
            if (msg.what == -2) {
                HttpRequestDialogHelper.showNetErrDialog(ShareListActivity.this);
            } else if (msg.what == -1) {
                HttpRequestDialogHelper.showBasicDialog(ShareListActivity.this, msg.getData().getString("msg"));
            } else {
                List<String> titles = (List<String>) msg.obj;
                List<CircleViewHolder> circles = new ArrayList<CircleViewHolder>();
                if (titles != null) {
                    for (String s : titles) {
                        // The text before the first ";" is parsed as the id and the text after it
                        // is the name; for example "12;abc" gives 12 and "abc".
                        circles.add(new CircleViewHolder(Long.valueOf(s.split(";")[0]), s.split(";")[1]));
                    }
                }
                // Replaces the shared cache even when titles was null, in which case an empty list
                // is stored.
                CirclesCache.circleViewHolders = circles;
                showCircles();
            }
        }
    };
}
