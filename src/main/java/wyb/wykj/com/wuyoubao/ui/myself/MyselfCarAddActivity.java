/*
 * Lets the user add a car or edit an existing one. When an "id" extra greater than zero arrives,
 * loadData fetches the car on a worker thread, and the handler fills the form and the three picker
 * wheels; otherwise an empty form is shown and the delete button is hidden. A bottom dialog offers
 * camera or album. The album path goes through DrivingLicenseActivity as well, and its result
 * under request code 1 fills plate, model, VIN, engine number and registration date. The fetch,
 * add, update and delete runnables all report through the one handler, whose message code decides
 * what happens next.
 */
package wyb.wykj.com.wuyoubao.ui.myself;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Matrix;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.provider.MediaStore;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.Gravity;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import cn.pedant.SweetAlert.SweetAlertDialog;

import com.belretra.framework.annotation.view.ViewInject;
import com.velleria.zebra.framework.library.rxbus.RxBus;

import java.text.SimpleDateFormat;
import java.util.Date;

import wyb.wykj.com.wuyoubao.R;
import wyb.wykj.com.wuyoubao.ao.DialogHelper;
import wyb.wykj.com.wuyoubao.ao.HttpRequestDialogHelper;
import wyb.wykj.com.wuyoubao.bean.CarInfoBean;
import wyb.wykj.com.wuyoubao.constant.CarBrandLogoConstants;
import wyb.wykj.com.wuyoubao.custom.BanmaDialog;
import wyb.wykj.com.wuyoubao.custom.BaseActivity;
import wyb.wykj.com.wuyoubao.custom.LocationWheel;
import wyb.wykj.com.wuyoubao.custom.SecondDateWheel;
import wyb.wykj.com.wuyoubao.custom.ThirdDateWheel;
import wyb.wykj.com.wuyoubao.form.CarInfoFormBean;
import wyb.wykj.com.wuyoubao.ui.DrivingLicenseActivity;
import wyb.wykj.com.wuyoubao.ui.fragment.IndexFragment;
import wyb.wykj.com.wuyoubao.util.BitmapCompressutil;
import wyb.wykj.com.wuyoubao.util.FileUtils;
import wyb.wykj.com.wuyoubao.util.PicassoHelper;
import wyb.wykj.com.wuyoubao.util.RedirectHelper;
import wyb.wykj.com.wuyoubao.util.StringUtils;
import wyb.wykj.com.wuyoubao.util.TextFormatCheckUtil;
import wyb.wykj.com.wuyoubao.util.statistics.UmengAnalytics;
import wyb.wykj.com.wuyoubao.util.thread.AddCarRunnable;
import wyb.wykj.com.wuyoubao.util.thread.DelCarRunnable;
import wyb.wykj.com.wuyoubao.util.thread.GetSingleCarRunnable;
import wyb.wykj.com.wuyoubao.util.thread.UpdateCarRunnable;

public class MyselfCarAddActivity extends BaseActivity {

	/**
	 * Sent as the nMainID extra of the recognition intent that identifyXSZ builds.
	 */
	public static int nMainID = 6;
	/**
	 * Replaced each time createAndShowDialog runs; the camera, album and cancel branches of
	 * clickListener dismiss or cancel whichever instance is current.
	 */
	private AlertDialog dialog;// 识别行驶证时 选择相机 相册 取消 弹框 的dialog

	/**
	 * Relative image path, set either by the upload after recognition or by the loaded car; it is
	 * sent as the drive-card URL and prefixed with PicassoHelper.IMG_DOMAIN for display.
	 */
	private String upLoadImgPath = null;
	private static final int CHOOSE_CAR_BRAND = 101;

	@ViewInject(id = R.id.scan_license)
	private RelativeLayout camera;
	private View currentView;
	/**
	 * -1 means no brand yet; saving is refused until a brand is picked or loaded.
	 */
	private Integer carBrandType = -1;
	/**
	 * Appended to FileUtils.ROOT_PATH_SD by identifyXSZ when that method is given a null path.
	 */
	public String IMG_NAME = null;

	@ViewInject(id = R.id.myself_add_car_brandName)
	private TextView carBrand;

	@ViewInject(id = R.id.myself_add_car_car_no)
	private EditText chepaiText;
	@ViewInject(id = R.id.myself_add_car_car_vin)
	private EditText chejiaText;
	@ViewInject(id = R.id.myself_add_car_brand_no)
	private EditText xinghaoText;
	@ViewInject(id = R.id.myself_add_car_engine_no)
	private EditText fadongjiText;

	@ViewInject(id = R.id.myself_add_car_brandLogo)
	private ImageView carBrandLogo;
	private ThirdDateWheel regWheel;
	private LocationWheel locationWheel;
	private SecondDateWheel expireWheel;

	@ViewInject(id = R.id.car_regist_time)
	private TextView carRegisTimeText;

	@ViewInject(id = R.id.car_location)
	private TextView location;
	@ViewInject(id = R.id.car_insure_expire_time)
	private TextView expireTimeText;

	/**
	 * sampleXSZView shows the license thumbnail, and tapping it opens createViewDialog;
	 * dialogXszView is the full-width image inside that dialog.
	 */
	private ImageView sampleXSZView, dialogXszView;
	/**
	 * Kept so that delCar can close the preview if it is still open when deletion starts.
	 */
	private AlertDialog captureLogoDialog;

	@ViewInject(id = R.id.myself_del_car_confirmBtn)
	private Button confirmBtn;

	/**
	 * Filled by the location wheel or by the loaded car and copied into the save form; only the
	 * city is ever displayed.
	 */
	private String carProvince, carCity;
	/**
	 * Stays null in add mode; an authentication status of 2 makes saving and deleting ask for
	 * confirmation first.
	 */
	private CarInfoBean carInfoBean;
	/**
	 * 0 means add mode; loadData overwrites it from the extras before onCreate tests it.
	 */
	private Long id = 0L;
	/**
	 * Chooses what happens after a successful save: open the car list, or post an edit event and
	 * just finish.
	 */
	private boolean isAddCar;
	/**
	 * Defaults to true, so the status text shows unless the caller passes false.
	 */
	private boolean isShowApproveStatus;

	@ViewInject(id = R.id.rl_show_shili)
	private RelativeLayout showShiLi;




	@ViewInject(id = R.id.tv_approve_state)
	private TextView tvApproveStatus;


	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		//显示自定义title
		requestWindowFeature(Window.FEATURE_CUSTOM_TITLE);
		// Kept in currentView because the wheels and the delete confirm window are anchored to
		// this root view.
		currentView = getLayoutInflater().inflate(R.layout.myself_add_car, null);
		setContentView(currentView);
		// bindEvent runs before loadData so the wheels exist before the fetched car reaches the
		// handler, and loadData must run before the id test below because it is what sets id.
		bindEvent();
		loadData();
		chepaiText.requestFocus();
		// With no car to edit there is nothing to delete, so the delete button is hidden.
		if (id <= 0) {
			customTitle("添加车辆", R.string.save, clickListener);
			confirmBtn.setVisibility(View.GONE);
		} else {
			customTitle("编辑车辆信息", R.string.save, clickListener);
		}
	}

	public void loadData() {
		// Bundle.getLong returns 0 when the key is absent, so a missing id leaves add mode and
		// starts no fetch.
		if (getIntent().getExtras() != null) {
			this.id = getIntent().getExtras().getLong("id");
			if (this.id > 0) {
				// The "car_detail" progress dialog is hidden by the handler on codes -2, -1 and 2.
				HttpRequestDialogHelper.showProgressDialog(this, "car_detail");
				new Thread(new GetSingleCarRunnable(id, handler)).start();
			}
		}
	}

	private void bindEvent() {

		// Both flags are read here, once, and are only consulted later by the handler and the
		// status label.
		this.isAddCar = getIntent().getBooleanExtra("isAddCar", false);
		this.isShowApproveStatus = getIntent().getBooleanExtra("isShowApproveStatus", true);

		if(isShowApproveStatus){
			tvApproveStatus.setVisibility(View.VISIBLE);
		}

		/*-------------------------绑定响应事件----------------------*/
		carBrand.setOnClickListener(clickListener);
		carRegisTimeText.setOnClickListener(clickListener);
		location.setOnClickListener(clickListener);
		camera.setOnClickListener(clickListener);
		confirmBtn.setOnClickListener(clickListener);
		expireTimeText.setOnClickListener(clickListener);
		/*-------------------------联动树组件----------------------*/
		regWheel = new ThirdDateWheel(this, null);
		regWheel.setBirthdayListener(new ThirdDateWheel.OnBirthListener() {

			@Override
			public void onClick(String year, String month, String day) {
				// The three strings are joined with hyphens exactly as the wheel supplies them,
				// with no padding.
				carRegisTimeText.setText(year + "-" + month + "-" + day);
				regWheel.dismiss();
			}
		});
		locationWheel = new LocationWheel(this);
		locationWheel.setListener(new LocationWheel.OnLocationListener() {

			@Override
			public void onClick(String province, String city) {
				// Province is kept only in the field; both values go into the save form.
				carProvince = province;
				carCity = city;
				location.setText(city);
				locationWheel.dismiss();
			}
		});
		expireWheel = new SecondDateWheel(this);
		expireWheel.setBirthdayListener(new SecondDateWheel.OnBirthListener() {

			@Override
			public void onClick(String month, String day) {

				// Only month and day are stored; the handler later splits this same hyphen form
				// back into two parts.
				expireTimeText.setText(month + "-" + day);

				expireWheel.dismiss();
			}
		});
		sampleXSZView = (ImageView) findViewById(R.id.sample_xsz);

		sampleXSZView.setOnClickListener(clickListener);
		carBrandLogo.setOnClickListener(clickListener);


	}

	/* ----------------------------事件--------------------------- */
	private void delCar() {
		if (captureLogoDialog != null && captureLogoDialog.isShowing()) {
			captureLogoDialog.dismiss();
		}
		UmengAnalytics.onEvent(this,"2111103");
		// Runs off the main thread; a successful delete comes back to the handler as code 6.
		new Thread(new DelCarRunnable(id, handler)).start();
	}

	private void updateCarInfo(CarInfoFormBean form, Handler handler) {
		// Success returns as code 0 or 4, and failures as -1 or -2.
		new Thread(new UpdateCarRunnable(form, handler)).start();
	}

	public void createAndShowDialog(Activity activity, OnClickListener clickListener) {
		// The layout is set after show(), because an AlertDialog installs its own content when
		// first shown and would replace an earlier one.
		dialog = new AlertDialog.Builder(activity).create();
		dialog.show();
		Window window = dialog.getWindow();
		window.setContentView(R.layout.capture_logo_dialog);
		window.setGravity(Gravity.BOTTOM);
		TextView camera = (TextView) window.findViewById(R.id.myself_capture_logo_camera);
		TextView album = (TextView) window.findViewById(R.id.myself_capture_logo_album);
		TextView cancle = (TextView) window.findViewById(R.id.myself_capture_logo_cancle);
		// All three options report to the listener passed in, which tells them apart by view id.
		camera.setOnClickListener(clickListener);
		album.setOnClickListener(clickListener);
		cancle.setOnClickListener(clickListener);

	}

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		// Cancelled or failed results are ignored for every request code.
		if (resultCode == Activity.RESULT_OK) {
			switch (requestCode) {
				// Code 1 is the recognition result from DrivingLicenseActivity, reached either
				// directly from the camera option or through the album branch below.
				case 1:
					processIndentifyResult(data);
					break;
				case 2:
					// A null or empty path, meaning the media lookup failed, launches nothing.
					if (!TextUtils.isEmpty(getPicturePath(data))) {
						Intent intent = new Intent(this, DrivingLicenseActivity.class);
						intent.putExtra("picPath", getPicturePath(data));
						// The chosen picture is handed on for recognition, and its outcome returns
						// here under code 1.
						startActivityForResult(intent, 1);
					}
					break;
				case CHOOSE_CAR_BRAND:
					Bundle bundle = data.getExtras();
					int key = bundle.getInt("car_brand_type_id", -1);
					// A missing id arrives as -1 and is ignored, so the previous brand stays.
					if (key >= 0) {
						carBrand.setText(CarBrandLogoConstants.getNameById(key));
						carBrandLogo.setVisibility(View.VISIBLE);
						carBrandLogo.setImageBitmap(FileUtils.getBitMapFromAssetsFile(this,
								FileUtils.CAR_BRAND_LOGO_ASSETS + CarBrandLogoConstants.getLogoPathById(key)));
						// Setting this lets the save button's brand check pass.
						carBrandType = key;
					}
					break;
				default:
					break;
			}
		}
	}

	/**
	 * Resolves a picked content URI to a file path through the MediaStore DATA column; any failure
	 * returns null.
	 */
	private String getPicturePath(Intent data) {
		String path = null;
		Cursor cursor = null;
		try {
			Uri originalUri = data.getData();
			String[] proj = {MediaStore.Images.Media.DATA};

			// 好像是android多媒体数据库的封装接口，具体的看Android文档
			cursor = getContentResolver().query(originalUri, proj, null, null, null);

			// 按我个人理解 这个是获得用户选择的图片的索引值
			int column_index = cursor.getColumnIndexOrThrow(MediaStore.Images.Media.DATA);

			// 将光标移至开头 ，这个很重要，不小心很容易引起越界
			cursor.moveToFirst();

			// 最后根据索引值获取图片路径
			path = cursor.getString(column_index);

		} catch (Exception e) {
			Log.e("test", e.toString());
		} finally {
			// The cursor is closed in every case, including when the query itself threw.
			if (cursor != null) {
				cursor.close();
			}

		}
		return path;
	}

	/**
	 * Resolves the image path, turns portrait images to landscape in place, and starts the
	 * recognition activity with its parameters in a bundle. Any exception, including decodeFile
	 * returning null for an unreadable file, ends in the failure toast.
	 */
	private void identifyXSZ(String imagPath) {

		try {
			if (imagPath == null) {
				imgPath = FileUtils.ROOT_PATH_SD + IMG_NAME;
			} else {
				imgPath = imagPath;
			}

			final Bitmap image = BitmapFactory.decodeFile(imgPath);

			// 竖向的图片旋转为横向后覆盖保存
			if (image.getWidth() < image.getHeight()) {
				Matrix matrix = new Matrix();
				matrix.reset();
				matrix.setRotate(-90);

				Bitmap bmp = Bitmap.createBitmap(image, 0, 0, image.getWidth(), image.getHeight(), matrix, true);
				FileUtils.saveImageFileToSD(imgPath, bmp);
			}

			Intent intent = new Intent("dalbelia.idcard");

			// 传递给识别界面的参数
			Bundle bundle = new Bundle();

			int nTypeInitIDCard = 0;

			int nTypeLoadImageToMemory = 0;
			// 待识别图片的路径
			String lpFileName = imgPath;
			// 返回结果的类型
			String returntype = "withvalue";
			int[] nSubID = null;
			bundle.putString("cls", "checkauto.com.IdcardRunner");
			bundle.putInt("nTypeInitIDCard", nTypeInitIDCard);
			bundle.putString("lpFileName", lpFileName);
			bundle.putInt("nTypeLoadImageToMemory", nTypeLoadImageToMemory);

			bundle.putInt("nMainID", nMainID);
			bundle.putIntArray("nSubID", nSubID);
			bundle.putString("sn", "");
			bundle.putString("devcode", "YOUR_DEVCODE");
			bundle.putBoolean("isCut", false);
			bundle.putString("returntype", returntype);
			intent.putExtras(bundle);
			// The request code records whether the image came from IMG_NAME or from a given path.
			if (imagPath == null) {
				startActivityForResult(intent, 2); // 返回
			} else {
				startActivityForResult(intent, 4); // 返回
			}

		} catch (Exception e) {
			Toast.makeText(getApplicationContext(), "识别行驶证失败", Toast.LENGTH_SHORT).show();
		}

	}

	/*----------------------------识别行驶证保存图片并返回数据-------------------------------*/
	private void processIndentifyResult(Intent data) {
		if (data.getBooleanExtra("isIdentifyOK", false)) { // 识别 行驶证 返回 图片
			String picPath = data.getStringExtra("captureFilePath");
			Bitmap bitmap = BitmapCompressutil.compress(picPath);
			// The upload is named after the text following the last slash, and its return value
			// becomes the path sent with the form.
			upLoadImgPath = FileUtils.upload(bitmap, picPath.substring(picPath.lastIndexOf("/") + 1));
			sampleXSZView.setImageBitmap(bitmap);
			//将实例隐藏
			showShiLi.setVisibility(android.view.View.GONE);

		}
		if (data.getBooleanExtra("isIdentifyOK", false)) {
			String result = data.getStringExtra("strResult");
			if (!TextUtils.isEmpty(result)) {
				// Fields are positional, one per CRLF-separated line: 0 plate, 5 model, 6 VIN, 7
				// engine number, 8 registration date. Other lines are ignored, and empty lines are
				// skipped without shifting the indexes.
				String[] filedValue = result.split("\r\n");
				for (int i = 0; i < filedValue.length; i++) {
					if (!TextUtils.isEmpty(filedValue[i])) {
						if (i == 0) {
							chepaiText.setText(filedValue[i]);
							// The cursor is placed at the end of the plate so that further typing
							// appends.
							chepaiText.setSelection(filedValue[i].length());
						} else if (i == 5) {
							xinghaoText.setText(filedValue[i]);
						} else if (i == 6) {
							chejiaText.setText(filedValue[i]);
						} else if (i == 7) {
							fadongjiText.setText(filedValue[i]);
						} else if (i == 8) {
							carRegisTimeText.setText(filedValue[i]);

							String[] arr = filedValue[i].split("-");
							for (int k = 0; k < arr.length; k++) {

								// Any non-numeric part becomes "0" so that Integer.valueOf cannot
								// throw; a part such as "O3" becomes 0.
								arr[k] = arr[k].matches("[0-9]+") ? arr[k] : "0";

							}
							// With fewer than three parts the wheel keeps its old value, but the
							// raw text is still shown.
							if (arr.length >= 3) {
								regWheel.setData(Integer.valueOf(arr[0]), Integer.valueOf(arr[1]), Integer.valueOf(arr[2]));
							}
						}
					}
				}
			}
			if (data.getBooleanExtra("isIdentifyOK", false)) { // 识别 行驶证 返回 图片
				String picPath = data.getStringExtra("captureFilePath");
				Bitmap bitmap = BitmapCompressutil.compress(picPath);
				upLoadImgPath = FileUtils.upload(bitmap, picPath.substring(picPath.lastIndexOf("/") + 1));

				sampleXSZView.setImageBitmap(bitmap);
				showShiLi.setVisibility(android.view.View.GONE);
			}

		}

	}



	/* ----------------------------内部Listener--------------------------- */

	private OnClickListener delListener = new OnClickListener() {

		@Override
		public void onClick(View v) {
			// The confirm window's button has id gallery_del; any other click in it does nothing
			// here.
			if (v.getId() == R.id.gallery_del) {
				delCar();
			}
		}
	};

	/**
	 * Used only for authenticated cars, after the warning about the second manual review.
	 */
	private SweetAlertDialog.OnSweetClickListener delApproveListener = new SweetAlertDialog.OnSweetClickListener() {
		@Override
		public void onClick(SweetAlertDialog sweetAlertDialog) {
			delCar();

		}
	};

	/**
	 * One listener serves every view, the title save button and the dialog options, and dispatches
	 * on view id. The ids differ, so only one branch matches each click.
	 */
	private OnClickListener clickListener = new OnClickListener() {
		@Override
		public void onClick(View v) {
			if (v.getId() == R.id.myself_add_car_brandName || v.getId() == R.id.myself_add_car_brandLogo) {
				Intent intent = new Intent();
				intent.setClass(MyselfCarAddActivity.this, CarBrandListActivity.class);
				UmengAnalytics.onEvent(MyselfCarAddActivity.this,"2114105");
				startActivityForResult(intent, CHOOSE_CAR_BRAND);
			}
			if (v.getId() == R.id.car_regist_time) {
				// 初次登记时间
				//初次登记时间响应事件
				UmengAnalytics.onEvent(MyselfCarAddActivity.this, "2111110");
				regWheel.showAtLocation(currentView, Gravity.BOTTOM, 0, 0);
			}
			if (v.getId() == R.id.car_insure_expire_time) {
				//保险到期时间点击事件
				UmengAnalytics.onEvent(MyselfCarAddActivity.this, "2111111");
				expireWheel.showAtLocation(currentView, Gravity.BOTTOM, 0, 0);
			}
			if (v.getId() == R.id.car_location) {
				//所属车牌响应事件
				UmengAnalytics.onEvent(MyselfCarAddActivity.this, "2111109");
				locationWheel.showAtLocation(currentView, Gravity.BOTTOM, 0, 0);
			}

			if (v.getId() == R.id.scan_license) {



				// It passes itself, so the option clicks in the dialog come back into this
				// listener.
				createAndShowDialog(MyselfCarAddActivity.this, clickListener);
			} else if (v.getId() == R.id.myself_capture_logo_camera) { // 识别行驶证 对话框
				dialog.dismiss();
				UmengAnalytics.onEvent(MyselfCarAddActivity.this, "2111104");
				Intent intent = new Intent(MyselfCarAddActivity.this, DrivingLicenseActivity.class);
				// Request code 1 returns straight to processIndentifyResult.
				startActivityForResult(intent, 1);

			} else if (v.getId() == R.id.myself_capture_logo_album) {
				dialog.dismiss();
				Intent intent_photo = new Intent(Intent.ACTION_PICK, android.provider.MediaStore.Images.Media.EXTERNAL_CONTENT_URI);
				intent_photo.setDataAndType(android.provider.MediaStore.Images.Media.EXTERNAL_CONTENT_URI, "image/*");
				UmengAnalytics.onEvent(MyselfCarAddActivity.this, "2111104");
				// Request code 2 comes back as a picked URI, which onActivityResult resolves and
				// forwards for recognition.
				startActivityForResult(intent_photo, 2);
			}
			if (v.getId() == R.id.myself_capture_logo_cancle) {
				dialog.cancel();
			} else if (v.getId() == R.id.title_right_img) { // 调取 保存车用的借口；
				UmengAnalytics.onEvent(MyselfCarAddActivity.this, "2111112");
				String chepai = chepaiText.getText().toString();
				String chejia = chejiaText.getText().toString();
				String fadongji = fadongjiText.getText().toString();
				String xinghao = xinghaoText.getText().toString();
				String registtime = carRegisTimeText.getText().toString();
				String expireTime = expireTimeText.getText().toString();
				if (!TextFormatCheckUtil.isCarNoOK(chepai)) {
					HttpRequestDialogHelper.showBasicDialog(MyselfCarAddActivity.this, "请填写正确的车牌号");
				} else if (!TextFormatCheckUtil.isCarVinOK(chejia)) {
					HttpRequestDialogHelper.showBasicDialog(MyselfCarAddActivity.this, "请填写正确的车架号");
				} else if (!TextFormatCheckUtil.isCarEnginoOK(fadongji)) {
					HttpRequestDialogHelper.showBasicDialog(MyselfCarAddActivity.this, "请填写正确的发动机号");
				} else if (carBrandType == -1) {
					HttpRequestDialogHelper.showBasicDialog(MyselfCarAddActivity.this, "请选择车辆品牌");
				} else {
					// Model, dates, location and image are sent unchecked and may be empty or
					// null.
					CarInfoFormBean form = new CarInfoFormBean();
					form.setCity(carCity);
					form.setProvince(carProvince);
					form.setCarModelNo(xinghao);
					form.setCarNo(chepai);
					form.setCarVIN(chejia);
					form.setEngineNo(fadongji);
					form.setDriveCardLogoUrl(upLoadImgPath);
					form.setId(id);
					form.setCarBrandType(carBrandType);
					form.setFirstRegisterDate(registtime);
					form.setInsureExpireTime(expireTime);

					// Shown before branching; the authenticated-car path hides it again right
					// away, because the update waits for the user.
					HttpRequestDialogHelper.showProcessDialogNoMsg(MyselfCarAddActivity.this, "car_detail");
					if (id > 0) {
						//如果编辑的是认证状态的车,保存后要重新提交审核
						if(carInfoBean != null && carInfoBean.getAuthenticatingStatus() == 2){
							new DialogHelper().showComfrimAndCancelDialog(MyselfCarAddActivity.this,"确定","您的爱车为认证车辆","编辑后再次提交需经人工审核",new SweetAlertDialog.OnSweetClickListener() {
								@Override
								public void onClick(SweetAlertDialog sweetAlertDialog) {
									sweetAlertDialog.dismiss();
									//如果为认证状态的车辆,保存后走详情页编辑车辆路线
									updateCarInfo(form, handler);
								}
							});
							HttpRequestDialogHelper.hideProgressDialog("car_detail");
							return ;
						}
						updateCarInfo(form, handler);
					} else {
						// A new car has id 0, so it goes to the add runnable instead of the
						// update.
						new Thread(new AddCarRunnable(form, handler)).start();
					}

				}

			}
			if (v.getId() == R.id.sample_xsz) {
				createViewDialog();
			} else if (v.getId() == R.id.myself_del_car_confirmBtn) {
				//如果是认证车辆,删除前提示需重新审核

				//否则弹出删除确认框
				if(carInfoBean != null && carInfoBean.getAuthenticatingStatus() == 2){
					//选择确定后,删除车辆
					new DialogHelper().showComfrimAndCancelDialog(MyselfCarAddActivity.this,"确定","您的爱车为认证车辆","删除后再次提交需经人工审核",delApproveListener);
				}else {
					wyb.wykj.com.wuyoubao.ui.utils.DialogHelper.popConfirmWindow(MyselfCarAddActivity.this.currentView, MyselfCarAddActivity.this, delListener);
				}
			}

		}

	};


	/**
	 * Built on the main thread with the activity, so worker runnables deliver UI work here. Codes:
	 * -2 network error, -1 server message under "msg", 0 or 4 save succeeded, 2 car loaded, 6
	 * delete succeeded.
	 */
	private Handler handler = new Handler() {

		@Override
		public void handleMessage(Message msg) {
			if (msg.what == -2) {
				HttpRequestDialogHelper.hideProgressDialog("car_detail");
				HttpRequestDialogHelper.showNetErrDialog(MyselfCarAddActivity.this);
			} else if (msg.what == -1) {
				HttpRequestDialogHelper.hideProgressDialog("car_detail");
				HttpRequestDialogHelper.showBasicDialog(MyselfCarAddActivity.this, msg.getData().getString("msg"));
			} else if (msg.what == 0 || msg.what == 4) { // 添加 / 编辑车 成功
				HttpRequestDialogHelper.hideProgressDialog("car_detail");
				// The car list is opened for the add flow, while other callers are told about the
				// edit through RxBus.
				if (isAddCar) {
					RedirectHelper.redirect2Activity(MyselfCarAddActivity.this, MyselfCarListActivity.class);
					MyselfCarAddActivity.this.finish();
				} else {
					RxBus.getDefault().post(new IndexFragment.EditCarEvent());
					MyselfCarAddActivity.this.finish();
				}
			} else if (msg.what == 2) { // 获取 车辆 详情
				// The message object carries the CarInfoBean, which is kept for the authentication
				// checks on save and delete.
				carInfoBean = (CarInfoBean) msg.obj;
				if (StringUtils.isNotEmpty(carInfoBean.getDriveCardLogoUrl())) {
					upLoadImgPath = carInfoBean.getDriveCardLogoUrl();
					//将实例隐藏
					showShiLi.setVisibility(android.view.View.GONE);
					PicassoHelper.loadNetUrlByDip(PicassoHelper.IMG_DOMAIN + upLoadImgPath, 100, 60, sampleXSZView);
				}
				// The logo view is made visible even when no brand type is set, in which case it
				// keeps its current image.
				carBrandLogo.setVisibility(View.VISIBLE);
				if (carInfoBean.getCarBrandType() != null) {

					carBrandLogo.setImageBitmap(FileUtils.getBitMapFromAssetsFile(MyselfCarAddActivity.this,
							FileUtils.CAR_BRAND_LOGO_ASSETS + CarBrandLogoConstants.getLogoPathById(carInfoBean.getCarBrandType())));
					carBrand.setText(CarBrandLogoConstants.getNameById(carInfoBean.getCarBrandType()));

				}
				//审核状态:0/1/2/-1/-2（未认证/审核中/已认证/认证失败/重复认证）
				if(carInfoBean.getAuthenticatingStatus() == 0){
					tvApproveStatus.setText("拍照立即认证");
				}else if(carInfoBean.getAuthenticatingStatus() == 1){
					tvApproveStatus.setText("审核中");
				}else if(carInfoBean.getAuthenticatingStatus() == 2){
					tvApproveStatus.setText("已认证");
				}else if(carInfoBean.getAuthenticatingStatus() == -1){
					tvApproveStatus.setText("认证失败");
					// Only the failed state changes the text colour; the colour is not reset for
					// the other states.
					tvApproveStatus.setTextColor(getResources().getColor(R.color.myself_monley_count_red));

				}else if(carInfoBean.getAuthenticatingStatus() == -2){
					tvApproveStatus.setText("重复认证");
				}

				xinghaoText.setText(carInfoBean.getCarModelNo());
				chepaiText.setText(carInfoBean.getCarNo());
				// Assumes a non-null plate; the cursor goes to its end.
				chepaiText.setSelection(carInfoBean.getCarNo().length());
				chejiaText.setText(carInfoBean.getCarVIN());
				fadongjiText.setText(carInfoBean.getEngineNo());
				carProvince = carInfoBean.getProvince();
				carCity = carInfoBean.getCity();
				if (StringUtils.isNotEmpty(carInfoBean.getFirstRegisterDate())) {
					// The stored value is epoch milliseconds in text form; it is formatted as
					// yyyy-MM-dd and split into three numbers for the wheel.
					String dateFormet = long2Date("yyyy-MM-dd", Long.valueOf(carInfoBean.getFirstRegisterDate()));
					carRegisTimeText.setText(dateFormet);
					String[] arr = dateFormet.split("-");
					regWheel.setData(Integer.valueOf(arr[0]), Integer.valueOf(arr[1]), Integer.valueOf(arr[2]));
				}
				if (StringUtils.isNotEmpty(carInfoBean.getInsuranceExpiredTime())) {
					// Expiry is kept as month-day text, so the split gives exactly the two parts
					// the wheel takes.
					String[] arr = carInfoBean.getInsuranceExpiredTime().split("-");
					expireWheel.setData(arr[0], arr[1]);
					expireTimeText.setText(carInfoBean.getInsuranceExpiredTime());

				}
				locationWheel.setData(carProvince, carCity);
				location.setText(carCity);
				// A car without a brand falls back to -1, so the user must pick one before saving.
				carBrandType = carInfoBean.getCarBrandType() != null ? carInfoBean.getCarBrandType() : -1;
				HttpRequestDialogHelper.hideProgressDialog("car_detail");
			} else if (msg.what == 6) {//  删除成功 选择确定跳转，
				// The user must acknowledge the dialog; only then does the activity set its result
				// and close.
				HttpRequestDialogHelper.showBanmaDialog(MyselfCarAddActivity.this, "删除成功", "确定", new BanmaDialog.OnSweetClickListener() {
					@Override
					public void onClick(BanmaDialog banmaDialog) {
						handleDeleteCarRequest();

					}
				});

			}

		}
	};

	private void handleDeleteCarRequest() {
		String fromActivity = getIntent().getStringExtra("from");
		// The refresh result is set only when the "from" extra names the list activity; the
		// activity finishes either way.
		if (MyselfCarListActivity.class.getSimpleName().equals(fromActivity)) {
			setResult(MyselfCarListActivity.RESULT_CODE_REFRESH);
		}

		finish();
	}

	/**
	 * Formats epoch milliseconds with the default locale and time zone.
	 */
	private String long2Date(String formet, Long millSec) {
		SimpleDateFormat sdf = new SimpleDateFormat(formet);
		Date date = new Date(millSec);
		return sdf.format(date);
	}

	/**
	 * Written by identifyXSZ and read by the recognition bundle as the file to recognise.
	 */
	private String imgPath;

	/**
	 * Shows the license image at full screen width with a 3:2 aspect; for example, 1080 px wide
	 * gives a height of 720. The image loads only when upLoadImgPath is set, and tapping it closes
	 * the dialog.
	 */
	private void createViewDialog() {
		captureLogoDialog = new AlertDialog.Builder(this).create();
		captureLogoDialog.show();
		Window window = captureLogoDialog.getWindow();
		window.setContentView(R.layout.dialog_show_xsz);

		DisplayMetrics dm = new DisplayMetrics();
		// 取得窗口属性
		window.getWindowManager().getDefaultDisplay().getMetrics(dm);
		dialogXszView = (ImageView) window.findViewById(R.id.dialog_xsz_view);
		ViewGroup.LayoutParams layoutParams = dialogXszView.getLayoutParams();
		layoutParams.width = dm.widthPixels;
		layoutParams.height = (int) (dm.widthPixels / 1.5);
		dialogXszView.setLayoutParams(layoutParams);
		if (upLoadImgPath != null) {
			PicassoHelper.loadNetUrlByPx(PicassoHelper.IMG_DOMAIN + upLoadImgPath, dm.widthPixels, (int) (dm.widthPixels / 1.5), dialogXszView);
		}
		dialogXszView.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				captureLogoDialog.dismiss();

			}
		});
	}

}
