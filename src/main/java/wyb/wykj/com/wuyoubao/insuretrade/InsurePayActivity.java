/*
 * Shows the payment screen for one insurance process. On create it reads the process id from the
 * intent and loads the process details through InsureService; when MyCallback receives them,
 * showView fills in the applicant fields, the prices, the company icon and one date line per
 * order. Tapping confirm runs createForm to check the fields and submits the order. On server
 * success it hands the returned link string to the Alipay PayTask on a worker thread. The pay
 * result comes back through mHandler on the main thread, which shows a status dialog and then
 * opens the order detail screen. The loading step and the submit step share the dialog field, so
 * each callback cancels whichever progress dialog is current.
 */
package wyb.wykj.com.wuyoubao.insuretrade;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.Typeface;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.TextUtils;
import android.text.style.StrikethroughSpan;
import android.util.TypedValue;
import android.view.View;
import android.view.Window;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.alibaba.fastjson.JSONObject;
import com.alipay.sdk.app.PayTask;
import com.belretra.framework.cache.ObjectMemoryCache;

import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import wyb.wykj.com.wuyoubao.R;
import wyb.wykj.com.wuyoubao.ao.HttpRequestDialogHelper;
import wyb.wykj.com.wuyoubao.custom.BaseActivity;
import wyb.wykj.com.wuyoubao.custom.CustomProgressDialog;
import wyb.wykj.com.wuyoubao.insuretrade.bean.InsuranceOrderVO;
import wyb.wykj.com.wuyoubao.insuretrade.bean.InsureInfosProtobuff;
import wyb.wykj.com.wuyoubao.insuretrade.bean.InsurePayDO;
import wyb.wykj.com.wuyoubao.insuretrade.bean.PayResult;
import wyb.wykj.com.wuyoubao.insuretrade.http.InsureService;
import wyb.wykj.com.wuyoubao.insuretrade.http.callback.PostSubmitCallback;
import wyb.wykj.com.wuyoubao.insuretrade.http.callback.RequestOrderCallback;
import wyb.wykj.com.wuyoubao.insuretrade.utils.InsureAmountUtil;
import wyb.wykj.com.wuyoubao.util.DensityUtil;
import wyb.wykj.com.wuyoubao.util.MoneyUtil;
import wyb.wykj.com.wuyoubao.util.PicassoHelper;
import wyb.wykj.com.wuyoubao.util.StringUtils;
import wyb.wykj.com.wuyoubao.util.TextFormatCheckUtil;
import wyb.wykj.com.wuyoubao.util.statistics.UmengAnalytics;

public class InsurePayActivity extends BaseActivity {

    /**
     * Process id taken from the launching intent, where 0 means the extra was missing and nothing
     * is loaded. createForm and the pay handler both read it later.
     */
    private long processID;

    /**
     * Message code that mHandler matches before it treats msg.obj as the raw pay result string.
     */
    private static final int SDK_PAY_FLAG = 1;

    /**
     * The current progress dialog: each new request overwrites it, and that request's callback
     * cancels it.
     */
    private CustomProgressDialog dialog;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The custom title feature has to be requested before setContentView, because the window
        // rejects feature requests once content is set.
        requestWindowFeature(Window.FEATURE_CUSTOM_TITLE);
        setContentView(R.layout.activity_insure_pay);
        customTitle("支付", null, null);

        // A missing extra yields the default 0, which leads to the parameter error dialog below
        // instead of a request.
        processID = getIntent().getLongExtra("DATA_PROCESS_ID", 0);
        if (processID == 0) {
            HttpRequestDialogHelper.showBasicDialog(this, "参数错误");
        } else {
            initVew(processID);
        }

    }

    /**
     * Shows the progress dialog before the detail request starts; MyCallback cancels it, then
     * renders on success or shows the error text.
     */
    private void initVew(long processID) {
        dialog = HttpRequestDialogHelper.showProgressDialog(this, "insurance_requestOrder");
        InsureService.detail(processID, false, new MyCallback());
    }

    /**
     * Fills the screen from one loaded process and wires up both click handlers. Name and phone
     * are only set when they are not blank, so otherwise the layout's own text stays, while the id
     * card and the address are set as given.
     */
    @SuppressLint("NewApi")
    private void showView(final InsureInfosProtobuff.InsureProcess insureProcess) {
        InsureInfosProtobuff.UserInfo userInfo = insureProcess.getBasicInfo().getUserInfo();
        TextView name = (TextView) findViewById(R.id.pay_editor_name);
        if (StringUtils.isNotBlank(userInfo.getName())) {
            name.setText(userInfo.getName());
        }

        TextView phone = (TextView) findViewById(R.id.pay_editor_phonenum);
        if (StringUtils.isNotBlank(userInfo.getPhoneNumber())) {
            phone.setText(userInfo.getPhoneNumber());
        }

        TextView idCard = (TextView) findViewById(R.id.pay_editor_idcard);
        idCard.setText(userInfo.getCardNo());

        TextView address = (TextView) findViewById(R.id.pay_editor_address);
        address.setText(insureProcess.getBasicInfo().getAddress());

        // Opens the edit screen with status 2, the process id and the current address under
        // request code 1, and onActivityResult writes the edited address back.
        findViewById(R.id.pay_address_layout).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent();
                intent.setClass(InsurePayActivity.this, PayEditActivity.class);
                intent.putExtra("DATA_STATUS", 2);
                intent.putExtra("DATA_PROCESS_ID", insureProcess.getProcessId());
                intent.putExtra("DATA_ADDRESS", insureProcess.getBasicInfo().getAddress());
                startActivityForResult(intent, 1);
            }
        });

        TextView insureName = (TextView) findViewById(R.id.insure_pay_insure_name);
        insureName.setText(insureProcess.getInsuranceName());


        TextView oritotal = (TextView) findViewById(R.id.pay_insure_totol_ori_amount);
        TextView total = (TextView) findViewById(R.id.pay_insure_totol_amount);

        // The original price is shown, struck through across its whole length, only when the util
        // returns a non-blank string; otherwise the view keeps its layout text.
        String oriTotalPrice = InsureAmountUtil.getOriTotalPrice(insureProcess.getOrdersList());

        if (StringUtils.isNotBlank(oriTotalPrice)) {
            StrikethroughSpan span = new StrikethroughSpan();
            SpannableString ss = new SpannableString(oriTotalPrice);
            ss.setSpan(span, 0, oriTotalPrice.length(),
                    Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
            oritotal.setText(ss);
        }

        // The shown total and the confirm button label both format getTotalPrice through
        // MoneyUtil, so the two always agree.
        total.setText("￥" + MoneyUtil.convert2Money(insureProcess.getTotalPrice()));

        ImageView companyIcon = (ImageView) findViewById(R.id.insure_company_icon);

        PicassoHelper.loadNetOriginalURLByDip(insureProcess.getInsuranceIcon(), 45, 45, companyIcon);

        List<InsureInfosProtobuff.Order> orderList = insureProcess.getOrdersList();

        DateFormat df = new SimpleDateFormat("yyyy/MM/dd");

        // preId chains the order lines vertically: the first sits below the insurance name and
        // each later one below the line added just before it. For example, with two orders the
        // second line is anchored under the first.
        int preId = R.id.insure_pay_insure_name;
        RelativeLayout container = (RelativeLayout) findViewById(R.id.insure_desc);

        TextView confirm = (TextView) findViewById(R.id.pay_confirm_btn);
        confirm.setText(MoneyUtil.convert2Money(insureProcess.getTotalPrice()) + "元 确认支付");

        confirm.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // createForm shows its own message and returns null when any field fails, so
                // nothing is submitted in that case.
                final InsurePayDO insurePayDO = createForm();
                if (insurePayDO != null) {
                    UmengAnalytics.onEvent(InsurePayActivity.this, "2650001");
                    dialog = HttpRequestDialogHelper.showProgressDialog(InsurePayActivity.this, "insurance_saveInfoAndGoPay");
                    InsureService.submitPayOrder(insurePayDO, new PostSubmitCallback() {
                        @Override
                        public void onComplete(final JSONObject obj) {
                            if (dialog != null) {
                                dialog.cancel();
                            }

                            // Only a true success flag starts payment, and the linkStr field of
                            // this same object is what PayTask receives.
                            boolean result = obj.getBoolean("success");
                            if (result) {
                                // Drops the cached entries under these keys and pushes the
                                // submitted address, mobile and card number into
                                // InsuranceProcessCache before paying.
                                ObjectMemoryCache.get10MinCache().remove("INSURE_ORDERS0");
                                ObjectMemoryCache.get10MinCache().remove("INSURE_ORDERS1");
                                InsuranceProcessCache.updateMessage(insurePayDO.processId, insurePayDO.shipAddress, insurePayDO.mobile, insurePayDO.cardId);
                                Runnable payRunnable = new Runnable() {
                                    @Override
                                    public void run() {
                                        // PayTask.pay blocks until the payment flow ends, so it
                                        // runs on this new thread. Its result string is posted to
                                        // mHandler instead of touching views from here.
                                        PayTask payTask = new PayTask(InsurePayActivity.this);
                                        String result = payTask.pay(obj.getString("linkStr"));

                                        Message msg = new Message();
                                        msg.what = SDK_PAY_FLAG;
                                        msg.obj = result;
                                        mHandler.sendMessage(msg);

                                    }
                                };

                                Thread payThread = new Thread(payRunnable);
                                payThread.start();
                            }
                        }

                        @Override
                        public void onError(int errorCode, String errorMsg) {
                            if (dialog != null) {
                                dialog.cancel();
                            }
                            // A submit failure shows the returned message and leaves the form as
                            // it was entered.
                            HttpRequestDialogHelper.showBasicDialog(InsurePayActivity.this, errorMsg);
                        }
                    });
                }
            }
        });

        LinearLayout parent = (LinearLayout) findViewById(R.id.pay_insure_content);

        List<InsuranceOrderVO> volist = new ArrayList<InsuranceOrderVO>();

        for (InsureInfosProtobuff.Order order : orderList) {
            TextView textView = new TextView(this);
            textView.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 10);
            textView.setTypeface(Typeface.create(getString(R.string.font_light), Typeface.NORMAL));
            textView.setTextColor(Color.parseColor("#80272636"));

            // generateViewId needs API 17, which the NewApi suppression on this method covers.
            // Each line needs a unique id so that the next line can anchor BELOW it.
            int id = View.generateViewId();

            textView.setId(id);

            // Start and end times are epoch milliseconds, formatted as yyyy/MM/dd in the device
            // time zone. The line reads as type name, colon, start date, 至, end date.
            String stString = df.format(new Date(order.getInsureStartTime()));
            String etString = df.format(new Date(order.getInsureEndTime()));

            textView.setText(new StringBuilder(order.getInsuranceTypeName()).append("：").append(stString).append(" ").append("至").append(" ").append(etString).toString());

            RelativeLayout.LayoutParams la = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT, DensityUtil.dip2px(this, 16));
            la.addRule(RelativeLayout.BELOW, preId);
            la.addRule(RelativeLayout.ALIGN_LEFT, R.id.insure_pay_insure_name);
            container.addView(textView, la);
            // Each order is also converted to a view object, and the whole list goes to the detail
            // builder together with the pay_insure_content layout.
            volist.add(InsuranceOrderVO.from(order));
            preId = id;
        }

        InsuranceDetailBuilder detailBuilder = InsuranceDetailBuilder.create(this); 
        detailBuilder.bindProcessView(volist, parent, true);
            
        // The memo is bound only when it is not blank.
        if(StringUtils.isNotBlank(insureProcess.getMemo())) {
        	detailBuilder.bindMemo(this, insureProcess.getMemo());
        }
        
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {

        // Only results for request code 1 with result code 1 are handled; anything else is
        // ignored. Status 1 carries an id card and status 2 an address, and a blank value leaves
        // the current text unchanged.
        if (requestCode == 1 && resultCode == 1) {
            int uType = data.getIntExtra("DATA_STATUS", 0);

            if (uType == 1) {

                String idCard = data.getStringExtra("DATA_IDCARD");
                if (StringUtils.isNotBlank(idCard)) {
                    TextView t = (TextView) findViewById(R.id.pay_editor_idcard);
                    t.setText(idCard);
                }
            } else if (uType == 2) {

                String address = data.getStringExtra("DATA_ADDRESS");
                if (StringUtils.isNotBlank(address)) {
                    TextView t = (TextView) findViewById(R.id.pay_editor_address);
                    t.setText(address);
                }

            }


        }

    }

    /**
     * Checks the four fields in the order name, phone, id card, address and stops at the first
     * failure with a dialog and a null return. Phone, id card and address must also pass their
     * TextFormatCheckUtil checks.
     */
    private InsurePayDO createForm() {

        InsurePayDO pay = null;

        String name;
        TextView editText = (TextView) findViewById(R.id.pay_editor_name);
        CharSequence text = editText.getText();

        if (text == null || StringUtils.isBlank(text.toString())) {
            HttpRequestDialogHelper.showBasicDialog(this, "投保人没有填写");
            return pay;
        }
        name = text.toString();

        String phone;
        TextView editText1 = (TextView) findViewById(R.id.pay_editor_phonenum);
        text = editText1.getText();
        if (text == null || StringUtils.isBlank(text.toString())) {
            HttpRequestDialogHelper.showBasicDialog(this, "手机号码必须填写");
            return pay;
        }

        if (!TextFormatCheckUtil.isMobileNo(text.toString())) {
            HttpRequestDialogHelper.showBasicDialog(this, "手机号码格式不正确");
            return pay;
        }
        phone = text.toString();

        String idCard;
        TextView editText2 = (TextView) findViewById(R.id.pay_editor_idcard);
        text = editText2.getText();
        if (text == null || StringUtils.isBlank(text.toString())) {
            HttpRequestDialogHelper.showBasicDialog(this, "身份证没有填写");
            return pay;
        }
        // Upper-cased before both the check and the submit, so lowercase letters are accepted and
        // sent in upper case.
        idCard = text.toString().toUpperCase();
        if (!TextFormatCheckUtil.isIdCardNo(idCard)) {
            HttpRequestDialogHelper.showBasicDialog(this, "身份证填写错误");
            return pay;
        }

        String address;
        TextView editText3 = (TextView) findViewById(R.id.pay_editor_address);
        text = editText3.getText();
        if (text == null || StringUtils.isBlank(text.toString())) {
            HttpRequestDialogHelper.showBasicDialog(this, "邮寄地址没有填写");
            return pay;
        }

        if (!TextFormatCheckUtil.isAddress(text.toString())) {
            HttpRequestDialogHelper.showBasicDialog(this, "地址填写错误");
            return pay;
        }
        address = text.toString();

        pay = new InsurePayDO();
        pay.cardId = idCard;
        pay.mobile = phone;
        pay.name = name;
        // payType is always 1 on this screen.
        pay.payType = 1;
        pay.shipAddress = address;
        pay.processId = processID;
        return pay;
    }

    /**
     * Callback for the detail request started in initVew.
     */
    class MyCallback extends RequestOrderCallback {

        @Override
        protected void onSuccess(final InsureInfosProtobuff.InsureProcess insureProcess) {
            if (dialog != null) {
                dialog.cancel();
            }
            showView(insureProcess);
        }

        @Override
        public void onError(int errorCode, String errorMsg) {
            if (dialog != null) {
                dialog.cancel();
            }
            HttpRequestDialogHelper.showBasicDialog(InsurePayActivity.this, errorMsg);
        }
    }

    /**
     * Created along with the activity on the main thread, so handleMessage runs there and may show
     * dialogs and start activities.
     */
    private Handler mHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case SDK_PAY_FLAG: {
                    PayResult payResult = new PayResult((String) msg.obj);
                    payResult.getResult();
                    String resultStatus = payResult.getResultStatus();
                    // 判断resultStatus 为9000则代表支付成功
                    if (TextUtils.equals(resultStatus, "9000")) {
                        ObjectMemoryCache.get10MinCache().remove("INSURE_ORDERS2");
                        ObjectMemoryCache.get10MinCache().remove("INSURE_ORDERS1");
                        HttpRequestDialogHelper.showBasicDialog(InsurePayActivity.this, "支付成功");
                    } else {
                        // The other listed statuses each map to their own message; a status that
                        // matches none of the codes shows no dialog.
                        if (TextUtils.equals(resultStatus, "8000")) {
                            HttpRequestDialogHelper.showBasicDialog(InsurePayActivity.this, "支付结果确认中");

                        } else {
                            if (TextUtils.equals(resultStatus, "6002")) {
                                HttpRequestDialogHelper.showBasicDialog(InsurePayActivity.this, "网络连接错误");
                            } else if (TextUtils.equals(resultStatus, "6001")) {
                                HttpRequestDialogHelper.showBasicDialog(InsurePayActivity.this, "取消支付");
                            } else if (TextUtils.equals(resultStatus, "4000")) {
                                HttpRequestDialogHelper.showBasicDialog(InsurePayActivity.this, "支付失败");
                            }
                        }
                    }
                    // The order detail screen opens after every pay result, successful or not,
                    // with the same process id.
                    Intent intent = new Intent();
                    intent.setClass(InsurePayActivity.this, InsureOrderDetailActivity.class);
                    intent.putExtra("DATA_PROCESS_ID", InsurePayActivity.this.processID);
                    startActivity(intent);
                    break;
                }
                default:
                    break;
            }
        }
    };

}
