package wyb.wykj.com.wuyoubao.util;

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
}
