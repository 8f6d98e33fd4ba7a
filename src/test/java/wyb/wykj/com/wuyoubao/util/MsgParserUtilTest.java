/*
 * parseMessage splits a URL into scheme, host version and an action type taken from the last path
 * segment. parseActionArgs then decodes the args query parameter with fastjson into that action's
 * argument class. An unknown action or a missing args parameter gives null arguments, while
 * malformed JSON throws JSONException.
 */
package wyb.wykj.com.wuyoubao.util;

import com.alibaba.fastjson.JSONException;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

/**
 * Action URLs: the last part of the path names the action, the "args" parameter holds its
 * arguments as JSON of the action's own type.
 */
@RunWith(RobolectricTestRunner.class)
public class MsgParserUtilTest {

    private static MsgParserUtil.ActionContext parse(String url) {
        return MsgParserUtil.parseMessage(url);
    }

    @Test
    public void thePathNamesTheActionAndArgsCarryItsArguments() {
        MsgParserUtil.ActionContext redirect = parse("zebra://SCHEME_V1/redirect?args={\"page\":\"LOGIN\"}");
        assertEquals("zebra", redirect.scheme);
        assertEquals("SCHEME_V1", redirect.hostVersion);
        assertEquals(MsgParserUtil.ActionType.redirect, redirect.getActionMsgType());
        assertEquals("LOGIN", ((MsgParserUtil.RedirectArgs) redirect.parseActionArgs()).page);

        MsgParserUtil.ShareArgs share = (MsgParserUtil.ShareArgs) parse(
                "zebra://SCHEME_V1/share?args={\"pic\":\"p\",\"title\":\"t\",\"content\":\"c\",\"link\":\"l\"}").parseActionArgs();
        assertEquals("p t c l", share.pic + " " + share.title + " " + share.content + " " + share.link);
        assertEquals("http://a/b?c=1", ((MsgParserUtil.WebviewArgs) parse(
                "zebra://SCHEME_V1/webview?args=" + android.net.Uri.encode("{\"url\":\"http://a/b?c=1\"}")).parseActionArgs()).url);
        assertEquals(MsgParserUtil.SettingArgs.class, parse("zebra://SCHEME_V1/setting?args={}").parseActionArgs().getClass());
        // only the path's end counts
        assertEquals(MsgParserUtil.ActionType.webview, parse("zebra://SCHEME_V1/open/webview?args={}").getActionMsgType());
        // Neither scheme nor host is checked, and the type is found even without an args
        // parameter.
        assertEquals(MsgParserUtil.ActionType.share, parse("https://any.host/x/share").getActionMsgType());
    }

    @Test
    public void unknownActionsMissingArgumentsAndMalformedJson() {
        MsgParserUtil.ActionContext unknown = parse("zebra://SCHEME_V1/pay?args={\"sum\":1}");
        assertEquals(MsgParserUtil.ActionType.unkown, unknown.getActionMsgType());
        assertNull(unknown.parseActionArgs());
        // A URL with no path gives the unkown type.
        assertEquals(MsgParserUtil.ActionType.unkown, parse("zebra://SCHEME_V1").getActionMsgType());
        assertNull(parse("zebra://SCHEME_V1/redirect").parseActionArgs());
        // Empty args JSON gives an argument object whose fields are null, unlike a missing
        // parameter, which gives no object.
        assertNull(((MsgParserUtil.RedirectArgs) parse("zebra://SCHEME_V1/redirect?args={}").parseActionArgs()).page);
        try {
            parse("zebra://SCHEME_V1/share?args={bad").parseActionArgs();
            throw new AssertionError("malformed arguments parsed");
        } catch (JSONException expected) {
            // nothing catches it: the page's message fails
        }
    }
}
