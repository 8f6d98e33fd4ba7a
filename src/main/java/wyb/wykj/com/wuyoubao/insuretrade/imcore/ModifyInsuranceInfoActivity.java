/*
 * Hosts one of two editing screens, chosen by the intent's integer extra "mode": 0 shows the
 * basic-information fragment, and any other value shows the coverage fragment. onCreate reads the
 * mode before it builds the action bar and the fragment, because both the title and the fragment
 * choice depend on it. Both fragments receive the presenter from
 * FillinInsurePresenter.getInstance. The back button in the custom bar finishes the activity.
 */
package wyb.wykj.com.wuyoubao.insuretrade.imcore;

import android.os.Bundle;
import android.support.v7.app.ActionBar;
import android.support.v7.widget.Toolbar;
import android.view.View;
import android.widget.TextView;

import wyb.wykj.com.wuyoubao.R;
import wyb.wykj.com.wuyoubao.insuretrade.FillinInsureInfoFragment;
import wyb.wykj.com.wuyoubao.insuretrade.FillinPrimInfoFragment;
import wyb.wykj.com.wuyoubao.insuretrade.base.BaseCompatActivity;
import wyb.wykj.com.wuyoubao.insuretrade.base.BaseCompatFragment;
import wyb.wykj.com.wuyoubao.insuretrade.mvp.FillinInsurePresenter;

public class ModifyInsuranceInfoActivity extends BaseCompatActivity implements View.OnClickListener {

    private TextView tvCustomActionBarTitle;
    private TextView btnCustomActionBarBack;
    private ActionBar mActionBar;
    private View customActionBarView;

    private BaseCompatFragment currentFragment;
    private FillinInsurePresenter mFillinInsurePresenter;

    private int mode; // 0基本信息 1险种配置
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.modify_insuranceinfo_layout);
        // A missing extra defaults to 0, so the basic-information editor is shown.
        mode = getIntent().getIntExtra("mode", 0);
        initActionBar();
        initView();
    }

    private void initActionBar() {
        mActionBar = getSupportActionBar();
        mActionBar.setCustomView(R.layout.custom_action_bar);
        // 必须在上一行代码之后，有按钮的导航栏必须至少含有一种导航模式
        mActionBar.setDisplayShowCustomEnabled(true); // 显示自定义导航栏
        mActionBar.setDisplayHomeAsUpEnabled(false); // 取消向左的箭头
        mActionBar.setDisplayUseLogoEnabled(false);

        mActionBar.setHomeButtonEnabled(false); // 取消显示HOME图标
        mActionBar.setDisplayShowHomeEnabled(false); // 不用显示返回箭头
        mActionBar.setDisplayShowTitleEnabled(false);

        mActionBar.setDefaultDisplayHomeAsUpEnabled(false); // 是否显示应用程序的标题

        // The custom view's parent is cast to Toolbar so its content insets can be zeroed and the
        // custom layout fills the full bar width; a parent that is not a Toolbar would throw
        // ClassCastException here.
        Toolbar toolBar = ((Toolbar) getSupportActionBar().getCustomView().getParent());
        toolBar.setContentInsetsAbsolute(0, 0);

        customActionBarView = mActionBar.getCustomView();
        btnCustomActionBarBack = (TextView) customActionBarView.findViewById(R.id.btn_custom_actionbar_back);
        tvCustomActionBarTitle = (TextView) customActionBarView.findViewById(R.id.tv_custom_actionbar_title);
        // Any nonzero mode gets the coverage title, which matches the fragment that initView picks
        // for the same value.
        tvCustomActionBarTitle.setText(mode==0 ? "修改基本信息" : "修改险种信息");

        btnCustomActionBarBack.setOnClickListener(this);
    }

    public void initView() {
        // 公用的一套控制逻辑, Presenter
        mFillinInsurePresenter = FillinInsurePresenter.getInstance(this);
        if (mode == 0) {
            currentFragment = new FillinPrimInfoFragment(mFillinInsurePresenter);
        } else {
            currentFragment = new FillinInsureInfoFragment(mFillinInsurePresenter);
        }
        // replace clears whatever fragment the container already holds, so only the fragment
        // chosen for the current mode is shown.
        getSupportFragmentManager().beginTransaction().replace(R.id.fragment, currentFragment).commit();
    }

    @Override
    public void onClick(View v) {
        // Only the back button is handled; clicks from any other view are ignored.
        switch (v.getId()) {
            case R.id.btn_custom_actionbar_back:
                finish();
                break;
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
    }
}
