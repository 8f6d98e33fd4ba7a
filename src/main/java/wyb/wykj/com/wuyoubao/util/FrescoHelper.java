/*
 * Each public load method first puts a new drawee hierarchy on the view, either a scale type or
 * circular rounding, and then passes an image request to the private load method. That method
 * builds a controller from Fresco's pipeline. URL requests can carry resize options, so the
 * picture is decoded close to the target size instead of at full size. Every call replaces the
 * view's hierarchy, so anything set on the view's earlier hierarchy is lost.
 */
package wyb.wykj.com.wuyoubao.util;

import android.net.Uri;

import com.facebook.drawee.backends.pipeline.Fresco;
import com.facebook.drawee.drawable.ScalingUtils;
import com.facebook.drawee.generic.GenericDraweeHierarchyBuilder;
import com.facebook.drawee.generic.RoundingParams;
import com.facebook.drawee.view.SimpleDraweeView;
import com.facebook.imagepipeline.common.ResizeOptions;
import com.facebook.imagepipeline.request.ImageRequest;
import com.facebook.imagepipeline.request.ImageRequestBuilder;

import wyb.wykj.com.wuyoubao.WYBApplication;

/**
 * Loads pictures into Fresco's SimpleDraweeView (Fresco is initialised by WYBApplication).
 */
public class FrescoHelper {

    /**
     * A new builder is made on each call, so settings from one load never carry over into another.
     */
    public static GenericDraweeHierarchyBuilder getBuilder() {
        return new GenericDraweeHierarchyBuilder(WYBApplication.getContext().getResources());
    }

    /**
     * No resize options are set here, so the picture is decoded at its full size.
     */
    public static void loadNetUrl(Uri uri, SimpleDraweeView view, ScalingUtils.ScaleType scaleType) {
        view.setHierarchy(getBuilder().setActualImageScaleType(scaleType).build());
        load(ImageRequestBuilder.newBuilderWithSource(uri).build(), view);
    }

    /**
     * The picture decoded at about wpx x hpx pixels.
     */
    public static void loadNetUrlByPx(String url, int wpx, int hpx, SimpleDraweeView view, ScalingUtils.ScaleType scaleType) {
        view.setHierarchy(getBuilder().setActualImageScaleType(scaleType).build());
        load(resized(Uri.parse(url), wpx, hpx), view);
    }

    /**
     * The picture cut to a circle, decoded at about wdip x hdip dp.
     */
    public static void loadRoundNetUrlBydip(String url, int wdip, int hdip, SimpleDraweeView view) {
        view.setHierarchy(getBuilder().setRoundingParams(RoundingParams.asCircle()).build());
        // The dp sizes become pixels through the view's own context before the resize; for
        // example, 40 dp at density 3 asks for 120 x 120 px.
        load(resized(Uri.parse(url), DensityUtil.dip2px(view.getContext(), wdip),
                DensityUtil.dip2px(view.getContext(), hdip)), view);
    }

    /**
     * A drawable of the app cut to a circle.
     */
    public static void loadRoundLocalBydip(int resId, SimpleDraweeView view) {
        view.setHierarchy(getBuilder().setRoundingParams(RoundingParams.asCircle()).build());
        load(ImageRequestBuilder.newBuilderWithResourceId(resId).build(), view);
    }

    private static ImageRequest resized(Uri uri, int wpx, int hpx) {
        ImageRequestBuilder builder = ImageRequestBuilder.newBuilderWithSource(uri);
        // If either side is zero or negative, the request is left unresized, so passing 0, 0 loads
        // the picture at full size.
        if (wpx > 0 && hpx > 0) {
            builder.setResizeOptions(new ResizeOptions(wpx, hpx));
        }
        return builder.build();
    }

    private static void load(ImageRequest request, SimpleDraweeView view) {
        // Passing the old controller lets Fresco reuse it instead of building a new one. This
        // matters for views that are recycled in lists.
        view.setController(Fresco.newDraweeControllerBuilder()
                .setImageRequest(request)
                .setOldController(view.getController())
                .build());
    }
}
