/*
 * Holds the state and views of one insurance photo slot: a type tag, the photo uri, and the tip,
 * picture, camera and delete views that callers assign. onItemAdd and onItemDelete switch the slot
 * between its filled look and its empty look, and both draw through loadRoundBydip. Deleting also
 * removes the file at uri.
 */
package wyb.wykj.com.wuyoubao.insuretrade;

import android.content.Context;
import android.net.Uri;
import android.view.View;
import android.widget.TextView;

import com.facebook.drawee.drawable.ProgressBarDrawable;
import com.facebook.drawee.generic.GenericDraweeHierarchy;
import com.facebook.drawee.generic.GenericDraweeHierarchyBuilder;
import com.facebook.drawee.generic.RoundingParams;
import com.facebook.drawee.view.SimpleDraweeView;

import wyb.wykj.com.wuyoubao.R;
import wyb.wykj.com.wuyoubao.ui.widget.CustomDeleteView;
import wyb.wykj.com.wuyoubao.util.DensityUtil;
import wyb.wykj.com.wuyoubao.util.FileUtils;
import wyb.wykj.com.wuyoubao.util.FrescoHelper;

public class InsurePicItem {

    private final Context context;

    public InsurePicItem(Context context) {
        this.context = context;
    }

    /**
     * Type tags that getTypeDesc turns into short codes.
     */
    public final static int TYPE_JQX = 1;
    public final static int TYPE_SYX = 2;
    public final static int TYPE_CCS = 4;

    // 照片的TAG
    public int type;

    // 照片的位置
    public Uri uri;

    public String relativeUrl;

    // 照片的提示信息
    public TextView tip;

    public String tipText;

    // 图片
    public SimpleDraweeView picture;

    // 拍照按钮
    public View camera;

    public CustomDeleteView deleteView;

    public void loadImageFromUri() {

    }

    /**
     * Returns the slot to empty: hides delete, shows the tip and the camera, draws the frame
     * resource and deletes the file behind uri. uri must therefore still point at the photo when
     * this runs.
     */
    public void onItemDelete() {

        deleteView.setVisibility(View.INVISIBLE);

        tip.setVisibility(View.VISIBLE);

        camera.setVisibility(View.VISIBLE);
        loadRoundBydip(Uri.parse("res://" + context.getApplicationContext().getPackageName()
                + "/" + R.mipmap.icon_picture_frame), picture);

        FileUtils.deleteFileFromUri(uri);
    }

    /**
     * Switches to the filled state. The frame is set first and uri second, so the photo is the
     * last image the view is asked to show.
     */
    public void onItemAdd() {

        deleteView.setVisibility(View.VISIBLE);

        tip.setVisibility(View.INVISIBLE);

        camera.setVisibility(View.INVISIBLE);

        loadRoundBydip(Uri.parse("res://" + context.getApplicationContext().getPackageName()
                + "/" + R.mipmap.icon_picture_frame), picture);
        loadRoundBydip(uri, picture);
    }

    /**
     * Maps the type tag to a short code, for example TYPE_SYX gives syx; a value that matches no
     * tag gives temp.
     */
    public String getTypeDesc() {

        String ret = "temp";
        switch (type) {
            case TYPE_JQX:
                ret = "jqx";
                break;
            case TYPE_CCS:
                ret = "ccs";
                break;
            case TYPE_SYX:
                ret = "syx";
                break;
            default:
                break;
        }
        return ret;
    }

    /**
     * Builds a new hierarchy on every call, with a 300 ms fade, the camera placeholder, a progress
     * bar while loading, and a 5 dip radius on all four corners.
     */
    public void loadRoundBydip(Uri p, SimpleDraweeView draweeView) {
        GenericDraweeHierarchyBuilder builder = FrescoHelper.getBuilder().setFadeDuration(300)
                .setPlaceholderImage(context.getResources().getDrawable(R.drawable.plugin_camera_no_pictures))
                .setProgressBarImage(new ProgressBarDrawable());
        GenericDraweeHierarchy hierarchy = builder.build();

        RoundingParams roundingParams = RoundingParams.fromCornersRadii(DensityUtil.dip2px(context, 5), DensityUtil.dip2px(context, 5), DensityUtil.dip2px(context, 5), DensityUtil.dip2px(context, 5));
        hierarchy.setRoundingParams(roundingParams);
        draweeView.setHierarchy(hierarchy);
        draweeView.setImageURI(p);
    }

}
