/*
 * Shows an editable quote form built from the orders handed in by the launching intent, and
 * submits the edited prices through OfferPresenter. Startup runs onCreate, then initData, then the
 * presenter, which loads insure configs and calls onDataInited back on the main thread; only then
 * are rows built into insureInfoContainer. Each row's tag holds its InsureConfig, and the
 * promotion row is appended after all other rows, so collectOrders and refreshTotalPrice walk
 * every child but the last while collectPromotion reads only the last. Submission reads the rows
 * back into orders, records the promotion and calls the presenter, which answers with
 * onCommitSuccess or onError.
 */
package wyb.wykj.com.wuyoubao.insuretrade.imcore;

import android.content.Intent;
import android.os.Bundle;
import android.support.v7.app.ActionBar;
import android.support.v7.widget.Toolbar;
import android.text.Editable;
import android.text.InputFilter;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import cn.pedant.SweetAlert.SweetAlertDialog;

import com.google.common.collect.Lists;
import com.google.common.collect.Maps;

import java.math.BigDecimal;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import wyb.wykj.com.wuyoubao.R;
import wyb.wykj.com.wuyoubao.custom.BanmaProgressDialog;
import wyb.wykj.com.wuyoubao.custom.ClearDigitEditText;
import wyb.wykj.com.wuyoubao.insuretrade.base.BaseCompatActivity;
import wyb.wykj.com.wuyoubao.insuretrade.bean.InsuranceInfoVO;
import wyb.wykj.com.wuyoubao.insuretrade.bean.InsuranceOrderVO;
import wyb.wykj.com.wuyoubao.insuretrade.bean.InsureCompany;
import wyb.wykj.com.wuyoubao.insuretrade.bean.InsureConfig;
import wyb.wykj.com.wuyoubao.util.CollectionUtils;
import wyb.wykj.com.wuyoubao.util.MoneyUtil;
import wyb.wykj.com.wuyoubao.util.StringUtils;
import wyb.wykj.com.wuyoubao.util.TextFormatCheckUtil;

/**
 * 报价页面
 */
public class OfferActivity extends BaseCompatActivity implements View.OnClickListener,IOfferView {

    /**
     * Holds one header row per order type that has a date config, one row per selected insurance,
     * then the promotion row; the order of children is what the readers below depend on.
     */
    private LinearLayout insureInfoContainer;
    private TextView confirmButton;

    /**
     * Created in initData; every data read and the commit go through it.
     */
    private OfferPresenter offerPresenter;
    private LayoutInflater inflater;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.fillin_offer_insure_layout);
        // Kept in a field because rows are inflated later, after the asynchronous config load
        // returns.
        inflater = LayoutInflater.from(this);
        // initView comes before initData because initData starts the load whose callbacks fill
        // insureInfoContainer and may show dialogs.
        initActionBar();
        initView();
        initData();
	}

    private void initData() {
        // Each call builds a new presenter bound to this activity as its view.
        offerPresenter = OfferPresenter.getInstance(this,this);
        Intent intent = getIntent();
        // Defaults to 0 when the extra is absent; the value is only stored and sent with the
        // commit as the process id.
        long processId = intent.getLongExtra("processId",0);
        // The cast needs the sender to have put an ArrayList of orders, or nothing at all.
        List<InsuranceOrderVO> orders = (ArrayList<InsuranceOrderVO>) intent.getSerializableExtra("orders");
        InsureCompany company = intent.getParcelableExtra("company");
        String promotion = intent.getStringExtra("promotion");
        // Stores everything in the model and starts the config fetch; the form is built later in
        // onDataInited, not here.
        offerPresenter.ininData(processId,company,orders,promotion);
    }

    @Override
    public void onDataInited(){
        if(CollectionUtils.isEmpty(offerPresenter.getOrders())||CollectionUtils.isEmpty(offerPresenter.getInsureConfigs())){
            onError(-1,"数据加载错误，请重试",true);
            return;
        }
        initInsureInfoForm();
    }

    private void initInsureInfoForm() {
        // Maps insurance type to its config with input type "date"; such a config marks a type
        // that gets a header row with original price and start date, and a later date config for
        // the same type replaces an earlier one.
        Map<Integer,InsureConfig> type2DateConfig = Maps.newConcurrentMap();
        for(InsureConfig config:offerPresenter.getInsureConfigs()){
            if("date".equals(config.getInputType())){
                type2DateConfig.put(config.getInsureType(),config);
            }
        }
        Map<String,InsureConfig> configMap = offerPresenter.getInsureConfigMap();
        for(InsuranceOrderVO order:offerPresenter.getOrders()){
            // The start time is shown as yyyy-MM-dd text in the header row.
            SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd");
            if(type2DateConfig.containsKey(order.insuranceType)) {
                // Header row: type label, original premium (blank when null or 0, otherwise
                // convert2Money of the stored value), config name, no tip, no amount, empty
                // premium, and the start date; a non-blank date hides the amount and premium
                // fields.
                LinearLayout view = getSingleInsureView(InsureConfig.getInsureTypeStr(order.insuranceType), String.valueOf(order.originalPremium != null && order.originalPremium != 0 ? MoneyUtil.convert2Money(order.originalPremium) : ""), type2DateConfig.get(order.insuranceType).getInsureName(), "", false, "", "", sdf.format(order.insureStartTime));
                // The date config in the tag is what sends this row down the header branch of
                // collectOrders.
                view.setTag(type2DateConfig.get(order.insuranceType));
                insureInfoContainer.addView(view);
            }

            // One row per selected insurance whose code has a config; codes without a config get
            // no row and so are also left out of the commit.
            for(InsuranceInfoVO info:order.insuranceSelectInfo){
                InsureConfig config = configMap.get(info.insureCode);
                if(config == null){
                    continue;
                }
                //不计免赔及保额提示
                String displayInsureTipStr = "";
                // Example: sdewFlag set, value type non-zero and input owner 0 gives "不计免赔  "
                // followed by insureAmount2show; the amount is then shown read-only in the tip,
                // since the amount field only appears for input owner 1.
                if (info.sdewFlag) displayInsureTipStr = "不计免赔  ";
                if (config.getValueType() != 0 && config.getInputOwner() == 0) {
                    displayInsureTipStr = displayInsureTipStr + info.insureAmount2show;
                }
                // A digit-only amount string is formatted with convert2Money and any other text is
                // shown as it is; premium is blank when null or 0.
                LinearLayout view = getSingleInsureView("","" ,info.insureName,displayInsureTipStr
                        ,1 == config.getInputOwner(),StringUtils.isNotBlank(info.insureAmountStr)
                        &&TextFormatCheckUtil.isDigit(info.insureAmountStr)?MoneyUtil.convert2Money(Long.valueOf(info.insureAmountStr)):info.insureAmountStr,info.insurePremium != null&&info.insurePremium != 0?MoneyUtil.convert2Money(info.insurePremium):"","");
                // A non-date config in the tag sends collectOrders down the insurance-info branch
                // for this row.
                view.setTag(config);
                insureInfoContainer.addView(view);
            }
        }
        // Appended last on purpose: collectOrders, refreshTotalPrice and collectPromotion all
        // treat the final child as the promotion row.
        appendPromotionView(offerPresenter.getPromotion());
        // Initial total; later totals come from the premium watchers attached in
        // getSingleInsureView.
        refreshTotalPrice();
    }

    private void appendPromotionView(String promotion) {
        // Reuses the insure row layout, hiding its price and cell parts and showing only the
        // promotion field.
        LinearLayout linearLayout = (LinearLayout) inflater.inflate(R.layout.offer_insure_info,null);
        ((TextView)linearLayout.findViewById(R.id.display_insureCat)).setText("其他优惠信息");
        linearLayout.findViewById(R.id.input_original_price).setVisibility(View.GONE);
        linearLayout.findViewById(R.id.display_cell).setVisibility(View.GONE);
        linearLayout.findViewById(R.id.display_promotion).setVisibility(View.VISIBLE);
        EditText promotionText = (EditText) linearLayout.findViewById(R.id.input_insure_promotion);
        // Caps the promotion text at 100 characters.
        promotionText.setFilters(new InputFilter[]{new InputFilter.LengthFilter(100)});
        promotionText.setText(promotion);
        insureInfoContainer.addView(linearLayout);
    }

    /**
     * Inflates one row: a blank category hides the header block and its original price, a blank
     * tip hides the tip, hasAmount false hides the amount field, and a non-blank effective time
     * shows the date while hiding amount and premium.
     */
    private LinearLayout getSingleInsureView(String insureCatStr,String originalPriceStr, String insureNameStr
            , String displayInsureTipStr, boolean hasAmount, String insureAmountStr, String insurePremiumStr,String effectiveTimeStr) {
        LinearLayout linearLayout = (LinearLayout) inflater.inflate(R.layout.offer_insure_info,null);
        RelativeLayout insureCatLayout = (RelativeLayout) linearLayout.findViewById(R.id.display_insureCat_layout);
        TextView displayInsureCat = (TextView)linearLayout.findViewById(R.id.display_insureCat);
        ClearDigitEditText originalPrice = (ClearDigitEditText)linearLayout.findViewById(R.id.input_original_price);
        TextView insureName = (TextView)linearLayout.findViewById(R.id.display_insureName);
        TextView displayInsureTip = (TextView)linearLayout.findViewById(R.id.display_insureTip);
        ClearDigitEditText insureAmount = (ClearDigitEditText) linearLayout.findViewById(R.id.input_insure_amount);
        ClearDigitEditText insurePremium = (ClearDigitEditText) linearLayout.findViewById(R.id.input_insure_premium);
        TextView displayEffectTime = (TextView) linearLayout.findViewById(R.id.display_effect_date);
        if(StringUtils.isBlank(insureCatStr)){
            insureCatLayout.setVisibility(View.GONE);
        }else{
            insureCatLayout.setVisibility(View.VISIBLE);
            displayInsureCat.setText(insureCatStr);
            originalPrice.setText(originalPriceStr);
        }

        insureName.setText(insureNameStr);
        if (StringUtils.isNotBlank(displayInsureTipStr)){
            displayInsureTip.setText(displayInsureTipStr);
        }else{
            displayInsureTip.setVisibility(View.GONE);
        }
        if (hasAmount) {
            if (StringUtils.isNotBlank(insureAmountStr)){
                insureAmount.setText(insureAmountStr);
            }
        } else insureAmount.setVisibility(View.GONE);
        // Text is set before the watcher is attached, so filling the row fires no refresh while
        // the row is not yet in the container.
        insurePremium.setText(insurePremiumStr);
        insurePremium.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                // Any premium edit recomputes the total over all rows.
                refreshTotalPrice();
            }
        });
        if(StringUtils.isNotBlank(effectiveTimeStr)){
            displayEffectTime.setText(effectiveTimeStr);
            displayEffectTime.setVisibility(View.VISIBLE);
            // Header rows keep an empty, hidden premium, which refreshTotalPrice skips as blank.
            insureAmount.setVisibility(View.GONE);
            insurePremium.setVisibility(View.GONE);
        }else{
            displayEffectTime.setVisibility(View.GONE);
        }
        return linearLayout;
    }

    /**
     * The "commit_offer" progress key is closed here on a failed collection, in onCommitSuccess,
     * or through hideAllDialog in onError.
     */
    private void commitOffer() {
        dialogHelper.showProgressDialog(this, "commit_offer");
        List<InsuranceOrderVO> orders = collectOrders();
        // A null result means a field failed validation and collectOrders has already shown why.
        if(CollectionUtils.isEmpty(orders)){
            dialogHelper.hideProgressDialog("commit_offer");
            return;
        }
        // Must run before the commit: the model sends the stored promotion as the message memo,
        // and this step turns a blank entry into "" so the memo is set from the current text and
        // is never null, which a protobuf setter rejects.
        collectPromotion();
        offerPresenter.commitOffer(orders);
    }

    /**
     * Rebuilds orders from the rows, grouped by insurance type, with money converted to cents by
     * convert2Cent; the first invalid field shows a non-closing error and returns null.
     */
    private List<InsuranceOrderVO> collectOrders() {
        Map<Integer,InsuranceOrderVO> orderMap = Maps.newHashMap();
        int count = insureInfoContainer.getChildCount();
        // count-1 leaves out the trailing promotion row, which has no config tag.
        for(int i=0;i<count-1;i++){
            LinearLayout line = (LinearLayout) insureInfoContainer.getChildAt(i);
            InsureConfig config = (InsureConfig) line.getTag();
            ClearDigitEditText originalPrice = (ClearDigitEditText) line.findViewById(R.id.input_original_price);
            ClearDigitEditText insureAmount = (ClearDigitEditText) line.findViewById(R.id.input_insure_amount);
            ClearDigitEditText insurePremium = (ClearDigitEditText) line.findViewById(R.id.input_insure_premium);
            // Header row: starts the order for its type; it sits above that type's insurance rows,
            // so they find this order in the map.
            if("date".equals(config.getInputType())){
                InsuranceOrderVO order = new InsuranceOrderVO();
                order.insuranceType = config.getInsureType();
                order.insuranceSelectInfo = Lists.newArrayList();
                // A blank or non-digit original price stops the whole collection.
                if (StringUtils.isBlank(originalPrice.getText())
                        || !TextFormatCheckUtil.isDigit(originalPrice.getText().toString())) {
                    onError(-1, InsureConfig.getInsureTypeStr(config.getInsureType())+"保费原价错误", false);
                    return null;
                }
                order.originalPremium = MoneyUtil.convert2Cent(originalPrice.getText().toString());
                orderMap.put(config.getInsureType(),order);
            }else{
                InsuranceInfoVO info = new InsuranceInfoVO();
                info.insuranceType = config.getInsureType();
                info.insureCode = config.getInsureCode();
                // Amount is read only when the value type is non-zero and the input owner is 1;
                // otherwise insureAmountStr stays null and is left out of the message.
                if (config.getValueType() != 0) {
                    if(config.getInputOwner() == 1){
                        if (StringUtils.isBlank(insureAmount.getText())
                                || !TextFormatCheckUtil.isDigit(insureAmount.getText().toString())) {
                            onError(-1, config.getInsureName() + "保额错误", false);
                            return null;
                        }
                        info.insureAmountStr = String.valueOf(MoneyUtil.convert2Cent(insureAmount.getText().toString()));
                    }
                }

                // Premium is required on every non-header row.
                if (StringUtils.isBlank(insurePremium.getText())
                        || !TextFormatCheckUtil.isDigit(insurePremium.getText().toString())) {
                    onError(-1, config.getInsureName() + "保费错误", false);
                    return null;
                }
                info.insurePremium = MoneyUtil.convert2Cent(insurePremium.getText().toString());

                // The map entry for this type comes from the header row placed above this row,
                // or is created here when the type has no header row.
                InsuranceOrderVO typeOrder = orderMap.get(config.getInsureType());
                if (typeOrder == null) {
                    typeOrder = new InsuranceOrderVO();
                    typeOrder.insuranceType = config.getInsureType();
                    typeOrder.insuranceSelectInfo = Lists.newArrayList();
                    // No original price row: the protocol's default, as getFromOrderVO unboxes it.
                    typeOrder.originalPremium = 0L;
                    orderMap.put(config.getInsureType(), typeOrder);
                }
                typeOrder.insuranceSelectInfo.add(info);
            }
        }
        // Only types with at least one row appear, and the list follows HashMap iteration, not row
        // order.
        return Lists.newArrayList(orderMap.values());
    }

    private void collectPromotion() {
        // Relies on the promotion row being the last child, as initInsureInfoForm appends it.
        LinearLayout linearLayout = (LinearLayout) insureInfoContainer.getChildAt(insureInfoContainer.getChildCount()-1);
        EditText promotionText = (EditText) linearLayout.findViewById(R.id.input_insure_promotion);
        // Blank text is stored as "".
        offerPresenter.setPromotion(StringUtils.isBlank(promotionText.getText().toString())?"":promotionText.getText().toString());
    }

    /**
     * Sums the premium fields of every row but the last, skipping blank or non-digit text, and
     * shows the sum as a float after ￥; e.g. premiums "120" and "30" give "￥150.0".
     */
    private void refreshTotalPrice() {
        int count = insureInfoContainer.getChildCount();
        BigDecimal totalMoney = new BigDecimal(0).setScale(2);
        for (int i = 0; i < count - 1; i++) {
            LinearLayout line = (LinearLayout) insureInfoContainer.getChildAt(i);
            EditText insurePremium = (EditText) line.findViewById(R.id.input_insure_premium);
            if(StringUtils.isBlank(insurePremium.getText())
                  ||!TextFormatCheckUtil.isDigit(insurePremium.getText().toString())){
                continue;
            }
            // Premiums are summed as typed, in the display unit rather than cents.
            totalMoney = totalMoney.add(new BigDecimal(Double.valueOf(insurePremium.getText().toString())));
        }
        TextView totalText = (TextView) findViewById(R.id.display_total);
        totalText.setText("￥"+totalMoney.floatValue());
    }


    private ActionBar mActionBar;
    private View customActionBarView;
    private TextView btnCustomActionBarBack;
    private TextView tvCustomActionBarTitle;
    /**
     * Replaces the default bar with custom_action_bar, titles it and routes its back button to
     * onClick.
     */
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
        // The custom view's parent is the Toolbar hosting it; zero content insets let the custom
        // view span the full width.
        final Toolbar toolBar = (Toolbar) getSupportActionBar().getCustomView()
                .getParent();
        toolBar.setContentInsetsAbsolute(0, 0);
        customActionBarView = mActionBar.getCustomView();
        btnCustomActionBarBack = (TextView) customActionBarView
                .findViewById(R.id.btn_custom_actionbar_back);
        tvCustomActionBarTitle = (TextView) customActionBarView
                .findViewById(R.id.tv_custom_actionbar_title);
        tvCustomActionBarTitle.setText("报价");
        btnCustomActionBarBack.setOnClickListener(this);
    }

    @Override
    public void onCommitSuccess(){
        dialogHelper.hideProgressDialog("commit_offer");
        Intent intent = new Intent();
        this.setResult(2, intent);
        this.finish();
    }

    private void initView() {
        insureInfoContainer = (LinearLayout) findViewById(R.id.offer_insure_info_container);
        confirmButton = (TextView) findViewById(R.id.button_confirm);
        confirmButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                commitOffer();
            }
        });
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.btn_custom_actionbar_back:
                this.finish();
                break;
            default:
                break;
        }
    }

    @Override
    public void onError(int errCode,String errMsg,boolean closeWindow){
        if(closeWindow) {
            new BanmaProgressDialog(this, 99999).setTitleText(errMsg)
                    .setConfirmText("确认").showCancelButton(false).setConfirmClickListener(
                    new SweetAlertDialog.OnSweetClickListener() {
                        @Override
                        public void onClick(SweetAlertDialog sweetAlertDialog) {
                            OfferActivity.this.finish();
                        }
                    }
            ).show();
            return;
        }
        dialogHelper.hideAllDialog();
        dialogHelper.showBasicDialog(this, errMsg);
    }
}
