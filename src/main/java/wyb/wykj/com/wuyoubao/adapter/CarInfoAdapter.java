/*
 * Shows the user's cars in a list, building a fresh row for every position with the plate number,
 * brand logo, traffic-violation totals, authentication state and insurance expiry. Data comes in
 * only through addData, which swaps the backing list and leaves refreshing the view to the caller.
 * Row clicks start other screens from mActivity: the violation list through goWZDetail, the edit
 * screen through goEdit, and the authentication explanation screen. Authentication states 2, -1
 * and -2 go through the one shared DialogHelper. Each listener captures its row's CarInfoBean, so
 * a click always acts on the car that row was built for.
 */
package wyb.wykj.com.wuyoubao.adapter;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import cn.pedant.SweetAlert.SweetAlertDialog;

import com.google.common.collect.Lists;

import java.util.List;

import wyb.wykj.com.wuyoubao.R;
import wyb.wykj.com.wuyoubao.ao.DialogHelper;
import wyb.wykj.com.wuyoubao.bean.CarInfoBean;
import wyb.wykj.com.wuyoubao.bean.LllegalCarInfos;
import wyb.wykj.com.wuyoubao.bean.LllegalInfo;
import wyb.wykj.com.wuyoubao.constant.CarBrandLogoConstants;
import wyb.wykj.com.wuyoubao.ui.myself.ApproveExplainAcitvity;
import wyb.wykj.com.wuyoubao.ui.myself.CarWZNewListActivity;
import wyb.wykj.com.wuyoubao.ui.myself.MyselfCarAddActivity;
import wyb.wykj.com.wuyoubao.ui.myself.MyselfCarListActivity;
import wyb.wykj.com.wuyoubao.util.CollectionUtils;
import wyb.wykj.com.wuyoubao.util.FileUtils;
import wyb.wykj.com.wuyoubao.util.StringUtils;
import wyb.wykj.com.wuyoubao.util.statistics.UmengAnalytics;
import wyb.wykj.com.wuyoubao.util.statistics.UmengEvent;

public class CarInfoAdapter extends BaseAdapter {

    private LayoutInflater mInflater;

    private Button btnClickMe;
    /**
     * Reassigned each time a row in authentication state -1 is built, so it holds the button of
     * the row bound most recently.
     */
    private Button btnApproveFail;

    private Activity mActivity;
    /**
     * Starts as an empty list so that getCount and getView work before addData is first called.
     */
    private List<CarInfoBean> cars = Lists.newArrayList();

    /**
     * One helper serves the dialogs of every row.
     */
    private DialogHelper dialogHelper;

    public CarInfoAdapter(Activity activity) {
        mActivity = activity;
        mInflater = LayoutInflater.from(activity);
        dialogHelper = new DialogHelper();
    }

    /**
     * Empty or null input clears the current list. Any other input is adopted by reference, not
     * copied, so later changes to the caller's list show in the adapter, and a later clear()
     * empties that same caller list.
     */
    public void addData(List<CarInfoBean> cars) {
        if (CollectionUtils.isEmpty(cars))
            this.cars.clear();
        else
            this.cars = cars;
    }

    @Override
    public int getCount() {
        return cars == null ? 0 : cars.size();
    }

    @Override
    public Object getItem(int position) {
        return cars == null ? null : cars.get(position);
    }

    @Override
    public long getItemId(int position) {
        // The id is the row position, not the car's own id.
        return position;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        final CarInfoBean car = cars.get(position);
        // convertView is never reused, so every row starts from the layout's defaults and no
        // visibility or listener from an earlier row carries over.
        View view = mInflater.inflate(R.layout.myself_car_result, null);
        TextView expireTime = (TextView) view
                .findViewById(R.id.myself_car_expire_time);
        TextView carNo = (TextView) view.findViewById(R.id.myself_car_no);
        carNo.setText(car.getCarNo());
        ImageView logo = (ImageView) view.findViewById(R.id.myself_car_logo);
        // With no brand type, the logo keeps whatever image the layout gives it.
        if (car.getCarBrandType() != null) {

            logo.setImageBitmap(FileUtils
                    .getBitMapFromAssetsFile(mActivity, FileUtils.CAR_BRAND_LOGO_ASSETS
                            + CarBrandLogoConstants
                                    .getLogoPathById(car.getCarBrandType())));
        }
        LllegalCarInfos infos = car.getLllegalCarInfos();
        // The whole violation area opens that car's violation list.
        View.OnClickListener listener = new View.OnClickListener() {

            @Override
            public void onClick(View v) {

                goWZDetail(car.getId());
            }
        };
        View wzContent = view.findViewById(R.id.wz_content_layout);
        wzContent.setOnClickListener(listener);
        // With no violation info, neither the violation area nor any authentication button is
        // touched, and the row keeps its layout defaults.
        if (infos != null) {
            // A successful query shows the totals area and hides the message text.
            if (infos.getIllegalSuccess()) {
                view.findViewById(R.id.wz_unspported).setVisibility(View.GONE);
                view.findViewById(R.id.wz_content_layout).setVisibility(
                        View.VISIBLE);
                // With an empty violation list, the count, points and fine views keep their layout
                // values.
                if (CollectionUtils.isNotEmpty(infos.getLists())) {
                    if (CollectionUtils.isNotEmpty(infos.getLists()))
                        ;
                    // Example: two records with fen 3 and money 200, then fen 6 and money 100,
                    // give cs 2, kf 9 and fk 300.
                    int cs = infos.getLists().size();
                    int kf = 0;
                    int fk = 0;
                    if (CollectionUtils.isNotEmpty(infos.getLists())) {
                        for (LllegalInfo info : infos.getLists()) {
                            kf += info.getFen();
                            fk += info.getMoney();
                        }
                    }
                    TextView csT = (TextView) view.findViewById(R.id.cs);
                    csT.setText(String.valueOf(cs));
                    TextView kfT = (TextView) view.findViewById(R.id.kf);
                    kfT.setText(String.valueOf(kf));
                    TextView fkT = (TextView) view.findViewById(R.id.fk);
                    fkT.setText(String.valueOf(fk));
                }
            } else {
                // A failed query hides the totals and shows the message returned with the result.
                TextView wzText = (TextView) view
                        .findViewById(R.id.wz_unspported);
                wzText.setVisibility(View.VISIBLE);
                view.findViewById(R.id.wz_content_layout).setVisibility(
                        View.GONE);
                wzText.setText(infos.getMsg());
                // Only result code 201001 makes the message clickable, and the click opens the
                // edit screen. Any other code leaves it as plain text.
                if (201001 == infos.getCode()) {
                    wzText.setOnClickListener(new View.OnClickListener() {

                        @Override
                        public void onClick(View v) {

                            goEdit(car.getId());
                        }
                    });
                }
            }

            // At most one authentication button is made visible per row. Status 0 opens the
            // explanation screen, 1 shows a button with no listener, 2 and -2 show information
            // dialogs, and -1 asks for confirmation first. Any other value shows no button.
            if (car.getAuthenticatingStatus()==0) {

                Button btnClickMe = (Button) view
                        .findViewById(R.id.bt_click_me_approve);
                btnClickMe.setTag(position);
                btnClickMe.setVisibility(view.VISIBLE);

                btnClickMe.setOnClickListener(new View.OnClickListener() {

                    @Override
                    public void onClick(View v) {
                        // Every authentication button logs this same event before acting.
                        UmengAnalytics.onEvent(mActivity,
                                UmengEvent.mycarlist_click_authenticateButton);
                        Intent intent = new Intent(mActivity,
                                ApproveExplainAcitvity.class);
                        intent.putExtra("id", car.getId());
                        mActivity.startActivity(intent);

                    }
                });
            } else if (car.getAuthenticatingStatus()==1) {
                Button btnShengHe = (Button) view.findViewById(R.id.bt_shenghe);
                btnShengHe.setVisibility(view.VISIBLE);
            } else if (car.getAuthenticatingStatus()==2) {

                Button btnOkApprove = (Button) view
                        .findViewById(R.id.bt_ok_approve);
                btnOkApprove.setVisibility(view.VISIBLE);

                btnOkApprove.setOnClickListener(new View.OnClickListener() {

                    @Override
                    public void onClick(View v) {
                        UmengAnalytics.onEvent(mActivity,
                                UmengEvent.mycarlist_click_authenticateButton);
                        dialogHelper.showBasicDialog(mActivity, "您的爱车已成功认证");
                    }
                });
            } else if (car.getAuthenticatingStatus()==-1) {

                btnApproveFail = (Button) view
                        .findViewById(R.id.bt_approve_fail);
                btnApproveFail.setTag(position);
                btnApproveFail.setVisibility(view.VISIBLE);
                btnApproveFail.setOnClickListener(new View.OnClickListener() {

                    @Override
                    public void onClick(View v) {
                        UmengAnalytics.onEvent(mActivity,
                                UmengEvent.mycarlist_click_authenticateButton);
                        // Confirming dismisses the dialog and then opens the explanation screen
                        // with the car's id, the same as the status 0 button.
                        dialogHelper.showComfrimAndCancelDialog(mActivity,
                                "去认证", "", "行驶证认证失败,请重新上传行驶证",
                                new SweetAlertDialog.OnSweetClickListener() {

                                    @Override
                                    public void onClick(
                                            SweetAlertDialog sweetAlertDialog) {

                                        // The dialog is dismissed before the next screen starts.
                                        sweetAlertDialog.dismiss();
                                        Intent intent = new Intent(mActivity,
                                                ApproveExplainAcitvity.class);
                                        intent.putExtra("id", car.getId());
                                        mActivity.startActivity(intent);
                                    }
                                });

                    }

                });

            } else if (car.getAuthenticatingStatus() ==-2) {
                Button btnApproveRepeat = (Button) view
                        .findViewById(R.id.bt_approve_repeat);

                btnApproveRepeat.setVisibility(view.VISIBLE);
                btnApproveRepeat.setOnClickListener(new View.OnClickListener() {

                    @Override
                    public void onClick(View v) {
                        UmengAnalytics.onEvent(mActivity,
                                UmengEvent.mycarlist_click_authenticateButton);
                        dialogHelper.showBasicDialog(mActivity, "您的爱车已被其他用户认证");
                    }
                });

            }
        }

        // The edit area is wired even when there is no violation info.
        RelativeLayout editCarView = (RelativeLayout) view
                .findViewById(R.id.myself_edit_car);
        editCarView.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {

                goEdit(car.getId());
            }
        });
        // An empty or missing expiry time swaps the insurance block for the no-insurance view.
        if (StringUtils.isNotEmpty(car.getInsuranceExpiredTime())) {
            expireTime.setText(car.getInsuranceExpiredTime());
        } else {
            view.findViewById(R.id.car_insure_layout).setVisibility(View.GONE);
            view.findViewById(R.id.car_no_insure).setVisibility(View.VISIBLE);
        }
        return view;
    }

    /**
     * Opens the edit screen for a result. The outcome returns to mActivity's onActivityResult with
     * request code MyselfCarListActivity.REQUEST_CODE_REFRESH. "from" carries the list screen's
     * simple class name.
     */
    private void goEdit(long carId) {
        Intent intent = new Intent();
        intent.putExtra("id", carId);
        intent.putExtra("from", MyselfCarListActivity.class.getSimpleName());
        intent.setClass(mActivity, MyselfCarAddActivity.class);
        UmengAnalytics.onEvent(mActivity, "2111101");
        mActivity.startActivityForResult(intent, MyselfCarListActivity.REQUEST_CODE_REFRESH);
    }

    /**
     * Passes the car id under "carId" in a Bundle, unlike goEdit's "id" extra. The screen is
     * started without a result, so the list gets no refresh callback when it closes.
     */
    private void goWZDetail(long carId) {

        Intent wzIntent = new Intent(mActivity, CarWZNewListActivity.class);
        Bundle bundle = new Bundle();
        bundle.putLong("carId", carId);
        wzIntent.putExtras(bundle);
        UmengAnalytics.onEvent(mActivity, "2112001");
        mActivity.startActivity(wzIntent);
    }
}
