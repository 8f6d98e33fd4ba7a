package wyb.wykj.com.wuyoubao.util;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Rect;

import java.io.IOException;
import java.io.InputStream;

/**
 * Pictures made for sharing.
 */
public class PicUtil {

    /**
     * The screenshot laid over a background picture (a raw resource) scaled to the screenshot's
     * width; the picture is as tall as the taller of the two, so a longer background shows under
     * the screenshot. Without a readable background the screenshot comes back alone.
     */
    public static Bitmap getShareImage(Context context, Bitmap screenshot, int backgroundRawId) {
        Bitmap background = null;
        InputStream in = context.getResources().openRawResource(backgroundRawId);
        try {
            background = BitmapFactory.decodeStream(in);
        } finally {
            try {
                in.close();
            } catch (IOException ignored) {
            }
        }
        if (background == null) {
            return screenshot;
        }
        int width = screenshot.getWidth();
        int bgHeight = Math.round(background.getHeight() * (width / (float) background.getWidth()));
        Bitmap result = Bitmap.createBitmap(width, Math.max(screenshot.getHeight(), bgHeight), Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(result);
        canvas.drawBitmap(background, null, new Rect(0, 0, width, bgHeight), null);
        canvas.drawBitmap(screenshot, 0, 0, null);
        background.recycle();
        return result;
    }
}
