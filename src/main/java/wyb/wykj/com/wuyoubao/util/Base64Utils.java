/*
 * Thin wrappers over android.util.Base64. Encoding uses NO_WRAP, so it adds no line breaks, while
 * decoding uses DEFAULT, which also accepts wrapped input.
 */
package wyb.wykj.com.wuyoubao.util;

import android.util.Base64;

/**
 * Plain base64 (no line breaks).
 */
public class Base64Utils {

    public static String encode(byte[] data) {
        return Base64.encodeToString(data, Base64.NO_WRAP);
    }

    public static byte[] decode(String text) {
        return Base64.decode(text, Base64.DEFAULT);
    }
}
