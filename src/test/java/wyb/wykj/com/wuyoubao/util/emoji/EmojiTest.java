/*
 * EmojiParser replaces each emoji code point with a token of the form [e: plus lowercase hex plus
 * ], and leaves other characters unchanged. getExpressionString puts an EmojiSpan over each
 * well-formed token. convertToMsg turns each span back into its token.
 */
package wyb.wykj.com.wuyoubao.util.emoji;

import android.content.Context;
import android.text.SpannableString;
import android.text.SpannableStringBuilder;
import android.text.Spanned;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

/** Faces in messages: typed emoji become tokens to send, tokens show as emoji again. */
@RunWith(RobolectricTestRunner.class)
public class EmojiTest {

    private final Context context = RuntimeEnvironment.getApplication();

    @Test
    public void typedEmojiBecomeTokensAndOtherTextStays() {
        EmojiParser parser = EmojiParser.getInstance(context);
        assertEquals("ok[e:1f44d] 中文✓[e:1f697]", parser.parseEmoji("ok\uD83D\uDC4D 中文✓\uD83D\uDE97"));
        assertNull(parser.parseEmoji(null));
    }

    @Test
    public void onlyWellFormedTokensShowAsEmoji() {
        SpannableString shown = ParseEmojiMsgUtil.getExpressionString(context,
                new SpannableString("[e:1f600] [e:zz] [smile] [e:1F600] [e:1f44d]"));
        EmojiSpan[] spans = shown.getSpans(0, shown.length(), EmojiSpan.class);
        // Of the five bracketed groups, only two get spans. [e:zz] is not hex, [smile] has no e:
        // prefix, and [e:1F600] uses uppercase hex.
        assertEquals(2, spans.length);
        assertEquals("[e:1f600]", spans[0].getToken());
        // Spans keep the token text in place, so offsets match the input. The second span starts
        // after "[e:1f600] [e:zz] [smile] [e:1F600] ", which is 10 + 7 + 8 + 10 = 35 characters.
        assertEquals(35, shown.getSpanStart(spans[1]));
    }

    @Test
    public void eachFaceIsSentAsItsTokenWhateverTextItCovers() {
        SpannableStringBuilder typed = new SpannableStringBuilder("a X b Y");
        // The spans are added out of order. The output follows their position in the text, and
        // each span's covered text (X, then Y) is replaced by its token.
        typed.setSpan(new EmojiSpan("[e:1f697]", 0x1f697), 6, 7, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        typed.setSpan(new EmojiSpan("[e:1f600]", 0x1f600), 2, 3, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        assertEquals("a [e:1f600] b [e:1f697]", ParseEmojiMsgUtil.convertToMsg(typed, context));
        // A plain string with no spans comes back unchanged.
        assertEquals("plain", ParseEmojiMsgUtil.convertToMsg("plain", context));
    }
}
