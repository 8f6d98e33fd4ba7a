/*
 * The span covers the token's characters, reports the emoji's measured width as its size and draws
 * the emoji at that spot. It keeps the token so ParseEmojiMsgUtil.convertToMsg can write it back.
 */
package wyb.wykj.com.wuyoubao.util.emoji;

import android.graphics.Canvas;
import android.graphics.Paint;
import android.text.style.ReplacementSpan;

/**
 * Shows an emoji in place of the token text ("[e:1f604]") that it covers.
 */
public class EmojiSpan extends ReplacementSpan {

    private final String token;
    private final String emoji;

    public EmojiSpan(String token, int codePoint) {
        this.token = token;
        // toChars gives a surrogate pair for code points above 0xFFFF, such as 0x1f604, and a
        // single char otherwise.
        this.emoji = new String(Character.toChars(codePoint));
    }

    public String getToken() {
        return token;
    }

    @Override
    public int getSize(Paint paint, CharSequence text, int start, int end, Paint.FontMetricsInt fm) {
        if (fm != null) {
            // Filling fm with the paint's own metrics keeps the line the same height as plain
            // text.
            paint.getFontMetricsInt(fm);
        }
        return Math.round(paint.measureText(emoji));
    }

    @Override
    public void draw(Canvas canvas, CharSequence text, int start, int end, float x, int top, int y, int bottom, Paint paint) {
        canvas.drawText(emoji, x, y, paint);
    }
}
