/*
 * Shows the details of one insurance process whose id arrives in the "DATA_PROCESS_ID" extra. The
 * id is sent to InsureService.detail behind a progress dialog. MyCallback closes the dialog and
 * either reports the error or hands the returned process to showView. showView fills the car and
 * insured-person fields, adds one row per order with its coverage period, shows the shipping
 * address when present, and passes the orders, memo and attachment to InsuranceDetailBuilder.
 */
package wyb.wykj.com.wuyoubao.insuretrade;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.widget.LinearLayout;
import android.widget.TextView;

import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import wyb.wykj.com.wuyoubao.R;
import wyb.wykj.com.wuyoubao.ao.DialogHelper;
import wyb.wykj.com.wuyoubao.custom.BaseActivity;
import wyb.wykj.com.wuyoubao.insuretrade.bean.InsuranceOrderVO;
import wyb.wykj.com.wuyoubao.insuretrade.bean.InsureInfosProtobuff;
import wyb.wykj.com.wuyoubao.insuretrade.http.InsureService;
import wyb.wykj.com.wuyoubao.insuretrade.http.callback.RequestOrderCallback;
import wyb.wykj.com.wuyoubao.util.StringUtils;

public class InsureOrderDetailActivity extends BaseActivity {

    private DialogHelper dialogHelper;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // A window feature has to be requested before setContentView, otherwise Android throws.
        requestWindowFeature(Window.FEATURE_CUSTOM_TITLE);
        setContentView(R.layout.activity_insure_order_detail);
        dialogHelper = new DialogHelper();
        customTitle("保单详情", null, null);
        long processID = getIntent().getLongExtra("DATA_PROCESS_ID", 0);
        // 0 is the default for a missing extra, so the screen only shows the error dialog and
        // sends no request.
        if (processID == 0) {
            dialogHelper.showBasicDialog(this, "参数错误");
        } else {
            init(processID);
        }
    }

    private void init(long processID) {
        // The "insurance_requestOrder" progress dialog stays up until MyCallback calls
        // hideAllDialog, whatever the outcome.
        dialogHelper.showProgressDialog(this, "insurance_requestOrder");
        InsureService.detail(processID, true, new MyCallback());

    }

    private void showView(InsureInfosProtobuff.InsureProcess insureProcess) {
        InsureInfosProtobuff.CarInfo carInfo = insureProcess.getBasicInfo().getCarInfo();
        // 车牌号码
        TextView carNO = (TextView) findViewById(R.id.insure_car_no);
        carNO.setText(carInfo.getCarNo());
        // 被保险人
        TextView insuredName = (TextView) findViewById(R.id.insure_insured_name);
        insuredName.setText(insureProcess.getBasicInfo().getUserInfo().getName());
        // 厂牌型号
        TextView carModelNo = (TextView) findViewById(R.id.insure_car_model_no);
        carModelNo.setText(carInfo.getCarModelNo());
        // 车辆识别号
        TextView carVin = (TextView) findViewById(R.id.insure_car_vin_no);
        carVin.setText(carInfo.getCarVIN());
        // 引擎号码
        TextView carEngine = (TextView) findViewById(R.id.insure_car_engine_no);
        carEngine.setText(carInfo.getEngineNo());


        // 获取保险详情列表
        List<InsureInfosProtobuff.Order> orderList = insureProcess.getOrdersList();
        // Each order's start and end times are read as epoch milliseconds and printed as
        // year/month/day in the device's default time zone, joined by " 至 ".
        DateFormat df = new SimpleDateFormat("yyyy/MM/dd");
        LinearLayout container = (LinearLayout) findViewById(R.id.car_msg_container);
        LinearLayout parent = (LinearLayout) findViewById(R.id.insure_order_content);
        List<InsuranceOrderVO> volist = new ArrayList<>();
        // Each order gets its own inflated row in the car section and is also turned into an
        // InsuranceOrderVO. The VO list then drives the detail block further down, so both views
        // list the orders in the same order.
        for (InsureInfosProtobuff.Order order : orderList) {
            LayoutInflater inflater = LayoutInflater.from(this);
            LinearLayout linearLayout = (LinearLayout) inflater.inflate(R.layout.activity_insure_order_detail_item, null);
            TextView name = (TextView) linearLayout.findViewById(R.id.label_name);
            TextView value = (TextView) linearLayout.findViewById(R.id.display_value);
            name.setText(order.getInsuranceTypeName() + ":");
            String stString = df.format(new Date(order.getInsureStartTime()));
            String etString = df.format(new Date(order.getInsureEndTime()));
            value.setText(stString + " 至 " + etString);
            container.addView(linearLayout);
            volist.add(InsuranceOrderVO.from(order));
        }
        //显示收件地址
        if (StringUtils.isNotBlank(insureProcess.getBasicInfo().getAddress())) {
            findViewById(R.id.layout_ship_address).setVisibility(View.VISIBLE);
            TextView shipAddress = (TextView) findViewById(R.id.ship_address);
            shipAddress.setText(insureProcess.getBasicInfo().getAddress());
        }
        //显示详情信息
        InsuranceDetailBuilder detailBuilder = InsuranceDetailBuilder.create(this);
        detailBuilder.bindProcessView(volist, (LinearLayout) parent.findViewById(R.id.insure_order_contentinfo), true,
                16, 16);
        //备注信息
        detailBuilder.bindMemo(parent, insureProcess.getMemo());
        //影像文件
        InsuranceDetailBuilder.bindAttachment(parent, insureProcess.getAttachment());
    }

    /**
     * Both paths close every dialog first, so the progress dialog never stays on top of the filled
     * view or the error message.
     */
    class MyCallback extends RequestOrderCallback {

        @Override
        protected void onSuccess(InsureInfosProtobuff.InsureProcess process) {
            dialogHelper.hideAllDialog();
            showView(process);
        }

        @Override
        public void onError(int errorCode, String errorMsg) {
            dialogHelper.hideAllDialog();
            dialogHelper.showBasicDialog(InsureOrderDetailActivity.this, errorMsg);
        }

    }
}
