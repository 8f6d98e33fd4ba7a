/*
 * Renders each insurance process as one list row and wires the row's buttons to detail screens,
 * payment, policy entry, chat, cancelling and closing. getView inflates a fresh row, picks a
 * button bar from the process status and from whether the logged-in user is the seller, then fills
 * in the company, status text, holder name and one expiry line per order. Button handlers start
 * activities, open a chat once the IM connection is logged in, or call InsureService and report
 * back through the delete and close listeners set by the owner. The rows draw with the activity
 * read from the fragment in the constructor, and the rows change only through addDataList and
 * clear.
 */
package wyb.wykj.com.wuyoubao.insuretrade.adapter;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.Typeface;
import android.net.Uri;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentTransaction;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import cn.pedant.SweetAlert.SweetAlertDialog;

import com.alibaba.fastjson.JSONObject;
import com.alibaba.mobileim.login.YWLoginState;

import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import wyb.wykj.com.wuyoubao.R;
import wyb.wykj.com.wuyoubao.ao.DialogHelper;
import wyb.wykj.com.wuyoubao.custom.BanmaProgressDialog;
import wyb.wykj.com.wuyoubao.insuretrade.CloseInsureFragment;
import wyb.wykj.com.wuyoubao.insuretrade.InsureConfirmProcess;
import wyb.wykj.com.wuyoubao.insuretrade.InsureOrderDetailActivity;
import wyb.wykj.com.wuyoubao.insuretrade.InsureOrderListFragment;
import wyb.wykj.com.wuyoubao.insuretrade.InsurePayActivity;
import wyb.wykj.com.wuyoubao.insuretrade.bean.InsureConfig;
import wyb.wykj.com.wuyoubao.insuretrade.bean.InsureInfosProtobuff.InsureProcess;
import wyb.wykj.com.wuyoubao.insuretrade.bean.InsureInfosProtobuff.Order;
import wyb.wykj.com.wuyoubao.insuretrade.http.InsureService;
import wyb.wykj.com.wuyoubao.insuretrade.http.callback.PostSubmitCallback;
import wyb.wykj.com.wuyoubao.insuretrade.imcore.OpenIMHelper;
import wyb.wykj.com.wuyoubao.ui.login.LoginInfoCache;
import wyb.wykj.com.wuyoubao.util.DensityUtil;
import wyb.wykj.com.wuyoubao.util.PicassoHelper;
import wyb.wykj.com.wuyoubao.util.StringUtils;
import wyb.wykj.com.wuyoubao.util.statistics.UmengAnalytics;
import wyb.wykj.com.wuyoubao.util.statistics.UmengEvent;

/**
 * Backs the order list of InsureOrderListFragment; the fragment supplies the activity, the child
 * fragment manager for the close dialog, and the target for activity results and error reports.
 */
public class InsureOrderAdapter extends BaseAdapter {

    /**
     * Built once in the constructor from the fragment's activity; every row is inflated with it.
     */
    private LayoutInflater mInflater;
    /**
     * Rows in display order; the position handed to the delete listener is an index into this list
     * as it was when the row was drawn.
     */
    private List<InsureProcess> processes = new ArrayList<>();
    /**
     * Told after the server accepts a cancel so the owner can drop the row; the adapter does not
     * remove the row itself.
     */
    private OnInsureDeleteListener mOnInsureDeleteListener;
    /**
     * Told after a close succeeds; when it is unset, a successful close shows no toast either.
     */
    private OnInsureCloseListener mOnInsureCloseListener;
    private InsureOrderListFragment fragment;
    /**
     * Read from the fragment once in the constructor and never refreshed; getView draws nothing
     * while it is null.
     */
    private Activity activity;

    /**
     * Receives the choice made in CloseInsureFragment and turns it into the close request through
     * onCloseClick.
     */
    OnInsureCloseOkListener mOnInsureCloseOkListener = new OnInsureCloseOkListener() {
        @Override
        public void onInsureClose(long processId, int type, String date, String reason) {
            onCloseClick(activity, processId, type, reason, date);
        }
    };

    /**
     * Status codes compared with process.getStatus(). Codes 0 and -2 are bargaining states, 1 to 3
     * each get their own button bar in getView, and any positive code opens the detail screen on
     * tap. Two names share the value 4.
     */
    public interface InsureOrderStatus {
        int INSURE_STATUS_DELETED = -1;
        int INSURE_STATUS_ON_BARGAIN = 0;
        int INSURE_STATUS_ON_BARGAIN_CLOSED = -2;
        int INSURE_STATUS_PENDING_PAYMENT = 1;        //待支付
        int INSURE_STATUS_PENDING_CHECK = 2;          //待核保
        int INSURE_STATUS_TRADE_FINISHED = 3;        //核保完成
        int INSURE_STATUS_PENDING_EXCUTED = 4;        //有效
        int INSURE_STATUS_EXPIRED =5;        //过期
        int INSURE_STATUS_EXCUTED = 4;
    }

    public InsureOrderAdapter(InsureOrderListFragment fragment) {
        this.fragment = fragment;
        if (fragment != null)
            this.activity = fragment.getActivity();
        mInflater = LayoutInflater.from(activity);
    }

    @Override
    public int getCount() {
        return processes.size();
    }

    @Override
    public Object getItem(int position) {
        return processes.get(position);
    }

    @Override
    public long getItemId(int position) {
        // The id is just the position, so ids do not stay the same across clear and addDataList.
        return position;
    }

    @Override
    public boolean isEnabled(int position) {
        // Positions greater than the row count are disabled; every other position keeps
        // BaseAdapter's default.
        return position > processes.size() ? false : super.isEnabled(position);
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        final InsureProcess process = (InsureProcess) getItem(position);
        // When the process or the activity is null, the passed convertView is returned untouched,
        // and it may be null.
        if (process != null && activity != null) {
            // A new row is inflated on every call and convertView is never reused, so the buttons
            // and expiry lines added below never pile up on a recycled view.
            convertView = mInflater.inflate(R.layout.insure_order_item, null);

            //点击详情
            View clickView = convertView.findViewById(R.id.insure_order_item_content_layout);
            clickView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    UmengAnalytics.onEvent(v.getContext(), UmengEvent.btn_enter_insure_detail);
                    // Only positive statuses open the detail screen; a tap on a bargaining, closed
                    // or deleted process does nothing.
                    if (process.getStatus() > 0) {
                        Intent intent = new Intent();
                        intent.setClass(activity, InsureOrderDetailActivity.class);

                        Bundle bundle = new Bundle();
                        bundle.putLong("DATA_PROCESS_ID", process.getProcessId());

                        intent.putExtras(bundle);
                        activity.startActivity(intent);
                    } else if (process.getStatus() == InsureOrderStatus.INSURE_STATUS_ON_BARGAIN) {

                    }
                }
            });

            // Button bar placed under the content block, with its buttons right-aligned and
            // vertically centred.
            LinearLayout linearLayout = new LinearLayout(activity);
            linearLayout.setGravity(Gravity.RIGHT | Gravity.CENTER_VERTICAL);
            linearLayout.setBackgroundColor(activity.getResources().getColor(R.color.white));

            // Starts as a 10dp strip; the statuses that show buttons raise it to 30dp, and all
            // others keep the empty 10dp strip.
            RelativeLayout.LayoutParams lp = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                    DensityUtil.dip2px(activity, 10));
            lp.addRule(RelativeLayout.BELOW, R.id.insure_order_item_content_layout);

            // The ids become strings so they can be compared with the logged-in user's id string;
            // a match means the current user is the seller.
            String sellerId = String.valueOf(process.getSellerId());
            String userId = String.valueOf(process.getUserId());
            // A seller on a bargaining process gets close and chat, and a buyer gets chat and
            // cancel. A closed bargain drops the close button. Pending payment adds pay and cancel
            // for the buyer only, pending check adds policy entry for the seller only, and a
            // finished trade shows chat only.
            if (process.getStatus() == InsureOrderStatus.INSURE_STATUS_ON_BARGAIN) {
                lp.height = DensityUtil.dip2px(activity, 30);
                ((RelativeLayout) convertView).addView(linearLayout, lp);
                if (sellerId.equals(LoginInfoCache.getInstance().getCurrent().getUserId())) {//我是卖家
                    addCloseOrderButton(linearLayout, "关闭订单", process);
                    addCommunicateButton(linearLayout, "联系买家", process, userId, position);
                } else {
                    addCommunicateButton(linearLayout, "联系卖家", process, sellerId, position);
                    addDeleteInsureButton(activity, linearLayout, process, position);
                }
            } else if (process.getStatus() == InsureOrderStatus.INSURE_STATUS_ON_BARGAIN_CLOSED) {
                lp.height = DensityUtil.dip2px(activity, 30);
                ((RelativeLayout) convertView).addView(linearLayout, lp);
                if (sellerId.equals(LoginInfoCache.getInstance().getCurrent().getUserId())) {//我是卖家
                    addCommunicateButton(linearLayout, "联系买家", process, userId, position);
                } else {
                    addCommunicateButton(linearLayout, "联系卖家", process, sellerId, position);
                    addDeleteInsureButton(activity, linearLayout, process, position);
                }
            } else if (process.getStatus() == InsureOrderStatus.INSURE_STATUS_PENDING_PAYMENT) {
                //待支付----------------------------------------------
                lp.height = DensityUtil.dip2px(activity, 30);
                ((RelativeLayout) convertView).addView(linearLayout, lp);

                if (sellerId.equals(LoginInfoCache.getInstance().getCurrent().getUserId())) {//我是卖家
                    addCommunicateButton(linearLayout, "联系买家", process, userId, position);
                } else {
                    addCommunicateButton(linearLayout, "联系卖家", process, sellerId, position);
                    addPayButton(linearLayout, process);
                    addDeleteInsureButton(activity, linearLayout, process, position);
                }
            } else if (process.getStatus() == InsureOrderStatus.INSURE_STATUS_PENDING_CHECK) {
                //待核保----------------------------------------------
                lp.height = DensityUtil.dip2px(activity, 30);
                ((RelativeLayout) convertView).addView(linearLayout, lp);
                if (sellerId.equals(LoginInfoCache.getInstance().getCurrent().getUserId())) {//我是卖家
                    addCommunicateButton(linearLayout, "联系买家", process, userId, position);
                    addConfirmProcessButton(linearLayout, process);
                } else {
                    addCommunicateButton(linearLayout, "联系卖家", process, sellerId, position);
                }
            } else if (process.getStatus() == InsureOrderStatus.INSURE_STATUS_TRADE_FINISHED) {
                lp.height = DensityUtil.dip2px(activity, 30);
                ((RelativeLayout) convertView).addView(linearLayout, lp);
                if (sellerId.equals(LoginInfoCache.getInstance().getCurrent().getUserId())) {//我是卖家
                    addCommunicateButton(linearLayout, "联系买家", process, userId, position);
                } else {
                    addCommunicateButton(linearLayout, "联系卖家", process, sellerId, position);
                }
            } else {
                ((RelativeLayout) convertView).addView(linearLayout, lp);
            }

            TextView company = (TextView) convertView.findViewById(R.id.insure_order_company);
            company.setText(process.getInsuranceCompany());

            TextView status = (TextView) convertView.findViewById(R.id.insure_order_status);
            // For finished trades the server text is replaced. The process counts as in force once
            // any order's start time is before now, so orders starting yesterday and next week
            // give 已生效. A start time of 0 also counts as started.
            if(process.getStatus() == InsureOrderStatus.INSURE_STATUS_TRADE_FINISHED){
                boolean valid = false;
                for (Order order : process.getOrdersList()) {
                    if (System.currentTimeMillis() > order.getInsureStartTime()){
                        valid = true;
                        break;
                    }
                }
                if(valid){
                    status.setText("已生效");
                }else{
                    status.setText("待生效");
                }
            }else{
                status.setText(process.getStatusDesc());
            }
            ImageView companyIcon = (ImageView) convertView.findViewById(R.id.insure_order_icon);
            // The company icon is loaded from its network address at 45 by 45 dp.
            PicassoHelper.loadNetOriginalURLByDip(process.getInsuranceIcon(), 45, 45, companyIcon);

            TextView insureNameINfo = (TextView) convertView.findViewById(R.id.insure_name_info);
            String nameInfo = getNameInfo(process);
            insureNameINfo.setText(nameInfo);

            //加载所有的险种信息
            long st = process.getBasicInfo().getInsureStartTime();
            // The basic-info dates are only defaults; each order below may override them.
            long et = process.getBasicInfo().getInsureEndTime();
            LinearLayout container = (LinearLayout) convertView.findViewById(R.id.insure_item_content);
            List<Order> orderList = process.getOrdersList();

            LinearLayout.LayoutParams la1;

            // Formats in the device's default time zone; it is only used for the end date.
            DateFormat df = new SimpleDateFormat("yyyy/MM/dd");

            // st and et carry over from one order to the next, because a zero time keeps the
            // previous value. With a basic end date E and orders whose end times are 0, F and 0,
            // the lines show E, F and F. A line is added only when both times are non-zero, and
            // only the end date is printed.
            for (Order order : orderList) {
                if (order.getInsureStartTime() != 0L) {
                    st = order.getInsureStartTime();
                }
                if (order.getInsureEndTime() != 0L) {
                    et = order.getInsureEndTime();
                }

                if (st != 0L && et != 0L) {
                    TextView textView = new TextView(activity);
                    textView.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 10);
                    textView.setTypeface(Typeface.create(activity.getString(R.string.font_light), Typeface.NORMAL));
                    textView.setTextColor(Color.parseColor("#9F272636"));
                    String etString = df.format(new Date(et));
                    // Each line is the short insurance type name followed by the expiry date.
                    textView.setText(new StringBuilder(InsureConfig.getInsureTypeShortStr(order.getInsuranceType()))
                            .append(" 有效期至：").append(" ").append(etString).toString());
                    la1 = new LinearLayout.LayoutParams(
                            ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
                    // Leaves a 4dp gap below each expiry line.
                    la1.setMargins(0, 0, 0, DensityUtil.dip2px(activity, 4));
                    container.addView(textView, la1);
                }
            }

            TextView telView = (TextView) convertView.findViewById(R.id.insure_company_tel);
            telView.setText(process.getTelephone());
            View telphoneCall = convertView.findViewById(R.id.insure_telphone_call);
            // Tapping the phone icon asks for confirmation before calling the number shown in the
            // row.
            telphoneCall.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    new BanmaProgressDialog(activity, 99999)
                            .setTitleText("是否继续拨打客服电话")
                            .setCancelText("取消")
                            .setConfirmText("拨打")
                            .showCancelButton(true)
                            .setCancelClickListener(new SweetAlertDialog.OnSweetClickListener() {
                                @Override
                                public void onClick(SweetAlertDialog pDialog) {
                                    pDialog.cancel();
                                }
                            })
                            .setConfirmClickListener(new SweetAlertDialog.OnSweetClickListener() {
                                @Override
                                public void onClick(SweetAlertDialog pDialog) {
                                    UmengAnalytics.onEvent(pDialog.getContext(), UmengEvent.btn_insure_call_telephone);
                                    pDialog.cancel();
                                    // ACTION_CALL places the call directly instead of opening the
                                    // dialer, using the same telephone string the row shows.
                                    Intent intent = new Intent(Intent.ACTION_CALL, Uri.parse("tel:" + process.getTelephone()));
                                    activity.startActivity(intent);
                                }
                            })
                            .show();
                }
            });
        }

        // Returns the freshly inflated row, or the caller's convertView when nothing was drawn.
        return convertView;
    }

    /**
     * get name subhead
     */
    private String getNameInfo(InsureProcess process) {
        // Display limits for the name and the nick; longer text gets an ellipsis.
        int znLengh = 5;
        int enLengh = 8;
        String name = "" + process.getBasicInfo().getUserInfo().getName();
        String nick = "" + process.getBasicInfo().getUserInfo().getNick();
        // Builds 姓名：name(nick). With a 7-character name and a 10-character nick, the 0..5 slice of
        // the name is followed by ..., and the 0..8 slice of the nick is followed by ... inside
        // the brackets.
        StringBuffer sb = new StringBuffer("姓名：");
        sb.append(StringUtils.substring(name, 0, znLengh));
        if (znLengh < name.length()) {
            sb.append("...");
        }

        // The bracketed nick part is left out when the nick text is empty.
        if (!TextUtils.isEmpty(nick)) {
            sb.append("(");
            sb.append(StringUtils.substring(nick, 0, enLengh));
            if (enLengh < nick.length()) {
                sb.append("...");
            }
            sb.append(")");
        }

        return sb.toString();
    }

    /**
     * Seller-only button on bargaining processes; it opens the close dialog rather than closing at
     * once.
     */
    private void addCloseOrderButton(final ViewGroup viewGroup, String btnString, final InsureProcess process) {
        createBtn(viewGroup, btnString, new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                UmengAnalytics.onEvent(viewGroup.getContext(), UmengEvent.orderlist_onbargain_coloseInsureOrder);
                showDialog(process);
            }
        });
    }

    void showDialog(final InsureProcess process) {
        // DialogFragment.show() will take care of adding the fragment
        // in a transaction.  We also want to remove any currently showing
        // dialog, so make our own transaction and take care of that here.
        FragmentTransaction ft = fragment.getChildFragmentManager().beginTransaction();
        // Looks up the same tag that show uses below, so at most one close dialog stays in the
        // child fragment manager.
        Fragment prev = fragment.getChildFragmentManager().findFragmentByTag("dialog");
        if (prev != null) {
            ft.remove(prev);
        }
        // Adding to the back stack lets Back dismiss the dialog and undo the removal of any
        // earlier one.
        ft.addToBackStack(null);

        // Create and show the dialog.
        CloseInsureFragment newFragment = CloseInsureFragment.newInstance(process.getProcessId());
        // The dialog reports the chosen type, date and reason through mOnInsureCloseOkListener,
        // which sends the close request.
        newFragment.setCloseListener(mOnInsureCloseOkListener);
        newFragment.show(ft, "dialog");
    }

    /**
     * Seller-only button on processes pending check.
     */
    private void addConfirmProcessButton(LinearLayout viewGroup, final InsureProcess process) {
        createBtn(viewGroup, "录入保单", new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                UmengAnalytics.onEvent(v.getContext(), UmengEvent.btn_enter_confirm_insure_process);


                Intent intent = new Intent(activity, InsureConfirmProcess.class);
                intent.putExtra("process", process);

                // Started through the fragment so the result with request code 10323 reaches the
                // fragment's onActivityResult rather than the activity's.
                fragment.startActivityForResult(intent, 10323);
            }
        });
    }

    /**
     * openIM is the id of the other party: the buyer's id when the current user is the seller, and
     * the seller's id otherwise.
     */
    private void addCommunicateButton(final ViewGroup viewGroup, final String btnString, final InsureProcess process, final String openIM, final int position) {
        createBtn(viewGroup, btnString, new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // The analytics event is chosen by the button caption.
                if ("联系卖家".equalsIgnoreCase(btnString)) {
                    UmengAnalytics.onEvent(viewGroup.getContext(), UmengEvent.btn_communicate_with_customer);
                } else {
                    UmengAnalytics.onEvent(viewGroup.getContext(), UmengEvent.btn_communicate_with_seller);
                }

                final String sellerId = String.valueOf(process.getSellerId());
                //判断OpenIM是否登录成功
                if (OpenIMHelper.getIMKit().getIMCore().getLoginState() != YWLoginState.success) {
                    // When the IM connection is not logged in, the chat opens only after login
                    // succeeds; a failed login is reported through the fragment as error -1.
                    OpenIMHelper.login(activity, new OpenIMHelper.IMLoginCallback() {
                        @Override
                        public void onSuccess() {
                            if (sellerId.equals(LoginInfoCache.getInstance().getCurrent().getUserId())) {//我是卖家
                                OpenIMHelper.openIMActivity(activity, openIM, process.getProcessId(), "");
                            } else {
                                OpenIMHelper.openIMActivity(activity, openIM, process.getProcessId(), "");
                            }
                        }

                        @Override
                        public void onFailed(String errMsg) {
                            fragment.onError(-1, "报价系统连接失败，请重新尝试");
                        }
                    });
                } else {
                    // Already logged in, so the chat opens at once with the other party's id and
                    // the process id.
                    if (sellerId.equals(LoginInfoCache.getInstance().getCurrent().getUserId())) {//我是卖家
                        OpenIMHelper.openIMActivity(activity, openIM, process.getProcessId(), "");
                    } else {
                        OpenIMHelper.openIMActivity(activity, openIM, process.getProcessId(), "");
                    }
                }
            }
        });
    }

    /**
     * Buyer-only button. The activity parameter hides the field, and every caller passes that
     * field.
     */
    private void addDeleteInsureButton(final Activity activity, final ViewGroup viewGroup, final InsureProcess process, final int position) {
        createBtn(viewGroup, "取消保单", new View.OnClickListener() {
            // Context of the tapped view, stored on each click so the confirm callback can log the
            // event with it.
            Context mContext;
            // One DialogHelper per button, reused for every cancel attempt from this row.
            DialogHelper dialogHelper = new DialogHelper();

            @Override
            public void onClick(View v) {

                mContext = v.getContext();
                final BanmaProgressDialog dialog = new BanmaProgressDialog(activity, 99999);
                dialog.setContentText("确定取消该订单么？取消后将无法继续购买该订单！请确认")
                        .setTitleText("订单取消确认")
                        .setCancelText("取消")
                        .setConfirmText("确定")
                        .showCancelButton(true)
                        .setCancelClickListener(new SweetAlertDialog.OnSweetClickListener() {
                            @Override
                            public void onClick(SweetAlertDialog pDialog) {
                                pDialog.cancel();
                            }
                        })
                        .setConfirmClickListener(new SweetAlertDialog.OnSweetClickListener() {
                            @Override
                            public void onClick(SweetAlertDialog sweetAlertDialog) {
                                // The confirm dialog is closed before the request starts, so only
                                // the progress dialog stays on screen.
                                sweetAlertDialog.cancel();
                                onDeleteClick(dialogHelper, mContext, process, position);
                            }
                        });
                // The title is hidden after being set, so only the content text shows.
                dialog.hideTitleText();
                dialog.show();
            }
        });
    }

    /**
     * Shows a progress dialog tagged cancel_insure, asks the server to delete the process, and
     * hides the dialog under the same tag on both outcomes.
     */
    private void onDeleteClick(final DialogHelper dialogHelper, Context mContext, final InsureProcess process, final int position) {
        UmengAnalytics.onEvent(mContext, "2421004");
        dialogHelper.showProcessDialogNoMsg(activity, "cancel_insure");

        long processID = process.getProcessId();
        InsureService.delProcess(processID, new PostSubmitCallback() {
            @Override
            public void onComplete(JSONObject obj) {
                dialogHelper.hideProgressDialog("cancel_insure");
                // Success only notifies the owner with the process and its row position; removing
                // the row and refreshing the list are left to the listener.
                if (mOnInsureDeleteListener != null) {
                    mOnInsureDeleteListener.onInsureDelete(process, position);
                }
            }

            @Override
            public void onError(int errorCode, String errorMsg) {
                dialogHelper.hideProgressDialog("cancel_insure");
                // A failure shows the server's message and leaves the row as it is.
                dialogHelper.showBasicDialog(activity, errorMsg);
            }
        });
    }

    /**
     * Creates its own DialogHelper for each request, unlike the cancel path, which reuses the
     * button's helper.
     */
    private void onCloseClick(Context mContext, long processId, int type, String date, String reason) {
        UmengAnalytics.onEvent(mContext, "2421004");

        final DialogHelper dialogHelper = new DialogHelper();
        dialogHelper.showProcessDialogNoMsg(activity, "close_insure");

        InsureService.closeOrder(processId, type, reason, date, new PostSubmitCallback() {
            @Override
            public void onComplete(JSONObject obj) {
                dialogHelper.hideProgressDialog("close_insure");
                // The toast and the callback both need a true success flag and a registered
                // listener; a false flag leaves the row unchanged and shows no message.
                if (obj.getBoolean("success")
                        && mOnInsureCloseListener != null) {
                    Toast.makeText(activity, "关闭订单成功", Toast.LENGTH_SHORT).show();
                    mOnInsureCloseListener.onInsureClose(processId);
                }
            }

            @Override
            public void onError(int errorCode, String errorMsg) {
                dialogHelper.hideProgressDialog("close_insure");
                dialogHelper.showBasicDialog(activity, errorMsg);
            }
        });
    }

    /**
     * Buyer-only button for pending payment; it opens the pay screen keyed by the process id, the
     * same way the detail screen is opened.
     */
    private void addPayButton(final ViewGroup viewGroup, final InsureProcess process) {
        createBtn(viewGroup, "支付", new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                UmengAnalytics.onEvent(v.getContext(), UmengEvent.btn_enter_pay_insure_order);
                Intent intent = new Intent();
                intent.setClass(activity, InsurePayActivity.class);

                Bundle bundle = new Bundle();
                bundle.putLong("DATA_PROCESS_ID", process.getProcessId());

                intent.putExtras(bundle);
                activity.startActivity(intent);
            }
        });
    }

    /**
     * Each button is a 66 by 20 dp RelativeLayout with a 16dp right margin, added in call order,
     * so the first button added sits leftmost in the right-aligned bar.
     */
    private void createBtn(ViewGroup parent, String btnText, View.OnClickListener onClickListener) {
        RelativeLayout relativeLayout = new RelativeLayout(activity);
        relativeLayout.setBackgroundResource(R.drawable.shape_insure_order_btn_bg);
        // The click listener sits on the container, so the whole 66dp area responds, not only the
        // text.
        relativeLayout.setOnClickListener(onClickListener);

        LinearLayout.LayoutParams btnLP = new LinearLayout.LayoutParams(
                DensityUtil.dip2px(activity, 66),
                DensityUtil.dip2px(activity, 20));
        btnLP.setMargins(0, 0, DensityUtil.dip2px(activity, 16), 0);
        parent.addView(relativeLayout, btnLP);

        TextView btn = new TextView(activity);
        btn.setText(btnText);
        btn.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 10);
        btn.setGravity(Gravity.CENTER);
        btn.setTextColor(activity.getResources().getColor(R.color.blue_font));
        btn.setTypeface(Typeface.create(activity.getString(R.string.font_light), Typeface.NORMAL));

        RelativeLayout.LayoutParams rll = new RelativeLayout.LayoutParams(
                RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
        // -1 is RelativeLayout.TRUE, the value that turns the rule on.
        rll.addRule(RelativeLayout.CENTER_IN_PARENT, -1);
        relativeLayout.addView(btn, rll);
    }

    /**
     * Does not call notifyDataSetChanged; the caller must refresh the list view.
     */
    public void clear() {
        processes.clear();
    }

    /**
     * Appends the given items after the existing rows without notifying; the caller must refresh
     * the list view afterwards.
     */
    public void addDataList(List<InsureProcess> processes) {
        if (this.processes == null) {
            this.processes = processes;
        } else {
            this.processes.addAll(processes);
        }
    }

    public void setOnInsureDeleteListener(OnInsureDeleteListener listener) {
        mOnInsureDeleteListener = listener;
    }

    public void setOnInsureCloseListener(OnInsureCloseListener listener) {
        mOnInsureCloseListener = listener;
    }

    /**
     * Called after the server accepts a cancel, with the row's process and position.
     */
    public interface OnInsureDeleteListener {
        void onInsureDelete(InsureProcess process, int position);
    }

    /**
     * Called after a close request returns a true success flag.
     */
    public interface OnInsureCloseListener {
        void onInsureClose(long processId);
    }

    /**
     * Implemented by mOnInsureCloseOkListener and handed to CloseInsureFragment so the dialog can
     * report the user's choice.
     */
    public interface OnInsureCloseOkListener {
        void onInsureClose(long processId, int type, String date, String reason);
    }

}
