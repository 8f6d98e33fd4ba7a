package wyb.wykj.com.wuyoubao.insuretrade.imcore;

import android.os.Looper;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.alibaba.fastjson.JSONObject;
import com.alibaba.mobileim.conversation.IMServer;
import com.alibaba.mobileim.conversation.YWMessageBody;
import com.alibaba.mobileim.conversation.YWMessageChannel;
import com.alibaba.mobileim.kit.YWKitActivity;
import com.alibaba.mobileim.login.YWLoginState;

import org.robolectric.Robolectric;

import wyb.wykj.com.wuyoubao.R;
import wyb.wykj.com.wuyoubao.Screens;
import wyb.wykj.com.wuyoubao.TestUsers;
import wyb.wykj.com.wuyoubao.Wait;
import wyb.wykj.com.wuyoubao.bean.LoginInfoBean;
import wyb.wykj.com.wuyoubao.insuretrade.InsureIMActivity;
import wyb.wykj.com.wuyoubao.insuretrade.bean.InsureInfosProtobuff;
import wyb.wykj.com.wuyoubao.insuretrade.http.InsureService;
import wyb.wykj.com.wuyoubao.insuretrade.http.callback.PostUpdateProcessCallback;
import wyb.wykj.com.wuyoubao.insuretrade.imcore.data.IMInsureMessage;
import wyb.wykj.com.wuyoubao.ui.MainActivity;
import wyb.wykj.com.wuyoubao.ui.login.LoginActivity;
import wyb.wykj.com.wuyoubao.ui.login.LoginInfoCache;

import static org.robolectric.Shadows.shadowOf;

/**
 * The chat's parts for the tests of this package and the insurance steps: a user's quote to
 * COMPANY (the app's commit, as its fill-in screens send it), the login screen that logs the chat
 * in, the way from the main screen to a chat, and what another user sends (the chat server's side,
 * IMServer.send). Call on the main thread of a Robolectric test.
 */
public final class Chats {

    static final long COMPANY = 1;

    private Chats() {
    }

    /** A new user asks the company for a quote; returns {his mobile, seller's id, process id}. */
    static String[] userWithQuote() {
        String mobile = TestUsers.newMobile();
        TestUsers.registerAndLogin(mobile, TestUsers.PASSWORD);
        long day = 24 * 3600000L;
        long start = System.currentTimeMillis() + 7 * day;
        InsureInfosProtobuff.InsureProcess process = InsureInfosProtobuff.InsureProcess.newBuilder()
                .setBasicInfo(InsureInfosProtobuff.InsureBasicInfo.newBuilder()
                        .setInsureCity("杭州")
                        .setCompanyId(COMPANY)
                        .setUserId(Long.parseLong(LoginInfoCache.getInstance().getCurrent().getUserId()))
                        .setUserInfo(InsureInfosProtobuff.UserInfo.newBuilder().setName("张三"))
                        .setCarInfo(InsureInfosProtobuff.CarInfo.newBuilder().setCarNo("浙A12345")
                                .setCarModelNo("SVW7182").setCarVIN("LSVAA4182E2000001").setEngineNo("E000001")
                                .setRegistTime(System.currentTimeMillis() - 700 * day)))
                .addOrders(InsureInfosProtobuff.Order.newBuilder().setInsuranceType(0).setInsureStartTime(start)
                        .addInsurances(item(0, "jqx", null)))
                .addOrders(InsureInfosProtobuff.Order.newBuilder().setInsuranceType(1).setInsureStartTime(start)
                        .addInsurances(item(1, "cs", null))
                        .addInsurances(item(1, "sz", "500000")))
                .build();
        final JSONObject[] answer = new JSONObject[1];
        InsureService.commitInsuranceInfoAndDispatch(process, new PostUpdateProcessCallback() {
            @Override
            public JSONObject parse(JSONObject jsonObject) {
                return JSONObject.parseObject(jsonObject.getString("info"));
            }

            @Override
            public void onComplete(JSONObject info) {
                answer[0] = info;
            }

            @Override
            public void onError(int errCode, String description) {
                throw new IllegalStateException("no quote: " + description);
            }
        });
        Wait.until("the quote", () -> answer[0] != null);
        return new String[]{mobile, answer[0].getString("openIM"), answer[0].getString("processId")};
    }

    private static InsureInfosProtobuff.InsuranceInfo.Builder item(int type, String code, String amount) {
        InsureInfosProtobuff.InsuranceInfo.Builder item = InsureInfosProtobuff.InsuranceInfo.newBuilder()
                .setInsuranceType(type).setInsureCode(code);
        return amount == null ? item : item.setInsureAmountStr(amount);
    }

    /**
     * Logs a registered user in on the app's login screen, which logs the chat in too; returns
     * once the chat is in.
     */
    public static LoginInfoBean logIn(String mobile) {
        LoginActivity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
        ((EditText) login.findViewById(R.id.txt_username)).setText(mobile);
        ((EditText) login.findViewById(R.id.txt_password)).setText(TestUsers.PASSWORD);
        login.findViewById(R.id.go_login).performClick();
        Wait.forStart(MainActivity.class);
        final String userId = LoginInfoCache.getInstance().getCurrent().getUserId();
        Wait.until("the chat's login", () -> IMServer.isOnline(userId)
                && OpenIMHelper.getIMKit().getIMCore().getLoginState() == YWLoginState.success);
        return LoginInfoCache.getInstance().getCurrent();
    }

    /** The main screen on its insurance tab, whose title bar has the message button. */
    public static MainActivity insuranceTab() {
        return Screens.mainTab(R.id.tab_service_layout);
    }

    /** A tap on the message button: the conversation list. */
    public static YWKitActivity conversations(MainActivity main) {
        return Screens.tap(main, R.id.notice_insure_setting, YWKitActivity.class);
    }

    /** A tap on the conversation with the user: the chat, once it has loaded the latest quote. */
    public static InsureIMActivity chatWith(YWKitActivity list, String userId) {
        shadowOf(Looper.getMainLooper()).idle();
        withText(list.getWindow().getDecorView(), userId).performClick();
        final InsureIMActivity chat = Screens.next(InsureIMActivity.class);
        Wait.until("the chat", () -> chat.getImPresenter() != null
                && chat.getSupportFragmentManager().findFragmentById(R.id.chat_container) != null);
        shadowOf(Looper.getMainLooper()).idle();
        return chat;
    }

    /** A text that one chat account sends another. */
    static void sendText(String from, String to, String text) {
        IMServer.send(from, to, YWMessageChannel.createTextMessage(text));
    }

    /** A custom message (the app's JSON) that one chat account sends another, with its summary. */
    static void sendCustom(String from, String to, String content, String summary) {
        YWMessageBody body = new YWMessageBody();
        body.setContent(content);
        body.setSummary(summary);
        IMServer.send(from, to, YWMessageChannel.createCustomMessage(body));
    }

    /** The insurance card of the process (type "0" the request, "1" the offer) as JSON. */
    static String card(InsureInfosProtobuff.InsureProcess process, String type, Integer fs, String source) {
        IMInsureMessage card = new IMInsureMessage();
        card.messageType = type;
        card.content = IMInsureMessage.Content.from(process);
        card.content.fs = fs;
        card.content.source = source;
        return JSONObject.toJSONString(card);
    }

    /** The first visible text view under the view whose text starts so, or null. */
    public static TextView withText(View v, String start) {
        return (TextView) Screens.first(v, t -> t instanceof TextView && ((TextView) t).getText().toString().startsWith(start));
    }
}
