package wyb.wykj.com.wuyoubao.util;

import android.content.Context;
import android.database.Cursor;
import android.net.Uri;
import android.provider.MediaStore;

import java.io.File;

/**
 * A picture on the device, chosen for upload.
 */
public class ImageItem {

    public String imagePath;

    /**
     * The file's name without its folder, for example "a.jpg" for "/sdcard/x/a.jpg".
     */
    public String getFilename() {
        return imagePath == null ? null : new File(imagePath).getName();
    }

    /**
     * The file behind a picture picked from the gallery: a file Uri names it, a media Uri is
     * looked up.
     */
    public static String pathOf(Context context, Uri uri) {
        if (uri == null) {
            return null;
        }
        if ("file".equals(uri.getScheme())) {
            return uri.getPath();
        }
        Cursor cursor = context.getContentResolver().query(uri, new String[]{MediaStore.Images.Media.DATA}, null, null, null);
        if (cursor == null) {
            return null;
        }
        try {
            return cursor.moveToFirst() ? cursor.getString(0) : null;
        } finally {
            cursor.close();
        }
    }
}
