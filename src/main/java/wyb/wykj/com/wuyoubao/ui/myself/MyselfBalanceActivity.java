/*
 * Shows the user's balance and a paged money-history list in one of two modes, taken from the
 * "mode" extra: 1 for cash and 2 for the other balance, with a header holding the balance and an
 * action button. Each load runs UserBalanceService.queryMoneyHistory on a background thread and
 * posts the result to the handler as code 0, -1 or -2. The handler also reacts to invite-share
 * messages and to code 1, which clears the withdraw form and reloads. Paging uses lastDateTime as
 * a cursor taken from the last loaded row, and isLoading keeps two loads from overlapping. In mode
 * 1 the withdraw button chooses between the withdraw popup and an invite popup, using a share
 * timestamp that the share callbacks store in SPUtils.
 */
package wyb.wykj.com.wuyoubao.ui.myself;

import android.content.Intent;
import android.graphics.Paint;
import android.graphics.drawable.BitmapDrawable;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.belretra.framework.annotation.view.ViewInject;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.umeng.socialize.bean.SHARE_MEDIA;
import com.umeng.socialize.bean.SocializeEntity;
import com.umeng.socialize.controller.listener.SocializeListeners;

import java.util.Date;
import java.util.LinkedList;

import rx.subscriptions.CompositeSubscription;

import wyb.wykj.com.wuyoubao.R;
import wyb.wykj.com.wuyoubao.adapter.DrawMoneyRecordAdapter;
import wyb.wykj.com.wuyoubao.ao.DialogHelper;
import wyb.wykj.com.wuyoubao.ao.HttpRequestDialogHelper;
import wyb.wykj.com.wuyoubao.ao.Result;
import wyb.wykj.com.wuyoubao.ao.UserBalanceService;
import wyb.wykj.com.wuyoubao.bean.MoneyBean;
import wyb.wykj.com.wuyoubao.custom.BanmaDialog;
import wyb.wykj.com.wuyoubao.custom.ShareActivity;
import wyb.wykj.com.wuyoubao.service.InviteService;
import wyb.wykj.com.wuyoubao.ui.MainActivity;
import wyb.wykj.com.wuyoubao.ui.login.ActivationActivity;
import wyb.wykj.com.wuyoubao.ui.webView.ShareWebViewActivity;
import wyb.wykj.com.wuyoubao.util.CollectionUtils;
import wyb.wykj.com.wuyoubao.util.LoginUtils;
import wyb.wykj.com.wuyoubao.util.MoneyUtil;
import wyb.wykj.com.wuyoubao.util.RedirectHelper;
import wyb.wykj.com.wuyoubao.util.SPUtils;
import wyb.wykj.com.wuyoubao.util.StringUtils;
import wyb.wykj.com.wuyoubao.util.TextFormatCheckUtil;
import wyb.wykj.com.wuyoubao.util.statistics.UmengAnalytics;
import wyb.wykj.com.wuyoubao.util.statistics.UmengEvent;
import wyb.wykj.com.wuyoubao.util.thread.WithDrawRunnable;

/**
 * 现金收益 && 行车宝收益
 */
public class MyselfBalanceActivity extends ShareActivity {
    // 打开出来的popwindow
    private PopupWindow pop;
    /**
     * Has no findViewById call here, so onCreate relies on the annotation having filled it before
     * setAdapter runs.
     */
    @ViewInject(id = R.id.draw_money_list)
    private PullToRefreshListView listView;
    /**
     * Holds the formatted balance, which the withdraw click parses back with Double.valueOf, so
     * its text must stay a plain number.
     */
    private TextView creditBalance;
    private TextView drawMoney;
    private TextView withDrawAccount;
    private TextView withDrawRealName;
    private TextView withDrawMoney;
    private LinearLayout detail_title;
    private DrawMoneyRecordAdapter adapter;
    /**
     * Backing list shared with the adapter; it is changed only by resetPara and the handler, both
     * of which run on the main thread.
     */
    private LinkedList<MoneyBean.MoneyDetail> list = new LinkedList<MoneyBean.MoneyDetail>();
    /**
     * Set before each load starts and cleared in onDataLoadComplete; the pull listeners skip a new
     * load while it is true.
     */
    private boolean isLoading = false;
    /**
     * Paging cursor: it starts at the current time, is reset on every refresh and is moved to the
     * last row's time after each load, then passed to queryMoneyHistory.
     */
    private long lastDateTime;
    /**
     * Copied from each result; when false, onDataLoadComplete turns off pull-up paging.
     */
    private boolean hasMore = true;
    private LinearLayout descLayout;
    private TextView descContent;
    private RelativeLayout inviteFriends;
    // 模式，1表示现金收益，2表示行车宝收益
    private int mode;
    private DialogHelper dialogHelper = new DialogHelper();
    /**
     * Rebuilt on every showInviteDialog call, unlike pop, which is built once.
     */
    private PopupWindow mPopupWindow;
    /**
     * Handed to InviteService on each invite request and unsubscribed in onDestroy.
     */
    private CompositeSubscription allSubscriptions = new CompositeSubscription();
    private View view;
    /**
     * Root of the activity layout, used as the anchor when pop is shown.
     */
    private View currentView;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Window features must be requested before setContentView, so this call has to come first.
        requestWindowFeature(Window.FEATURE_CUSTOM_TITLE);
        currentView = getLayoutInflater().inflate(R.layout.myself_balance_activity, null);
        setContentView(currentView);
        mode = getIntent().getIntExtra("mode", 1);
        customTitle(mode == 1 ? "现金收益" : "行车宝收益", null, clickListener);

        adapter = new DrawMoneyRecordAdapter(this, list);
        listView.setAdapter(adapter);
        // Both directions at start; onDataLoadComplete narrows this to pull-down only when the
        // server reports no more rows.
        listView.setMode(PullToRefreshBase.Mode.BOTH);

        View headView = getLayoutInflater().inflate(R.layout.myself_balance_header, null);
        listView.getRefreshableView().addHeaderView(headView);
        inviteFriends = (RelativeLayout) headView.findViewById(R.id.invite_friends);
        if (mode == 1) {
            inviteFriends.setVisibility(View.VISIBLE);
        } else {
            inviteFriends.setVisibility(View.GONE);
        }
        creditBalance = (TextView) headView.findViewById(R.id.credit_balance);
        drawMoney = (TextView) headView.findViewById(R.id.draw_money);
        detail_title = (LinearLayout) headView.findViewById(R.id.balance_sep);
        descLayout = (LinearLayout) headView.findViewById(R.id.balance_desc);
        descContent = (TextView) headView.findViewById(R.id.balance_desc_content);
        // Underlines the description text so it reads as a link to the explanation page.
        descContent.getPaint().setFlags(Paint.UNDERLINE_TEXT_FLAG);

        // The withdraw popup and its fields are built only in mode 1, so they stay null in any
        // other mode.
        if (mode == 1) {
            descContent.setText("冻结金额" + "0.00");
            initWithDraw();
        }
        if (mode == 2) {
            drawMoney.setText("投保");
            descContent.setText("说明");
        }
        bindEvent();
        lastDateTime = new Date().getTime();
        // A refresh load calls resetPara, which sets lastDateTime to the current time again.
        loadData(true);
        initShardCallBack();
    }

    private void initShardCallBack() {
        // The share listener records a share time in onStart on devices whose brand is "oppo", and
        // in onComplete on all devices, whatever status code onComplete receives.
        mController.getConfig().registerListener(new SocializeListeners.SnsPostListener() {
            @Override
            public void onStart() {
                String brand = android.os.Build.BRAND;
                Log.e("test", "手机品牌 : " + brand);
                if ("oppo".equals(brand.toLowerCase())) {
                    saveDataWhileShardComplete();
                }
            }

            @Override
            public void onComplete(SHARE_MEDIA share_media, int i, SocializeEntity socializeEntity) {
                saveDataWhileShardComplete();
            }
        });
    }

    private void bindEvent() {
        drawMoney.setOnClickListener(clickListener);
        // OnRefreshListener2 gives pull-down (refresh from newest) and pull-up (next page)
        // separate callbacks.
        listView.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2<ListView>() {
            @Override
            public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {
                if (!isLoading) {
                    // resetPara clears isLoading, so the flag is set again right after it.
                    resetPara();
                    isLoading = true;
                    loadData(true);
                }
            }

            @Override
            public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {
                if (!isLoading) {
                    isLoading = true;
                    loadData(false);
                }
            }
        });
        descLayout.setOnClickListener(clickListener);
    }

    private View.OnClickListener clickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            // The same listener serves the title bar, the action button and the description row,
            // so the handler branches on the view id.
            if (v.getId() == R.id.draw_money) {
                if (LoginUtils.isGuest() && mode == 1) {
                    HttpRequestDialogHelper.showBanmaDialog(MyselfBalanceActivity.this,
                            "您还没有激活账号，不能进行该操作", "点击激活", new BanmaDialog.OnSweetClickListener() {
                                @Override
                                public void onClick(BanmaDialog sweetAlertDialog) {
                                    sweetAlertDialog.dismiss();
                                    RedirectHelper.redirect2Activity(MyselfBalanceActivity.this, ActivationActivity.class);
                                }
                            });
                    return;
                }
                if (mode == 1) {// 现金收益
                    // 如果现金余额不足1元则不给提现
                    if (Double.valueOf(creditBalance.getText().toString()) < 1.0) {
                        HttpRequestDialogHelper.showBasicDialog(MyselfBalanceActivity.this, "现金余额不足1元，无法提现");
                        return;
                    } else {
                        // 先取出上一次分享的时间
                        long currentTime = System.currentTimeMillis();
                        long lastSharpTime = (long) SPUtils.get(MyselfBalanceActivity.this, "last_sharing_time", 0l);
                        // A stored 0 means no share was ever recorded; using the current time
                        // makes the gap 0.
                        if (lastSharpTime == 0) {
                            lastSharpTime = currentTime;
                        }
                        long gapTime = currentTime - lastSharpTime;
                        boolean isFirstEnter = (boolean) SPUtils.get(MyselfBalanceActivity.this, "first_enter", true);
                        // The withdraw popup opens only after a recorded share within the last
                        // 86,400,000 ms; for example, a share 3 hours ago gives a gap of
                        // 10,800,000 and opens it, while 25 hours ago, or first_enter still true,
                        // opens the invite popup.
                        if (!isFirstEnter && gapTime <= 24 * 60 * 60 * 1000) {
                            showCashDialog();
                        } else {
                            // 展示邀请好友弹出框
                            showInviteDialog();
                        }
                    }

                } else if (mode == 2) { // 行车宝收益
                    UmengAnalytics.onEvent(MyselfBalanceActivity.this, UmengEvent.btn_click_use_insure, "投保");
                    Intent intent = new Intent();
                    intent.setClass(MyselfBalanceActivity.this, MainActivity.class);
                    // Passes the service tab's layout id as "fragment_id" and finishes this
                    // screen, so back does not return here.
                    intent.putExtra("fragment_id", R.id.tab_service_layout);
                    startActivity(intent);
                    finish();
                }

            }
            // Not chained to the branch above, but the ids differ, so only one of them runs per
            // click.
            if (v.getId() == R.id.balance_desc) {
                Intent intent = new Intent();
                intent.putExtra("url", "http://cdn.company.example/h5/product/xcb.html");
                intent.setClass(MyselfBalanceActivity.this, ShareWebViewActivity.class);
                startActivity(intent);
            } else if (v.getId() == R.id.title_left) {
                Intent intent = new Intent();
                intent.putExtra("fragment_id", R.id.tab_self_layout);
                intent.setClass(MyselfBalanceActivity.this, MainActivity.class);
                startActivity(intent);
            }
        }
    };

    private void showCashDialog() {
        UmengAnalytics.onEvent(this, UmengEvent.btn_click_use_money, "提现");
        // pop exists only in mode 1, and this method is only reached from the mode-1 branch.
        pop.showAtLocation(currentView, Gravity.CENTER, 0, 0);
    }

    private void showInviteDialog() {
        mPopupWindow = new PopupWindow(this);
        View view = LayoutInflater.from(this).inflate(R.layout.invite_friends_dialog_view, null);
        Button bt_cancel = (Button) view.findViewById(R.id.btn_cancel_invite);
        Button bt_invite_friends = (Button) view.findViewById(R.id.btn_invite_friends);
        mPopupWindow.setWidth(LinearLayout.LayoutParams.MATCH_PARENT);
        mPopupWindow.setHeight(LinearLayout.LayoutParams.MATCH_PARENT);
        // A background drawable together with setFocusable lets the popup take key events such as
        // back and close on outside touches.
        mPopupWindow.setBackgroundDrawable(new BitmapDrawable());
        mPopupWindow.setFocusable(true);
        mPopupWindow.setContentView(view);
        bt_cancel.setOnClickListener(listener);
        bt_invite_friends.setOnClickListener(listener);

        mPopupWindow.showAtLocation(view, Gravity.CENTER, 0, 0);
    }

    /**
     * Writes both keys that the withdraw click reads to decide between the withdraw and invite
     * popups.
     */
    private void saveDataWhileShardComplete() {
        SPUtils.put(MyselfBalanceActivity.this, "last_sharing_time", System.currentTimeMillis());
        SPUtils.put(MyselfBalanceActivity.this, "first_enter", false);
    }

    private void resetPara() {
        // hasMore stays false until the next result sets it, so a refresh that fails leaves
        // pull-up turned off.
        hasMore = false;
        isLoading = false;
        lastDateTime = new Date().getTime();
        list.clear();
        adapter.notifyDataSetChanged();
    }

    /**
     * A refresh first empties the list and resets the cursor; a page load keeps both and asks for
     * rows before lastDateTime.
     */
    private void loadData(final boolean isRefresh) {
        if (isRefresh) {
            resetPara();
        }
        isLoading = true;
        new Thread(new Runnable() {
            @Override
            public void run() {
                // Network call on the worker thread; the third argument tells the service whether
                // this is a refresh (1) or a next page (0).
                Result<MoneyBean> result = UserBalanceService.queryMoneyHistory(mode, lastDateTime, isRefresh ? 1 : 0);
                Message msg = new Message();
                if (!result.isSuccess()) {
                    if (result.isHttpException()) {
                        // -2 marks an HTTP failure and -1 any other failure; both reach the
                        // handler with no payload.
                        msg.what = -2;
                    } else {
                        msg.what = -1;
                    }
                    handler.sendMessage(msg);
                } else {
                    msg.what = 0;
                    msg.obj = result.getValue();
                    handler.sendMessage(msg);
                }
            }
        }).start();
    }

    /**
     * Runs after success and after both failure codes, so the pull mode, cursor and isLoading are
     * always put back.
     */
    private void onDataLoadComplete() {
        if (!hasMore) {
            listView.setMode(PullToRefreshBase.Mode.PULL_FROM_START);
        } else {
            listView.setMode(PullToRefreshBase.Mode.BOTH);
        }
        if (CollectionUtils.isNotEmpty(list)) {
            // For example, if the last row's time is 1,000,000, the next pull-up asks for rows
            // before 1,000,000.
            lastDateTime = list.getLast().getTime();
        }
        adapter.notifyDataSetChanged();
        isLoading = false;
    }

    private void initWithDraw() {
        pop = new PopupWindow(this);
        View view = getLayoutInflater().inflate(R.layout.with_draw, null);
        pop.setWidth(LinearLayout.LayoutParams.MATCH_PARENT);
        pop.setHeight(LinearLayout.LayoutParams.MATCH_PARENT);
        pop.setBackgroundDrawable(new BitmapDrawable());
        pop.setFocusable(true);
        pop.setContentView(view);
        TextView ok = (TextView) view.findViewById(R.id.withDraw_ok);
        TextView cancle = (TextView) view.findViewById(R.id.withDraw_cancle);
        withDrawAccount = (TextView) view.findViewById(R.id.withDraw_account);
        withDrawMoney = (TextView) view.findViewById(R.id.withDraw_money);
        withDrawRealName = (TextView) view.findViewById(R.id.withDraw_realname);
        // Header invite row: it requests the invite configs, and the result comes back through the
        // handler as an invite message.
        inviteFriends.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                UmengAnalytics.onEvent(MyselfBalanceActivity.this, UmengEvent.btn_click_mybalance_invite_friend);
                InviteService.create(MyselfBalanceActivity.this, allSubscriptions, handler).getKVConfigs();
            }
        });
        ok.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                String account = withDrawAccount.getText().toString();
                String money = withDrawMoney.getText().toString();
                String realname = withDrawRealName.getText().toString();
                // Checks run in order and only the first failure is reported; the popup stays open
                // until all three pass.
                if (StringUtils.isEmpty(account)) {
                    dialogHelper.showBasicDialog(MyselfBalanceActivity.this, "请填写取款账号");
                } else if (!TextFormatCheckUtil.isDigit(money)) {
                    dialogHelper.showBasicDialog(MyselfBalanceActivity.this, "请填写取款金额");
                } else if (!TextFormatCheckUtil.isRealName(realname)) {
                    dialogHelper.showBasicDialog(MyselfBalanceActivity.this, "请填写提款人姓名");
                } else {
                    // 关闭弹窗, 显示Loading窗
                    pop.dismiss();
                    dialogHelper.showProcessDialogNoMsg(MyselfBalanceActivity.this, "withdraw");
                    // The amount is converted to cents before sending, and the handler is passed
                    // in so the result can reach the main thread.
                    Thread thread = new Thread(new WithDrawRunnable(account, MoneyUtil.convert2Cent(money), realname, handler));
                    thread.start();
                }
            }
        });
        cancle.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Cancel clears the account and amount but keeps the real name for the next
                // attempt.
                withDrawAccount.setText("");
                withDrawMoney.setText("");
                pop.dismiss();
            }
        });
    }

    /**
     * Buttons of the invite popup: both close it, and the invite button also starts the same
     * invite request as the header row.
     */
    private View.OnClickListener listener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            switch (v.getId()) {
                case R.id.btn_cancel_invite:
                    mPopupWindow.dismiss();
                    break;
                case R.id.btn_invite_friends:
                    mPopupWindow.dismiss();
                    UmengAnalytics.onEvent(MyselfBalanceActivity.this, UmengEvent.btn_click_mybalance_invite_friend);
                    InviteService.create(MyselfBalanceActivity.this, allSubscriptions, handler).getKVConfigs();
                    break;
            }
        }
    };

    /**
     * Created on the main thread, so every message runs there; each first ends the pull-to-refresh
     * spinner and hides all dialogs.
     */
    private Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            listView.onRefreshComplete();
            dialogHelper.hideAllDialog();
            switch (msg.what) {
                case 0:
                    MoneyBean result = (MoneyBean) msg.obj;
                    // A null balance leaves the header and hints as they were.
                    if (result.getMoneyBalance() != null) {
                        creditBalance.setText(MoneyUtil.convert2Money(result.getMoneyBalance()));
                        if (mode == 1) {
                            // For example, a balance shown as "12.50" gives the hint
                            // "您本次可以提现12.50元".
                            withDrawMoney.setHint("您本次可以提现" + creditBalance.getText() + "元");
                            descContent.setText("冻结金额:" + MoneyUtil.convert2Money(result.getEstimateMoney()));
                        }
                    }
                    hasMore = result.isHasMore();
                    // An empty detail page hides the separator title, even when earlier pages are
                    // still in the list.
                    if (CollectionUtils.isEmpty(result.getDetails())) {
                        detail_title.setVisibility(View.GONE);
                    } else {
                        list.addAll(result.getDetails());
                        detail_title.setVisibility(View.VISIBLE);
                        adapter.notifyDataSetChanged();
                    }
                    onDataLoadComplete();
                    break;
                // INVITE_FAIL_WHAT and INVITE_SUCCESS_WHAT both come from the InviteService share
                // flow and are handled the same way.
                case InviteService.INVITE_FAIL_WHAT:
                    InviteService.ShareHandlerHelper.share(msg, MyselfBalanceActivity.this, mController, dialogHelper);
                    break;
                case InviteService.INVITE_SUCCESS_WHAT:
                    InviteService.ShareHandlerHelper.share(msg, MyselfBalanceActivity.this, mController, dialogHelper);
                    break;
                case -2:
                    dialogHelper.showNetErrDialog(MyselfBalanceActivity.this);
                    onDataLoadComplete();
                    break;
                case -1:
                    // A dialog appears only when the message carries a non-empty "msg" string in
                    // its data bundle.
                    String msgStr = msg.getData().getString("msg");
                    if (!TextUtils.isEmpty(msgStr)) {
                        dialogHelper.showBasicDialog(MyselfBalanceActivity.this, msg.getData().getString("msg"));
                    }
                    onDataLoadComplete();
                    break;
                // Clears the withdraw form and reloads from the top so the new balance and record
                // show.
                case 1:
                    // 提现发送成功
                    // 清空文本内容
                    withDrawAccount.setText("");
                    withDrawMoney.setText("");
                    withDrawRealName.setText("");
                    // 刷新数据
                    loadData(true);
                    break;
            }

        }
    };

    @Override
    protected void onDestroy() {
        // Ends pending invite subscriptions before the activity is torn down, so their callbacks
        // stop reaching this handler.
        allSubscriptions.unsubscribe();
        super.onDestroy();
    }
}
