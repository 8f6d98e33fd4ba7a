/*
 * Collects the text, the target circle and the picked pictures, then posts in two stages off the
 * main thread: each picture is uploaded in order, then PubRunnable sends the post with the
 * uploaded names. Results come back through the handler, which hides the progress dialog and
 * either shows an error or broadcasts the new post and closes. The circle changes through
 * ShareListActivity's static circleId and circleName once it returns OK.
 */
package wyb.wykj.com.wuyoubao.ui.community;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.provider.MediaStore;
import android.text.TextUtils;
import android.view.View;
import android.view.Window;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.belretra.framework.bitmap.core.CirclesCache;

import java.util.ArrayList;
import java.util.List;

import wyb.wykj.com.wuyoubao.R;
import wyb.wykj.com.wuyoubao.ao.HttpRequestDialogHelper;
import wyb.wykj.com.wuyoubao.bean.CommunityData;
import wyb.wykj.com.wuyoubao.custom.BaseActivity;
import wyb.wykj.com.wuyoubao.util.BitmapCompressutil;
import wyb.wykj.com.wuyoubao.util.CollectionUtils;
import wyb.wykj.com.wuyoubao.util.DensityUtil;
import wyb.wykj.com.wuyoubao.util.FileUtils;
import wyb.wykj.com.wuyoubao.util.ImageItem;
import wyb.wykj.com.wuyoubao.util.StringUtils;
import wyb.wykj.com.wuyoubao.util.TextFormatCheckUtil;
import wyb.wykj.com.wuyoubao.util.emoji.EmojiParser;
import wyb.wykj.com.wuyoubao.util.emoji.ParseEmojiMsgUtil;
import wyb.wykj.com.wuyoubao.util.thread.PubRunnable;

/**
 * 发表: a post of text and up to nine pictures to the circle at "currentCircleId" (another one
 * is chosen in ShareListActivity). The pictures are uploaded first; the post names them joined by
 * ";". The new post goes to the board by the broadcast "action.refresh_community_list".
 */
public class PubActivity extends BaseActivity {

    private static final int MAX_IMAGES = 9;
    private static final int CHOOSE_CIRCLE = 1;
    private static final int PICK_IMAGE = 2;

    /**
     * Boxed Long, filled from getLongExtra, which gives 0 when the extra is missing.
     */
    private Long circleId;
    private EditText contentText;
    private TextView circleNameText;
    private LinearLayout imagesLayout;
    /**
     * Picked pictures in the order added; each add also appends a thumbnail to imagesLayout.
     */
    private List<ImageItem> images = new ArrayList<ImageItem>();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        requestWindowFeature(Window.FEATURE_CUSTOM_TITLE);
        setContentView(R.layout.pub_activity);
        customTitle("发表", "发表", new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                pub();
            }
        });
        circleId = getIntent().getLongExtra("currentCircleId", 0);
        contentText = (EditText) findViewById(R.id.pub_content);
        circleNameText = (TextView) findViewById(R.id.pub_circle_name);
        imagesLayout = (LinearLayout) findViewById(R.id.pub_images);
        // The circle name is looked up only when the circle cache is filled; otherwise the label
        // keeps its layout text.
        if (CollectionUtils.isNotEmpty(CirclesCache.circleViewHolders)) {
            circleNameText.setText(CirclesCache.getCircleName(circleId));
        }
        findViewById(R.id.pub_circle_layout).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(PubActivity.this, ShareListActivity.class);
                intent.putExtra("circleId", circleId);
                startActivityForResult(intent, CHOOSE_CIRCLE);
            }
        });
        findViewById(R.id.pub_add_image).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The limit is checked before the picker opens, so at most MAX_IMAGES (9) pictures
                // can be added.
                if (images.size() >= MAX_IMAGES) {
                    HttpRequestDialogHelper.showBasicDialog(PubActivity.this, "最多添加" + MAX_IMAGES + "张图片");
                    return;
                }
                Intent intent = new Intent(Intent.ACTION_PICK, MediaStore.Images.Media.EXTERNAL_CONTENT_URI);
                // setDataAndType sets both together, because setting the type alone would clear
                // the data URI.
                intent.setDataAndType(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, "image/*");
                startActivityForResult(intent, PICK_IMAGE);
            }
        });
    }

    private void pub() {
        // Emoji spans become message text first; the trimmed text is what gets checked, so blank
        // content is refused.
        String content = ParseEmojiMsgUtil.convertToMsg(contentText.getText(), this);
        if (!TextFormatCheckUtil.isPubContentValid(content.trim())) {
            HttpRequestDialogHelper.showBasicDialog(this, "发表内容不能为空，且不超过500字");
            return;
        }
        final String encodeMsg = EmojiParser.getInstance(this).parseEmoji(content);
        // The thread gets a copy of the list, so pictures added while it runs are not part of this
        // post.
        final List<ImageItem> toUpload = new ArrayList<ImageItem>(images);
        // Tagged "pub", which matches the hide in the handler for every outcome.
        HttpRequestDialogHelper.showProcessDialogNoMsg(this, "pub");
        new Thread(new Runnable() {
            @Override
            public void run() {
                StringBuilder attas = new StringBuilder();
                // Uploads run one at a time; the first failure reports code -1 and returns, so no
                // post is sent. Example: three uploads returning a, b and c give "a;b;c".
                for (ImageItem item : toUpload) {
                    String remote = FileUtils.upload(item);
                    if (StringUtils.isEmpty(remote)) {
                        Message msg = new Message();
                        Bundle bundle = new Bundle();
                        bundle.putString("msg", "图片上传失败");
                        msg.setData(bundle);
                        msg.what = -1;
                        handler.sendMessage(msg);
                        return;
                    }
                    if (attas.length() > 0) {
                        attas.append(";");
                    }
                    attas.append(remote);
                }
                // run is called directly, so the post is sent on this worker thread after all
                // uploads, and PubRunnable reports to handler.
                new PubRunnable(encodeMsg, circleId, attas.toString(), handler).run();
            }
        }).start();
    }

    /**
     * Codes of PubRunnable: -2 network error, -1 the message under "msg", 0 the post in obj.
     */
    private Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            // The dialog is hidden first, whatever the code, so it never stays up after an answer.
            HttpRequestDialogHelper.hideProgressDialog("pub");
            if (msg.what == -2) {
                HttpRequestDialogHelper.showNetErrDialog(PubActivity.this);
            } else if (msg.what == -1) {
                HttpRequestDialogHelper.showBasicDialog(PubActivity.this, msg.getData().getString("msg"));
            } else if (msg.what == 0) {
                // The new post goes out under the key "obj" before the screen closes.
                sendBoardcast("action.refresh_community_list", "obj", (CommunityData) msg.obj);
                finish();
            }
        }
    };

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // A cancelled circle choice or picker leaves everything as it was.
        if (resultCode != Activity.RESULT_OK) {
            return;
        }
        // ShareListActivity hands back its choice through static fields; a null circleId keeps the
        // current circle.
        if (requestCode == CHOOSE_CIRCLE && ShareListActivity.circleId != null) {
            circleId = ShareListActivity.circleId;
            circleNameText.setText(ShareListActivity.circleName);
        } else if (requestCode == PICK_IMAGE && data != null) {
            // The picker's content URI is resolved to a file path; an empty path is skipped, so no
            // blank item is uploaded.
            String path = ImageItem.pathOf(this, data.getData());
            if (!TextUtils.isEmpty(path)) {
                addImage(path);
            }
        }
    }

    private void addImage(String path) {
        ImageItem item = new ImageItem();
        item.imagePath = path;
        images.add(item);
        ImageView thumb = new ImageView(this);
        thumb.setScaleType(ImageView.ScaleType.CENTER_CROP);
        // The thumbnail is a compressed bitmap, not the full picture.
        thumb.setImageBitmap(BitmapCompressutil.compress(path));
        // 64 dp squares with a 4 dp gap: at density 2 that is 128 px and 8 px.
        int size = DensityUtil.dip2px(this, 64);
        LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(size, size);
        params.rightMargin = DensityUtil.dip2px(this, 4);
        imagesLayout.addView(thumb, params);
    }
}
