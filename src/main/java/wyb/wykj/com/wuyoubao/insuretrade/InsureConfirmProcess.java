/*
 * Collects photos of up to three policy attachments for the insurance process passed in the
 * launching intent, uploads them one after another, then sends the resulting storage paths to the
 * server. The process's orders decide which of the JQX, SYX and CCS slots are shown. Tapping a
 * slot records its key (1, 2 or 4) in currentClickIndex and opens either a camera/album chooser or
 * a full-screen preview. Camera and album results are shrunk by compressFileFromUri and handed to
 * the shared InsurePicItemList along with that slot's views. On confirm, the listed items upload
 * in list order, and each completion callback stores its path and starts the next. After the last
 * one, uploadPicsUrl submits all paths, and success removes the process from InsuranceProcessCache
 * and finishes with UPLOAD_SUCCESS.
 */
package wyb.wykj.com.wuyoubao.insuretrade;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Rect;
import android.net.Uri;
import android.os.Bundle;
import android.provider.MediaStore;
import android.util.Log;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.alibaba.fastjson.JSONObject;
import com.alibaba.sdk.android.media.upload.UploadListener;
import com.alibaba.sdk.android.media.upload.UploadTask;
import com.alibaba.sdk.android.media.utils.FailReason;
import com.facebook.drawee.drawable.ScalingUtils;
import com.facebook.drawee.view.SimpleDraweeView;

import java.io.Closeable;
import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;

import wyb.wykj.com.wuyoubao.R;
import wyb.wykj.com.wuyoubao.ao.DialogHelper;
import wyb.wykj.com.wuyoubao.custom.BaseActivity;
import wyb.wykj.com.wuyoubao.insuretrade.bean.InsureInfosProtobuff;
import wyb.wykj.com.wuyoubao.insuretrade.http.InsureService;
import wyb.wykj.com.wuyoubao.insuretrade.mvp.HttpCallback;
import wyb.wykj.com.wuyoubao.ui.widget.CustomDeleteView;
import wyb.wykj.com.wuyoubao.util.FileUtils;
import wyb.wykj.com.wuyoubao.util.FrescoHelper;
import wyb.wykj.com.wuyoubao.util.ScreenTools;
import wyb.wykj.com.wuyoubao.util.statistics.UmengAnalytics;
import wyb.wykj.com.wuyoubao.util.statistics.UmengEvent;

/**
 * Suppresses warnings about ignored return values, such as the results of File.delete and mkdirs
 * in saveBitmap.
 */
@SuppressWarnings("ResultOfMethodCallIgnored")
public class InsureConfirmProcess extends BaseActivity implements View.OnClickListener {

    /**
     * Request codes for startActivityForResult; onActivityResult handles only the pick and take
     * codes, and only when the result is RESULT_OK.
     */
    static final int REQUES_CODE_PICK_PHOTO = 2;
    static final int REQUES_CODE_TAKE_PHOTO = 3;
    static final int REQUES_CODE_RESULT = 4;
    private DialogHelper mDialogHelper = new DialogHelper();
    /**
     * Tag under which DialogHelper shows the upload progress dialog; every hide call in the upload
     * and confirm callbacks uses this same tag, so they close the dialog opened in onUploading.
     */
    private static String onUploadingDialogTAG = "onUploadingDialogTAG";
    private static String onUploadedDialogTAG = "onUploadedDialogTAG";
    private static String onUploadErrorDialogTAG = "onUploadErrorDialogTAG";


    private TextView btnConfirmProcess;
    /**
     * Container of the three attachment slots; each slot's views are looked up inside it.
     */
    private View confirmProcessPics;

    /**
     * For each slot, the image, delete button, description and camera icon are handed together to
     * dataList.addItem when a photo is chosen for that slot.
     */
    private View itemLayoutJQX;//交强险附件容器
    SimpleDraweeView mSimpleDraweeViewJQX;//交强险图片
    CustomDeleteView tvBtnDeleteJQX;//删除交强险附件按钮
    TextView tvUploadDescJQX;//交强险描述
    private View camera_jqx;//交强险照相机

    private View itemLayoutSYX;//商业险附件容器
    SimpleDraweeView mSimpleDraweeViewSYX;//商业险图片
    CustomDeleteView tvBtnDeleteSYX;//删除商业险照片附件
    TextView tvUploadDescSYX;//商业险提示语
    private View camera_syx;//商业险照相机

    private View itemLayoutCCS;//车船税附件容器
    SimpleDraweeView mSimpleDraweeViewCCS;//车船税图片
    CustomDeleteView tvBtnDeleteCCS;//车船税删除按钮
    TextView tvUploadDescCCS;//车船税图片描述
    private View camera_ccs;//车船税照相机

    /**
     * Shared by the chooser dialog and the preview dialog; each new dialog replaces the reference,
     * and the chooser's buttons close whichever dialog it points to at that moment.
     */
    private AlertDialog captureDialog;
    /**
     * Full path of the most recent compressed copy written by compressFileFromUri.
     */
    private String tmpFileName;

    /**
     * Process from the launching intent; its orders drive slot visibility and validation, and its
     * id is sent on confirm.
     */
    private InsureInfosProtobuff.InsureProcess process;


    /**
     * Key (1, 2 or 4) of the slot tapped last; setImageStatus reads it when the camera or album
     * returns, so it must be set before the chooser opens.
     */
    private int currentClickIndex;

    /**
     * Holds the chosen picture items; the upload chain walks its item list by index, and its jqx,
     * syx and ccs fields supply the paths sent on confirm.
     */
    private InsurePicItemList dataList = new InsurePicItemList(this);

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // A window feature must be requested before setContentView, or Android throws, so these
        // two calls come first.
        requestWindowFeature(Window.FEATURE_CUSTOM_TITLE);
        getWindow().setFeatureInt(Window.FEATURE_CUSTOM_TITLE, R.layout.activity_default_title);
        setContentView(R.layout.im_confirm_process);
        // initView runs first because initTypeView, called from initData, changes the visibility
        // of the slot containers that initView finds.
        initView();
        initData();
    }

    private void initView() {
        customTitle("录入保单", "", null);
        btnConfirmProcess = (TextView) findViewById(R.id.btn_confirm_process);
        btnConfirmProcess.setOnClickListener(this);
        confirmProcessPics = findViewById(R.id.layout_attachment);
        //car ins
        itemLayoutJQX = confirmProcessPics.findViewById(R.id.item_jqx);
        mSimpleDraweeViewJQX
                = (SimpleDraweeView) itemLayoutJQX.findViewById(R.id.img_content_jqx);
        tvBtnDeleteJQX = (CustomDeleteView) itemLayoutJQX.findViewById(R.id.btn_delete_jqx);
        // Delete buttons start hidden, since no slot holds a photo yet.
        tvBtnDeleteJQX.setVisibility(View.GONE);
        tvUploadDescJQX = (TextView) itemLayoutJQX.findViewById(R.id.tv_upload_desc_jqx);
        camera_jqx = itemLayoutJQX.findViewById(R.id.imageView3_jqx);
        mSimpleDraweeViewJQX.setOnClickListener(this);
        tvBtnDeleteJQX.setOnClickListener(this);

        //business ins
        itemLayoutSYX = confirmProcessPics.findViewById(R.id.item_syx);
        mSimpleDraweeViewSYX
                = (SimpleDraweeView) itemLayoutSYX.findViewById(R.id.img_content_syx);
        tvBtnDeleteSYX = (CustomDeleteView) itemLayoutSYX.findViewById(R.id.btn_delete_syx);
        tvBtnDeleteSYX.setVisibility(View.GONE);
        tvUploadDescSYX = (TextView) itemLayoutSYX.findViewById(R.id.tv_upload_desc_syx);
        camera_syx = itemLayoutSYX.findViewById(R.id.imageView3_syx);
        mSimpleDraweeViewSYX.setOnClickListener(this);
        tvBtnDeleteSYX.setOnClickListener(this);
        //car ship tax
        itemLayoutCCS = confirmProcessPics.findViewById(R.id.item_ccs);
        mSimpleDraweeViewCCS
                = (SimpleDraweeView) itemLayoutCCS.findViewById(R.id.img_content_ccs);
        mSimpleDraweeViewCCS.setOnClickListener(this);
        tvBtnDeleteCCS = (CustomDeleteView) itemLayoutCCS.findViewById(R.id.btn_delete_ccs);
        tvBtnDeleteCCS.setVisibility(View.GONE);
        tvUploadDescCCS = (TextView) itemLayoutCCS.findViewById(R.id.tv_upload_desc_ccs);
        tvBtnDeleteCCS.setOnClickListener(this);
        camera_ccs = itemLayoutCCS.findViewById(R.id.imageView3_ccs);
        mSimpleDraweeViewJQX.setImageURI(
                Uri.parse("res://" + getApplicationContext().getPackageName() + "/2130903051"));//初始化状态图片
        mSimpleDraweeViewSYX.setImageURI(
                Uri.parse("res://" + getApplicationContext().getPackageName() + "/2130903051"));//初始化状态图片
        mSimpleDraweeViewCCS.setImageURI(
                Uri.parse("res://" + getApplicationContext().getPackageName() + "/2130903051"));//初始化状态图片
    }

    private void initData() {
        // A missing extra closes the activity at once, because every later step reads process.
        process = (InsureInfosProtobuff.InsureProcess) getIntent().getSerializableExtra("process");
        if (process == null) {
            finish();
        } else {
            initTypeView(process);
            bindView();
        }
    }

    private void bindView() {
    }

    // 根据订单类型填充界面
    public void initTypeView(InsureInfosProtobuff.InsureProcess process) {
        // Adds a weight per order: type 0 adds 5 and type 1 adds 2, so one order of each gives 7.
        // Any other type adds nothing.
        int temp = 0;
        if (process.getOrdersList().size() > 0) {
            for (InsureInfosProtobuff.Order order : process.getOrdersList()) {
                int insureOrderTypeorder = order.getInsuranceType();
                switch (insureOrderTypeorder) {
                    case 0:
                        temp += 5;
                        break;
                    case 1:
                        temp += 2;
                        break;
                }
            }
            // A sum of 2 shows only SYX, 5 shows JQX with CCS, and 7 shows all three. Any other
            // sum, such as 10 from two type-0 orders, leaves the layout's own visibility
            // unchanged, as does an empty order list.
            switch (temp) {
                case 2:
                    itemLayoutJQX.setVisibility(View.GONE);
                    itemLayoutCCS.setVisibility(View.GONE);
                    itemLayoutSYX.setVisibility(View.VISIBLE);
                    break;
                case 5:
                    itemLayoutJQX.setVisibility(View.VISIBLE);
                    itemLayoutCCS.setVisibility(View.VISIBLE);
                    itemLayoutSYX.setVisibility(View.GONE);
                    break;
                case 7:
                    itemLayoutJQX.setVisibility(View.VISIBLE);
                    itemLayoutCCS.setVisibility(View.VISIBLE);
                    itemLayoutSYX.setVisibility(View.VISIBLE);
                    break;
            }

        }
    }

    @Override
    protected void onResume() {
        super.onResume();
    }

    @Override
    public void onClick(View v) {

        switch (v.getId()) {
            case R.id.myself_capture_logo_camera:
                if (captureDialog != null && captureDialog.isShowing()) {
                    captureDialog.dismiss();
                }
                // The previous capture's name is read from the "temp" preferences before being
                // overwritten, so that earlier file is deleted before a new one is made.
                SharedPreferences sharedPreferences = this.getSharedPreferences("temp", Context.MODE_PRIVATE);
                Intent openCameraIntent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
                // 删除上一次拍照留下的临时图片
                FileUtils.deletePhotoAtPathAndName(FileUtils.ROOT_PATH_SD,
                        sharedPreferences.getString("tempName", ""));
                String fileName = String.valueOf(System.currentTimeMillis()) + ".jpg";
                // 用当前时间给取得的图片命名
                SharedPreferences.Editor editor = sharedPreferences.edit();
                editor.putString("tempName", fileName);
                // commit writes synchronously, so the name is stored before the camera app starts
                // and onActivityResult can read it back.
                editor.commit();
                Uri imageUri = Uri.fromFile(new File(FileUtils.ROOT_PATH_SD, fileName));
                // With EXTRA_OUTPUT the camera writes the full photo to this file, so the
                // take-photo result reads the name from preferences rather than from the returned
                // intent.
                openCameraIntent.putExtra(MediaStore.EXTRA_OUTPUT, imageUri);
                startActivityForResult(openCameraIntent, REQUES_CODE_TAKE_PHOTO);
                break;
            case R.id.myself_capture_logo_album:
                if (captureDialog != null && captureDialog.isShowing()) {
                    captureDialog.dismiss();
                }
                // 从文件中选图片
                Intent openAlbumIntent = new Intent(Intent.ACTION_GET_CONTENT);
                // The picked image comes back as data.getData() in onActivityResult.
                openAlbumIntent.setDataAndType(MediaStore.Images.Media.EXTERNAL_CONTENT_URI,
                        "image/*");
                startActivityForResult(openAlbumIntent, REQUES_CODE_PICK_PHOTO);
                break;
            case R.id.myself_capture_logo_cancle:
                // Reached only from the chooser's own button, which exists only after
                // createAndShowDialog has set captureDialog.
                captureDialog.cancel();
                break;

            //保存保单
            case R.id.btn_confirm_process:
                UmengAnalytics.onEvent(this, UmengEvent.btn_click_confirm_procecc, "确认上传保单附件");
                // Analytics event first, then the upload batch; startUploadPics returns after
                // starting at most the first upload.
                startUploadPics();
                break;
            case R.id.img_content_jqx:
                // Keys 1, 2 and 4 name the JQX, SYX and CCS slots here, in setImageStatus and in
                // getErrorMsg; the key is stored before clicItem so the picker result lands in
                // this slot.
                currentClickIndex = 1;
                clicItem(1);
                break;
            case R.id.btn_delete_jqx:
                // Removal for a slot goes through dataList by the same key used to add it.
                dataList.deleteType(1);
                break;
            case R.id.img_content_ccs:
                currentClickIndex = 4;
                clicItem(4);
                break;
            case R.id.btn_delete_ccs:
                dataList.deleteType(4);
                break;
            case R.id.img_content_syx:
                currentClickIndex = 2;
                clicItem(2);
                break;
            case R.id.btn_delete_syx:
                dataList.deleteType(2);
                break;
        }
    }

    public void clicItem(int key) {
        /**
         * uri为空就弹出上传图片选择框
         * 如果uri不为空，则读取uri图片，并显示
         */
        if (dataList.getTarget(key) == null) {
            createAndShowDialog(this, this);
        }
        else {
            // The preview loads the uri stored on that slot's item.
            createAndShowImageDialog(this, dataList.getTarget(key).uri);
        }
    }

    private void startUploadPics() {
        // Reset, so an empty list or a failed check leaves the flag false; only a successful
        // confirm sets it true again.
        isUploadValid = false;
        /**
         * 当前item列表为空，提示用户需要上传照片
         */
        if (dataList.getItemList().isEmpty()) {
            Toast.makeText(this, "请选择照片", Toast.LENGTH_SHORT).show();
        }
        else {
            /**
             * 订单列表不为空
             */
            if (process.getOrdersList().size() > 0) {
                for (InsureInfosProtobuff.Order order : process.getOrdersList()) {
                    // Every pass makes the same call, so the flag ends up as the single result of
                    // dataList.isUploadValid(process); no toast is raised here when it is false.
                    isUploadValid = dataList.isUploadValid(process);
                }
                if (isUploadValid) {
                    // One timestamp is shared by every upload in this batch and is passed with
                    // each item's type description.
                    uploadTimeStamp = "" + System.currentTimeMillis();
                    currentUploadIndex = 0;
                    // Only the first item starts here; CustomUploadListener.onUploadComplete
                    // starts each following one, so uploads run strictly in list order.
                    Bitmap bitmap = decodeBitmapFromUri(dataList.getItemList().get(currentUploadIndex).uri);
                    if(bitmap != null) {
                        FileUtils.uploadBitmap(bitmap,
                                dataList.getItemList().get(currentUploadIndex).getTypeDesc(),
                                uploadTimeStamp,
                                new CustomUploadListener());
                    }
                    else {
                        // A decode failure stops the batch before any upload, with a message
                        // naming that item's slot.
                        Toast.makeText(this, getErrorMsg(currentUploadIndex), Toast.LENGTH_SHORT).show();
                    }
                }
            }

        }
    }

    boolean isUploadValid;

    public Bitmap decodeBitmapFromUri(Uri uri) {
        // Decodes at full size with no sampling; the result is null when the uri can't be opened
        // or its data isn't a decodable image.
        Bitmap bitmap = null;
        InputStream in = null;
        try {
            in = this.getContentResolver().openInputStream(uri);
            bitmap = BitmapFactory.decodeStream(in);
        } catch (FileNotFoundException e) {
            e.printStackTrace();
        } finally {
            closeQuietly(in);
        }
        return bitmap;
    }

    private static void closeQuietly(Closeable c) {
        // Only logs an IOException, so cleanup in a finally block never throws over the method's
        // own result.
        if (c != null) {
            try {
                c.close();
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * 按屏幕宽度缩小Uri指向的图片，并保存为新文件
     *
     * @return 新文件的Uri，保存失败时为null
     */
    public Uri compressFileFromUri(Uri uri, int targetWidth, int targetHeight) {

        // Opens the uri twice: once to read only the bounds and once to decode with a sample size.
        // If the first open fails, the bounds stay below the screen width and the scale remains 1.
        InputStream in = null;
        try {
            in = this.getContentResolver().openInputStream(uri);
        } catch (FileNotFoundException e) {
            e.printStackTrace();
        }
        final BitmapFactory.Options options = new BitmapFactory.Options();
        options.inJustDecodeBounds = true;
        // targetWidth and targetHeight only seed this Rect, which is passed to decodeStream as its
        // padding output; the actual size limit below is the screen width.
        Rect outPadding = new Rect(0, 0, targetWidth, targetHeight);
        BitmapFactory.decodeStream(in, outPadding, options);
        closeQuietly(in);

        final int REQUIRED_SIZE = ScreenTools.instance(this).getScreenWidth();

        int width_tmp = options.outWidth, height_tmp = options.outHeight;

        // Halves until both sides are strictly below the screen width. At width 1080, a 4000x3000
        // photo goes to 2000x1500 (scale 2), then 1000x750 (scale 4), and stops, so inSampleSize 4
        // decodes about 1000x750.
        int scale = 1;
        while (true) {
            if (width_tmp < REQUIRED_SIZE && height_tmp < REQUIRED_SIZE)
                break;
            width_tmp /= 2;
            height_tmp /= 2;
            scale *= 2;
        }

        BitmapFactory.Options options2 = new BitmapFactory.Options();
        options2.inSampleSize = scale;
        try {
            in = this.getContentResolver().openInputStream(uri);
        } catch (FileNotFoundException e) {
            e.printStackTrace();
        }
        // If this open or decode fails the bitmap is null; compress then throws inside saveBitmap,
        // which returns null, and callers treat null as failure.
        Bitmap compressedBitmap = BitmapFactory.decodeStream(in, outPadding, options2);
        closeQuietly(in);
        // A millisecond name gives each pick a new file rather than overwriting the last one.
        tmpFileName = FileUtils.ROOT_PATH_SD + System.currentTimeMillis() + ".jpeg";
        Uri resultUri = saveBitmap(compressedBitmap, tmpFileName);
        return resultUri;
    }

    /**
     * Replaces any file already at filePath (making its folder when missing), writes JPEG at
     * quality 100, and returns null if any exception occurs.
     */
    public Uri saveBitmap(Bitmap bitmap, String filePath) {
        Log.e(TAG, "保存图片");
        File f = new File(filePath);
        if (f.exists()) {
            f.delete();
        }
        f.getParentFile().mkdirs();
        FileOutputStream out = null;
        try {
            out = new FileOutputStream(f);
            bitmap.compress(android.graphics.Bitmap.CompressFormat.JPEG,
                    100, out);
            out.flush();
            out.close();
            Log.i(TAG, "已经保存");
            return Uri.fromFile(f);
        } catch (FileNotFoundException e) {
            e.printStackTrace();
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            // Also runs after the explicit close above; on an early exception this is the only
            // close the stream gets.
            closeQuietly(out);
        }
        return null;
    }


    public void createAndShowDialog(Activity activity, final View.OnClickListener clickListener) {

        captureDialog = new AlertDialog.Builder(activity).create();
        // show comes first so the AlertDialog has built its own content, which setContentView then
        // replaces with the chooser layout.
        captureDialog.show();
        Window window = captureDialog.getWindow();
        window.setContentView(R.layout.capture_logo_dialog);
        window.setGravity(Gravity.BOTTOM);
        TextView camera = (TextView) window.findViewById(R.id.myself_capture_logo_camera);
        TextView album = (TextView) window.findViewById(R.id.myself_capture_logo_album);
        TextView cancle = (TextView) window.findViewById(R.id.myself_capture_logo_cancle);
        // All three buttons report to the given listener, this activity, whose onClick tells them
        // apart by id.
        camera.setOnClickListener(clickListener);
        album.setOnClickListener(clickListener);
        cancle.setOnClickListener(clickListener);
    }

    public void createAndShowImageDialog(Activity activity, Uri uri) {
        captureDialog = new AlertDialog.Builder(activity).create();
        captureDialog.show();
        Window window = captureDialog.getWindow();
        window.setContentView(R.layout.insure_pic_content_big_image);
        SimpleDraweeView imgView
                = (SimpleDraweeView) window.findViewById(R.id.img_content_big);

        // The preview image is sized to the whole screen and shown with FIT_CENTER, so the full
        // photo stays visible.
        imgView.setLayoutParams(new LinearLayout.LayoutParams(
                ScreenTools.instance(activity).getScreenWidth(), ScreenTools.instance(activity).getScreenHeight()));
        window.setGravity(Gravity.CENTER);
        imgView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Tapping the image is the only control this dialog adds to close it.
                captureDialog.dismiss();
            }
        });
        if (uri != null) {
            FrescoHelper.loadNetUrl(uri, imgView, ScalingUtils.ScaleType.FIT_CENTER);
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        // Cancelled or failed picks are ignored, and the slot keeps whatever it held.
        if (resultCode == RESULT_OK) {
            switch (requestCode) {
                case REQUES_CODE_PICK_PHOTO:// 从图库中选择图片
                    if (data != null) {
                        Uri uri = data.getData();

                        // The picked uri is replaced by the compressed copy; the picked original
                        // is left in place.
                        uri = compressFileFromUri(
                                uri,
                                ScreenTools.instance(InsureConfirmProcess.this).getScreenWidth(),
                                ScreenTools.instance(InsureConfirmProcess.this).getScreenHeight());
                        if (uri == null) {
                            Toast.makeText(InsureConfirmProcess.this, "无法选取图片，请从相册中选择其他方式选取图片或者拍照上传",
                                    Toast.LENGTH_SHORT).show();
                        }
                        else {
                            setImageStatus(uri);
                        }
                    }
                    break;
                case REQUES_CODE_TAKE_PHOTO:// 拍照获取图片
                    SharedPreferences sharedPreferences = this.getSharedPreferences("temp", Context.MODE_PRIVATE);
                    // Name saved in onClick just before the camera started; the camera wrote the
                    // full photo there.
                    String fileName = sharedPreferences.getString("tempName", "");
                    final Uri fileUri = Uri.fromFile(new File(FileUtils.ROOT_PATH_SD, fileName));
                    Uri newUri = compressFileFromUri(
                            fileUri,
                            ScreenTools.instance(InsureConfirmProcess.this).getScreenWidth(),
                            ScreenTools.instance(InsureConfirmProcess.this).getScreenHeight());
                    // 压缩成功则删除原始照片，否则沿用原始照片
                    if(newUri == null) {
                        newUri = fileUri;
                    }
                    else {
                        FileUtils.deleteFileFromUri(fileUri);
                    }
                    setImageStatus(newUri);
                    break;
            }
        }
    }

    private void setImageStatus(Uri uri) {
        // Routes the new uri to the slot tapped last, together with that slot's views; any key
        // other than 1, 2 or 4 drops it.
        switch (currentClickIndex) {
            case 1:
                dataList.addItem(
                        this, mSimpleDraweeViewJQX,
                        tvBtnDeleteJQX, tvUploadDescJQX,
                        camera_jqx, 1, uri);
                break;
            case 2:
                dataList.addItem(
                        this, mSimpleDraweeViewSYX,
                        tvBtnDeleteSYX, tvUploadDescSYX,
                        camera_syx, 2, uri);
                break;
            case 4:
                dataList.addItem(
                        this, mSimpleDraweeViewCCS,
                        tvBtnDeleteCCS, tvUploadDescCCS,
                        camera_ccs, 4, uri);
                break;

        }
    }


    /**
     * 保单附件提交成功时的结果码
     */
    public static final int UPLOAD_SUCCESS = 10323;

    private void uploadPicsUrl() {
        // Sends the process id and each slot's relativeUrl in the order JQX, CCS, SYX; an empty
        // slot sends null.
        InsureService.confirmProcess(process.getProcessId(),
                dataList.jqx == null? null: dataList.jqx.relativeUrl,
                dataList.ccs == null? null: dataList.ccs.relativeUrl,
                dataList.syx == null? null: dataList.syx.relativeUrl, new ConfirmProcessCallback());
    }

    /**
     * State shared by the upload chain: the batch timestamp and the position, in dataList's item
     * list, of the upload in progress.
     */
    String uploadTimeStamp;
    int currentUploadIndex = 0;

    private class CustomUploadListener implements UploadListener {

        @Override
        public void onUploading(UploadTask uploadTask) {
            Log.d("dev.log", "当前上传文件总数：" + dataList.getItemList().size() + ", 当前上传图片:" +
                    currentClickIndex + ", 上传进度:" + uploadTask.getCurrent());
            // Called on progress reports; it asks DialogHelper to show the progress dialog under
            // the shared tag.
            mDialogHelper.showProcessDialogNoMsg(InsureConfirmProcess.this, onUploadingDialogTAG, true);
        }
        @Override
        public void onUploadFailed(UploadTask uploadTask, FailReason failReason) {
            // A failure ends the chain, so no later item starts and uploadPicsUrl is never called;
            // the message names the item at currentUploadIndex.
            mDialogHelper.hideProgressDialog(onUploadingDialogTAG);
            mDialogHelper.showBasicDialog(InsureConfirmProcess.this, getErrorMsg(currentUploadIndex));
        }
        @Override
        public void onUploadComplete(UploadTask uploadTask) {
            if (currentUploadIndex < dataList.getItemList().size()) {
                // Stores the path as dir plus "/" plus name; for example, dir "a" and name "b.jpg"
                // give "a/b.jpg", which uploadPicsUrl later sends.
                dataList.getItemList().get(currentUploadIndex).relativeUrl = uploadTask.getResult().dir + "/" + uploadTask.getResult().name;
            }

            /**
             * single process completed
             */
            currentUploadIndex++;
            // Advancing and then comparing with the list size chooses between the next upload and
            // the final submit: with two items, completing index 0 starts index 1, and completing
            // index 1 submits.
            if (currentUploadIndex < dataList.getItemList().size()) {
                Bitmap bitmap = null;
                InputStream in = null;
                try {
                    in = getContentResolver().openInputStream(dataList.getItemList().get(currentUploadIndex).uri);
                    bitmap = BitmapFactory.decodeStream(in);
                    FileUtils.uploadBitmap(bitmap,
                            dataList.getItemList().get(currentUploadIndex).getTypeDesc(),
                            uploadTimeStamp,
                            new CustomUploadListener());
                } catch (FileNotFoundException e) {
                    e.printStackTrace();
                    // If the next item's uri can't be opened, the chain stops with that item's
                    // message.
                    mDialogHelper.hideProgressDialog(onUploadingDialogTAG);
                    mDialogHelper.showBasicDialog(InsureConfirmProcess.this, getErrorMsg(currentUploadIndex));
                } finally {
                    closeQuietly(in);
                }
            }
            else {
                uploadPicsUrl();
            }
        }

        @Override
        public void onUploadCancelled(UploadTask uploadTask) {

        }
    }

    @SuppressWarnings("unchecked")
    private class ConfirmProcessCallback extends HttpCallback {
        @Override
        public Object parse(JSONObject jsonObject) {
            // The response body isn't used, since onComplete ignores its argument.
            return null;
        }

        @Override
        public void onComplete(Object obj) {
            // On success the progress dialog closes, the cached process is dropped, and the
            // activity finishes with UPLOAD_SUCCESS.
            isUploadValid = true;
            mDialogHelper.hideProgressDialog(onUploadingDialogTAG);
            if (process != null) {
                InsuranceProcessCache.remove(process.getProcessId());
            }
            setResult(UPLOAD_SUCCESS);
            finish();
        }

        @Override
        public void onError(int errorCode, String errorMsg) {
            // The progress dialog is replaced by the server's message; the chosen items stay in
            // the list, so confirm can be pressed again.
            mDialogHelper.hideProgressDialog(onUploadingDialogTAG);
            mDialogHelper.showBasicDialog(InsureConfirmProcess.this, errorMsg);
        }
    }

    /**
     * 生成上传失败的提示语
     */
    String getErrorMsg(int index) {
        // An index past the end, such as 2 with a two-item list, keeps the generic text. Otherwise
        // the item's type picks a slot-specific message, and an unknown type also keeps the
        // generic text.
        String ret = "上传失败";
        if (index < dataList.getItemList().size()) {
            InsurePicItem item = dataList.getItemList().get(index);
            switch (item.type) {
                case 1:
                    ret = "上传交强险保单失败";
                    break;
                case 2:
                    ret = "上传商业险保单失败";
                    break;
                case 4:
                    ret = "上传车船税发票失败";
                    break;
            }
        }

        return ret;
    }
}
