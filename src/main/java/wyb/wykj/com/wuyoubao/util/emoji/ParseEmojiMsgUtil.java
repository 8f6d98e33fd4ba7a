package wyb.wykj.com.wuyoubao.util.emoji;

import android.content.Context;
import android.text.SpannableString;
import android.text.Spanned;

import java.util.Arrays;
import java.util.Comparator;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * Face tokens ("[e:1f604]", a hex code point in brackets) in messages: shown as emoji, and
 * written back as tokens when a message is sent.
 */
public class ParseEmojiMsgUtil {

    private static final Pattern TOKEN = Pattern.compile("\\[e:([0-9a-f]{4,6})\\]");

    public static String toToken(int codePoint) {
        return "[e:" + Integer.toHexString(codePoint) + "]";
    }

    /**
     * The text with an emoji span over each face token; other text is left as it is.
     */
    public static SpannableString getExpressionString(Context context, SpannableString text) {
        Matcher matcher = TOKEN.matcher(text);
        while (matcher.find()) {
            int codePoint = Integer.parseInt(matcher.group(1), 16);
            if (Character.isValidCodePoint(codePoint)) {
                text.setSpan(new EmojiSpan(matcher.group(), codePoint), matcher.start(), matcher.end(),
                        Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
            }
        }
        return text;
    }

    /**
     * The message as text to send: each emoji span becomes its token, whatever text it covers.
     */
    public static String convertToMsg(CharSequence text, Context context) {
        if (!(text instanceof Spanned)) {
            return text.toString();
        }
        final Spanned spanned = (Spanned) text;
        EmojiSpan[] spans = spanned.getSpans(0, spanned.length(), EmojiSpan.class);
        Arrays.sort(spans, new Comparator<EmojiSpan>() {
            @Override
            public int compare(EmojiSpan a, EmojiSpan b) {
                return spanned.getSpanStart(a) - spanned.getSpanStart(b);
            }
        });
        StringBuilder sb = new StringBuilder();
        int pos = 0;
        for (EmojiSpan span : spans) {
            int start = spanned.getSpanStart(span);
            if (start < pos) {
                continue;
            }
            sb.append(spanned, pos, start).append(span.getToken());
            pos = spanned.getSpanEnd(span);
        }
        sb.append(spanned, pos, spanned.length());
        return sb.toString();
    }
}
