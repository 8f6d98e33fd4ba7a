package wyb.wykj.com.wuyoubao.util;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

/**
 * Loads camera pictures at a size fit for upload.
 */
public class BitmapCompressutil {

    /** Longest side of a loaded picture, in pixels. */
    public static final int MAX_SIDE = 1280;

    /**
     * The picture at the path, sampled down by powers of two until its longest side is at most
     * MAX_SIDE; null when the file is no picture.
     */
    public static Bitmap compress(String path) {
        BitmapFactory.Options options = new BitmapFactory.Options();
        options.inJustDecodeBounds = true;
        BitmapFactory.decodeFile(path, options);
        int sample = 1;
        while (Math.max(options.outWidth, options.outHeight) / sample > MAX_SIDE) {
            sample *= 2;
        }
        options = new BitmapFactory.Options();
        options.inSampleSize = sample;
        return BitmapFactory.decodeFile(path, options);
    }
}
