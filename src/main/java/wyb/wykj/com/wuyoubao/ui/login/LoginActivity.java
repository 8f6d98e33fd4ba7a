/*
 * Login screen offering phone-and-password login, Sina and WeChat login through the base class's
 * thirdLogin, and recovery of a former visitor account. Each login path shows a progress dialog,
 * does its network work off the main thread and ends in handler, whose what 0 branch stores the
 * login, syncs the avatar, signs into OpenIM and opens MainActivity on the tab from the
 * fragment_id extra. Third-party login has two stages: the thirdLogin callback copies the platform
 * profile into uid, nick, refplatform and headImgUrl through disassembleParams, then message 1
 * sends those fields to LoginThirdPlatformRunnable, whose result comes back to the same handler.
 */
package wyb.wykj.com.wuyoubao.ui.login;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.text.TextUtils;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.belretra.framework.annotation.view.ViewInject;
import com.umeng.socialize.bean.SHARE_MEDIA;
import com.umeng.socialize.sso.UMSsoHandler;

import java.util.Map;

import wyb.wykj.com.wuyoubao.R;
import wyb.wykj.com.wuyoubao.UMController;
import wyb.wykj.com.wuyoubao.ao.HttpRequestDialogHelper;
import wyb.wykj.com.wuyoubao.ao.LoginService;
import wyb.wykj.com.wuyoubao.ao.Result;
import wyb.wykj.com.wuyoubao.ao.UserService;
import wyb.wykj.com.wuyoubao.bean.LoginInfoBean;
import wyb.wykj.com.wuyoubao.custom.BaseLoginActivity;
import wyb.wykj.com.wuyoubao.custom.ClearDigitEditText;
import wyb.wykj.com.wuyoubao.custom.ClearEditText;
import wyb.wykj.com.wuyoubao.insuretrade.imcore.OpenIMHelper;
import wyb.wykj.com.wuyoubao.ui.MainActivity;
import wyb.wykj.com.wuyoubao.util.LoginUtils;
import wyb.wykj.com.wuyoubao.util.StringUtils;
import wyb.wykj.com.wuyoubao.util.TextFormatCheckUtil;
import wyb.wykj.com.wuyoubao.util.statistics.UmengAnalytics;
import wyb.wykj.com.wuyoubao.util.thread.GoLoginRunnable;
import wyb.wykj.com.wuyoubao.util.thread.LoginThirdPlatformRunnable;

public class LoginActivity extends BaseLoginActivity {
    @ViewInject(id = R.id.go_login)
    private Button loginBtn;
    @ViewInject(id = R.id.go_find_password)
    private TextView findpwdBtn;
    @ViewInject(id = R.id.sinaLogin)
    private ImageView sinaBtn;
    @ViewInject(id = R.id.weiXinLogin)
    private ImageView weiXinBtn;
    @ViewInject(id = R.id.third_login_title)
    private TextView title;
    @ViewInject(id = R.id.find_visitor_account)
    private TextView findVisitorAccount;
    // 第三方登录参数
    private String uid, nick, headImgUrl;
    private int refplatform;

    /**
     * Tab index passed to MainActivity; stays 0 when the fragment_id extra is missing or empty.
     */
    private int fragment_tab_id;

    /**
     * Read from the isActivation extra and handed to customTitle; false when the intent has no
     * extras.
     */
    private boolean isActivation = false;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // isActivation must be known before initView passes it to customTitle.
        readActivationExtra();
        requestWindowFeature(Window.FEATURE_CUSTOM_TITLE);
        setContentView(R.layout.activity_login);

        initData();
        initView();
        
    }

    private void readActivationExtra() {
        if(getIntent().getExtras() != null){
            isActivation = getIntent().getExtras().getBoolean("isActivation");
        }
    }

    private void initData() {
        Bundle bundle = getIntent().getExtras();

        if (bundle != null) {

            String key_fragment_id = bundle.getString("fragment_id");

            if (!TextUtils.isEmpty(key_fragment_id)) {
                // The extra is a string, e.g. "2" gives tab 2; a non-numeric value makes
                // Integer.valueOf throw NumberFormatException.
                fragment_tab_id = Integer.valueOf(key_fragment_id);
            }
        }
    }

    @Override protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        // SSO authorization, such as the Sina flow, comes back through this callback, and the
        // handler registered for that request code must receive it to finish authorizing.
        UMSsoHandler ssoHandler = mController.getConfig().getSsoHandler(
                requestCode);
        if (ssoHandler != null) {
            ssoHandler.authorizeCallBack(requestCode, resultCode, data);
        }
    }

    private void initView() {
        customTitle("登录","注册",isActivation,new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent();
                UmengAnalytics.onEvent(LoginActivity.this, "2461101");
                intent.setClass(LoginActivity.this, RegActivity.class);
                startActivity(intent);
            }
        });

        loginBtn.setOnClickListener(clickListener);
        findpwdBtn.setOnClickListener(clickListener);
        sinaBtn.setOnClickListener(clickListener);
        weiXinBtn.setOnClickListener(clickListener);
        title.setText(R.string.third_login_titla);

        findVisitorAccount.setOnClickListener(clickListener);

        // The visitor-recovery link is hidden once someone is logged in; INVISIBLE keeps its
        // layout space.
        if (LoginUtils.isLoginIn()) {
            findVisitorAccount.setVisibility(View.INVISIBLE);
        } else {
            findVisitorAccount.setVisibility(View.VISIBLE);
        }
    }

    @Override public void onResume() {
        // Closes any login progress dialog still open when the screen returns to the foreground,
        // such as after leaving for an external authorization.
        HttpRequestDialogHelper.hideProgressDialog("login");
        super.onResume();
    }

    private View.OnClickListener clickListener = new View.OnClickListener() {
        @Override public void onClick(View v) {
            if (v.getId() == R.id.go_login) {

                UmengAnalytics.onEvent(LoginActivity.this, "2461108");

                ClearDigitEditText usernameText = (ClearDigitEditText) findViewById(R.id.txt_username);
                ClearEditText passwordText = (ClearEditText) findViewById(R.id.txt_password);

                // Both fields are trimmed, so a password of only spaces counts as empty.
                String username = usernameText.getText().toString().trim();
                String password = passwordText.getText().toString().trim();

                if (!TextFormatCheckUtil.isMobileNo(username)) {
                    HttpRequestDialogHelper.showBasicDialog(LoginActivity.this, "请填写正确的手机号");
                }
                else {
                    if (StringUtils.isEmpty(password)) {
                        HttpRequestDialogHelper.showBasicDialog(LoginActivity.this, "密码不能为空");
                    }
                    else {
                        HttpRequestDialogHelper.showProcessDialogNoMsg(LoginActivity.this,"login");
                        // GoLoginRunnable reports through handler, which hides the login dialog on
                        // what -2, -1 and 0.
                        new Thread(new GoLoginRunnable(username, password, handler)).start();
                    }
                }
            }
            else if (v.getId() == R.id.go_find_password) {
                Intent intent = new Intent();
                intent.setClass(LoginActivity.this, EnterAccount4findPwdActivity.class);
                UmengAnalytics.onEvent(LoginActivity.this, "2462001");
                startActivity(intent);
            }else if(v.getId() == R.id.find_visitor_account){
                HttpRequestDialogHelper.showProcessDialogNoMsg(LoginActivity.this,"find_visitor_account");
                new Thread(new Runnable() {
                    @Override
                    public void run() {
                        // This runs on the worker thread, and the dialog is hidden here directly
                        // before either outcome is posted back.
                        Result<LoginInfoBean> result = LoginService.getGuest(1);
                        HttpRequestDialogHelper.hideProgressDialog("find_visitor_account");
                        if(!result.isSuccess() ||  result.getValue() == null){
                            // Toasts must run on the main thread, so both outcomes are posted to a
                            // Handler on the main looper.
                            new Handler(Looper.getMainLooper()).post(new Runnable() {
                                @Override
                                public void run() {
                                    Toast.makeText(LoginActivity.this,
                                            "主公，臣妾找不到啊", Toast.LENGTH_SHORT).show();
                                }
                            });
                            return;
                        }
                        new Handler(Looper.getMainLooper()).post(new Runnable() {
                            @Override
                            public void run() {
                                Toast.makeText(LoginActivity.this,
                                        "找回成功，以原游客账号登录", Toast.LENGTH_SHORT).show();
                                //设置游客登录信息
                                handler.sendEmptyMessage(0);
                                // finish runs after message 0 is only queued, so the what 0 branch
                                // still opens MainActivity after this screen closes; that message
                                // has no obj, so the login info already cached is left as is.
                                finish();
                            }
                        });

                    }
                }).start();
            }
            //微博快捷登录
            if (v.getId() == R.id.sinaLogin) {
                // This if chain is separate from the one above and is checked on every click, but
                // only the two third-party ids match it. The dialog is shown before thirdLogin,
                // and the callback stores the profile fields that message 1 later sends to the
                // server.
                HttpRequestDialogHelper.showProcessDialogNoMsg(LoginActivity.this, "login");
                UmengAnalytics.onEvent(LoginActivity.this, "2461109");
                thirdLogin(SHARE_MEDIA.SINA, LoginActivity.this, "login",
                        new LogindisassembleCallback() {
                            @Override public void process(Map<String, String> params) {
                                // Must run before message 1 reaches handler, since that branch
                                // reads uid, nick and refplatform.
                                disassembleParams(params);
                            }
                        }, handler);
            }
            else if (v.getId() == R.id.weiXinLogin) {
                // Without an installed WeChat client the flow stops before any dialog is shown.
                if (!UMController.getUmwxHandler(LoginActivity.this).isClientInstalled()) {
                    HttpRequestDialogHelper.showBasicDialog(LoginActivity.this, "未安装微信客户端");
                    return;
                }
                HttpRequestDialogHelper.showProcessDialogNoMsg(LoginActivity.this, "login",true);
                UmengAnalytics.onEvent(LoginActivity.this, "2461113");
                thirdLogin(SHARE_MEDIA.WEIXIN, LoginActivity.this, "login",
                        new LogindisassembleCallback() {
                            @Override public void process(Map<String, String> params) {
                                disassembleParams(params);
                            }
                        }, handler);

                // The login dialog is hidden 500 ms later, whatever thirdLogin is still doing.
                handler.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        HttpRequestDialogHelper.hideProgressDialog("login");
                    }
                },500);

            }
        }
    };

    private Handler handler = new Handler() {
        public void handleMessage(Message msg) {
            // msg网络断开
            if (msg.what == -2) {
                // -2 and -1 are separate ifs, but a message has a single what, so at most one of
                // them runs.
                HttpRequestDialogHelper.showNetErrDialog(LoginActivity.this);
                HttpRequestDialogHelper.hideProgressDialog("login");
            }
            // msg错误
            if (msg.what == -1) {
                // The error text comes in the message data under msg.
                HttpRequestDialogHelper.showBasicDialog(LoginActivity.this, msg.getData().getString("msg"));
                HttpRequestDialogHelper.hideProgressDialog("login");
            }
            if (msg.what == 0) {
                // A null obj, as sent by the visitor recovery, keeps the login already cached;
                // otherwise setCurrent both caches and persists it.
                if(msg.obj!=null){
                    LoginInfoCache.getInstance().setCurrent((LoginInfoBean)msg.obj);
                }
                // When the current login has no avatar, headImgUrl from the last third-party
                // profile is uploaded on a worker thread; it is still null if no third-party
                // callback has run. Otherwise the action.refresh_myself_info broadcast is sent.
                if (TextUtils.isEmpty(LoginInfoCache.getInstance().getCurrent().getHeadImgUrl())) {
                    new Thread(new Runnable() {
                        @Override
                        public void run() {
                            UserService.modifyLogoInBackground(LoginActivity.this, headImgUrl);
                        }
                    }).start();
                }
                else {
                    sendBoardcast("action.refresh_myself_info", null, null);
                }
                // OpenIM sign-in gets empty callbacks, so its outcome does not affect opening
                // MainActivity.
                OpenIMHelper.login(LoginActivity.this, new OpenIMHelper.IMLoginCallback() {
                    @Override public void onSuccess() {

                    }

                    @Override public void onFailed(String errMsg) {

                    }
                });

                Intent intent = new Intent();
                intent.setClass(LoginActivity.this, MainActivity.class);

                // Passes the tab chosen by the fragment_id extra, 0 by default.
                intent.putExtra("fragment_id",fragment_tab_id);

                startActivity(intent);
                HttpRequestDialogHelper.hideProgressDialog("login");
            }
            else if (msg.what == 1) {
                // 第三方登录时自动调用登录接口
                new Thread(
                        new LoginThirdPlatformRunnable(uid, nick, refplatform,
                                "", handler)).start();
            }
        }
    };

    public void disassembleParams(Map<String, String> params) {
        uid = params.get("uid");
        nick = params.get("nick");
        // refplatform must be present and numeric, e.g. "1" gives 1; a missing entry makes
        // parseInt throw NumberFormatException.
        refplatform = Integer.parseInt(params.get("refplatform"));
        headImgUrl = params.get("headImgUrl");
    }

}
