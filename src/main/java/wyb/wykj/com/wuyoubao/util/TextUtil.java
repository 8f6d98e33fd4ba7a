/*
 * Turns a message string into a SpannableString. Text wrapped in "---" at both ends is returned as
 * is; otherwise the string goes through ParseEmojiMsgUtil.getExpressionString. With parentFlag
 * set, the part between "<<" and ">>" is first stripped of its markers and colored blue.
 */
package wyb.wykj.com.wuyoubao.util;

import android.content.Context;
import android.graphics.Color;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.style.ForegroundColorSpan;

import wyb.wykj.com.wuyoubao.util.emoji.ParseEmojiMsgUtil;

public class TextUtil {

    public static SpannableString getSpannableString(Context context, String str, boolean parentFlag) {
        SpannableString result = null;
        if (str.startsWith("---") && str.endsWith("---")) {
            return new SpannableString(str);
        }
        if (parentFlag) {
            int start = str.indexOf("<<");
            int end = str.indexOf(">>");
            int count = end - start;

            String pre = str.substring(0, start);
            pre += str.substring(start + 2, end);
            pre += str.substring(end + 2);

            SpannableString spanString = new SpannableString(pre);
            ForegroundColorSpan span = new ForegroundColorSpan(Color.argb(255, 10, 153, 224));
            // Removing "<<" shifts the inner text left by 2, so start to start+count-2 covers it
            // exactly: "回复<<张三>>：" has start 2 and end 6 and colors indexes 2 to 4, "张三". Both
            // markers must be present with "<<" first, or substring throws.
            spanString.setSpan(span, start, start + count - 2, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);

            result = ParseEmojiMsgUtil.getExpressionString(context, spanString);
        } else {
            SpannableString spanString = new SpannableString(str);
            result = ParseEmojiMsgUtil.getExpressionString(context, spanString);
        }

        return result;
    }
}
