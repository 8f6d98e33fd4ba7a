package wyb.wykj.com.wuyoubao.util.emoji;

import android.content.Context;

/**
 * Turns the emoji that the keyboard types (characters outside the Basic Multilingual Plane,
 * which the backend does not store) into face tokens, "[e:" + hex code point + "]", the form
 * that ParseEmojiMsgUtil shows as emoji again.
 */
public class EmojiParser {

    private static EmojiParser instance;

    private EmojiParser() {
    }

    public static synchronized EmojiParser getInstance(Context context) {
        if (instance == null) {
            instance = new EmojiParser();
        }
        return instance;
    }

    public String parseEmoji(String text) {
        if (text == null) {
            return null;
        }
        StringBuilder sb = new StringBuilder(text.length());
        for (int i = 0; i < text.length(); ) {
            int codePoint = text.codePointAt(i);
            if (Character.isSupplementaryCodePoint(codePoint)) {
                sb.append(ParseEmojiMsgUtil.toToken(codePoint));
            } else {
                sb.appendCodePoint(codePoint);
            }
            i += Character.charCount(codePoint);
        }
        return sb.toString();
    }
}
