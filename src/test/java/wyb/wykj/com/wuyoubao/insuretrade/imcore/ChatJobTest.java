/*
 * Drives the insurance chat end to end under Robolectric, starting from a newly registered buyer
 * who holds a quote from COMPANY and has logged in on the login screen, so that both his app
 * account and his chat account are online. Each test reaches a chat the way a user does: the
 * insurance tab's message button, then a tap on the conversation. Chats.sendText and sendCustom
 * act as the other account through IMServer. Results are checked in the rendered texts, in the
 * messages IMServer stores, and in the quote that InsuranceSteps.held returns for the process id.
 */
package wyb.wykj.com.wuyoubao.insuretrade.imcore;

import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.alibaba.mobileim.conversation.IMServer;
import com.alibaba.mobileim.conversation.YWMessage;
import com.alibaba.mobileim.kit.YWKitActivity;
import com.umeng.socialize.bean.SHARE_MEDIA;
import com.umeng.socialize.controller.UMSocialService;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.util.ReflectionHelpers;

import java.net.URLEncoder;

import wyb.wykj.com.wuyoubao.R;
import wyb.wykj.com.wuyoubao.Screens;
import wyb.wykj.com.wuyoubao.ShareBoard;
import wyb.wykj.com.wuyoubao.TestUsers;
import wyb.wykj.com.wuyoubao.Wait;
import wyb.wykj.com.wuyoubao.insuretrade.InsuranceSteps;
import wyb.wykj.com.wuyoubao.insuretrade.InsureIMActivity;
import wyb.wykj.com.wuyoubao.insuretrade.bean.InsureInfosProtobuff;
import wyb.wykj.com.wuyoubao.ui.MainActivity;
import wyb.wykj.com.wuyoubao.ui.widget.RedTipTextView;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * The insurance chat from the app's start: a user who asked an insurer for a quote logs in on the
 * login screen (the chat with him), opens his conversations from the insurance tab's message
 * button, reads and writes in the chat with the insurer, changes his insurance from there; the
 * message button's red tip follows what arrives; a share link in a message opens the share board;
 * the insurer, logged in, offers from the chat.
 */
@RunWith(RobolectricTestRunner.class)
public class ChatJobTest {

    /**
     * The buyer's chat id, read from the login cache after logIn; it is not the mobile he
     * registered with.
     */
    private String user;
    /**
     * The chat id of the insurer the quote was dispatched to, taken from the commit answer's
     * openIM field.
     */
    private String seller;
    /**
     * Tests compare the chat presenter's process with this id and read the backend's copy of the
     * quote through it.
     */
    private long processId;

    /**
     * Runs before each test, so every test gets a new mobile and a new quote. logIn returns only
     * after IMServer reports the user online and the chat kit's login state is success.
     */
    @Before
    public void userWithQuote() {
        // The array is {mobile, seller's chat id, process id as text}.
        String[] quote = Chats.userWithQuote();
        seller = quote[1];
        processId = Long.parseLong(quote[2]);
        // userWithQuote has already registered this user and logged him in. The login screen is
        // used anyway because it is what logs the chat account in.
        user = Chats.logIn(quote[0]).getUserId();
    }

    @Test
    public void chatLogsInWithTheAppsAccountListsTheConversationAndShowsWhatTheUserSends() {
        assertTrue(IMServer.isOnline(user));
        // The greeting arrives before the list is opened, so the conversation shows one unread
        // message.
        Chats.sendText(seller, user, "您好，报价马上就来");

        YWKitActivity list = Chats.conversations(Chats.insuranceTab());
        // Lets the list render the queued conversation before its texts are read.
        shadowOf(Looper.getMainLooper()).idle();
        String texts = Screens.texts(list.getWindow().getDecorView());
        // The seller's row is expected to show the unread count in brackets, then the last
        // message, each followed by a line break.
        assertTrue(texts, texts.contains(seller + " (1)\n您好，报价马上就来\n"));

        InsureIMActivity chat = Chats.chatWith(list, seller);
        // The chat opened from the list finds the seller's quote by itself, and it must be the
        // process created in setup.
        assertEquals(processId, chat.getImPresenter().getProcess().getProcessId());
        View page = chat.findViewById(R.id.chat_container);
        assertTrue(Screens.texts(page), Screens.texts(page).contains(seller + ":\n您好，报价马上就来\n"));

        ((EditText) Screens.first(page, v -> v instanceof EditText)).setText("请尽快");
        // withText matches by prefix and clicks the first match.
        Chats.withText(page, "发送").performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(Screens.texts(page), Screens.texts(page).contains(user + ":\n请尽快\n"));
        // This checks the receiving side: the seller's conversation on IMServer must end with the
        // typed text, so the message was actually sent and not only shown locally.
        YWMessage arrived = IMServer.conversationsOf(seller).getConversation(user).getLastMessage();
        assertEquals("请尽快", arrived.getMessageBody().getContent());
    }

    @Test
    public void theRedTipFollowsWhatArrives() {
        MainActivity main = Chats.insuranceTab();
        RedTipTextView tip = (RedTipTextView) main.findViewById(R.id.notice_insure_setting);
        shadowOf(Looper.getMainLooper()).idle();
        // isTipVisible is private, so it is read by reflection. With nothing unread, the tip is
        // hidden once the tab has settled.
        assertFalse(ReflectionHelpers.<Boolean>getField(tip, "isTipVisible"));

        Chats.sendText(seller, user, "您好");
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(ReflectionHelpers.<Boolean>getField(tip, "isTipVisible"));
        NotificationManager notices = (NotificationManager) RuntimeEnvironment.getApplication()
                .getSystemService(Context.NOTIFICATION_SERVICE);
        // The first notification posted is expected to be the one for this message.
        Notification notice = shadowOf(notices).getAllNotifications().get(0);
        assertEquals("您好", shadowOf(notice).getContentText());
        // The notification's intent must open the chat with the sender, whose id is stored under
        // TARGET_ID.
        Intent opens = shadowOf(notice.contentIntent).getSavedIntent();
        assertEquals(seller, opens.getStringExtra(InsureIMActivity.TARGET_ID));

        Chats.chatWith(Chats.conversations(main), seller);
        // Opening the chat marks the conversation read. The tip on the same main activity hides
        // without another idle here, because chatWith has already idled the looper.
        assertFalse(ReflectionHelpers.<Boolean>getField(tip, "isTipVisible"));
    }

    @Test
    public void theUserChangesHisInsuranceFromTheChat() {
        Chats.sendText(seller, user, "您好");
        InsureIMActivity chat = Chats.chatWith(Chats.conversations(Chats.insuranceTab()), seller);
        Chats.withText(chat.findViewById(R.id.chat_container), "改投保险种").performClick();
        // Mode 1 is the change of insurance items; the car's basic data opens in mode 0.
        Intent opened = Wait.forStart(ModifyInsuranceInfoActivity.class);
        assertEquals(1, opened.getIntExtra("mode", 0));

        // Robolectric records started activities but does not launch them, so the screen is built
        // from the captured intent.
        ModifyInsuranceInfoActivity modify = Robolectric.buildActivity(ModifyInsuranceInfoActivity.class, opened)
                .setup().get();
        final ListView items = (ListView) modify.findViewById(R.id.insure_info_select);
        // The items load asynchronously, so the list is used only once its adapter has rows.
        Wait.until("the insurance items", () -> items.getAdapter() != null && items.getAdapter().getCount() > 0);
        // Makes the ListView lay out its rows so that getChildAt can reach them.
        shadowOf(items).populateItems();
        for (int i = 0; i < items.getChildCount(); i++) {
            View row = items.getChildAt(i);
            // Only the row with this item name is selected; the other rows stay as they were.
            if ("全车盗抢险".equals(((TextView) row.findViewById(R.id.display_insureName)).getText().toString())) {
                row.findViewById(R.id.input_insure_select).performClick();
            }
        }
        Chats.withText(modify.getWindow().getDecorView(), "确认").performClick();
        Wait.until("the change", modify::isFinishing);

        // The backend's process is printed in protobuf text format, hence the quoted code dq.
        assertTrue(InsuranceSteps.held(processId).toString().contains("insureCode: \"dq\""));
        // The result is handed back to the chat by hand, as Robolectric does not deliver it; the
        // chat then reloads its quote.
        shadowOf(chat).receiveResult(opened, shadowOf(modify).getResultCode(), shadowOf(modify).getResultIntent());
        Wait.until("the chat's new quote", () -> chat.getImPresenter().getProcess().toString().contains("\"dq\""));
    }

    @Test
    public void theInsurerOffersFromTheChat() {
        // Switches the app and chat login to the company's seller. The user and processId fields
        // still refer to the buyer and his quote.
        Chats.logIn(TestUsers.seller(Chats.COMPANY));

        InsureIMActivity chat = Chats.chatWith(Chats.conversations(Chats.insuranceTab()), user);
        assertEquals(processId, chat.getImPresenter().getProcess().getProcessId());
        View page = chat.findViewById(R.id.chat_container);
        // The request card shows the buyer's car plate.
        assertTrue(Screens.texts(page), Screens.texts(page).contains("浙A12345"));
        // the request card's buttons are the buyer's
        assertEquals(View.GONE, page.findViewById(R.id.insure_update_layout).getVisibility());
        Chats.withText(page, "报价").performClick();
        Intent opened = Wait.forStart(OfferActivity.class);

        OfferActivity offer = Robolectric.buildActivity(OfferActivity.class, opened).setup().get();
        LinearLayout rows = (LinearLayout) offer.findViewById(R.id.offer_insure_info_container);
        Wait.until("the offer's form", () -> rows.getChildCount() > 0);
        EditText premium = null;
        // The last row holds the promotion and is left out of the loop. Rows whose category layout
        // is visible take an original price; every other row takes a premium.
        for (int i = 0; i < rows.getChildCount() - 1; i++) {
            View row = rows.getChildAt(i);
            if (row.findViewById(R.id.display_insureCat_layout).getVisibility() == View.VISIBLE) {
                ((EditText) row.findViewById(R.id.input_original_price)).setText("1500");
            } else {
                // premium keeps the last of these rows, which is reused below for the
                // invalid-input check.
                premium = (EditText) row.findViewById(R.id.input_insure_premium);
                premium.setText("600");
            }
        }
        View promotion = rows.getChildAt(rows.getChildCount() - 1);
        ((EditText) promotion.findViewById(R.id.input_insure_promotion)).setText("送洗车一次");
        // a premium that is no number is refused, and the form stays
        premium.setText("10万");
        offer.findViewById(R.id.button_confirm).performClick();
        assertTrue(Screens.dialog(), Screens.dialog().contains("保费错误"));
        assertFalse(offer.isFinishing());
        premium.setText("600");
        offer.findViewById(R.id.button_confirm).performClick();
        Wait.until("the offer", offer::isFinishing);
        // Result code 2 reports that an offer was made; the same code is passed back to the chat
        // below.
        assertEquals(2, shadowOf(offer).getResultCode());

        InsureInfosProtobuff.InsureProcess offered = InsuranceSteps.held(processId);
        // The quote has three insurance items, so three premiums of 600 add up to 1800. The total
        // is stored at a hundred times that amount: 3 × 600 × 100 = 180000.
        assertEquals(3 * 60000, offered.getTotalPrice());
        assertEquals("送洗车一次", offered.getMemo());
        // The offer's result goes back to the chat by hand, and the chat then shows the offered
        // total.
        shadowOf(chat).receiveResult(opened, 2, shadowOf(offer).getResultIntent());
        Wait.until("the chat's offered quote", () -> chat.getImPresenter().getProcess().getTotalPrice() == 3 * 60000);
    }

    @Test
    public void aShareLinkInTheChatOpensTheShareBoard() throws Exception {
        // Installs the chat apps so that the share board offers WeChat.
        ShareBoard.installChatApps();
        // An app-scheme URL whose args query carries the picture, title, content and link as JSON.
        String share = "zebra://SCHEME_V1/share?args={\"pic\":\"http://cdn.app.example/p.png\",\"title\":\"斑马车险\","
                + "\"content\":\"比价投保\",\"link\":\"http://cdn.app.example/s.html\"}";
        // The URL travels URL-encoded in the target of a messageType 2 message. The summary
        // doubles as the label shown in the chat, which is the text tapped below.
        Chats.sendCustom(seller, user, "{\"messageType\":\"2\",\"content\":{\"msg\":\"分享给朋友\",\"target\":\""
                + URLEncoder.encode(share, "utf-8") + "\"}}", "分享给朋友");
        InsureIMActivity chat = Chats.chatWith(Chats.conversations(Chats.insuranceTab()), seller);
        Chats.withText(chat.findViewById(R.id.chat_container), "分享给朋友").performClick();

        // The share to WeChat must succeed. The four shared fields are then read back and joined
        // with spaces: title, content, link, and the url of the image media.
        assertEquals(UMSocialService.STATUS_OK, ShareBoard.share(SHARE_MEDIA.WEIXIN));
        assertEquals("斑马车险 比价投保 http://cdn.app.example/s.html http://cdn.app.example/p.png",
                ShareBoard.shared(SHARE_MEDIA.WEIXIN, "title") + " " + ShareBoard.shared(SHARE_MEDIA.WEIXIN, "shareContent")
                        + " " + ShareBoard.shared(SHARE_MEDIA.WEIXIN, "targetUrl") + " "
                        + ReflectionHelpers.getField(ShareBoard.shared(SHARE_MEDIA.WEIXIN, "shareMedia"), "url"));
    }
}
