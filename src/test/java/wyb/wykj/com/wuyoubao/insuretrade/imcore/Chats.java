package wyb.wykj.com.wuyoubao.insuretrade.imcore;

import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import com.alibaba.fastjson.JSONObject;
import com.alibaba.mobileim.conversation.IMServer;
import com.alibaba.mobileim.conversation.YWMessageBody;
import com.alibaba.mobileim.conversation.YWMessageChannel;
import com.alibaba.mobileim.kit.YWKitActivity;
import com.alibaba.mobileim.login.YWLoginState;

import org.robolectric.Robolectric;

import java.util.function.Function;

import wyb.wykj.com.wuyoubao.Backend;
import wyb.wykj.com.wuyoubao.R;
import wyb.wykj.com.wuyoubao.TestUsers;
import wyb.wykj.com.wuyoubao.Wait;
import wyb.wykj.com.wuyoubao.bean.LoginInfoBean;
import wyb.wykj.com.wuyoubao.insuretrade.InsureIMActivity;
import wyb.wykj.com.wuyoubao.insuretrade.bean.InsureInfosProtobuff;
import wyb.wykj.com.wuyoubao.insuretrade.http.InsureService;
import wyb.wykj.com.wuyoubao.insuretrade.http.callback.PostUpdateProcessCallback;
import wyb.wykj.com.wuyoubao.insuretrade.http.callback.RequestOrderCallback;
import wyb.wykj.com.wuyoubao.insuretrade.imcore.data.IMInsureMessage;
import wyb.wykj.com.wuyoubao.ui.MainActivity;
import wyb.wykj.com.wuyoubao.ui.login.LoginActivity;
import wyb.wykj.com.wuyoubao.ui.login.LoginInfoCache;
import wyb.wykj.com.wuyoubao.util.thread.CheckAcountAndSendCodeRunnable;
import wyb.wykj.com.wuyoubao.util.thread.ResetPasswordRunnable;
import wyb.wykj.com.wuyoubao.util.thread.VerifiCode4PwdCodeRunnable;

import static org.robolectric.Shadows.shadowOf;

/**
 * The chat's parts for the tests of this package: a user's quote (the app's commit, as its fill-in
 * screens send it), the company's seller (a user of the backend stand-in, mobile 1990000000 +
 * company id), the login screen that logs the chat in, the way from the main screen to a chat, and
 * what the seller or the backend sends (the chat server's side, IMServer.send). Call on the main
 * thread of a Robolectric test.
 */
final class Chats {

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

    /** The process as the backend holds it, asked for by the logged-in user. */
    static InsureInfosProtobuff.InsureProcess process(final long processId) {
        final InsureInfosProtobuff.InsureProcess[] answer = new InsureInfosProtobuff.InsureProcess[1];
        new Thread(() -> InsureService.detail(processId, false, new RequestOrderCallback() {
            @Override
            protected void onSuccess(InsureInfosProtobuff.InsureProcess process) {
                answer[0] = process;
            }

            @Override
            public void onError(int errCode, String description) {
                throw new IllegalStateException("no process: " + description);
            }
        })).start();
        Wait.until("the process", () -> answer[0] != null);
        return answer[0];
    }

    /**
     * The company's seller sets his password as the app's find-password screens do (the backend
     * makes sellers without one); returns his mobile.
     */
    static String seller(long companyId) {
        final String mobile = "1990000000" + companyId;
        String key = run(h -> new CheckAcountAndSendCodeRunnable(mobile, h)).getData().getString("key");
        String resetKey = run(h -> new VerifiCode4PwdCodeRunnable(Backend.lastCode(mobile), key, h))
                .getData().getString("key");
        run(h -> new ResetPasswordRunnable(TestUsers.PASSWORD, resetKey, h));
        return mobile;
    }

    private static Message run(Function<Handler, Runnable> step) {
        final Message[] reply = new Message[1];
        step.apply(new Handler(Looper.getMainLooper()) {
            @Override
            public void handleMessage(Message msg) {
                reply[0] = Message.obtain(msg);
            }
        }).run();
        shadowOf(Looper.getMainLooper()).idle();
        if (reply[0] == null || reply[0].what < 0) {
            throw new IllegalStateException("seller's password: " + (reply[0] == null ? null : reply[0].getData()));
        }
        return reply[0];
    }

    /**
     * Logs a registered user in on the app's login screen, which logs the chat in too; returns
     * once the chat is in.
     */
    static LoginInfoBean logIn(String mobile) {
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
    static MainActivity insuranceTab() {
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        main.findViewById(R.id.tab_service_layout).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        return main;
    }

    /** A tap on the message button: the conversation list. */
    static YWKitActivity conversations(MainActivity main) {
        main.findViewById(R.id.notice_insure_setting).performClick();
        return Robolectric.buildActivity(YWKitActivity.class, Wait.forStart(YWKitActivity.class)).setup().get();
    }

    /** A tap on the conversation with the user: the chat, once it has loaded the latest quote. */
    static InsureIMActivity chatWith(YWKitActivity list, String userId) {
        shadowOf(Looper.getMainLooper()).idle();
        withText(list.getWindow().getDecorView(), userId).performClick();
        final InsureIMActivity chat = Robolectric.buildActivity(InsureIMActivity.class,
                Wait.forStart(InsureIMActivity.class)).setup().get();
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
    static TextView withText(View v, String start) {
        if (v.getVisibility() != View.VISIBLE) {
            return null;
        }
        if (v instanceof TextView && ((TextView) v).getText().toString().startsWith(start)) {
            return (TextView) v;
        }
        if (v instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
                TextView found = withText(((ViewGroup) v).getChildAt(i), start);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    /** The visible texts under a view, one line each. */
    static String texts(View v) {
        StringBuilder sb = new StringBuilder();
        if (v.getVisibility() != View.VISIBLE) {
            return "";
        }
        if (v instanceof TextView) {
            sb.append(((TextView) v).getText()).append('\n');
        }
        if (v instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
                sb.append(texts(((ViewGroup) v).getChildAt(i)));
            }
        }
        return sb.toString();
    }
}
