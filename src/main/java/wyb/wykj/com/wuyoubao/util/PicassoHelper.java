/*
 * Loads images into ImageViews through one shared Picasso instance created by init, which must be
 * called before any load method. Remote paths without an http or https scheme are prefixed with
 * IMG_DOMAIN. Remote paths also get a thumbnail suffix carrying the target height and width, while
 * local resources are resized instead. Every load skips Picasso's memory cache and decodes as
 * RGB_565.
 */
package wyb.wykj.com.wuyoubao.util;

import android.content.Context;
import android.graphics.Bitmap;
import android.widget.ImageView;

import com.squareup.picasso.MemoryPolicy;
import com.squareup.picasso.Picasso;

import wyb.wykj.com.wuyoubao.R;

public class PicassoHelper {

	/**
	 * The picture host that uploaded files are shown from, from the system property "wyb.img.host",
	 * read once when this class loads; paths are appended to it, so it ends with a slash.
	 */
	public final static String IMG_DOMAIN = System.getProperty("wyb.img.host", "http://ict.image.alimmdn.com/");
	private static Picasso picasso;
	private static Context ctx;
	
	public static void init(Context appCtx) {
		ctx = appCtx;
		picasso = Picasso.with(ctx);
	}
	
	private static String getZoomUrl(String netUrl, int w, int h) {
		String fullUrl = netUrl;
		if (!fullUrl.startsWith("http://") && !fullUrl.startsWith("https://")) {
			fullUrl = IMG_DOMAIN + netUrl;
		}

		// 拼装阿里图片库缩略图链接
		fullUrl += "@";
		if (!StringUtils.isEmpty(fullUrl)) {
			// Example: "a/b.jpg" with w 200 and h 100 becomes IMG_DOMAIN + "a/b.jpg@100h_200w_";
			// non-positive sizes are left out, which can leave a bare "@".
			if (h > 0) {
				fullUrl += h + "h_";
			}
			if (w > 0) {
				fullUrl += w + "w_";
			}
		}
		return fullUrl;
	}

	public static void loadNetUrlByDip(String netUrl, int wdip, int hdip, ImageView view) {
		// Sizes arrive in dp and are turned into pixels with DensityUtil.dip2px before the suffix
		// is built.
		String zoomUrl = getZoomUrl(netUrl, DensityUtil.dip2px(ctx, wdip), DensityUtil.dip2px(ctx, hdip));
		// NO_CACHE and NO_STORE neither read nor fill the memory cache; RGB_565 uses two bytes per
		// pixel and drops alpha.
		picasso.load(zoomUrl).memoryPolicy(MemoryPolicy.NO_CACHE, MemoryPolicy.NO_STORE).config(Bitmap.Config.RGB_565).placeholder(R.drawable.plugin_camera_no_pictures).into(view);
	}
	
	public static void loadNetUrlNoPlaceByDip(String netUrl, int wdip, int hdip, ImageView view) {
		String zoomUrl = getZoomUrl(netUrl, DensityUtil.dip2px(ctx, wdip), DensityUtil.dip2px(ctx, hdip));
		picasso.load(zoomUrl).memoryPolicy(MemoryPolicy.NO_CACHE, MemoryPolicy.NO_STORE).config(Bitmap.Config.RGB_565).into(view);
	}

	public static void loadNetOriginalURLByDip(String url, int wdip, int hdip, ImageView view) {
		// Loads url unchanged, with no domain prefix and no thumbnail suffix.
		picasso.load(url).memoryPolicy(MemoryPolicy.NO_CACHE, MemoryPolicy.NO_STORE).config(Bitmap.Config.RGB_565).placeholder(R.drawable.plugin_camera_no_pictures).into(view);
	}
	
	public static void loadNetUrlByPx(String netUrl, int wpx, int hpx, ImageView view) {
		String zoomUrl = getZoomUrl(netUrl, wpx, hpx);
		picasso.load(zoomUrl).memoryPolicy(MemoryPolicy.NO_CACHE, MemoryPolicy.NO_STORE).config(Bitmap.Config.RGB_565)
		.placeholder(R.drawable.plugin_camera_no_pictures).into(view);
	}
	
	/**
	 * Resizes to exactly wpx by hpx pixels.
	 */
	public static void loadLocalResByPx(int resID, int wpx, int hpx, ImageView view) {
		picasso.load(resID).resize(wpx, hpx).memoryPolicy(MemoryPolicy.NO_CACHE, MemoryPolicy.NO_STORE).config(Bitmap.Config.RGB_565).into(view);
	}

	public static void loadLocalResByDp(int resID, int wdp, int hdp, ImageView view) {
		picasso.load(resID).resize(DensityUtil.dip2px(ctx, wdp), DensityUtil.dip2px(ctx, hdp)).memoryPolicy(MemoryPolicy.NO_CACHE, MemoryPolicy.NO_STORE)
				.config(Bitmap.Config.RGB_565).into(view);
	}
}
