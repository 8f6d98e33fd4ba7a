/*
 * Checks the rules under the chat one at a time: how each incoming message is rendered, which
 * messages never reach the view or the store, which side of the trade a login plays, and what the
 * chat loads when it is opened with or without a quote. There is no shared setup, so tests build
 * their own users and quotes through Chats. Each checks the result in the chat's views, in the
 * messages IMServer holds, or in what OpenIMHelper returns.
 */
package wyb.wykj.com.wuyoubao.insuretrade.imcore;

import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.TextView;

import com.alibaba.mobileim.conversation.IMServer;
import com.alibaba.mobileim.conversation.YWMessage;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import wyb.wykj.com.wuyoubao.R;
import wyb.wykj.com.wuyoubao.Screens;
import wyb.wykj.com.wuyoubao.TestUsers;
import wyb.wykj.com.wuyoubao.Wait;
import wyb.wykj.com.wuyoubao.bean.CarInfoBean;
import wyb.wykj.com.wuyoubao.bean.LoginInfoBean;
import wyb.wykj.com.wuyoubao.insuretrade.InsuranceSteps;
import wyb.wykj.com.wuyoubao.insuretrade.InsureIMActivity;
import wyb.wykj.com.wuyoubao.insuretrade.bean.InsureInfosProtobuff;
import wyb.wykj.com.wuyoubao.ui.login.LoginInfoCache;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * The rules that the chat rests on: which layout a message gets (the insurance request and offer
 * cards, the backend's text, a link as it came) and which messages are dropped
 * (the backend's copies of the user's own); the buyer's and the seller's part, told by the login's
 * tags; the chat opened on a quote, and one with an insurer without a quote.
 */
@RunWith(RobolectricTestRunner.class)
public class ChatRulesTest {

    @Test
    public void eachMessageGetsItsLayoutAndTheUsersOwnCopiesAreDropped() {
        String[] quote = Chats.userWithQuote();
        String seller = quote[1];
        String user = Chats.logIn(quote[0]).getUserId();
        // The cards are built from the backend's copy of the process, so they describe the real
        // quote.
        InsureInfosProtobuff.InsureProcess process = InsuranceSteps.held(Long.parseLong(quote[2]));
        // A request card (type "0") from the seller, with no fs flag.
        Chats.sendCustom(seller, user, Chats.card(process, "0", null, seller), "WithoutHead");
        // An offer card (type "1") from the seller, with fs set to 1.
        Chats.sendCustom(seller, user, Chats.card(process, "1", 1, seller), "WithoutHead");
        // A backend text: messageType 2 with fs 1 and the seller as its source, shown as plain
        // text.
        Chats.sendCustom(seller, user, "{\"messageType\":\"2\",\"content\":{\"msg\":\"保单已寄出\",\"fs\":1,\"source\":\""
                + seller + "\"}}", "WithoutHead");
        Chats.sendText(seller, user, "https://www.baidu.com/");
        // This card and the next message name the user as their source, which makes them the
        // backend's copies of his own messages; both must be dropped.
        Chats.sendCustom(seller, user, Chats.card(process, "0", 1, user), "WithoutHead");
        Chats.sendCustom(seller, user, "{\"messageType\":\"2\",\"content\":{\"msg\":\"我的留言\",\"fs\":1,\"source\":\""
                + user + "\"}}", "WithoutHead");

        InsureIMActivity chat = Chats.chatWith(Chats.conversations(Chats.insuranceTab()), seller);
        View page = chat.findViewById(R.id.chat_container);
        // the request: the car, and the buyer's buttons while the quote is open
        assertTrue(((TextView) page.findViewById(R.id.im_carno)).getText().toString().endsWith("浙A12345"));
        assertEquals(View.VISIBLE, page.findViewById(R.id.insure_update_layout).getVisibility());
        // the offer: the buyer may buy or ask for changes
        assertEquals(View.VISIBLE, page.findViewById(R.id.insure_confirm_layout).getVisibility());
        // The backend text is shown on its own in the text-message view.
        assertEquals("保单已寄出", ((TextView) page.findViewById(R.id.im_text_msg)).getText().toString());
        // a link is shown as it came, and opening the chat sends nothing
        assertNull(page.findViewById(R.id.msg_content));
        String texts = Screens.texts(page);
        assertTrue(texts, texts.contains(seller + ":\nhttps://www.baidu.com/\n"));
        // No line in the chat comes from the user, which also shows that opening the chat sent
        // nothing on his behalf.
        assertTrue(texts, !texts.contains(user + ":\n"));
        assertTrue(texts, !texts.contains("我的留言"));
        // In the user's conversation on IMServer, only the seller's request card may be of type
        // "0", and no message may name the user as its source. This shows that the copies were
        // removed from the store as well as from the view.
        int cards = 0;
        for (YWMessage message : IMServer.conversationsOf(user).getConversation(seller).getMessages()) {
            String content = message.getMessageBody().getContent();
            cards += content.contains("\"messageType\":\"0\"") ? 1 : 0;
            assertTrue(content, !content.contains("\"source\":\"" + user + "\""));
        }
        assertEquals(1, cards);

        // The request card's two buttons open the change screen in different modes. The default of
        // -1 makes a missing mode extra fail the check.
        page.findViewById(R.id.insure_insure_select_btn).performClick();
        assertEquals(1, Wait.forStart(ModifyInsuranceInfoActivity.class).getIntExtra("mode", -1));
        page.findViewById(R.id.insure_basic_btn).performClick();
        Intent carChange = Wait.forStart(ModifyInsuranceInfoActivity.class);
        assertEquals(0, carChange.getIntExtra("mode", -1));
        // The car-data change also receives the car as a serialized bean, carrying the plate from
        // the quote.
        assertEquals("浙A12345", ((CarInfoBean) carChange.getSerializableExtra("car")).getCarNo());
    }

    @Test
    public void theChatOpenedOnAQuoteLoadsThatQuote() {
        String[] quote = Chats.userWithQuote();
        Chats.logIn(quote[0]);
        long processId = Long.parseLong(quote[2]);
        // as the fill-in screens and the order list open it
        OpenIMHelper.openIMActivity(Chats.insuranceTab(), quote[1], processId, "");
        // The chat is built from the captured intent, because Robolectric only records the start.
        final InsureIMActivity chat = Robolectric.buildActivity(InsureIMActivity.class,
                Wait.forStart(InsureIMActivity.class)).setup().get();
        // The presenter and its process load asynchronously, so both are waited for before the
        // checks.
        Wait.until("the quote", () -> chat.getImPresenter() != null && chat.getImPresenter().getProcess() != null);
        assertEquals(processId, chat.getImPresenter().getProcess().getProcessId());
        assertEquals(quote[1], chat.getImPresenter().getTargetId());
        // Lets the request card render before its button is looked up.
        shadowOf(Looper.getMainLooper()).idle();
        assertNotNull(Chats.withText(chat.findViewById(R.id.chat_container), "改投保险种"));
    }

    @Test
    public void theLoginsLowestTagBitMakesTheSeller() {
        // The lowest bit decides the side. Buyers 0, 6 (binary 110) and 0x20 have it clear and
        // give type 0; sellers 1, 7 (binary 111) and 0x21 have it set and give type 1. The other
        // bits make no difference.
        long[] buyers = {0, 6, 0x20};
        long[] sellers = {1, 7, 0x21};
        LoginInfoBean login = TestUsers.registerAndLogin();
        for (long tags : buyers) {
            login.setTags(tags);
            // The login is stored again after each tag change, so that getCurrentLoginImType reads
            // the new tags from the cache.
            LoginInfoCache.getInstance().setCurrent(login);
            assertEquals(0, OpenIMHelper.getCurrentLoginImType());
        }
        for (long tags : sellers) {
            login.setTags(tags);
            LoginInfoCache.getInstance().setCurrent(login);
            assertEquals(1, OpenIMHelper.getCurrentLoginImType());
        }
    }

    @Test
    public void aChatWithAnInsurerWhoHasNoQuoteOpensWithoutTheQuotesButtons() {
        String[] quote = Chats.userWithQuote();
        // A second user who holds no quote of his own.
        String other = TestUsers.newMobile();
        TestUsers.registerAndLogin(other, TestUsers.PASSWORD);
        String user = Chats.logIn(other).getUserId();
        // The first quote's seller writes to the second user, so a conversation with him exists.
        Chats.sendText(quote[1], user, "您好");
        // the seller of the first user's quote: this user has none with him
        InsureIMActivity chat = Chats.chatWith(Chats.conversations(Chats.insuranceTab()), quote[1]);
        // The chat finds no quote between these two accounts, so the presenter's process stays
        // null.
        assertNull(chat.getImPresenter().getProcess());
        View page = chat.findViewById(R.id.chat_container);
        assertTrue(Screens.texts(page), Screens.texts(page).contains(quote[1] + ":\n您好\n"));
        // withText returns null when no view starts with the label, so the quote's buttons are
        // absent.
        assertNull(Chats.withText(page, "改投保险种"));
    }
}
