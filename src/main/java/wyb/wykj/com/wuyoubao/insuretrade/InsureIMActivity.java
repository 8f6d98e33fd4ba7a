/*
 * Hosts the chat screen between the user and the staff member named by the "targetId" extra, bound
 * to one insurance process. When no process id is passed, the most recent process is fetched from
 * the server first; a 403 reply falls back to id 0. The IM login is then ensured before an
 * ImPresenter loads the process data. The presenter reports back through the IImView callbacks:
 * onLoadingProcess and onLoadedProcess pair a progress dialog tagged "load_process", and
 * onLoadedProcess finally places the chatting fragment. Activity results for codes 0 to 2 reload
 * the process, and nested fragments get their results passed down by hand.
 */
package wyb.wykj.com.wuyoubao.insuretrade;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentManager;
import android.util.Log;

import cn.pedant.SweetAlert.SweetAlertDialog;

import com.alibaba.fastjson.JSONObject;
import com.alibaba.mobileim.login.YWLoginState;

import java.util.List;

import wyb.wykj.com.wuyoubao.R;
import wyb.wykj.com.wuyoubao.ao.DialogHelper;
import wyb.wykj.com.wuyoubao.custom.BanmaProgressDialog;
import wyb.wykj.com.wuyoubao.insuretrade.http.InsureService;
import wyb.wykj.com.wuyoubao.insuretrade.imcore.OpenIMHelper;
import wyb.wykj.com.wuyoubao.insuretrade.mvp.HttpCallback;
import wyb.wykj.com.wuyoubao.insuretrade.mvp.IImView;
import wyb.wykj.com.wuyoubao.insuretrade.mvp.ImPresenter;
import wyb.wykj.com.wuyoubao.ui.login.LoginInfoCache;
import wyb.wykj.com.wuyoubao.util.statistics.UmengAnalytics;

public class InsureIMActivity extends FragmentActivity implements IImView {

    private static final String TAG = InsureIMActivity.class.getSimpleName();

    // 出单专员id key
    public static final String TARGET_ID = "targetId";

    /**
     * Stays null until init runs after a successful IM login, so getImPresenter and the result
     * handlers only have a presenter after that point.
     */
    private ImPresenter imPresenter;

    public ImPresenter getImPresenter() {
        return imPresenter;
    }

    /**
     * Shared by the presenter callbacks and showError; getProcessID uses its own helper, so
     * hideAllDialog here does not close the "item_click" dialog.
     */
    private DialogHelper dialogHelper;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_insure_im);
        dialogHelper = new DialogHelper();
        //解析参数
        Intent intent = getIntent();
        String targetID = intent.getStringExtra(TARGET_ID);
        // A missing extra reads as 0, which sends the screen through the recent-process lookup
        // instead.
        long processId = intent.getLongExtra("processId", 0);
        String msg = intent.getStringExtra("msg");
        //如果processId为0则取最新的对话process
        if (0 == processId) {
            getProcessID(this, targetID, msg);
        } else {
            initProcess(targetID, processId, msg);
        }
    }

    /**
     * The progress dialog is shown and hidden under the same "item_click" tag on a helper local to
     * this call.
     */
    public void getProcessID(final Activity mActivity, final String targetID, final String msg) {
        final DialogHelper mDialogHelper = new DialogHelper();
        if (mActivity !=null){
            mDialogHelper.showProcessDialogNoMsg(mActivity, "item_click");
        }
        InsureService.getRecentProcess(LoginInfoCache.getInstance().getCurrent().getUserId(),
                targetID, new HttpCallback<Long>() {

                    @Override
                    public Long parse(JSONObject jsonObject) {
                        Long processId = jsonObject.getLong("processId");
                        return processId;
                    }

                    @Override
                    public void onComplete(Long processId) {
                        if (mActivity !=null){
                            mDialogHelper.hideProgressDialog("item_click");
                        }
                        initProcess(targetID, processId, msg);
                    }

                    @Override
                    public void onError(int errorCode, final String errorMsg) {
                        if (mActivity !=null){

                            mDialogHelper.hideProgressDialog("item_click");
                            if (errorCode == 403) {
                                initProcess(targetID, 0, msg);
                            } else {
                                new BanmaProgressDialog(mActivity, 99999).setTitleText(errorMsg)
                                        .setConfirmText("确定").showCancelButton(false).setConfirmClickListener(new SweetAlertDialog.OnSweetClickListener() {
                                    @Override
                                    public void onClick(SweetAlertDialog sweetAlertDialog) {
                                        InsureIMActivity.this.finish();
                                    }
                                }).show();
                            }
                        }

                    }
                });
    }

    /**
     * Login, when needed, is asynchronous; init runs only from the success callback, so no
     * presenter exists until the IM core reports success.
     */
    private void initProcess(final String targetID, final long processId, final String msg) {
        //如果未登录先登录
        if (OpenIMHelper.getIMKit().getIMCore().getLoginState() != YWLoginState.success) {
            OpenIMHelper.login(this, new OpenIMHelper.IMLoginCallback() {
                @Override
                public void onSuccess() {
                    init(targetID, processId, msg);
                }

                @Override
                public void onFailed(String errMsg) {
                    // The login callback can arrive after the screen has started closing, so the
                    // dialog is skipped then.
                    if (!isFinishing()) {
                        new BanmaProgressDialog(InsureIMActivity.this, 99999)
                                .setTitleText(errMsg)
                                .setConfirmText("确认").showCancelButton(false).setConfirmClickListener(new SweetAlertDialog.OnSweetClickListener() {
                            @Override
                            public void onClick(SweetAlertDialog sweetAlertDialog) {
                                InsureIMActivity.this.finish();
                            }
                        }).show();
                    }
                }
            });
        } else {
            init(targetID, processId, msg);
        }
    }

    private void init(String targetId, long processId, String msg) {
        // The activity is passed both as context and as the IImView that receives the loading,
        // loaded and error callbacks.
        imPresenter = ImPresenter.getInstance(this, this);
        imPresenter.initProcessData(targetId, processId, msg);
    }

    @Override
    public void onLoadedProcess() {
        dialogHelper.hideProgressDialog("load_process");
        //初始化IM Fragment
        Fragment fragment = OpenIMHelper.getIMKit().getChattingFragment(imPresenter.getTargetId(), imPresenter.getWelcomeMsg());
        try {
            // commitAllowingStateLoss lets the replace go through even if the activity state has
            // already been saved, which a plain commit would reject with an exception. Any other
            // failure is logged and reported instead of crashing the screen.
            getSupportFragmentManager().beginTransaction().replace(R.id.chat_container, fragment).commitAllowingStateLoss();
        } catch (Exception e) {
            e.printStackTrace();
            UmengAnalytics.reportError(this, e);
        }
    }

    @Override
    public void onLoadingProcess() {
        dialogHelper.showProgressDialog(this, "load_process");
    }

    @Override
    public void showError(int errorCode, final String errorMsg, boolean closeWindow) {
        dialogHelper.hideAllDialog();
        if (!closeWindow) {
            dialogHelper.showBasicDialog(this, errorMsg);
        } else {
            new BanmaProgressDialog(this, 99999).setTitleText(errorMsg)
                    .setConfirmText("确认").showCancelButton(false).setConfirmClickListener(new SweetAlertDialog.OnSweetClickListener() {
                @Override
                public void onClick(SweetAlertDialog sweetAlertDialog) {
                    InsureIMActivity.this.finish();
                }
            }).show();
        }
    }

    @Override
    public void hideAllDialog() {
        dialogHelper.hideAllDialog();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // The process is reloaded for request codes 0 to 2 before any fragment sees the result.
        initProcessData(requestCode, resultCode, data);
        FragmentManager fm = getSupportFragmentManager();
        // The support library packs the fragment's position plus one into the upper 16 bits of the
        // request code. For example, 0x00020005 gives index 2, which becomes list position 1 with
        // inner code 5. A zero upper half means the request did not come from a fragment, so
        // nothing is dispatched.
        int index = requestCode >> 16;
        if (index != 0) {
            index--;
            // A negative request code shifts to a negative index, and the bounds check catches it,
            // as it does a fragment list that has since shrunk.
            if (fm.getFragments() == null || index < 0 || index >= fm.getFragments().size()) {
                Log.w(TAG, "Activity result fragment index out of range: 0x" + Integer.toHexString(requestCode));
                return;
            }
            Fragment frag = fm.getFragments().get(index);
            if (frag == null) {
                Log.w(TAG, "Activity result no fragment exists for index: 0x" + Integer.toHexString(requestCode));
            } else {
                handleResult(frag, requestCode, resultCode, data);
            }
        }
    }

    /**
     * Only codes 0, 1 and 2 act here. Dropping the cached entry first makes the presenter fetch
     * fresh data instead of reusing the old process. This needs imPresenter and its process to be
     * set already.
     */
    private void initProcessData(int requestCode, int resultCode, Intent data) {
        switch (requestCode) {
            case 0:
            case 1:
            case 2:
                //刷新缓存数据
                InsuranceProcessCache.remove(imPresenter.getProcess().getProcessId());
                //重新初始化process
                imPresenter.initProcessData(imPresenter.getTargetId(), imPresenter.getProcess().getProcessId(), null);
                break;
        }
    }

    /**
     * The depth-first walk hands each nested child fragment the same result, with only the lower
     * 16 bits kept as the code it originally used.
     */
    private void handleResult(Fragment frag, int requestCode, int resultCode, Intent data) {
        frag.onActivityResult(requestCode & 0XFFFF, resultCode, data);
        List<Fragment> frags = frag.getChildFragmentManager().getFragments();
        if (frags != null) {
            for (Fragment f : frags) {
                if (f != null)
                    handleResult(f, requestCode, resultCode, data);
            }
        }
    }
}
