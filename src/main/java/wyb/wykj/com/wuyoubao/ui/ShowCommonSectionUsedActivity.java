/*
 * Opens the screen for adding or editing saved road sections. It reads the add-mode flag and the
 * current section count from the launching intent into public fields, next to the title views, for
 * the hosted fragment to read. It then shows HistoryFragment in fragment_content. callFragment
 * caches fragments by layout id, so repeated calls reuse one instance.
 */
package wyb.wykj.com.wuyoubao.ui;

import android.os.Bundle;
import android.support.v4.app.FragmentTransaction;
import android.support.v7.widget.Toolbar;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import java.util.HashMap;
import java.util.Map;

import wyb.wykj.com.wuyoubao.R;
import wyb.wykj.com.wuyoubao.custom.BaseActionBarActivity;
import wyb.wykj.com.wuyoubao.custom.BaseFragment;
import wyb.wykj.com.wuyoubao.ui.driving.HistoryFragment;
import wyb.wykj.com.wuyoubao.util.StringUtils;

/**
 * Description: 新增或编辑常用路段信息
 */
public class ShowCommonSectionUsedActivity extends BaseActionBarActivity {
    /**
     * Keyed by layout resource id; only calls with isCache true store entries here.
     */
    private Map<Integer, BaseFragment> fragmentMap = new HashMap<>();
    public LinearLayout ll_right_confirm;
    public TextView tvCount;
    //是否是新增添加常用路段
    public boolean isAddCommonRoad;

    public int common_count;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_show_common_section_used);

        Toolbar toolBar = (Toolbar) findViewById(R.id.layout_title);
        setSupportActionBar(toolBar);

        isAddCommonRoad = getIntent().getBooleanExtra("isAddCommonRoad", false);
        common_count = getIntent().getIntExtra("common_count", 0);
        ll_right_confirm = (LinearLayout) findViewById(R.id.ll_right_confirm);
        tvCount = (TextView) findViewById(R.id.tv_count_common);
        findViewById(R.id.ift_back_icon).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });

        initView();

    }

    private void initView() {
        callFragment(R.layout.fragment_history);
    }

    public void callFragment(int layout) {
        callFragment(layout, true, "", 0);
    }

    /**
     * Any layout id yields a HistoryFragment. With isCache false, a new uncached fragment is made
     * each time. Arguments are set only when argumentKey is non-empty. Example:
     * callFragment(R.layout.fragment_history) creates and stores the fragment on its first call
     * and reuses it after that.
     */
    public void callFragment(int layout, boolean isCache, String argumentKey, int argumentVal) {
        BaseFragment fragment = this.fragmentMap.get(layout);

        if (fragment == null || !isCache) {

            fragment = new HistoryFragment();

            if (isCache) {
                this.fragmentMap.put(layout, fragment);
            }

        }

        if (StringUtils.isNotEmpty(argumentKey)) {
            Bundle bundle = new Bundle();
            bundle.putInt(argumentKey, argumentVal);
            fragment.setArguments(bundle);
        }

        FragmentTransaction fragmentTransaction = getSupportFragmentManager().beginTransaction();

        // Replacing only when not yet added avoids re-attaching a fragment that is already on
        // screen.
        if (!fragment.isAdded()) {
            fragmentTransaction.replace(R.id.fragment_content, fragment);
        }

        fragmentTransaction.show(fragment);
        // commitAllowingStateLoss does not throw when called after the activity has saved its
        // state, but the change can then be lost on restore.
        fragmentTransaction.commitAllowingStateLoss();

    }
}
