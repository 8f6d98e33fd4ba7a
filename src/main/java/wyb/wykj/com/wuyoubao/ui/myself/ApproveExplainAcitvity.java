/*
 * Explains car authentication and, for a given car, lets the user pick a licence photo, see it and
 * submit it. The upload control appears only when the intent carries a positive car "id". It opens
 * the gallery picker, and onActivityResult turns the picked Uri into a file path for authenticate.
 * authenticate shows a compressed preview, then on one background thread uploads the file and, if
 * a remote address comes back, runs AuthenticationRunnable on that same thread. Both steps report
 * to handler, which hides the "authentication" dialog, then shows an error or confirms and closes.
 */
package wyb.wykj.com.wuyoubao.ui.myself;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.provider.MediaStore;
import android.text.TextUtils;
import android.view.View;
import android.view.Window;
import android.widget.ImageView;
import android.widget.Toast;

import wyb.wykj.com.wuyoubao.R;
import wyb.wykj.com.wuyoubao.ao.HttpRequestDialogHelper;
import wyb.wykj.com.wuyoubao.custom.BaseActivity;
import wyb.wykj.com.wuyoubao.util.BitmapCompressutil;
import wyb.wykj.com.wuyoubao.util.FileUtils;
import wyb.wykj.com.wuyoubao.util.ImageItem;
import wyb.wykj.com.wuyoubao.util.StringUtils;
import wyb.wykj.com.wuyoubao.util.thread.AuthenticationRunnable;

/**
 * 车辆认证说明. With a car's "id" the user sends that car's licence photo for authentication: the
 * photo is uploaded, then AuthenticationRunnable asks for the review. "isShowSign" also tells what
 * the authenticated mark on the car list means.
 */
public class ApproveExplainAcitvity extends BaseActivity {

    /**
     * Request code for the picker; onActivityResult accepts only results that carry it.
     */
    private static final int PICK_LICENSE = 1;

    /**
     * 0 when the intent has no "id", which keeps the upload control hidden.
     */
    private long carId;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        requestWindowFeature(Window.FEATURE_CUSTOM_TITLE);
        setContentView(R.layout.approve_explain_activity);
        customTitle("车辆认证", "", null);
        carId = getIntent().getLongExtra("id", 0);
        if (getIntent().getBooleanExtra("isShowSign", false)) {
            findViewById(R.id.approve_sign).setVisibility(View.VISIBLE);
        }
        if (carId > 0) {
            View upload = findViewById(R.id.approve_upload);
            upload.setVisibility(View.VISIBLE);
            upload.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Intent intent = new Intent(Intent.ACTION_PICK, MediaStore.Images.Media.EXTERNAL_CONTENT_URI);
                    intent.setDataAndType(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, "image/*");
                    startActivityForResult(intent, PICK_LICENSE);
                }
            });
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // A cancelled pick or a result without data is ignored, and no dialog is shown.
        if (requestCode == PICK_LICENSE && resultCode == Activity.RESULT_OK && data != null) {
            String path = ImageItem.pathOf(this, data.getData());
            // An empty path, for a Uri that could not be turned into a file, ends the flow
            // silently.
            if (!TextUtils.isEmpty(path)) {
                authenticate(path);
            }
        }
    }

    private void authenticate(String path) {
        ImageView preview = (ImageView) findViewById(R.id.approve_license_preview);
        // The preview shows a compressed bitmap, while the upload reads the original file at path.
        preview.setImageBitmap(BitmapCompressutil.compress(path));
        preview.setVisibility(View.VISIBLE);
        final ImageItem item = new ImageItem();
        item.imagePath = path;
        HttpRequestDialogHelper.showProcessDialogNoMsg(this, "authentication");
        new Thread(new Runnable() {
            @Override
            public void run() {
                // Runs off the main thread. An empty result means the upload failed, and no review
                // is asked for.
                String remote = FileUtils.upload(item);
                if (StringUtils.isEmpty(remote)) {
                    Message msg = new Message();
                    Bundle bundle = new Bundle();
                    bundle.putString("msg", "行驶证上传失败");
                    msg.setData(bundle);
                    // Uses -1 so an upload failure shows its message through the same handler
                    // branch as a server error.
                    msg.what = -1;
                    handler.sendMessage(msg);
                } else {
                    // run() is called directly, not on a new thread, so the review request follows
                    // the upload in order on this worker.
                    new AuthenticationRunnable(carId, remote, handler).run();
                }
            }
        }).start();
    }

    /**
     * Codes: -2 network error, -1 the message under "msg", AUTH_OK the review was asked for.
     */
    private Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            // Hidden for every reply code, so the dialog never stays after a failure.
            HttpRequestDialogHelper.hideProgressDialog("authentication");
            if (msg.what == -2) {
                HttpRequestDialogHelper.showNetErrDialog(ApproveExplainAcitvity.this);
            } else if (msg.what == -1) {
                HttpRequestDialogHelper.showBasicDialog(ApproveExplainAcitvity.this, msg.getData().getString("msg"));
            } else if (msg.what == AuthenticationRunnable.AUTH_OK) {
                Toast.makeText(ApproveExplainAcitvity.this, "已提交认证，请等待审核", Toast.LENGTH_SHORT).show();
                // The screen closes only on success. After an error the user stays and can pick
                // another photo.
                finish();
            }
        }
    };
}
