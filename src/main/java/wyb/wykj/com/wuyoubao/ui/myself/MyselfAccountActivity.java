/*
 * Shows the logged-in user's account page: nickname, masked phone, avatar and whether a password
 * is set, all read from the "loginInfo" preferences. The page is refreshed on resume, on the
 * "action.refresh_myself_info" broadcast, and after the server confirms an avatar change. A single
 * click listener sends the page rows to edit screens and the avatar dialog buttons to the album
 * picker or the camera. Both image sources return under request code 2, which starts the system
 * crop action under code 3. The cropped file named by tmpFileName is then uploaded and saved
 * locally, and a background runnable reports it to the server, with its reply arriving through
 * handler.
 */
package wyb.wykj.com.wuyoubao.ui.myself;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.provider.MediaStore;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.belretra.framework.annotation.view.ViewInject;
import com.facebook.drawee.view.SimpleDraweeView;

import java.io.File;
import java.util.List;

import wyb.wykj.com.wuyoubao.R;
import wyb.wykj.com.wuyoubao.ao.HttpRequestDialogHelper;
import wyb.wykj.com.wuyoubao.custom.BaseActivity;
import wyb.wykj.com.wuyoubao.ui.login.LoginInfoCache;
import wyb.wykj.com.wuyoubao.util.CalendarUtil;
import wyb.wykj.com.wuyoubao.util.FileUtils;
import wyb.wykj.com.wuyoubao.util.FrescoHelper;
import wyb.wykj.com.wuyoubao.util.PicassoHelper;
import wyb.wykj.com.wuyoubao.util.SharePrederencesUtils;
import wyb.wykj.com.wuyoubao.util.StringUtils;
import wyb.wykj.com.wuyoubao.util.TextFormatCheckUtil;
import wyb.wykj.com.wuyoubao.util.thread.ModifyUserLogoRunnable;

/**
 * 账户信息Activity
 *
 */
public class MyselfAccountActivity extends BaseActivity{

	private LinearLayout logoLayout, nickLayout, mobileLayout, passwordLayout;
	private TextView nickText, mobileText;
	private SimpleDraweeView logoView;
	@ViewInject(id = R.id.myself_account_password_txt)private TextView passwordOp;
	private AlertDialog captureLogoDialog;
	/**
	 * Name of the crop output file under FileUtils.ROOT_PATH_SD. cropImage sets it, the code 3
	 * result reads it back, and it is kept in the instance state because the activity may be
	 * recreated while the crop screen is open.
	 */
	private String tmpFileName;
	
	/**
	 * 页面及头像对话框中所有组件共用的OnClickListener
	 */
	private View.OnClickListener clickListener = new View.OnClickListener() {

		@Override
		public void onClick(View v) {
			// The avatar dialog's buttons share this listener. captureLogoDialog is only assigned
			// by createAndShowDialog, which this logo-row branch calls, so the dialog branches
			// below run after it exists.
			if (v.getId() == R.id.myself_account_logo_layout) {
				createAndShowDialog(MyselfAccountActivity.this,
						clickListener);
			} else if (v.getId() == R.id.myself_account_nick_layout) {
				Intent intent = new Intent();
				intent.setClass(MyselfAccountActivity.this,
						MyselfEditNickActivity.class);
				startActivity(intent);
			} else if (v.getId() == R.id.myself_account_mobile_layout) {
				// With no stored phone number the user goes straight to binding one; otherwise the
				// current number must be verified first.
				if (StringUtils.isEmpty(SharePrederencesUtils.getValue("loginInfo", "phoneNumber"))) {
					Intent intent = new Intent();
					intent.setClass(MyselfAccountActivity.this, MyselfEditMobileActivity.class);
					startActivity(intent);
				}else{
					Intent intent = new Intent();
					intent.setClass(MyselfAccountActivity.this, MyselfVerifOrgiMobileActivity.class);
					startActivity(intent);
				}
			} else if (v.getId() == R.id.myself_account_password_layout) {
				Intent intent = new Intent();
				intent.setClass(MyselfAccountActivity.this, MyselfEditPasswordActivity.class);
				startActivity(intent);
			} else if (v.getId() == R.id.myself_capture_logo_album) {
				captureLogoDialog.dismiss();
				Intent intent = new Intent(Intent.ACTION_PICK,
						MediaStore.Images.Media.EXTERNAL_CONTENT_URI);
				intent.setDataAndType(
						MediaStore.Images.Media.EXTERNAL_CONTENT_URI, "image/*");
				// The album and the camera both use request code 2; onActivityResult tells them
				// apart by whether the returned Intent is null.
				startActivityForResult(intent, 2);
			} else if (v.getId() == R.id.myself_capture_logo_camera) {
				captureLogoDialog.dismiss();
				SharedPreferences preferences = getSharedPreferences("temp",
						Context.MODE_PRIVATE);
				Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
				// Removes the file left by the previous capture, whose name is kept in the "temp"
				// preferences, before a new name is chosen.
				FileUtils.deletePhotoAtPathAndName(FileUtils.ROOT_PATH_SD,
						preferences.getString("tempName", ""));
				// The name comes from the current time, e.g. 1700000000000 gives
				// "1700000000000.jpg". commit() writes it synchronously, so it is stored before
				// the camera app starts and can be read back when the camera returns no data.
				String fileName = String.valueOf(System.currentTimeMillis())
						+ ".jpg";
				SharedPreferences.Editor editor = preferences.edit();
				editor.putString("tempName", fileName);
				editor.commit();
				Uri imageUri = Uri.fromFile(new File(FileUtils.ROOT_PATH_SD,
						fileName));
				intent.putExtra(MediaStore.EXTRA_OUTPUT, imageUri);
				startActivityForResult(intent, 2);
			} else if (v.getId() == R.id.myself_capture_logo_cancle) {
				captureLogoDialog.cancel();
			}
		}
	};

	@Override
	protected void onSaveInstanceState(Bundle outState) {
		super.onSaveInstanceState(outState);
		// Preserves the crop target name so the code 3 result can still find the file after
		// recreation.
		outState.putString("tmpFileName", tmpFileName);
	}

	@Override
	protected void onDestroy() {
		unregistBroadcast(mRefreshBroadcastReceiver);
		super.onDestroy();
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		if (savedInstanceState != null) {
			tmpFileName = savedInstanceState.getString("tmpFileName");
		}
		// The custom title feature must be requested before setContentView.
		requestWindowFeature(Window.FEATURE_CUSTOM_TITLE);
		setContentView(R.layout.myself_account_activity);
		customTitle("账户信息", "", null);
		// bindEvent must run before initData, which writes into the views it looks up.
		bindEvent();
		initData();
		registBoardcast("action.refresh_myself_info", mRefreshBroadcastReceiver);
	}
	
	/**
	 * 初始化数据
	 */
	private void initData() {
		nickText.setText(SharePrederencesUtils.getValue("loginInfo", "nick"));
		if (StringUtils.isEmpty(SharePrederencesUtils.getValue("loginInfo", "phoneNumber"))) {
			mobileText.setText("绑定手机号码");
		}else{
			mobileText.setText(TextFormatCheckUtil.displayPhone(SharePrederencesUtils.getValue("loginInfo", "phoneNumber")));
		}
		
		String logo = SharePrederencesUtils.getValue("loginInfo", "logoUri");
		// With no stored logo a default avatar is shown at 60x60 dp; otherwise the stored path is
		// appended to PicassoHelper.IMG_DOMAIN.
		if(StringUtils.isEmpty(logo)){
			PicassoHelper.loadLocalResByDp(R.drawable.user_center_default_avatar, 60, 60, logoView);
		}else{
			FrescoHelper.loadRoundNetUrlBydip(
					PicassoHelper.IMG_DOMAIN
					+ SharePrederencesUtils.getValue("loginInfo", "logoUri"), 60, 60,
					logoView);
		}
		// passwordOp is bound through @ViewInject rather than in bindEvent. Its text only changes
		// to "设置" when no password is set and is never changed back here.
		if (!LoginInfoCache.getInstance().getCurrent().isPasswordSetted()) {
			passwordOp.setText("设置");
		}
	}
	
	private void bindEvent(){
		nickText = (TextView) findViewById(R.id.myself_account_nick_text);
		mobileText = (TextView) findViewById(R.id.myself_account_mobile_text);
		logoView = (SimpleDraweeView) findViewById(R.id.myself_account_logo_text);
		
		logoLayout = (LinearLayout) findViewById(R.id.myself_account_logo_layout);
		logoLayout.setOnClickListener(clickListener);
		nickLayout = (LinearLayout) findViewById(R.id.myself_account_nick_layout);
		nickLayout.setOnClickListener(clickListener);
		mobileLayout = (LinearLayout) findViewById(R.id.myself_account_mobile_layout);
		mobileLayout.setOnClickListener(clickListener);
		passwordLayout = (LinearLayout) findViewById(R.id.myself_account_password_layout);
		passwordLayout.setOnClickListener(clickListener);
	}
	
	@Override
	public void onResume() {
		initData();
		super.onResume();
	}
	
	/**
	 * 选择头像对话框
	 * 
	 * @param activity
	 * @param clickListener
	 */
	public void createAndShowDialog(Activity activity,
			View.OnClickListener clickListener) {
		// Each call builds a new dialog and replaces the field. The layout is put on the window
		// after show(), so it replaces the content the dialog creates when shown.
		captureLogoDialog = new AlertDialog.Builder(activity).create();
		captureLogoDialog.show();
		Window window = captureLogoDialog.getWindow();
		window.setContentView(R.layout.capture_logo_dialog);
		window.setGravity(Gravity.BOTTOM);
		TextView camera = (TextView) window
				.findViewById(R.id.myself_capture_logo_camera);
		TextView album = (TextView) window
				.findViewById(R.id.myself_capture_logo_album);
		TextView Cancle = (TextView) window
				.findViewById(R.id.myself_capture_logo_cancle);
		camera.setOnClickListener(clickListener);
		album.setOnClickListener(clickListener);
		Cancle.setOnClickListener(clickListener);
	}
	
	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		// Cancelled or failed results are ignored for both request codes.
		if (resultCode == RESULT_OK) {
			switch (requestCode) {
			case 2:
				Uri uri;
				// The album returns the picked image URI in data. For a camera capture with
				// EXTRA_OUTPUT, data is null here, so the file name is read back from the "temp"
				// preferences.
				if (data != null) {
					uri = data.getData();
				} else {
					SharedPreferences preferences = getSharedPreferences(
							"temp", Context.MODE_PRIVATE);
					String fileName = preferences.getString("tempName", "");
					uri = Uri.fromFile(new File(FileUtils.ROOT_PATH_SD,
							fileName));
				}
				// Crops to a 256x256 square; the result comes back as request code 3.
				cropImage(uri, 256, 256, 3);
				break;

			case 3:
				try {
					// Uploads the crop output by name and gets back its stored path. The path goes
					// into the login cache and preferences before the server update, so initData
					// shows it at once. Any failure is only printed.
					String path = FileUtils.upload(tmpFileName, true);
					LoginInfoCache.getInstance().getCurrent().setHeadImgUrl(path);
					SharePrederencesUtils.putValue("loginInfo", "logoUri", path);
					String userID = SharePrederencesUtils.getValue("loginInfo", "userId");
					if (!TextUtils.isEmpty(userID)) {
						// Runs only with a stored user id, which must parse as a long. The network
						// call runs off the UI thread and reports back through handler.
						new Thread(new ModifyUserLogoRunnable(path, Long.valueOf(userID), handler)).start();
					}
				} catch (Exception e) {
					e.printStackTrace();
				}
				break;
			}
		}
	}
	
	public void cropImage(Uri uri, int outputX, int outputY, int requestCode) {
		Intent intent = new Intent("com.android.camera.action.CROP");
		intent.setDataAndType(uri, "image/*");
		intent.putExtra("crop", "true");
		intent.putExtra("aspectX", 1);
		intent.putExtra("aspectY", 1);
		intent.putExtra("outputX", outputX);
		intent.putExtra("outputY", outputY);
		intent.putExtra("outputFormat", "JPEG");
		intent.putExtra("noFaceDetection", true);
		// The name comes from the current time plus ".jpeg". The crop app writes its output to
		// this file URI, and the code 3 branch uploads it by the same name.
		tmpFileName = String.valueOf(CalendarUtil.getCurrentDate().getTime())+".jpeg";
		Uri uritempFile = Uri.parse("file:///"+FileUtils.ROOT_PATH_SD + tmpFileName);
		intent.putExtra(MediaStore.EXTRA_OUTPUT, uritempFile);
		startActivityForResult(intent, requestCode);
	}
	
	//修改个人信息的广播接收者
		private BroadcastReceiver mRefreshBroadcastReceiver = new BroadcastReceiver() {
			@Override
			public void onReceive(Context context, Intent intent) {
				String action = intent.getAction();
				// Only the refresh action triggers a reload of the displayed fields.
				if (action.equals("action.refresh_myself_info")) {
					initData();
				}
			}
		};
		
		private Handler handler = new Handler() {
			@Override
			public void handleMessage(Message msg) {
				List list = (List) msg.obj;
				// 0 means success: a confirmation is shown and the view reloads. -2 shows the
				// network error dialog. -1 shows the server's message from the "msg" bundle key.
				// Other codes are ignored.
				switch (msg.what) {
				case 0:
					HttpRequestDialogHelper.showBasicDialog(MyselfAccountActivity.this, "修改成功");
					initData();
					break;
				case -2:
					HttpRequestDialogHelper.showNetErrDialog(MyselfAccountActivity.this);
					break;
				case -1:
					Bundle b = msg.getData();
					String errMsg = b.getString("msg");
					HttpRequestDialogHelper.showBasicDialog(MyselfAccountActivity.this, errMsg);
					break;
				}
			}
		};

}
