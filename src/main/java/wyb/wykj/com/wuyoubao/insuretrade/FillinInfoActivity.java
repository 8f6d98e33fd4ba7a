/*
 * Hosts a step-by-step form for insurance details. onCreate sets up a custom action bar and three
 * step indicators, obtains a FillinInsurePresenter, and builds two fragments that share that
 * presenter. selectStep puts one fragment into R.id.fragment and lights the matching indicators,
 * then stores the step in currentStep. The fragments move through the flow by calling toNextStep
 * and toPreStep. The back button in the custom bar logs an analytics event and closes the
 * activity.
 */
package wyb.wykj.com.wuyoubao.insuretrade;

import android.os.Bundle;
import android.support.v7.app.ActionBar;
import android.support.v7.widget.Toolbar;
import android.view.View;
import android.widget.TextView;

import wyb.wykj.com.wuyoubao.R;
import wyb.wykj.com.wuyoubao.insuretrade.base.BaseCompatActivity;
import wyb.wykj.com.wuyoubao.insuretrade.mvp.FillinInsurePresenter;
import wyb.wykj.com.wuyoubao.insuretrade.widget.FillinInfoIndicator;
import wyb.wykj.com.wuyoubao.util.statistics.UmengAnalytics;

public class FillinInfoActivity extends BaseCompatActivity implements View.OnClickListener {
    private TextView btnCustomActionBarBack;
    private TextView tvCustomActionBarTitle;
    private FillinInfoIndicator step1;
    private FillinInfoIndicator step2;
    private FillinInfoIndicator step3;
    private ActionBar mActionBar;
    private View customActionBarView;
    /**
     * Step counter read by toNextStep and toPreStep. selectStep stores it reduced modulo 3, and it
     * starts at 1 so the first fragment is shown.
     */
    private int currentStep = 1;
    private FillinPrimInfoFragment mFillinPrimInfoFragment;
    private FillinInsureInfoFragment mFillinInsureInfoFragment;
    FillinInsurePresenter mFillinInsurePresenter;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.fillininfo_layout);
        // Must run before initVeiw, because it looks up the step indicators that selectStep uses.
        initActionBar();
        // Obtained before the fragments are built so that both of them receive the same presenter.
        mFillinInsurePresenter = FillinInsurePresenter.getInstance(this);
        initVeiw();
    }

    private void initVeiw(){
        mFillinPrimInfoFragment = new FillinPrimInfoFragment(mFillinInsurePresenter);
        mFillinInsureInfoFragment = new FillinInsureInfoFragment(mFillinInsurePresenter);
        selectStep(currentStep);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
    }

    @Override
    protected void onResume() {
        super.onResume();
    }

    @Override
    protected void onPause() {
        super.onPause();
    }

    private void initActionBar() {
        mActionBar = getSupportActionBar();
        mActionBar.setCustomView(R.layout.custom_action_bar);
        mActionBar.setDisplayShowCustomEnabled(true);
        mActionBar.setDisplayHomeAsUpEnabled(false);
        mActionBar.setDisplayUseLogoEnabled(false);
        mActionBar.setHomeButtonEnabled(false);
        mActionBar.setDisplayShowHomeEnabled(false);
        mActionBar.setDisplayShowTitleEnabled(false);
        mActionBar.setDefaultDisplayHomeAsUpEnabled(false);
        // The custom view's parent is cast to the support Toolbar so that its start and end
        // content insets can be set to zero, letting the custom bar span the full width.
        Toolbar toolBar = (Toolbar) getSupportActionBar().getCustomView().getParent();
        toolBar.setContentInsetsAbsolute(0, 0);
        customActionBarView = mActionBar.getCustomView();

        btnCustomActionBarBack = (TextView) customActionBarView.findViewById(R.id.btn_custom_actionbar_back);
        tvCustomActionBarTitle = (TextView) customActionBarView.findViewById(R.id.tv_custom_actionbar_title);
        tvCustomActionBarTitle.setText("填写投保信息");
        btnCustomActionBarBack.setOnClickListener(this);

        step1 = (FillinInfoIndicator) findViewById(R.id.step1);
        step2 = (FillinInfoIndicator) findViewById(R.id.step2);
        step3 = (FillinInfoIndicator) findViewById(R.id.step3);
    }

    private void selectStep(int position){
        // Java's % keeps the sign. Position -1 (toPreStep from 0) gives -1 and matches no case.
        // Position 3 (toNextStep from 2) gives 0, which changes neither the indicators nor the
        // fragment. In both cases currentStep still takes the reduced value at the end.
        switch (position % 3){
            case 0:

                break;
            case 1:
                step1.selectIndicator(true);
                step2.selectIndicator(false);
                step3.selectIndicator(false);
                // replace removes whatever fragment sits in R.id.fragment, so only one step's
                // fragment is shown at a time.
                getSupportFragmentManager().beginTransaction()
                        .replace(R.id.fragment,mFillinPrimInfoFragment)
                        .commit();
                break;
            case 2:
                step1.selectIndicator(true);
                step2.selectIndicator(true);
                step3.selectIndicator(false);
                getSupportFragmentManager().beginTransaction()
                        .replace(R.id.fragment,mFillinInsureInfoFragment)
                        .commit();
                break;
        }
        currentStep = position % 3;
    }

    public void toNextStep(){
        // From step 1 this shows the insurance-info fragment with the first two indicators lit.
        selectStep(currentStep + 1);
    }

    public void toPreStep(){
        selectStep(currentStep - 1);
    }


    @Override
    public void onClick(View v) {
        switch (v.getId()){
            case R.id.btn_custom_actionbar_back:
                UmengAnalytics.onEvent(this, "2520001");
                finish();
                break;
        }
    }

}
