/*
 * Hosts the drive-score screen. On each resume it reads the DrivedDO for the intent key from the
 * 30-minute memory cache, or requests it through doNetwork. doRequestSuccess caches the result and
 * hands it to DrivedStubController, inflating the ViewStub the first time. scoreHandler also
 * receives the SHOW_SUGGEST_WINDOW messages that DriveSuggestWindow posts and passes their map to
 * the controller.
 */
package wyb.wykj.com.wuyoubao.ui.driving;

import android.os.Bundle;
import android.os.Message;
import android.view.View;
import android.view.ViewStub;
import android.view.Window;

import com.belretra.framework.cache.ObjectMemoryCache;
import com.belretra.framework.core.NetworkHandler;
import com.belretra.framework.view.ViewStubOnInflateListener;

import java.util.Map;

import wyb.wykj.com.wuyoubao.R;
import wyb.wykj.com.wuyoubao.ao.DrivingDataService;
import wyb.wykj.com.wuyoubao.ao.HttpRequestDialogHelper;
import wyb.wykj.com.wuyoubao.ao.Result;
import wyb.wykj.com.wuyoubao.custom.ShareActivity;
import wyb.wykj.com.wuyoubao.ui.controller.DrivedStubController;
import wyb.wykj.com.wuyoubao.ui.model.DrivedDO;
import wyb.wykj.com.wuyoubao.util.StringUtils;

/**
 * 此类描述的是: 行车打分界面
 */
public class DrivedActivity extends ShareActivity {

    /**
     * The message code that DriveSuggestWindow posts its results under; handleMessage matches on
     * it.
     */
    public static final int SHOW_SUGGEST_WINDOW = 8;
    private String key;

    private DrivedStubController drivedStubController = new DrivedStubController();
    private NetworkHandler scoreHandler = new NetworkHandler(this) {

        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            if (msg.what == SHOW_SUGGEST_WINDOW) {
                // Hides the dialog that DriveSuggestWindow opened with the same tag, on success or
                // failure.
                HttpRequestDialogHelper.hideProgressDialog("request_drive_suggest");
                Result<Map<String, String>> result = (Result<Map<String, String>>) msg.obj;
                if (result.isSuccess()) {
                    Map<String, String> queryMap = (Map<String, String>) result.getValue();
                    drivedStubController.showSuggestWindow(queryMap);
                } else {
                    HttpRequestDialogHelper.postErrorResult(DrivedActivity.this, result.getRc(), result.getMsg());
                }
            }
        }

        @Override
        protected void doRequestSuccess(Object obj, int flag) {
            DrivedDO drivedDO = (DrivedDO) obj;
            // Caching under the object's key lets initDrivedStub and
            // DriveSuggestWindow.requestAddress reuse it for 30 minutes.
            ObjectMemoryCache.get30MinCache().put(drivedDO.getKey(), drivedDO);
            showDrivedStub(drivedDO, 0);
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        requestWindowFeature(Window.FEATURE_CUSTOM_TITLE);
        setContentView(R.layout.fragment_drive);
        customTitle("行车安全", R.string.share, new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                share();
            }
        });
        // This key drives the cache lookup, the score request and sharing.
        key = getIntent().getStringExtra("DARA_KEY");
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Runs on every resume, so returning after the cache entry has expired fetches the score
        // again.
        initDrivedStub();
    }

    @Override
    public Result<?> doNetwork(int flag) {
        if (StringUtils.isNotBlank(key)) {
            return DrivingDataService.requestLatestDrivedScore(key);
        } else {
            // A blank key produces an error Result with code 403 instead of a request.
            return Result.createError("参数传递错误", 403);
        }
    }

    @Override
    public NetworkHandler getNetworkHandler() {
        return scoreHandler;
    }

    public void initDrivedStub() {
        DrivedDO drived = (DrivedDO) ObjectMemoryCache.get30MinCache().get(key);
        if (drived == null) {
            requestNetwork(0);
        } else {
            showDrivedStub(drived, 0);
        }
    }

    public void showDrivedStub(DrivedDO drived, int childFlag) {
        drivedStubController.setActivity(this);
        drivedStubController.setDrived(drived);
        drivedStubController.setChildFlag(childFlag);
        hideRequestPage();
        // The first time, the stub is present and inflating it hands the controller to the inflate
        // listener; afterwards the lookup finds no stub and the controller is shown directly.
        ViewStub viewStub = (ViewStub) findViewById(R.id.fragment_drived_layout);
        if (viewStub != null) {
            viewStub.setOnInflateListener(new ViewStubOnInflateListener(drivedStubController));
            viewStub.setVisibility(View.VISIBLE);
        } else {
            drivedStubController.show();
        }
    }

    private void share() {
        // Sharing is skipped when no key was passed in.
        if (!StringUtils.isBlank(key)) {
            drivedStubController.share();
        }
    }


}
