/*
 * Second form step: shows the car's details, the chosen company's trade tips and a list of
 * insurance options, and submits them through the presenter. onAttach registers the fragment as
 * the presenter's view and inflates the layout. onCreate then reads the activity intent and asks
 * the presenter for the config, so the inflated view already exists when initData uses it. The
 * presenter answers through the IFillinInsureInfoView callbacks, which show and hide tagged
 * progress dialogs, fill the list adapter and, after a successful commit, open a chat with the
 * seller. When hosted in ModifyInsuranceInfoActivity, the same screen becomes an edit form with
 * confirm and cancel buttons that return a result.
 */
package wyb.wykj.com.wuyoubao.insuretrade;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import wyb.wykj.com.wuyoubao.R;
import wyb.wykj.com.wuyoubao.bean.CarInfoBean;
import wyb.wykj.com.wuyoubao.insuretrade.adapter.FillinInsureInfoBaseAdapter;
import wyb.wykj.com.wuyoubao.insuretrade.base.BaseCompatFragment;
import wyb.wykj.com.wuyoubao.insuretrade.bean.InsureCompany;
import wyb.wykj.com.wuyoubao.insuretrade.bean.InsureConfig;
import wyb.wykj.com.wuyoubao.insuretrade.bean.InsureInfosProtobuff;
import wyb.wykj.com.wuyoubao.insuretrade.imcore.ModifyInsuranceInfoActivity;
import wyb.wykj.com.wuyoubao.insuretrade.imcore.OpenIMHelper;
import wyb.wykj.com.wuyoubao.insuretrade.mvp.FillinInsurePresenter;
import wyb.wykj.com.wuyoubao.insuretrade.mvp.IFillinInsureInfoView;
import wyb.wykj.com.wuyoubao.insuretrade.widget.StretchedListView;
import wyb.wykj.com.wuyoubao.util.StringUtils;
import wyb.wykj.com.wuyoubao.util.statistics.UmengAnalytics;

public class FillinInsureInfoFragment extends BaseCompatFragment implements IFillinInsureInfoView {
    private StretchedListView mStretchedListView;
    TextView carNO;
    TextView carModelNo;
    TextView carVIN;
    TextView engineNo;
    TextView effectDate;
    private TextView prestep;
    private TextView nextStep;
    LinearLayout insureTipsLayout;

    private Activity mActivity;
    private LayoutInflater mInflater;
    private LinearLayout view;
    private FillinInsurePresenter mFillinInsurePresenter;
    private FillinInsureInfoBaseAdapter mFillinInsureInfoBaseAdapter;
    /**
     * Company read from the intent's "company" extra; its tradeTips fill the tips block.
     */
    InsureCompany company;

    /**
     * onAttach calls into the presenter. The no-argument constructor, which the system uses to
     * rebuild the fragment, leaves it to onAttach.
     */
    public FillinInsureInfoFragment(FillinInsurePresenter mFillinInsurePresenter) {
        this.mFillinInsurePresenter = mFillinInsurePresenter;
    }

    public FillinInsureInfoFragment() {

    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        initData();
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // The view was already inflated in onAttach, which runs before this method, so the same
        // instance is returned and the inflater and container passed in are not used.
        return view;
    }

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        mActivity = activity;
        // A fragment that the system rebuilds through the no-argument constructor has no
        // presenter yet.
        if (mFillinInsurePresenter == null) {
            mFillinInsurePresenter = FillinInsurePresenter.getInstance(activity);
        }
        mFillinInsurePresenter.setmIFillinInsureInfoView(this);
        // initView inflates the layout and sets mInflater, and initData needs both when onCreate
        // runs next.
        initView();
    }

    @Override
    public void onResume() {
        super.onResume();
    }

    private void initData() {
        Intent intent = mActivity.getIntent();
        // processId defaults to 0 when the extra is absent. orders is passed to fetchInsureConfig
        // as read, even when null.
        long processId = intent.getLongExtra("processId",0);
        List orders = (ArrayList) intent
                .getSerializableExtra("orders");
        company = intent.getParcelableExtra("company");
        insureTipsLayout = (LinearLayout)view.findViewById(R.id.insure_tips);
        // tradeTips holds a JSON array whose elements are cast to String, one inflated tip row
        // each; a two-element array gives two rows. A null company or blank tips hides the block.
        if(null != company && StringUtils.isNotBlank(company.tradeTips)){
            for(Object obj : JSON.parseArray(company.tradeTips)){
                RelativeLayout layout = (RelativeLayout)mInflater.inflate(R.layout.fillin_insureinfo_tips,null);
                TextView textView = (TextView)layout.findViewById(R.id.row_1_text);
                textView.setText((String)obj);
                insureTipsLayout.addView(layout);
            }
            insureTipsLayout.setVisibility(View.VISIBLE);
        }else{
            insureTipsLayout.setVisibility(View.GONE);
        }
        // Only a positive processId loads earlier answers. The config fetch below runs either way,
        // and its result arrives through onLoadingInsureConfig and loadedInsureConfig.
        if (processId > 0) {
            mFillinInsurePresenter.initInsuranceInfo(processId, company);
        }
        mFillinInsurePresenter.fetchInsureConfig(orders);
    }

    @Override
    public void onDetach() {
        super.onDetach();
    }

    private void initView() {
        mInflater = (LayoutInflater) mActivity.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        view = (LinearLayout) mInflater.inflate(R.layout.fillin_insureinfo_layout, null);
        mStretchedListView = (StretchedListView) view.findViewById(R.id.insure_info_select);
        RelativeLayout carInfoLayout = (RelativeLayout) view.findViewById(R.id.insure_car_info);
        carNO = (TextView) carInfoLayout.findViewById(R.id.display_carNo);
        carModelNo = (TextView) carInfoLayout.findViewById(R.id.display_carModelNo);
        carVIN = (TextView) carInfoLayout.findViewById(R.id.display_carVIN);
        engineNo = (TextView) carInfoLayout.findViewById(R.id.display_enginNo);
        effectDate = (TextView) carInfoLayout.findViewById(R.id.display_effect_date);
        prestep = (TextView) view.findViewById(R.id.text_pre_step);
        prestep.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The cast below assumes the host is FillinInfoActivity. In
                // ModifyInsuranceInfoActivity this listener is replaced further down.
                UmengAnalytics.onEvent(mActivity, "2521001", "险种选择界面，上一步");
                ((FillinInfoActivity)mActivity).toPreStep();
            }
        });
        nextStep = (TextView) view.findViewById(R.id.text_next_step);
        nextStep.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                UmengAnalytics.onEvent(mActivity, "2521002", "险种选择界面，下一步");
                FillinInsureInfoFragment.this.nextStep();
            }
        });
        // In the modify host the car block is hidden and the two buttons become confirm and
        // cancel. setOnClickListener replaces the listeners set above.
        if (mActivity instanceof ModifyInsuranceInfoActivity) {
            carInfoLayout.setVisibility(View.GONE);
            prestep.setText("确认");
            nextStep.setText("取消");
            prestep.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    commitModifyInfo();
                }
            });
            nextStep.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    mActivity.finish();
                }
            });
        }
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
    }

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
    }

    @Override
    public void nextStep() {
        // The presenter reports progress back through onCommitingList, onCommittedList or onError.
        mFillinInsurePresenter.commitAllInsureInfo();
    }

    @Override
    public void clickBack() {
        mActivity.finish();
    }

    @Override
    public void onLoadingInsureConfig() {
        // The tag pairs this dialog with the hide call in loadedInsureConfig.
        dialogHelper.showProcessDialogNoMsg(mActivity, "loading_insure_config");
    }

    @Override
    public void loadedInsureConfig(List<InsureConfig> baseConfigs,
                                   CarInfoBean carInfo, Map<String, InsureInfosProtobuff.InsuranceInfo.Builder> data) {
        dialogHelper.hideProgressDialog("loading_insure_config");
        displayCarInfo(carInfo);
        // A new adapter is built on every load, wrapping the config list and the keyed insurance
        // builders supplied by the presenter.
        mFillinInsureInfoBaseAdapter = new FillinInsureInfoBaseAdapter(
                mActivity, baseConfigs, data);
        mStretchedListView.setAdapter(mFillinInsureInfoBaseAdapter);
    }

    @Override
    public void displayCarInfo(CarInfoBean carInfo) {
        // A null carInfo leaves the fields as they were.
        if (null != carInfo) {
            carNO.setText(carInfo.getCarNo());
            carModelNo.setText(carInfo.getCarModelNo());
            carVIN.setText(carInfo.getCarVIN());
            engineNo.setText(carInfo.getEngineNo());
            effectDate.setText(carInfo.getFirstRegisterDate());
        }
    }

    @Override
    public void onError(int status, String msg) {
        // Hides every dialog, because the failure may come from either the config load or a
        // commit.
        dialogHelper.hideAllDialog();
        dialogHelper.showBasicDialog(mActivity, msg);
    }

    @Override
    public void onCommittedList(String seller, String processId) {
        dialogHelper.hideProgressDialog("commit_insure_info");
        // processId arrives as a string and is parsed with Long.valueOf, which throws
        // NumberFormatException unless it is a decimal long.
        OpenIMHelper.openIMActivity(mActivity, seller,
                Long.valueOf(processId), "亲，您的投保信息已经收到，我会第一时间给您报价");
        mActivity.finish();
    }

    @Override
    public void onCommitingList() {
        dialogHelper.showProcessDialogNoMsg(mActivity, "commit_insure_info");
    }

    private void commitModifyInfo() {
        // The dialog tag matches the hide call in onCommitModifyInfoSuccess.
        dialogHelper.showProgressDialog(mActivity, "commit_modify");
        mFillinInsurePresenter.commitModifyInsureInfo();
    }
    @Override
    public void onCommitModifyInfoSuccess() {
        dialogHelper.hideProgressDialog("commit_modify");
        Intent intent = new Intent();
        // Reports success to the calling activity through result code 1 and an empty intent before
        // closing.
        mActivity.setResult(1, intent);
        mActivity.finish();
    }
}
