/*
 * Shows either the in-progress trip view or the latest finished-trip view inside one fragment.
 * Each view is inflated from a ViewStub once, and after that its controller is only hidden or
 * shown. onStart reloads the driving state, drops the memory cache when the stored latest-trip key
 * differs from the cached trip, and posts INIT_DRIVE_VIEW with the stub picked by whether driving
 * is running. The handler either shows cached data or calls requestNetwork, whose doNetwork result
 * returns through doRequestSuccess or the error callbacks, keyed by child flag. A receiver
 * registered after the first init switches views as trips start or uploads end, and viewStubFlag
 * records the current view.
 */
package wyb.wykj.com.wuyoubao.ui.fragment;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.os.Message;
import android.support.annotation.Nullable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewStub;

import com.belretra.drive.model.DrivingModel;
import com.belretra.framework.annotation.view.FragmentLayout;
import com.belretra.framework.cache.ObjectMemoryCache;
import com.belretra.framework.core.NetworkHandler;
import com.belretra.framework.view.ViewStubOnInflateListener;

import java.util.Map;

import wyb.wykj.com.wuyoubao.R;
import wyb.wykj.com.wuyoubao.ao.DrivingDataService;
import wyb.wykj.com.wuyoubao.ao.HttpRequestDialogHelper;
import wyb.wykj.com.wuyoubao.ao.Result;
import wyb.wykj.com.wuyoubao.custom.ShareFragment;
import wyb.wykj.com.wuyoubao.custom.Shareable;
import wyb.wykj.com.wuyoubao.ui.controller.DrivedStubController;
import wyb.wykj.com.wuyoubao.ui.controller.DrivingStubController;
import wyb.wykj.com.wuyoubao.ui.driving.DrivingMainFragment;
import wyb.wykj.com.wuyoubao.ui.model.DrivedDO;
import wyb.wykj.com.wuyoubao.util.SharePrederencesUtils;
import wyb.wykj.com.wuyoubao.util.StringUtils;

/**
 * 行车 始终保持一个UI  页面 更新页面是 覆盖视图控件 不是重新构建
 */
@FragmentLayout(R.layout.fragment_drive)
public class DriveFragment extends ShareFragment implements Shareable {
    /**
     * Message codes handled by scoreHandler; each branch of handleMessage tests msg.what against
     * one of these.
     */
    public static final int DRIVED_DARA_WHAT = 1;
    public static final int REFRESH_DRIVING_SCORE_WHAT = 2;
    public static final int REFRESH_DRIVING_DATA_WHAT = 3;
    public static final int REFRESH_TIME_DATA_WHAT = 4;
    public static final int CHANGE_CONTENT_WHAT = 5;
    public static final int REFRESH_DRIVING_IMAGE_WHAT = 6;
    /**
     * Has the same value 1 as DRIVED_DARA_WHAT; handleMessage tests this code first, so a message
     * with what 1 goes to the init branch.
     */
    public static final int INIT_DRIVE_VIEW = 1;
    public static final int SHOW_SUGGEST_WINDOW = 8;
    /**
     * Child flags passed to requestNetwork and handed back to doNetwork and the success and error
     * callbacks; also stored in viewStubFlag.
     */
    public static final int VIEW_STUB_DRIVED = 1;
    public static final int VIEW_STUB_DRIVING = 2;
    private static final int SHOW_UPLOAD_FAIL_DIALOG = 10;
    /**
     * Used as arg2 of a CHANGE_CONTENT_WHAT message rather than as a request flag: it makes
     * changeDrivedStub show the history view without any request.
     */
    public static final int VIEW_STUB_DRIVED_UPLOADING = 3;
    public static final int VIEW_STUB_NET_ERROR = 3;
    public static final int VIEW_STUB_NO_DATA = 4;
    /**
     * Current view: VIEW_STUB_DRIVED or VIEW_STUB_DRIVING after a show, VIEW_STUB_NET_ERROR or
     * VIEW_STUB_NO_DATA after a failed request; read by share() and the receiver.
     */
    private int viewStubFlag;
    /**
     * Trip key read by doNetwork; set before a request by initDrivingStub, changeDrivingStub and
     * changeDrivedStub.
     */
    private String key;
    /**
     * Set by setUserVisibleHint, onResume and onPause; setShare and the end-of-trip dialog only
     * act while it is true.
     */
    private boolean isFrontGround;//是否前台
    /**
     * Non-null once registered, which also guards registBroadcastRevicer against registering
     * twice.
     */
    private BroadcastReceiver broadcastReceiver;//注册广播接受者的对象
    public DrivedStubController drivedStubController = new DrivedStubController();
    private DrivingStubController drivingStubController = new DrivingStubController();

    private String titleStr = "斑马行车";

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // The base class fills this.view; both controllers get the fragment reference before any
        // stub is inflated.
        super.onCreateView(inflater, container, savedInstanceState);
        drivingStubController.setFragment(this);
        drivedStubController.setFragment(this);
        return this.view;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public void onStart() {
        super.onStart();
        // Loads DrivingModel from the database first, so isRunning below reflects the stored
        // state.
        initDriveStatus();
        //如果读取到存储的 LATELY_DRIVE_kEY和 showView的key不一致 则说明 有更新 则清空 缓存
        clearCache();
        DrivingModel drivingModel = DrivingModel.getInstance();
        boolean isRuning = drivingModel.isRunning();
        // arg1 picks the stub: running true gives arg1 2 (VIEW_STUB_DRIVING), false gives 1
        // (VIEW_STUB_DRIVED).
        getNetworkHandler().sendMessage(getNetworkHandler().obtainMessage(INIT_DRIVE_VIEW,isRuning ? VIEW_STUB_DRIVING : VIEW_STUB_DRIVED,0));
    }

    private void initDriveStatus() {
        DrivingModel drivingModel = DrivingModel.getInstance();
        drivingModel.fromDb();
    }

    private void clearCache() {
        // When the stored key is blank the cache is left untouched.
        String key = SharePrederencesUtils.getValue("latelydrive", "DARA_KEY");
        if (StringUtils.isNotBlank(key)) {
            DrivedDO drivedDO = drivedStubController.getFromCache();
            // Only a cached trip whose key differs from the stored one clears the whole
            // ObjectMemoryCache.
            if (drivedDO != null && !key.equals(drivedDO.getKey())) {
                ObjectMemoryCache.clearAll();
            }
        }
    }

    /**
     * Handles both the UI messages this fragment posts and the request lifecycle callbacks
     * triggered by requestNetwork.
     */
    private NetworkHandler scoreHandler = new NetworkHandler(this) {

        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            if (msg.what == INIT_DRIVE_VIEW) {
                if (msg.arg1 == VIEW_STUB_DRIVING) {
                    initDrivingStub();
                } else if (msg.arg1 == VIEW_STUB_DRIVED) {
                    initDrivedStub();
                }
                // Registered after the first view is chosen, so viewStubFlag is already being set
                // when broadcasts arrive; later calls return early.
                registBroadcastRevicer();
            } else if (msg.what == CHANGE_CONTENT_WHAT) {
                if (msg.arg1 == VIEW_STUB_DRIVING) {
                    changeDrivingStub((String) msg.obj);
                } else if (msg.arg1 == VIEW_STUB_DRIVED) {
                    // arg2 is VIEW_STUB_DRIVED_UPLOADING while the upload is in progress,
                    // otherwise 0.
                    changeDrivedStub((String) msg.obj, msg.arg2);
                }
            } else if (msg.what == DRIVED_DARA_WHAT) {
                drivedStubController.showView((DrivedDO) msg.obj);
            } else if (msg.what == REFRESH_DRIVING_SCORE_WHAT) {
                // obj holds the score; it is cached and then shown as text.
                drivingStubController.setCache(msg.obj.toString());
                drivingStubController.setScore(msg.obj.toString());
            } else if (msg.what == REFRESH_DRIVING_DATA_WHAT) {
                // Each value is applied only when non-blank, so a missing value leaves the last
                // one on screen.
                DrivingModel drivingModel = DrivingModel.getInstance();
                String distanceStr = drivingModel.getDistanceString();
                if (StringUtils.isNotBlank(distanceStr))
                    drivingStubController.setDistance(distanceStr);
                String maxSpeed = drivingModel.getMaxSpeedString();
                if (StringUtils.isNotBlank(maxSpeed))
                    drivingStubController.setMaxSpeed(maxSpeed);
                String avgSpeed = drivingModel.getAvgSpeedString();
                if (StringUtils.isNotBlank(avgSpeed))
                    drivingStubController.setAvgSpeed(avgSpeed);
            } else if (msg.what == REFRESH_TIME_DATA_WHAT) {
                String time = (String) msg.obj;
                if (StringUtils.isNotBlank(time))
                    drivingStubController.setTime(time);
            } else if (msg.what == REFRESH_DRIVING_IMAGE_WHAT) {
                // obj must be an Integer here, or the cast throws ClassCastException.
                int score = (Integer) msg.obj;
                drivingStubController.setScoreImageView(score);
            } else if (msg.what == SHOW_UPLOAD_FAIL_DIALOG) {
                drivedStubController.hide();
                showDataBlankPage("行车数据上传失败，请检查网络连接\n或稍后重试");
            } else if (msg.what == SHOW_SUGGEST_WINDOW) {
                // The progress dialog under request_drive_suggest is closed whether the request
                // succeeded or failed.
                HttpRequestDialogHelper.hideProgressDialog("request_drive_suggest");
                Result result = (Result) msg.obj;
                if (result.isSuccess()) {
                    Map suggestMap = (Map) result.getValue();
                    drivedStubController.showSuggestWindow(suggestMap);
                } else {
                    HttpRequestDialogHelper.postErrorResult(getActivity(), result.getRc(), result.getMsg());
                }

            }
        }

        @Override
        protected void doRequestSuccess(Object strParam, int childFlag) {
            // For history, strParam is a DrivedDO that is cached and shown with child flag 0.
            if (childFlag == VIEW_STUB_DRIVED) {
                DrivedDO drivedDO = (DrivedDO) strParam;
                drivedStubController.setCache(drivedDO);
                showDrivedStub(drivedDO, 0);
            } else if (childFlag == VIEW_STUB_DRIVING) {
                // Defaults to 100 when the service returns a blank string; only a non-blank score
                // is cached.
                String score = "100";
                if (StringUtils.isNotBlank(strParam.toString())) {
                    score = strParam.toString();
                    drivingStubController.setCache(strParam.toString());
                }
                showDrivingdStub(score);
            }

        }

        @Override
        protected void doHttpError(int rc, int childFlag, String msg) {
            // History errors disable sharing, hide the view and let the base class show its error
            // page; driving errors fall back to score 100.
            if (childFlag != VIEW_STUB_DRIVING) {
                //显示错误页面
                setShare(false);
                drivedStubController.hide();
                super.doHttpError(rc, childFlag, msg);
            } else {
                //暂时将Http错误忽略
                doRequestSuccess("100", childFlag);
            }
            // Set after both branches, so in the driving fallback it overwrites the
            // VIEW_STUB_DRIVING that showDrivingdStub just stored.
            viewStubFlag = VIEW_STUB_NET_ERROR;
        }

        @Override
        protected void doRequestError(int rc, int childFlag, String msg) {
            if (childFlag != VIEW_STUB_DRIVING) {
                //显示错误页面
                setShare(false);
                drivedStubController.hide();
                super.doRequestError(rc, childFlag, msg);
            } else {
                //暂时将请求错误忽略
                doRequestSuccess("100", childFlag);
            }
            // As in doHttpError, this overwrites the flag set by the driving fallback.
            viewStubFlag = VIEW_STUB_NO_DATA;
        }

        @Override
        protected void doHttpRequestStart(int childFlag) {
            // Both views are hidden before the base class shows its loading state.
            if (drivedStubController != null) {
                drivedStubController.hide();
            }
            if (drivingStubController != null)
                drivingStubController.hide();
            super.doHttpRequestStart(childFlag);
        }

    };


    @Override
    public NetworkHandler getNetworkHandler() {
        return scoreHandler;
    }

    @Override
    public Result<?> doNetwork(int childFlag) {
        // Stays null for any flag other than the two stubs.
        Result result = null;
        if (childFlag == VIEW_STUB_DRIVED) {
            // With no key, the two-argument overload is called with nulls.
            if (StringUtils.isNotBlank(key))
                result = DrivingDataService.requestLatestDrivedScore(key);
            else
                result = DrivingDataService.requestLatestDrivedScore(null, null);
        } else if (childFlag == VIEW_STUB_DRIVING) {
            // Sends the current distance string along with the trip key.
            result = DrivingDataService.requestDrivingScore(key, DrivingModel.getInstance().getDistanceString());
        }
        return result;
    }

    public void initDrivedStub() {
        // A cached trip is shown directly; only a cache miss triggers a request, whose result
        // arrives in doRequestSuccess.
        DrivedDO drivedDO = drivedStubController.getFromCache();
        if (drivedDO == null) {
            requestNetwork(VIEW_STUB_DRIVED);
        } else {
            showDrivedStub(drivedDO, 0);
        }
    }

    private void hideDialogPage() {
        hideRequestPage();
        hideBlankPage();
    }

    /**
     * 展示历史行车数据
     *
     * @param drivedDO
     */
    public void showDrivedStub(DrivedDO drivedDO, int childFlag) {
        // Set before showing, so share() and the receiver treat the history view as current.
        viewStubFlag = VIEW_STUB_DRIVED;
        drivedStubController.setDrived(drivedDO);
        drivedStubController.setChildFlag(childFlag);
        drivingStubController.hide();
        hideDialogPage();
        setShare(true);
        drivedStubController.setActivity(getActivity());
        drivedStubController.setFragment(this);
        // A ViewStub leaves the hierarchy once inflated, so a non-null result means first display.
        // The listener then hands the inflated view to the controller, and later calls only show
        // the controller.
        ViewStub viewStub = (ViewStub) view.findViewById(R.id.fragment_drived_layout);
        if (viewStub != null) {
            viewStub.setOnInflateListener(new ViewStubOnInflateListener(drivedStubController));
            viewStub.setVisibility(View.VISIBLE);
        } else {
            drivedStubController.show();
        }
    }

    /**
     * 加载行车中图布局
     */
    public void initDrivingStub() {
        DrivingModel drivingModel = DrivingModel.getInstance();
        String key = drivingModel.getKey();
        // Scores are cached for ten minutes under DRIVING_KEY plus the trip key, e.g. key 42 looks
        // up DRIVING_KEY42.
        String value = (String) ObjectMemoryCache.get10MinCache().get("DRIVING_KEY" + key);
        //判断缓存中是否存在评分
        if (StringUtils.isBlank(value)) {
            // The key is stored only on the request path, because doNetwork reads the field.
            this.key = key;
            requestNetwork(VIEW_STUB_DRIVING);
        } else {
            showDrivingdStub(value);
        }
    }

    /**
     * 展示行车中页面 显示分数
     *
     * @param score
     */
    public void showDrivingdStub(String score) {
        viewStubFlag = VIEW_STUB_DRIVING;
        drivingStubController.setActivity(getActivity());
        drivingStubController.setFragment(this);
        drivedStubController.hide();
        hideDialogPage();
        setShare(false);
        ViewStub viewStub = (ViewStub) view.findViewById(R.id.fragment_driving_layout);
        if (viewStub != null) {
            viewStub.setOnInflateListener(new ViewStubOnInflateListener(drivingStubController));
            viewStub.setVisibility(View.VISIBLE);
            // setVisibility inflates synchronously and runs the inflate listener, so the
            // controller has its views when the score is set.
            drivingStubController.setScore(score);
        } else {
            drivingStubController.setScore(score);
            drivingStubController.show();
        }
    }

    public void changeDrivingStub(String key) {
        this.key = key;
        requestNetwork(VIEW_STUB_DRIVING);
    }

    /**
     * Synchronized on the fragment. While uploading it shows the history view with a null trip;
     * otherwise it requests the trip.
     */
    private synchronized void changeDrivedStub(String key, int childFlag) {
        this.key = key;
        if (childFlag != VIEW_STUB_DRIVED_UPLOADING)
            requestNetwork(VIEW_STUB_DRIVED);
        else
            showDrivedStub(null, childFlag);
    }

    private void setShare(boolean isShare) {
        // Acts only while in the foreground and nested in a DrivingMainFragment; otherwise the
        // share state is left unchanged.
        if (getParentFragment() != null && isFrontGround) {
            if (DrivingMainFragment.class.isInstance(getParentFragment())) {
                DrivingMainFragment drivingMainFragment = (DrivingMainFragment) (getParentFragment());
                drivingMainFragment.changeShareStatus(isShare, this);
            }
        }
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
    }

    @Override
    public void onDestroy() {
        // Unregistered only if registBroadcastRevicer actually created and registered it.
        if (broadcastReceiver != null) {
            getActivity().unregisterReceiver(broadcastReceiver);
        }

        if (drivedStubController != null) {
            drivedStubController.destory();
        }
        if (drivingStubController != null) {
            drivingStubController.destory();
        }
        super.onDestroy();
    }

    @Override
    public void onStop() {
        // Dismisses any open suggestion popup when the fragment stops.
        if (drivedStubController.mPopupWindow != null)
            drivedStubController.mPopupWindow.dismiss();
        super.onStop();
    }

    @Override
    public String getFragementTitle() {
        return titleStr;
    }

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        // aynsRefresh gets 3 when hidden, 2 on pause, and 1 when visible or resumed.
        isFrontGround = isVisibleToUser;
        if (!isVisibleToUser) {
            drivingStubController.aynsRefresh(3);
        } else {
            // Redraws the driving data only when the driving view is already visible.
            if (drivingStubController != null && drivingStubController.isVisible()) {
                drivingStubController.showDriveingData();
            }
            drivingStubController.aynsRefresh(1);
        }
    }

    @Override
    public void onPause() {
        super.onPause();
        isFrontGround = false;
        drivingStubController.aynsRefresh(2);
    }

    @Override
    public void onResume() {
        // Marked foreground before the base onResume runs.
        isFrontGround = true;
        drivingStubController.aynsRefresh(1);
        super.onResume();
    }

    @Override
    public void share() {
        // Only the history view shares; 1 is VIEW_STUB_DRIVED.
        if (viewStubFlag == 1) {
            drivedStubController.share();
        }
    }

    @Override
    public boolean shareable() {
        return true;
    }


    /**
     * 注册广播
     */
    public void registBroadcastRevicer() {
        if (broadcastReceiver != null) {
            return;
        }
        IntentFilter intent = new IntentFilter();
        intent.addAction("running_broadcast");
        intent.addAction("running_end_broadcast");
        // Skipped when not attached, leaving broadcastReceiver null so a later init can register
        // it.
        if (isAdded()) {
            broadcastReceiver = new RunningBeanBroadcastReciver();
            getActivity().registerReceiver(broadcastReceiver, intent);
        }
    }

    /**
     * Runs on the main thread and passes view changes to the handler as CHANGE_CONTENT_WHAT
     * messages.
     */
    class RunningBeanBroadcastReciver extends BroadcastReceiver {
        @Override
        public void onReceive(Context context, final Intent intent) {
            if (intent.getAction().equals("running_broadcast")) {
                DrivingModel drivingModel = DrivingModel.getInstance();
                // The intent's extras update the shared DrivingModel before its key is read.
                drivingModel.setProperties(intent);
                String key = drivingModel.getKey();
                if (drivingModel.isRunning()) {
                    // Switches only from the history view. The database is reloaded, and a
                    // broadcast whose key differs from the stored trip is ignored.
                    if (viewStubFlag == VIEW_STUB_DRIVED) {
                        drivingModel.fromDb();
                        String checkKey = drivingModel.getKey();
                        if (key.equals(checkKey) && drivingModel.isRunning()) {
                            // Set before the message is handled, so further running broadcasts
                            // skip this branch.
                            viewStubFlag = VIEW_STUB_DRIVING;
                            Message msg = getNetworkHandler().obtainMessage(CHANGE_CONTENT_WHAT, VIEW_STUB_DRIVING, 0);
                            msg.obj = drivingModel.getKey();
                            getNetworkHandler().sendMessage(msg);
                        }
                    }
                }
            } else if (intent.getAction().equals("running_end_broadcast")) {
                // DATA_FLAG picks the case: -1 shows the message, 0 means uploading, 1 means done,
                // 2 means failed. A missing extra also defaults to -1.
                int flag = intent.getIntExtra("DATA_FLAG", -1);
                String key = intent.getStringExtra("DARA_KEY");
                String msg = intent.getStringExtra("DATA_MSG");
                if (flag == -1) {
                    if (getActivity() != null && isFrontGround) {
                        HttpRequestDialogHelper.showBasicDialog(getActivity(), msg);
                    }
                    // No obj is set, so changeDrivedStub stores a null key and doNetwork makes the
                    // two-argument null request.
                    Message message = getNetworkHandler().obtainMessage(CHANGE_CONTENT_WHAT, VIEW_STUB_DRIVED, 0);
                    getNetworkHandler().sendMessage(message);
                } else if (flag == 0) {
                    // arg2 VIEW_STUB_DRIVED_UPLOADING makes changeDrivedStub show the history view
                    // without a request.
                    Message message = getNetworkHandler().obtainMessage(CHANGE_CONTENT_WHAT, VIEW_STUB_DRIVED, VIEW_STUB_DRIVED_UPLOADING);
                    message.obj = key;
                    getNetworkHandler().sendMessage(message);
                } else if (flag == 1) {
                    DrivingModel drivingModel = DrivingModel.getInstance();
                    String _currentKey = drivingModel.getKey();
                    // Only the trip matching the model's current key is reloaded, and the cache is
                    // cleared before the reload is queued.
                    if (key.equals(_currentKey)) {
                        Message message = getNetworkHandler().obtainMessage(CHANGE_CONTENT_WHAT, VIEW_STUB_DRIVED, 0);
                        message.obj = key;
                        ObjectMemoryCache.clearAll();
                        getNetworkHandler().sendMessage(message);
                    }
                } else if (flag == 2) {
                    // Handled as SHOW_UPLOAD_FAIL_DIALOG, which hides the history view and shows
                    // the failure blank page.
                    getNetworkHandler().sendMessage(getNetworkHandler().obtainMessage(SHOW_UPLOAD_FAIL_DIALOG));
                }
            }

        }
    }

}
