/*
 * Runs a licence scan as a chain of callbacks. onCreate shows any given photo and binds
 * AuthService, and the connection callback authenticates and branches to onLicensed or onRefused.
 * onLicensed either starts the camera or goes straight to identify. onActivityResult routes the
 * camera and recognition answers by request code and ends in onIdentified, which subclasses
 * override. picPath is shared by every step and may first be set in onLicensed.
 */
package wyb.wykj.com.wuyoubao.ui;

import android.app.Activity;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.ServiceConnection;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Bundle;
import android.os.IBinder;
import android.provider.MediaStore;
import android.view.Window;
import android.widget.ImageView;
import android.widget.TextView;

import java.io.File;

import dalbelia.idcard.android.AuthParams;
import dalbelia.idcard.android.AuthService;
import wyb.wykj.com.wuyoubao.R;
import wyb.wykj.com.wuyoubao.ao.HttpRequestDialogHelper;
import wyb.wykj.com.wuyoubao.custom.BanmaDialog;
import wyb.wykj.com.wuyoubao.custom.BaseActivity;
import wyb.wykj.com.wuyoubao.ui.myself.MyselfCarAddActivity;
import wyb.wykj.com.wuyoubao.util.FileUtils;

/**
 * 识别行驶证: the scanner's service (AuthService) checks the licence first; only a licensed
 * scanner takes the photo ("picPath" gives one already chosen) and hands it to the recognition
 * screen (Intent "dalbelia.idcard"). Its answer goes back to the caller as MyselfCarAddActivity
 * reads it: "isIdentifyOK", "captureFilePath" and "strResult", one field a line. A refused
 * licence is told to the user, and the caller gets RESULT_CANCELED.
 */
public class DrivingLicenseActivity extends BaseActivity {

    /**
     * These request codes let onActivityResult tell the camera's answer from the recognition
     * screen's.
     */
    private static final int TAKE_PHOTO = 1;
    private static final int IDENTIFY = 2;

    /**
     * The device code of the scanner's licence, the same that the car-add screen gives it.
     */
    private static final String DEVCODE = "YOUR_DEVCODE";

    /**
     * Path of the photo: either from the intent, or a new file named by the current time that the
     * camera writes to.
     */
    private String picPath;
    /**
     * Holds what bindService returned; false means the service was not bound and
     * onServiceConnected will not run.
     */
    private boolean bound = false;
    protected TextView statusText;
    protected TextView resultText;

    private ServiceConnection authConnection = new ServiceConnection() {
        @Override
        public void onServiceConnected(ComponentName name, IBinder service) {
            AuthParams params = new AuthParams();
            params.devcode = DEVCODE;
            params.idtype = String.valueOf(MyselfCarAddActivity.nMainID);
            params.sn = "";
            params.authfile = "";
            params.server = "";
            // A flag of 0 means licensed; any other value goes into the refusal message shown to
            // the user.
            int flag = ((AuthService.AuthBinder) service).authenticate(params);
            if (flag == 0) {
                onLicensed();
            } else {
                onRefused(flag);
            }
        }

        @Override
        public void onServiceDisconnected(ComponentName name) {
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        requestWindowFeature(Window.FEATURE_CUSTOM_TITLE);
        setContentView(R.layout.activity_driving_license);
        customTitle("识别行驶证", "", null);
        statusText = (TextView) findViewById(R.id.license_status);
        resultText = (TextView) findViewById(R.id.license_result);
        picPath = getIntent().getStringExtra("picPath");
        showPicture();
        // BIND_AUTO_CREATE creates the service if needed; the scan goes on only once its
        // connection callback arrives.
        bound = bindService(new Intent(this, AuthService.class), authConnection, Context.BIND_AUTO_CREATE);
    }

    @Override
    protected void onDestroy() {
        if (bound) {
            unbindService(authConnection);
        }
        super.onDestroy();
    }

    private void onLicensed() {
        statusText.setText("正在识别…");
        if (picPath == null) {
            picPath = FileUtils.ROOT_PATH_SD + System.currentTimeMillis() + FileUtils.JPEG;
            // The folder is created first so the camera can write the file. With EXTRA_OUTPUT the
            // photo lands at picPath and the returned data may be null, so the path is kept in the
            // field.
            new File(FileUtils.ROOT_PATH_SD).mkdirs();
            Intent camera = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
            camera.putExtra(MediaStore.EXTRA_OUTPUT, Uri.fromFile(new File(picPath)));
            startActivityForResult(camera, TAKE_PHOTO);
        } else {
            identify();
        }
    }

    /**
     * The licence check said no: the scan stops here.
     */
    private void onRefused(int flag) {
        String msg = "行驶证识别未获授权(" + flag + ")，请手动填写车辆信息";
        statusText.setText(msg);
        // The result is set before the dialog, so the caller sees RESULT_CANCELED however this
        // screen closes.
        setResult(Activity.RESULT_CANCELED);
        HttpRequestDialogHelper.showBanmaDialog(this, msg, "确定", new BanmaDialog.OnSweetClickListener() {
            @Override
            public void onClick(BanmaDialog banmaDialog) {
                banmaDialog.dismiss();
                finish();
            }
        });
    }

    /**
     * Hands the photo to the recognition screen, with what the car-add screen gives it.
     */
    private void identify() {
        Intent intent = new Intent("dalbelia.idcard");
        Bundle bundle = new Bundle();
        bundle.putString("cls", "checkauto.com.IdcardRunner");
        bundle.putInt("nTypeInitIDCard", 0);
        bundle.putString("lpFileName", picPath);
        bundle.putInt("nTypeLoadImageToMemory", 0);
        bundle.putInt("nMainID", MyselfCarAddActivity.nMainID);
        bundle.putString("sn", "");
        bundle.putString("devcode", DEVCODE);
        bundle.putBoolean("isCut", false);
        bundle.putString("returntype", "withvalue");
        intent.putExtras(bundle);
        startActivityForResult(intent, IDENTIFY);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Any non-OK answer, from the camera or the recognizer, cancels the whole scan and closes
        // the screen.
        if (resultCode != Activity.RESULT_OK) {
            setResult(Activity.RESULT_CANCELED);
            finish();
        } else if (requestCode == TAKE_PHOTO) {
            // The new photo now exists on disk, so the preview is drawn before recognition starts.
            showPicture();
            identify();
        } else if (requestCode == IDENTIFY) {
            Intent result = new Intent();
            // The recognizer's extras are copied as they are; without a data intent the result
            // still gets the photo path below.
            if (data != null) {
                result.putExtras(data);
            }
            // Example: if the recognizer returns isIdentifyOK and strResult but no
            // captureFilePath, picPath fills that field in.
            if (result.getStringExtra("captureFilePath") == null) {
                result.putExtra("captureFilePath", picPath);
            }
            onIdentified(result);
        }
    }

    /**
     * What the scan found goes back to the caller.
     */
    protected void onIdentified(Intent result) {
        setResult(Activity.RESULT_OK, result);
        finish();
    }

    private void showPicture() {
        if (picPath != null && new File(picPath).exists()) {
            ((ImageView) findViewById(R.id.license_preview)).setImageBitmap(BitmapFactory.decodeFile(picPath));
        }
    }
}
