/*
 * Runs the activation screen for a new car owner, who registers with a phone number, an SMS code
 * and a password, or activates through Sina or WeChat login. Every network call runs on a worker
 * thread and reports back through handler with a numeric code. -2 means a network error, -1 a
 * server message in the bundle key "msg", 0 or 3 success, 1 a request to run third-party
 * activation, and 2 the start of the code countdown. A progress dialog tagged "acti" is shown
 * before the work starts, and each outcome and onResume hide it. The third-party fields are filled
 * by disassembleParams before activateUser reads them on another thread.
 */
package wyb.wykj.com.wuyoubao.ui.login;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.Window;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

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
import wyb.wykj.com.wuyoubao.ao.VerifyCodeService;
import wyb.wykj.com.wuyoubao.bean.LoginInfoBean;
import wyb.wykj.com.wuyoubao.constant.Constant;
import wyb.wykj.com.wuyoubao.custom.BaseLoginActivity;
import wyb.wykj.com.wuyoubao.custom.ClearDigitEditText;
import wyb.wykj.com.wuyoubao.custom.TimeButton;
import wyb.wykj.com.wuyoubao.insuretrade.imcore.OpenIMHelper;
import wyb.wykj.com.wuyoubao.ui.MainActivity;
import wyb.wykj.com.wuyoubao.util.FileUtils;
import wyb.wykj.com.wuyoubao.util.StringUtils;
import wyb.wykj.com.wuyoubao.util.TextFormatCheckUtil;
import wyb.wykj.com.wuyoubao.util.statistics.UmengAnalytics;
import wyb.wykj.com.wuyoubao.util.statistics.UmengEvent;
import wyb.wykj.com.wuyoubao.util.thread.GoRegRunnable;

/**
 * 新车主，输入激活码、手机号、密码页面，包括第三方登录，第三方登录似进行用户激活，使用激活码进行新用户注册即可
 *
 */
public class ActivationActivity extends BaseLoginActivity {
	
	@ViewInject(id = R.id.go_activate)
	private Button goActivate;
	
	@ViewInject(id = R.id.txt_phonenumber)
	private ClearDigitEditText editText;
	
	@ViewInject(id = R.id.txt_password)
	private EditText passwordtext;
	
	@ViewInject(id = R.id.code)
	private EditText codeText;
	
	@ViewInject(id = R.id.getcode)
	private TimeButton getcodeBtn;
	
	@ViewInject(id = R.id.sinaLogin)
	private ImageView sinaBtn;
	
	@ViewInject(id = R.id.weiXinLogin)
	private ImageView weiXinBtn;
	
	@ViewInject(id=R.id.third_login_title)
	private TextView title;

	/**
	 * The third-party profile is copied here from the login callback's map. It is read later by
	 * activateUser and by the head-image upload, both on worker threads.
	 */
	private String uid;
	private String nick;
	private int refplatform;
	private String headImgUrl;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
        // Requested after super.onCreate but before setContentView, which is the last point at
        // which a window feature can still be requested.
        requestWindowFeature(Window.FEATURE_CUSTOM_TITLE);
        setContentView(R.layout.activation_user);
        initView();
	}
	
	/**
     * 使用第三方登录信息激活用户
     */
    private void activateUser() {
    	// Runs on a worker thread started by handler message 1. It posts 0 on success, -2 when the
    	// request failed at the HTTP level, and -1 with the server's message otherwise.
    	Result<LoginInfoBean> result = LoginService.activationByThirdLogin(uid, nick, refplatform, "");
        if (result.isSuccess()) {
        	Message msg = new Message();
        	msg.what = 0;
        	handler.sendMessage(msg);
        } else if (result.isHttpException()) {
        	Message msg = new Message();
        	msg.what = -2;
        	handler.sendMessage(msg);
        } else {
        	Message msg = new Message();
        	Bundle bundle = new Bundle();
        	bundle.putString("msg", result.getMsg());
        	msg.setData(bundle);
        	msg.what = -1;
        	handler.sendMessage(msg);
        }
        
    }


    
    @Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		/** SSO授权回调 */
		UMSsoHandler ssoHandler = mController.getConfig().getSsoHandler(requestCode) ;
		if(ssoHandler != null){
			ssoHandler.authorizeCallBack(requestCode, resultCode, data);
		}
	}
	
	private void initView() {
		// The title's right-hand button switches to LoginActivity and marks the switch with
		// isActivation=true.
		customTitle("激活", "登录", new OnClickListener() {
			
			@Override
			public void onClick(View v) {
				UmengAnalytics.onEvent(ActivationActivity.this, UmengEvent.btn_click_activation_login);
				 Intent intent=new Intent();   
		         intent.setClass(ActivationActivity.this, LoginActivity.class);   
		         intent.putExtra("isActivation", true);
		         ActivationActivity.this.startActivity(intent); 
			}
		});
		getcodeBtn.setOnClickListener(clickListener);
		goActivate.setOnClickListener(clickListener);
		editText.addTextChangedListener(textWatcher);
		sinaBtn.setOnClickListener(clickListener);
		weiXinBtn.setOnClickListener(clickListener);
		title.setText(R.string.third_ac_title);
	}
	
	@Override
    public void onResume() {
		// Hides any "acti" dialog left open when the user comes back, for example from a
		// third-party authorization screen.
		HttpRequestDialogHelper.hideProgressDialog("acti");
        super.onResume();
    }
	
	private TextWatcher textWatcher = new TextWatcher() {
        
        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count) {

        }
        
        @Override
        public void beforeTextChanged(CharSequence s, int start, int count, int after) {

        }
        
        @Override
        public void afterTextChanged(Editable s) {
            // Only the background changes with the number's validity; the button stays clickable,
            // and the click handler checks the number again.
            if (TextFormatCheckUtil.isMobileNo(s.toString())) {
                getcodeBtn.setBackgroundResource(R.drawable.shape_time_button_enable);
            } else {
                getcodeBtn.setBackgroundResource(R.drawable.shape_time_button_default);
            }
        }
    };
	
	
    /**
     * 处理后台线程返回的结果
     */
	private Handler handler = new Handler() {
		
		@Override
		public void handleMessage(Message msg) {
			if (msg.what == -2) {
				HttpRequestDialogHelper.showNetErrDialog(ActivationActivity.this);
				HttpRequestDialogHelper.hideProgressDialog("acti");
			}
			if (msg.what == -1) {
				HttpRequestDialogHelper.showBasicDialog(ActivationActivity.this, msg.getData().getString("msg"));
				HttpRequestDialogHelper.hideProgressDialog("acti");
			}
			// Codes 0 and 3 both lead into the logged-in flow. When msg.obj is set it must be a
			// LoginInfoBean, and it replaces the cached current user. Message 0 from activateUser
			// carries no obj, so the cached user is used as it is.
			if (msg.what == 0 || msg.what == 3) {
				//调用了自动激活后用户已经完善了昵称
				if (msg.obj != null) {
					LoginInfoCache.getInstance().setCurrent(
							(LoginInfoBean) msg.obj);
				}
				// With no head image on record, the third-party headImgUrl is uploaded in the
				// background. Otherwise a broadcast asks the profile view to refresh.
				if (TextUtils.isEmpty(LoginInfoCache.getInstance().getCurrent()
						.getHeadImgUrl())) {
					
					//如果第三方没有头像，则使用默认头像，然后更新
					new Thread(new Runnable() {
						
						@Override
						public void run() {
							//在后台修改头像
							UserService.modifyLogoInBackground(ActivationActivity.this, headImgUrl);
						}
					}).start();
					
				} else {
					//刷新用户头像
					sendBoardcast("action.refresh_myself_info", null, null);
				}
				
				// Both IM callbacks are empty, and MainActivity is started without waiting for the
				// IM login to finish.
				OpenIMHelper.login(ActivationActivity.this, new OpenIMHelper.IMLoginCallback() {
					@Override
					public void onSuccess() {
					}
					
					@Override
					public void onFailed(String errMsg) {
					}
				});
				Intent intent = new Intent();
       		 	intent.setClass(ActivationActivity.this, MainActivity.class);
       		 	startActivity(intent);
       		 	HttpRequestDialogHelper.hideProgressDialog("acti");
			}
			if (msg.what == 1) {
				// Message 1 moves activateUser off the UI thread, because it does network I/O. It
				// is posted by downloadAndUploadRask, and handler is also passed to thirdLogin.
				new Thread(new Runnable() {
					
					@Override
					public void run() {
						activateUser();
					}
				}).start();
			}
			if (msg.what == 2) {
                //需要使用ui线程来操作view
                getcodeBtn.start(); 
			}
		}
		
	};
    
    private OnClickListener clickListener = new OnClickListener() {
		
		@Override
		public void onClick(View v) {
			if (v.getId() == R.id.go_activate) {
				UmengAnalytics.onEvent(ActivationActivity.this, UmengEvent.btn_click_activation_use_phone);
				final String phonenumber = editText.getText().toString().trim();
				String code = codeText.getText().toString().trim();
				String password = passwordtext.getText().toString().trim();
				
				// All three checks must pass, namely the mobile number format, a non-empty code
				// and a valid password. Any failure shows one generic message that does not say
				// which field is wrong.
				if (TextFormatCheckUtil.isMobileNo(phonenumber) && !StringUtils.isEmpty(code)
						&& TextFormatCheckUtil.passwordValid(password)) {
					//显示progress
					HttpRequestDialogHelper.showProcessDialogNoMsg(ActivationActivity.this, "acti");
					// GoRegRunnable does the registration off the UI thread and reports through
					// handler, which also hides the "acti" dialog shown just above.
					new Thread(new GoRegRunnable(phonenumber, password, code, Constant.CHANNEL, 1, handler)).start();
				} else {
				    HttpRequestDialogHelper.showBasicDialog(ActivationActivity.this, "请填写有效的激活信息");
				}
			} else if (v.getId() == R.id.getcode) {
                final String phonenumber = editText.getText().toString().trim();
                
                // The number is checked before any request goes out; getMessageCode then runs on
                // its own thread because it blocks on the network.
                if (!TextFormatCheckUtil.isMobileNo(phonenumber)) {
                	HttpRequestDialogHelper.showBasicDialog(ActivationActivity.this, "请填写有效的手机号码");
                } else {
        			new Thread(new Runnable() {
    					
    					@Override
    					public void run() {
    					    getMessageCode(phonenumber);
    					}
    				}).start();
                }
			} else if (v.getId() == R.id.sinaLogin) {
				UmengAnalytics.onEvent(ActivationActivity.this, UmengEvent.btn_click_activation_use_sina);
				// Sina and WeChat share the same callback, which only copies the returned profile
				// into the fields through disassembleParams.
				thirdLogin(SHARE_MEDIA.SINA, ActivationActivity.this, "acti", new LogindisassembleCallback() {
		            @Override
		            public void process(Map<String, String> params) {
		            	disassembleParams(params);
		            }
		        }, handler);
			} else if (v.getId() == R.id.weiXinLogin) {
				UmengAnalytics.onEvent(ActivationActivity.this, UmengEvent.btn_click_activation_use_weixin);
				//判断客户端是否安装
				if (!UMController.getUmwxHandler(ActivationActivity.this).isClientInstalled()) {
					HttpRequestDialogHelper.showBasicDialog(ActivationActivity.this, "未安装微信客户端");
				} else {
					thirdLogin(SHARE_MEDIA.WEIXIN, ActivationActivity.this, "acti", new LogindisassembleCallback() {
			            @Override
			            public void process(Map<String, String> params) {
			            	disassembleParams(params);
			            }
			        }, handler);
				}
			} 
		}
	};
    
	public void disassembleParams(Map<String, String> params) {
		uid = params.get("uid");
		nick = params.get("nick");
		// Integer.parseInt throws NumberFormatException when "refplatform" is missing or not
		// numeric, so the map must carry a decimal value, e.g. "2" gives 2.
		refplatform = Integer.parseInt(params.get("refplatform"));
		headImgUrl = params.get("headImgUrl");
	}

    public void getMessageCode(String mobile) {
		// Uses the same reply pattern as activateUser, except that success posts 2 so the
		// countdown starts.
		Result<Boolean> result = VerifyCodeService.getRegMessageCode(mobile);
		if (result.isSuccess()) {
			Message msg = new Message();
			msg.what = 2;
			handler.sendMessage(msg);
		} else if (result.isHttpException()) {
			Message msg = new Message();
			msg.what = -2;
			handler.sendMessage(msg);
		} else {
			Message msg = new Message();
			Bundle bundle = new Bundle();
			bundle.putString("msg", result.getMsg());
			msg.setData(bundle);
			msg.what = -1;
			handler.sendMessage(msg);
		}
	}
    
    /**
     * 下载第三方登录用户头像并上传到服务器
     *
     */
    class downloadAndUploadRask extends Thread {
    	/**
    	 * The inner thread overwrites the outer headImgUrl with the address
    	 * FileUtils.downloadAndUpload returns, then posts 1 to start activation. An empty
    	 * downloadUrl does nothing, so no activation is posted.
    	 */
    	private String downloadUrl;
    	
    	public downloadAndUploadRask(String downloadUrl) {
			this.downloadUrl = downloadUrl;
		}
    	
    	@Override
		public void run() {
    		if (StringUtils.isNotEmpty(downloadUrl)) {
    			headImgUrl = FileUtils.downloadAndUpload(downloadUrl);
    			Message msg = new Message();
    			msg.what = 1;
    			handler.sendMessage(msg);
    		}
		}
    }
}
