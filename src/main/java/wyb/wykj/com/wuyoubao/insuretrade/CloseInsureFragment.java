/*
 * Dialog for closing an insurance order: the user picks a reason and, depending on that reason, an
 * expiry date or an explanation, and confirms. newInstance stores the process id in the arguments,
 * and onCreate reads it back. onCreateView binds the views and init builds the date and reason
 * wheels that fill the text fields. On confirm, the selection is validated and passed to the
 * listener set through setCloseListener; if no listener was set, the dialog just closes. Picking a
 * new reason clears any date and explanation entered before.
 */
package wyb.wykj.com.wuyoubao.insuretrade;

import android.app.Dialog;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v4.app.DialogFragment;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.TextView;
import android.widget.Toast;

import butterknife.Bind;
import butterknife.OnClick;
import butterknife.ButterKnife;

import com.zhy.autolayout.AutoRelativeLayout;

import java.util.ArrayList;
import java.util.Calendar;

import wyb.wykj.com.wuyoubao.R;
import wyb.wykj.com.wuyoubao.custom.OneColumnWheel;
import wyb.wykj.com.wuyoubao.custom.ThirdDateWheel;
import wyb.wykj.com.wuyoubao.insuretrade.adapter.InsureOrderAdapter;

public class CloseInsureFragment extends DialogFragment {

    private InsureOrderAdapter.OnInsureCloseOkListener listener;
    @Bind(R.id.layout_select_reason_type)
    AutoRelativeLayout layoutSelectReasonType;
    @Bind(R.id.layout_select_date)
    AutoRelativeLayout layoutSelectDate;
    @Bind(R.id.layout_input_other_reason)
    AutoRelativeLayout layoutInputOtherReason;
    @Bind(R.id.tv_close_reason)
    TextView tvCloseReason;
    @Bind(R.id.tv_expired_time)
    TextView tvExpiredTime;
    @Bind(R.id.tv_explain)
    TextView tvExplain;
    /**
     * Wheel used to pick a date; its callback fills currentYear, currentMoth and currentDay, which
     * checkInsureExpiredTime parses back into numbers.
     */
    private ThirdDateWheel dateWheel;
    private OneColumnWheel reasoTypenWheel;
    private ArrayList<InsureCloseReason> reasonList;
    private String currentSelectedDate, currentOtherReason;
    @Bind(R.id.tv_required_other_reason)
    View tvRequiredOtherReason;
    @Bind(R.id.tv_required_date)
    View tvRequiredDate;
    @Bind(R.id.tv_required_reason)
    View tvRequiredReason;
    /**
     * Read from the "processId" argument in onCreate and passed unchanged to the listener. It
     * stays 0 if the fragment was created without arguments.
     */
    private long processId;
    private InsureCloseReason currentReasonType;
    private String currentYear;
    private String currentDay;
    private String currentMoth;
    private View mView;

    public CloseInsureFragment() {
    }

    public static CloseInsureFragment newInstance(long processId) {
        CloseInsureFragment f = new CloseInsureFragment();
        // Supply the process id as an argument.
        Bundle data = new Bundle();
        data.putLong("processId", processId);
        f.setArguments(data);
        return f;
    }

    public void setCloseListener(InsureOrderAdapter.OnInsureCloseOkListener listener) {
        this.listener = listener;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        if (getArguments() != null) {
            processId = getArguments().getLong("processId");
        }
        // The style is set before super.onCreate so that it applies when the dialog is built.
        setStyle(DialogFragment.STYLE_NORMAL, R.style.CloseInsureDialog);

        super.onCreate(savedInstanceState);

    }

    @Override
    public void onStart() {
        super.onStart();
        Dialog dialog = getDialog();
        if (dialog != null) {

            int width = ViewGroup.LayoutParams.MATCH_PARENT;
            int height = ViewGroup.LayoutParams.MATCH_PARENT;
            // Done in onStart, after super.onStart, so the dialog window exists; the layout makes
            // the dialog fill the screen.
            dialog.getWindow().setLayout(width, height);
        }
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {

        mView = inflater.inflate(R.layout.fragment_close_insure, container, false);

        ButterKnife.bind(this, mView);
        init();
        return mView;
    }

    private void init() {
        dateWheel = new ThirdDateWheel(getActivity(), null, 10);
        dateWheel.setBirthdayListener(new ThirdDateWheel.OnBirthListener() {
            @Override
            public void onClick(String year, String month, String day) {
                dateWheel.dismiss();
                currentYear = year;
                currentMoth = month;
                currentDay = day;
                tvExpiredTime.setText(year + "年" + month + "月" + day + "日");
                // Kept as "year-month-day" built from the wheel's strings, and sent as is to the
                // listener.
                currentSelectedDate = currentYear + "-" + currentMoth + "-" + currentDay;
                layoutSelectDate.setSelected(true);
            }
        });
        reasonList = new ArrayList<>();
        reasonList.add(InsureCloseReason.RepeatePurchase);
        reasonList.add(InsureCloseReason.UnsurpportModel);
        reasonList.add(InsureCloseReason.Other);
        reasoTypenWheel = new OneColumnWheel(getActivity(),
                reasonList);
        reasoTypenWheel.setOnOkbuttonClickListener(new OneColumnWheel.OnPositiveClickListener() {
            @Override
            public void onClick(int index, InsureCloseReason itemContent) {
                currentReasonType = itemContent;
                checkRequiredStatus(currentReasonType);
                tvCloseReason.setText(currentReasonType.getReason());
                reasoTypenWheel.dismiss();
                layoutSelectReasonType.setSelected(true);
                // Changing the reason discards any earlier date or explanation, so stale input
                // from another reason is never sent.
                clearPreInfo();
            }
        });
        layoutSelectReasonType.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                reasoTypenWheel.showAtLocation(mView, Gravity.BOTTOM, 0, 0);
            }
        });
        layoutSelectDate.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dateWheel.showAtLocation(mView, Gravity.BOTTOM, 0, 0);
            }
        });
    }

    /**
     * Returns the time that is the given number of months from now. Calendar.add rolls the year
     * over, so November plus 2 gives January of the next year.
     */
    private long getNextTime(int month) {
        Calendar c = Calendar.getInstance();
        c.add(Calendar.MONTH, month);
        return c.getTimeInMillis();
    }

    private void clearPreInfo() {
        layoutSelectDate.setSelected(false);
        tvExpiredTime.setText("");
        currentSelectedDate = "";

        layoutInputOtherReason.setSelected(false);
        tvExplain.setText("");
        currentOtherReason = "";
    }

    /**
     * Switches which required marker is visible: a repeat purchase needs a date, while the other
     * two reasons show the explanation marker and hide the date marker.
     */
    private void checkRequiredStatus(InsureCloseReason currentReasonType) {
        switch (currentReasonType) {
            case Other:
                tvRequiredDate.setVisibility(View.INVISIBLE);
                tvRequiredOtherReason.setVisibility(View.VISIBLE);
                break;
            case RepeatePurchase:
                tvRequiredDate.setVisibility(View.VISIBLE);
                tvRequiredOtherReason.setVisibility(View.INVISIBLE);
                break;
            case UnsurpportModel:
                tvRequiredDate.setVisibility(View.INVISIBLE);
                tvRequiredOtherReason.setVisibility(View.VISIBLE);
                break;
        }
    }

    @OnClick(R.id.okButton)
    public void onPositiveButton() {
        // The dialog is dismissed only once the checks below pass.
        // With no listener set, nothing is validated or sent.
        if (listener != null) {
            if (currentReasonType == null)
                Toast.makeText(getActivity(), "请选择关闭订单的理由", Toast.LENGTH_SHORT).show();
            else if (!checkInsureExpiredTime()) {
                // The explanation is read from the text view at submit time, after clearPreInfo
                // may have emptied it.
                currentOtherReason = tvExplain.getText().toString();
                listener.onInsureClose(processId, currentReasonType.getType(), currentSelectedDate, currentOtherReason);
                dismiss();
            }
        } else {
            dismiss();
        }
    }

    /**
     * Returns true when the selection is rejected; a toast is shown in that case. Only a repeat
     * purchase is checked: the chosen date must be at least two months from now. For example, if
     * today is 10 March, an expiry date of 1 April is before 10 May and is rejected.
     */
    public boolean checkInsureExpiredTime() {
        boolean flag = false;
        if (currentReasonType == InsureCloseReason.RepeatePurchase) {
            Calendar current = Calendar.getInstance();
            try {
                // Only the date fields are set; the hour and minute stay at the current time. The
                // one-based month from the wheel becomes Calendar's zero-based month, so "03"
                // gives 2. If parsing fails, current stays at now, which is under two months ahead
                // and so is rejected.
                current.set(Integer.valueOf(currentYear), Math.max(Integer.valueOf(currentMoth) - 1, 0), Integer.valueOf(currentDay));
            } catch (Exception e) {
                e.printStackTrace();
            }

            long leftBeyondTwoMonth = getNextTime(2);
            if (current.getTimeInMillis() < leftBeyondTwoMonth) {
                Toast.makeText(getActivity(), "请选择正确的车险到期时间", Toast.LENGTH_SHORT).show();
                flag = true;
            }
        }
        return flag;
    }

    @OnClick(R.id.cancelButton)
    public void onNegativeButton() {
        dismiss();
    }

    @Override
    @NonNull
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        Dialog dialog = super.onCreateDialog(savedInstanceState);
        // The title feature is requested before any content is set, so the dialog shows only the
        // inflated layout.
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        return dialog;
    }

    @Override
    public void onDestroyView() {
        // Clears the bound view fields once the view is gone, so the fragment does not keep old
        // views.
        ButterKnife.unbind(this);
        super.onDestroyView();
    }

    /**
     * Each reason carries the int type sent to the listener and the label shown in tvCloseReason
     * and in the reason wheel.
     */
    public enum InsureCloseReason {
        Other(0, "其他理由"),
        RepeatePurchase(1, "未到车险购买日期(重复投保)"),
        UnsurpportModel(2, "该车型不能投电销车险");

        private int type;
        private String reason;

        public String getReason() {
            return reason;
        }

        public int getType() {
            return type;
        }

        InsureCloseReason(int type, String reason) {
            this.type = type;
            this.reason = reason;
        }
    }
}
