/*
 * Drives a fragment titled "我的" whose buttons handle logout, QR scanning, a location-upload
 * switch, avatar setting, a version check and opening other activities. Work started on other
 * threads is given the shared handler, which turns message codes into toasts or new activities on
 * its own thread. Activities started for a result come back through onActivityResult by request
 * code: 1 for a scan, 2 for an album or camera photo, 3 for the cropped image. Setting an avatar
 * therefore passes through 2 and then 3, in that order. Login state is re-read each time from the
 * token stored under "loginInfo".
 */
package wyb.wykj.com.wuyoubao.ui.fragment;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.provider.MediaStore;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.Toast;

import com.belretra.drive.model.DriveConfig;
import com.zxing.activity.CaptureActivity;

import java.io.File;
import java.io.UnsupportedEncodingException;
import java.net.URLDecoder;

import wyb.wykj.com.wuyoubao.R;
import wyb.wykj.com.wuyoubao.constant.Constant;
import wyb.wykj.com.wuyoubao.custom.BaseFragment;
import wyb.wykj.com.wuyoubao.http.constants.WybHttpConstants;
import wyb.wykj.com.wuyoubao.insuretrade.imcore.OpenIMHelper;
import wyb.wykj.com.wuyoubao.ui.LicenseScannerActivity;
import wyb.wykj.com.wuyoubao.ui.SampleActivity;
import wyb.wykj.com.wuyoubao.ui.login.ConfirmLoginActivity;
import wyb.wykj.com.wuyoubao.ui.login.LoginActivity;
import wyb.wykj.com.wuyoubao.ui.login.LoginInfoCache;
import wyb.wykj.com.wuyoubao.ui.test.widget.LauncherActivity;
import wyb.wykj.com.wuyoubao.util.AppVersionUtil;
import wyb.wykj.com.wuyoubao.util.CalendarUtil;
import wyb.wykj.com.wuyoubao.util.FileUtils;
import wyb.wykj.com.wuyoubao.util.GlobalSwitch;
import wyb.wykj.com.wuyoubao.util.SharePrederencesUtils;
import wyb.wykj.com.wuyoubao.util.StringUtils;
import wyb.wykj.com.wuyoubao.util.thread.GenerateTokenRunnable;
import wyb.wykj.com.wuyoubao.util.thread.LogoutRunnable;

@Deprecated
public class MySelfFragment extends BaseFragment {
    private String titleStr = "我的";

    ;
    private String title = "";
    /**
     * Request code for every scanner launch; the photo and crop steps use the literal codes 2 and
     * 3 instead.
     */
    private static final int SCANNIN_GREQUEST_CODE = 1;
    private ImageView mImageView;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    /**
     * Created with no looper argument, so it binds to the looper of the thread that constructs the
     * fragment. That lets background threads hand results back for UI work.
     */
    private Handler handler = new Handler() {

        @Override
        public void handleMessage(Message msg) {
            // Code -1 restarts the scanner with the same request code, so its result also returns
            // to onActivityResult.
            if (msg.what == -1) {
                Intent intent = new Intent();
                intent.setClass(getActivity(), CaptureActivity.class);
                startActivityForResult(intent, SCANNIN_GREQUEST_CODE);
            } else if (msg.what == 0) {
                Toast.makeText(getActivity(), "登出失败,msg=" + msg.getData().getString("msg"), Toast.LENGTH_SHORT)
                        .show();
            } else if (msg.what == 1) {
                // 登出成功，清空缓存里的用户信息
                LoginInfoCache.getInstance().removeCurrent();
                // Resets the _WYB_TOKEN cookie to whatever token is currently stored under
                // loginInfo, after the cached user is removed.
                WybHttpConstants.setCookie("_WYB_TOKEN", SharePrederencesUtils.getValue("loginInfo", "token"));
                Toast.makeText(getActivity(), "登出成功" + msg.getData().getString("msg"), Toast.LENGTH_SHORT).show();
                Intent intent = new Intent();
                OpenIMHelper.loginOut();
                intent.setClass(getActivity(), LoginActivity.class);
                startActivity(intent);
            }else if (msg.what == 3) {
                Intent intent = new Intent();
                intent.setClass(getActivity(), ConfirmLoginActivity.class);
                intent.putExtra("token", msg.getData().getString("token"));
                intent.putExtra("uuid", msg.getData().getString("uuid"));
                startActivity(intent);
            }else if (msg.what == 4) {
                Toast.makeText(getActivity(), (String) msg.obj, Toast.LENGTH_SHORT).show();
            }

        }

    };

    /**
     * Logged in means a non-empty "token" value under the "loginInfo" preferences; there is no
     * other check.
     */
    public boolean isLoginIn() {
        String token = SharePrederencesUtils.getValue("loginInfo", "token");
        if (StringUtils.isEmpty(token)) {
            return false;
        } else {
            return true;
        }

    }

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);

    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_myself, container, false);
        initData();
        Button logout = (Button) view.findViewById(R.id.log_out);
        // Visibility is decided only once, when the view is created, so the button can stay
        // visible after the token is cleared.
        if (!isLoginIn()) {
            logout.setVisibility(View.INVISIBLE);
        }

        logout.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // Re-reads the token at click time instead of trusting the visibility set at
                // creation. Logout runs off the main thread, with the handler passed in.
                String token = SharePrederencesUtils.getValue("loginInfo", "token");
                if (StringUtils.isEmpty(token)) {
                    Toast.makeText(getActivity(), "当前设备未登陆，请重新登录", Toast.LENGTH_SHORT).show();
                } else {
                    new Thread(new LogoutRunnable(token, handler)).start();
                }
            }
        });

        Button openbanma = (Button) view.findViewById(R.id.open_banma);
        openbanma.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                Intent intent = new Intent();
                intent.setClass(getActivity(), LauncherActivity.class);
                startActivity(intent);
            }
        });

        Button scanQR = (Button) view.findViewById(R.id.scan_qrcode);
        scanQR.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Scanning requires a login; without a token the user is sent to the login screen
                // instead of the camera.
                if(!isLoginIn())    {
                    Intent intent = new Intent();
                    intent.setClass(getActivity(), LoginActivity.class);
                    startActivity(intent);
                }else   {
                    Intent openCameraIntent = new Intent(getActivity(), CaptureActivity.class);
                    // Started from this fragment, so the result comes back to case 1 below.
                    startActivityForResult(openCameraIntent, SCANNIN_GREQUEST_CODE);
                }

            }
        });

        Button algorithm = (Button) view.findViewById(R.id.open_algorithm_activity);
        algorithm
                .setOnClickListener(new View.OnClickListener() {

                    @Override
                    public void onClick(View v) {
                        // Flips a process-wide flag shared with other code. The label then names
                        // the action the next press performs: when the flag becomes true, the text
                        // offers to turn upload off.
                        GlobalSwitch.IS_UPLOAD_DATA = !GlobalSwitch.IS_UPLOAD_DATA;
                        ((Button)v).setText(GlobalSwitch.IS_UPLOAD_DATA ?"关闭位置上传":"开启位置上传");
                    }
                });

        Button setPic = (Button) view.findViewById(R.id.set_pic);
        setPic.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
                builder.setTitle("设置头像");
                builder.setNegativeButton("取消", null);

                // Item index 0 opens the album and 1 opens the camera. Both use request code 2, so
                // onActivityResult tells them apart only by whether data is null.
                builder.setItems(new String[]{"相册", "拍照"}, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        switch (which) {
                            case 0:
                                // 直接调到手机相册
                                Intent openAlbumIntent = new Intent(Intent.ACTION_GET_CONTENT);
                                openAlbumIntent.setDataAndType(MediaStore.Images.Media.EXTERNAL_CONTENT_URI,
                                        "image/*");
                                startActivityForResult(openAlbumIntent, 2);
                                break;
                            case 1:
                                // 启动拍照,并保存到临时文件

                                SharedPreferences mySharePerferences = getActivity().getSharedPreferences("temp", 0);
                                Intent openCameraIntent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
                                // 删除上一次拍照留下的临时图片
                                FileUtils.deletePhotoAtPathAndName(FileUtils.ROOT_PATH_SD, mySharePerferences
                                        .getString("tempName", ""));

                                // Names the capture by the current milliseconds, e.g. 12345 gives
                                // "12345.jpg" under FileUtils.ROOT_PATH_SD.
                                String fileName = String.valueOf(System.currentTimeMillis()) + ".jpg";
                                SharedPreferences.Editor editor = mySharePerferences.edit();
                                editor.putString("tempName", fileName);
                                // commit writes synchronously, so the name is stored before the
                                // camera starts and can be read back when the result arrives.
                                editor.commit();
                                Uri imageUri = Uri.fromFile(new File(FileUtils.ROOT_PATH_SD, fileName));
                                openCameraIntent.putExtra(MediaStore.EXTRA_OUTPUT, imageUri);
                                startActivityForResult(openCameraIntent, 2);
                                break;
                        }
                    }
                });
                builder.create().show();
            }
        });

        Button indentifyXSZ = (Button) view.findViewById(R.id.identify_xsz);
        indentifyXSZ.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent i = new Intent(getActivity(), LicenseScannerActivity.class);
                startActivity(i);
            }
        });


        Button testDialog = (Button) view.findViewById(R.id.test_dialog);
        testDialog.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent i = new Intent(getActivity(), SampleActivity.class);
                startActivity(i);
            }
        });

        view.findViewById(R.id.check_version).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Runs on a new thread and posts the text with code 4, because a Toast must be
                // shown from the handler's thread.
                new Thread(new Runnable() {
                    @Override
                    public void run() {
                        DriveConfig version = AppVersionUtil.hasNewVersion(Constant.APP_VERSION);
                        Message msg = handler.obtainMessage();
                        msg.what = 4;
                        String url ="";
                        try {
                            // The URL feature is URL-decoded as UTF-8; if decoding throws, url
                            // stays empty and the message still goes out.
                            url = URLDecoder.decode(version.getFeature("URL"),"UTF-8");
                        } catch (UnsupportedEncodingException e) {
                        }
                        msg.obj ="当前版本："+Constant.APP_VERSION+"  最新版本："+version.getValue()+"\n更新地址："+url;
                        handler.sendMessage(msg);
                    }
                }).start();
            }
        });
        return view;

    }

    /**
     * Written by cropImage and read by request code 3. It holds only the latest crop target, so a
     * second crop started before the first returns replaces it.
     */
    private String tmpFileName;

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {

        // Only RESULT_OK is handled; a cancelled scan, photo or crop does nothing, so no crop or
        // upload follows.
        if (resultCode == Activity.RESULT_OK)
            switch (requestCode) {
                case SCANNIN_GREQUEST_CODE:
                    Bundle bundle = data.getExtras();
                    // An empty scan reopens the scanner for a result, so that rescan's result
                    // comes back through this method.
                    if (StringUtils.isEmpty(bundle.getString("result"))) {

                        Toast.makeText(getActivity(), "扫描成功，但是没数据，需要重新扫描", Toast.LENGTH_SHORT).show();
                        Intent intent = new Intent();
                        intent.setClass(getActivity(), CaptureActivity.class);
                        startActivityForResult(intent, SCANNIN_GREQUEST_CODE);
                    } else {
                        new Thread(new GenerateTokenRunnable(bundle.getString("result"), handler)).start();
                    }
                    break;
                case 2: // 2为相册或拍照返回的图片
                    Uri uri;
                    // Album picks return the chosen image's Uri in data. A camera capture given
                    // EXTRA_OUTPUT may return null data, so the Uri is rebuilt from the file name
                    // stored in "temp".
                    if (data != null) {
                        uri = data.getData();
                    } else {
                        SharedPreferences sherePreferences = getActivity().getSharedPreferences("temp", 0);
                        String filename = sherePreferences.getString("tempName", "");
                        uri = Uri.fromFile(new File(FileUtils.ROOT_PATH_SD, filename));
                    }

                    // Requests a 256 by 256 crop whose result comes back under request code 3.
                    cropImage(uri, 256, 256, 3);// 裁剪新的图片

                    break;
                case 3: // 上传裁剪后的图片
                    // An empty task id counts as failure; a non-empty one is stored as "logoUri"
                    // under loginInfo.
                    String taskId = FileUtils.upload(tmpFileName, false);
                    if (StringUtils.isEmpty(taskId)) {
                        Toast.makeText(getActivity(), "上传失败", Toast.LENGTH_SHORT).show();
                    } else {
                        SharePrederencesUtils.putValue("loginInfo", "logoUri", taskId);
                        Toast.makeText(getActivity(), "上传成功，taskId=" + taskId, Toast.LENGTH_SHORT).show();
                    }

                    break;
                default:
                    break;
            }

    }

    /**
     * Builds a crop intent with a fixed 1:1 aspect and the given output size in pixels. It also
     * records a new tmpFileName from the current time, e.g. "12345.jpeg". Because the result
     * arrives under requestCode, the caller must pass 3 for the upload step to run.
     */
    public void cropImage(Uri uri, int outputX, int outputY, int requestCode) {
        Intent intent = new Intent("com.android.camera.action.CROP");
        intent.setDataAndType(uri, "image/*");
        intent.putExtra("crop", "true");
        intent.putExtra("aspectX", 1);
        intent.putExtra("aspectY", 1);
        intent.putExtra("outputX", outputX);
        intent.putExtra("outputY", outputY);
        intent.putExtra("outputFormat", "JPEG");
        intent.putExtra("noFaceDetection", true); // no face detection
        tmpFileName = String.valueOf(CalendarUtil.getCurrentDate().getTime()) + ".jpeg";
        Uri uritempFile = Uri.parse("file:///" + FileUtils.ROOT_PATH_SD + tmpFileName);
        intent.putExtra(MediaStore.EXTRA_OUTPUT, uritempFile);
        startActivityForResult(intent, requestCode);
    }

    private void initData() {
        if (null != getArguments()) {
            // A missing "title" argument yields "aaa"; when there are no arguments at all, title
            // stays empty.
            title = getArguments().getString("title", "aaa");
        }

    }

    @Override
    public String getFragementTitle() {
        // Returns the fixed "我的" label, not the title read from the arguments.
        return titleStr;
    }
}
