/*
 * Fragment holding a form for the basic vehicle data of an insurance order: car owner, plate
 * number, VIN, engine number, model number and first-registration date, plus a read-only
 * insured-city label. The whole view is built in onAttach, and onCreateView only hands it back. On
 * the first onResume the intent extras go to the presenter, which answers through setCity,
 * setCarInfo, setSavedCarInfo, onFetchedCarList, onCommitPrimInfoSuccess and onError. The bottom
 * button depends on the host activity: under FillinInfoActivity it saves the form and moves to the
 * next step, and under ModifyInsuranceInfoActivity it submits the form and closes the host.
 */
package wyb.wykj.com.wuyoubao.insuretrade;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;

import cn.pedant.SweetAlert.SweetAlertDialog;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.List;

import wyb.wykj.com.wuyoubao.R;
import wyb.wykj.com.wuyoubao.bean.CarInfoBean;
import wyb.wykj.com.wuyoubao.custom.BanmaProgressDialog;
import wyb.wykj.com.wuyoubao.custom.PopupWindowListener;
import wyb.wykj.com.wuyoubao.custom.ThirdDateWheel;
import wyb.wykj.com.wuyoubao.insuretrade.adapter.CarSelectAdapter;
import wyb.wykj.com.wuyoubao.insuretrade.base.BaseCompatFragment;
import wyb.wykj.com.wuyoubao.insuretrade.bean.InsureCity;
import wyb.wykj.com.wuyoubao.insuretrade.bean.InsureCompany;
import wyb.wykj.com.wuyoubao.insuretrade.imcore.ModifyInsuranceInfoActivity;
import wyb.wykj.com.wuyoubao.insuretrade.mvp.FillinInsurePresenter;
import wyb.wykj.com.wuyoubao.insuretrade.mvp.IFillinPrimInfoView;
import wyb.wykj.com.wuyoubao.ui.myself.MyselfCarAddActivity;
import wyb.wykj.com.wuyoubao.util.CalendarUtil;
import wyb.wykj.com.wuyoubao.util.CollectionUtils;
import wyb.wykj.com.wuyoubao.util.StringUtils;
import wyb.wykj.com.wuyoubao.util.statistics.UmengAnalytics;

/**
 * 填写基本资料
 */
public class FillinPrimInfoFragment extends BaseCompatFragment implements IFillinPrimInfoView {
    private TextView inputFirstRegisterDate;//注册日期输入
    private TextView insureCity;//投保城市

    private EditText inputCarOwner;//车主输入
    private EditText inputCarNo;//车牌号输入
    private EditText inputCarVIN;//VIN码输入
    private EditText inputCarEngineNo;//发动机号输入
    private EditText inputCarModelNo;//型号输入

    private LinearLayout carSelectView;
    private TextView tvSelectCar;
    /**
     * True until the first onResume has read the launching intent's extras, so later resumes do
     * not read them again.
     */
    private boolean isFirstDisplay = true;
    private TextView tvNextStep;

    /**
     * Either passed to the one-argument constructor or fetched in onAttach; it is never null after
     * attach.
     */
    FillinInsurePresenter mFillinPrimInfoPresenter;

    private Activity mActivity;
    /**
     * Inflated in initView during onAttach and returned as-is by onCreateView, so it exists before
     * the fragment's view is requested.
     */
    private View mView;
    /**
     * A single date wheel popup shared by every tap on the registration-date field.
     */
    private ThirdDateWheel dateWheel;

    public FillinPrimInfoFragment(){

    }

    /**
     * Lets the host share one presenter with its other fragments instead of fetching one in
     * onAttach.
     */
    public FillinPrimInfoFragment(FillinInsurePresenter presenter){
        mFillinPrimInfoPresenter = presenter;
    }

    /**
     * Takes the presenter from the one-argument constructor. A fragment that the system rebuilds
     * through the no-argument constructor gets its own here.
     */
    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        mActivity = activity;
        if (mFillinPrimInfoPresenter == null) {
            mFillinPrimInfoPresenter = FillinInsurePresenter.getInstance(activity);
        }
        // Registers this fragment as the presenter's view, so the presenter's callbacks reach this
        // form.
        mFillinPrimInfoPresenter.setiFillinPrimInfoView(this);
        // Must run after mActivity is set, because initView checks the host's class to pick the
        // button behaviour.
        initView(activity);
    }

    private void initView(Context context){
        LayoutInflater mLayout = (LayoutInflater)context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        // Inflated with no parent, because the view is built here in onAttach and only returned
        // later by onCreateView.
        mView = mLayout.inflate(R.layout.fillininfo_prim_fragment_layout, null);
        tvNextStep = (TextView) mView.findViewById(R.id.text_next_step);
        // In the modify flow the button is relabelled and a cancel button appears; cancel finishes
        // the host without submitting anything.
        if(ModifyInsuranceInfoActivity.class.isInstance(mActivity)){
            tvNextStep.setText("确定");
            View tvCancel = mView.findViewById(R.id.text_cancel);
            tvCancel.setVisibility(View.VISIBLE);
            tvCancel.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    mActivity.finish();
                }
            });
        }
        tvNextStep.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                // The two host checks are independent. Under any other host activity the button
                // does nothing.
                if(FillinInfoActivity.class.isInstance(mActivity)) {
                    UmengAnalytics.onEvent(mActivity, "2521000", "填写完基本信息，下一步");
                    nextStep();
                }
                if(ModifyInsuranceInfoActivity.class.isInstance(mActivity)){
                    UmengAnalytics.onEvent(mActivity,"2630000", "修改完基本信息，下一步");
                    commitModifyInfo();
                }
            }
        });

        tvSelectCar = (TextView) mView.findViewById(R.id.button_selectCar);

        dateWheel = new ThirdDateWheel(mActivity, null);
        insureCity = (TextView) mView.findViewById(R.id.insure_city);
            inputCarOwner = (EditText) mView.findViewById(R.id.input_carOwner);
            inputCarNo = (EditText) mView.findViewById(R.id.input_carNO);
            inputCarVIN = (EditText) mView.findViewById(R.id.input_carVIN);
            inputCarEngineNo = (EditText) mView.findViewById(R.id.input_carEngineNo);
            inputCarModelNo = (EditText) mView.findViewById(R.id.input_carModelNo);

            // 注册时间
            inputFirstRegisterDate = (TextView) mView.findViewById(R.id.input_firstRegisterDate);
            inputFirstRegisterDate.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The listener is replaced on each tap, so only the latest callback writes
                    // into the field.
                    dateWheel.setBirthdayListener(new ThirdDateWheel.OnBirthListener() {
                        @Override
                        public void onClick(String year, String month, String day) {
                            // The date is joined from the wheel's strings with dashes. No padding
                            // or validation is added here, so the text is whatever the wheel
                            // supplies.
                            inputFirstRegisterDate.setText(year+"-"+ month +"-"+ day);
                            dateWheel.dismiss();

                        }
                    });
                    dateWheel.showAtLocation(mView, Gravity.BOTTOM, 0, 0);
                }
            });
            // 表单自动获取焦点
            inputCarOwner.requestFocus();//拿到输入焦点

    }

    @Override
    public void onResume() {

        super.onResume();
        // These defaults are what the presenter receives on every resume after the first: process
        // id 0 and null car, company and city.
        long processId = 0l;
        CarInfoBean info = null;
        InsureCompany company = null;
        InsureCity city = null;
        if(isFirstDisplay){
            Intent intent = mActivity.getIntent();
            processId = intent.getLongExtra("processId", 0l);
            // Assumes the launching intent carries extras holding the city, company and car
            // objects under these keys.
            city = (InsureCity) intent.getExtras().get("city");
            company = (InsureCompany) intent.getExtras().get("company");
            info = (CarInfoBean) intent.getExtras().get("car");
            isFirstDisplay = false;
            
        }

        // Runs on every resume, not just the first, so the presenter is re-initialised each time
        // the fragment comes back to the foreground.
        mFillinPrimInfoPresenter.initPrimInfoData(info, company, city, processId);
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Ignores the supplied inflater and container and returns the view built in onAttach.
        return mView;
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    /**
     * Copies the raw text of every field with no trimming or checks. Whether the values are
     * acceptable is decided by the presenter.
     */
    private CarInfoBean buildCarInfoBean(){
        CarInfoBean bean = new CarInfoBean();
        bean.setCarOwner(inputCarOwner.getText().toString());
        bean.setCarNo(inputCarNo.getText().toString());
        bean.setCarVIN(inputCarVIN.getText().toString());
        bean.setEngineNo(inputCarEngineNo.getText().toString());
        bean.setCarModelNo(inputCarModelNo.getText().toString());
        bean.setFirstRegisterDate(inputFirstRegisterDate.getText().toString());

        return bean;
    }

    @Override
    public void nextStep() {
        // The screen advances only if the presenter's save returns true. The cast is safe because
        // this is reached only when the host is a FillinInfoActivity.
        boolean canNext = mFillinPrimInfoPresenter.savePrimInfoData(buildCarInfoBean());
        if(canNext) {
            ((FillinInfoActivity) mActivity).toNextStep();
        }
    }

    private void commitModifyInfo(){
        // The progress dialog is keyed "commit_modify". onCommitPrimInfoSuccess hides it by that
        // key, and onError hides all dialogs.
        dialogHelper.showProgressDialog(mActivity, "commit_modify");
        mFillinPrimInfoPresenter.commitPrimInfoData(buildCarInfoBean());
    }

    @Override
    public void onCommitPrimInfoSuccess() {
        dialogHelper.hideProgressDialog("commit_modify");
        Intent intent = new Intent();
        // Returns result code 0 with an empty intent, then closes the modify screen.
        mActivity.setResult(0, intent);
        mActivity.finish();
    }

    @Override
    public void setCity(InsureCity city) {
        // Expects a non-null city from the presenter.
        insureCity.setText(city.getName());
    }

    /**
     * 设定车主信息
     */
    @Override
    public void setCarInfo(CarInfoBean carinfo){
        // A null car changes nothing. Each field is overwritten only by a non-blank value, so
        // blank values keep whatever the form already holds.
        if(carinfo != null){
            if(StringUtils.isNotBlank(carinfo.getCarOwner())){
                inputCarOwner.setText(carinfo.getCarOwner());
            }

            if(StringUtils.isNotBlank(carinfo.getCarNo())){
                inputCarNo.setText(carinfo.getCarNo());
            }

            if(StringUtils.isNotBlank(carinfo.getCarVIN())){
                inputCarVIN.setText(carinfo.getCarVIN());
            }

            if(StringUtils.isNotBlank(carinfo.getEngineNo())){
                inputCarEngineNo.setText(carinfo.getEngineNo());
            }

            if(StringUtils.isNotBlank(carinfo.getCarModelNo())){
                inputCarModelNo.setText(carinfo.getCarModelNo());
            }

            SimpleDateFormat sdf1 = new SimpleDateFormat("yyyy-MM-dd");
            // Here the registration date must be a numeric millisecond timestamp, which is
            // formatted as yyyy-MM-dd in the default time zone. A value already shaped like
            // "2015-03-07" is not numeric and is skipped.
            if(StringUtils.isNotBlank(carinfo.getFirstRegisterDate()) && StringUtils.isNumeric(carinfo.getFirstRegisterDate())){
                inputFirstRegisterDate.setText(sdf1.format(new Date(Long.valueOf(carinfo.getFirstRegisterDate()))));
            }

        }
    }

    /**
     * Finds the first yearly date that, once passed through CalendarUtil.addDate(…, 1), is not
     * before now. It starts at the given year and steps one year at a time by recursion. The leap
     * test here counts only years divisible by 4 and not by 100, so month 2, day 29 in 2015 is
     * parsed as 2015-2-28. The recursion passes the original day, so the 29th is tried again each
     * following year.
     */
    private Date getExpireDate(SimpleDateFormat sdf1, int year, int month, int date) throws ParseException {
        int day = date;
        if(month==2&&day==29&&!(year%4==0&&year%100!=0)){
            day=28;
        }
        Date startDate = sdf1.parse(year + "-" + month + "-" + day);
        Date currentDate = CalendarUtil.addDate(startDate, 1);
        if (currentDate.before(new Date())) {
            return getExpireDate(sdf1, year + 1, month, date);
        }else{
            return currentDate;
        }
    }

    /**
     * 设定已保存的车主信息
     */
    @Override
    public void setSavedCarInfo(CarInfoBean carinfo){
        if(carinfo != null){
            if(StringUtils.isNotBlank(carinfo.getCarOwner())){
                inputCarOwner.setText(carinfo.getCarOwner());
            }

            if(StringUtils.isNotBlank(carinfo.getCarNo())){
                inputCarNo.setText(carinfo.getCarNo());
            }

            if(StringUtils.isNotBlank(carinfo.getCarVIN())){
                inputCarVIN.setText(carinfo.getCarVIN());
            }

            if(StringUtils.isNotBlank(carinfo.getEngineNo())){
                inputCarEngineNo.setText(carinfo.getEngineNo());
            }

            if(StringUtils.isNotBlank(carinfo.getCarModelNo())){
                inputCarModelNo.setText(carinfo.getCarModelNo());
            }

            if(StringUtils.isNotBlank(carinfo.getFirstRegisterDate())) {
                inputFirstRegisterDate.setText(carinfo.getFirstRegisterDate());
            }

        }
    }
    @Override
    public void onFetchedCarList(List<CarInfoBean> cars, CarInfoBean savedCar) {
        // A previously saved car takes priority. Without one, the first car in the fetched list
        // fills the form.
        if(savedCar != null){
            setSavedCarInfo(savedCar);
        }else if(CollectionUtils.isNotEmpty(cars)){
            setCarInfo(cars.get(0));
        }

        // The select-car button is rebound on every callback. With no cars it offers to add one,
        // and otherwise it opens a list of the fetched cars.
        if(CollectionUtils.isEmpty(cars)){
            tvSelectCar.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The confirm button opens the car-add screen. The cancel button, wired in
                    // showDialog, only closes the dialog.
                    showDialog("您尚未添加爱车，现在去添加吧", "去扫描", "自己输", new SweetAlertDialog.OnSweetClickListener() {
                        @Override
                        public void onClick(SweetAlertDialog sweetAlertDialog) {
                            Intent intent = new Intent();
                            intent.setClass(mActivity, MyselfCarAddActivity.class);
                            // Started on the activity, not the fragment, so request code 1 comes
                            // back to the host activity's result handler.
                            mActivity.startActivityForResult(intent, 1);
                            sweetAlertDialog.cancel();
                        }
                    });
                }
            });

        }else {
            tvSelectCar.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    // A fresh popup and list are built on each tap, always over the same cars list
                    // captured from this callback.
                    carSelectView = (LinearLayout) LayoutInflater.from(mActivity).inflate(R.layout.popupwindow, null);
                    final PopupWindow popupWindow = new PopupWindow(carSelectView, LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT, true);

                    ListView mListView = (ListView) carSelectView.findViewById(R.id.list_view);
                    // Picking a row fills the form through setCarInfo, so the timestamp rule for
                    // the date applies, and then closes the popup.
                    mListView.setAdapter(new CarSelectAdapter(mActivity, cars, new PopupWindowListener() {
                        @Override
                        public void notifyDataSelect(Object data, int position) {
                            setCarInfo((CarInfoBean) data);
                            popupWindow.dismiss();
                        }
                    }));
                    popupWindow.setBackgroundDrawable(getResources().getDrawable(R.drawable.shape_drive_map_icon_bg));
                    popupWindow.setTouchable(true);
                    popupWindow.setOutsideTouchable(true);
                    popupWindow.showAtLocation(mView, Gravity.CENTER, 0, 0);
                }
            });
        }
    }

    /**
     * Does nothing once the fragment has no activity. The cancel button always just closes the
     * dialog, and the caller's listener handles confirm.
     */
    private void showDialog(String titleText, String confirmText, String cancelText, SweetAlertDialog.OnSweetClickListener sweetListener){
        if(mActivity != null) {
            SweetAlertDialog sweetDialog = new BanmaProgressDialog(mActivity, 99999);
            sweetDialog.setTitleText(titleText).setCancelText(cancelText)
                    .setConfirmText(confirmText).showCancelButton(true)
                    .setCancelClickListener(new SweetAlertDialog.OnSweetClickListener() {
                        @Override
                        public void onClick(SweetAlertDialog pDialog) {
                            pDialog.cancel();
                        }
                    })
                    .setConfirmClickListener(sweetListener);
            sweetDialog.show();
        }
    }

    @Override
    public void onError(int errorCode, String errorMsg) {
        // Hides every dialog, including any open commit progress dialog, before showing the error
        // message.
        dialogHelper.hideAllDialog();
        dialogHelper.showBasicDialog(mActivity, errorMsg);
    }

}
