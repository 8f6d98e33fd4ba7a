/*
 * Stand-in for the chat SDK's chatting page: a plain page of an account's conversation with a user.
 * It lists the messages, the author's own on the right, and has a reply bar with the app's buttons
 * and a text box to send from. The app's advice for the page (IMChattingPageOperateion) shapes it:
 * what is sent when the page opens, the reply bar's buttons, the view of each custom message and
 * of a text's link, and clicks on messages and links; its look's advice (IMChattingPageUI) gives
 * the title bar. A welcome text that the app gives the page shows above the messages, from the
 * user talked with, on this page only (it is not sent). Shown, the conversation's messages count
 * as read.
 */
package com.alibaba.mobileim.kit;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.util.Patterns;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.HorizontalScrollView;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import com.alibaba.mobileim.aop.AdviceBinder;
import com.alibaba.mobileim.aop.PointCutEnum;
import com.alibaba.mobileim.aop.Pointcut;
import com.alibaba.mobileim.aop.custom.IMChattingPageOperateion;
import com.alibaba.mobileim.aop.custom.IMChattingPageUI;
import com.alibaba.mobileim.aop.model.ReplyBarItem;
import com.alibaba.mobileim.conversation.IMServer;
import com.alibaba.mobileim.conversation.YWConversation;
import com.alibaba.mobileim.conversation.YWConversationService;
import com.alibaba.mobileim.conversation.YWMessage;
import com.alibaba.mobileim.conversation.YWMessageChannel;

import java.util.List;
import java.util.regex.Matcher;

public class ChattingFragment extends Fragment implements Pointcut {

    /** The summary of a custom message that is shown on its own, without its author. */
    public static final String WITHOUT_HEAD = "WithoutHead";

    private static final long SEND_TIMEOUT_SECONDS = 120;
    private static final String EXTRA_WELCOME = "welcome";

    private String userId;
    private YWConversationService service;
    private YWConversation conversation;
    private IMChattingPageOperateion operation;
    private ScrollView scroll;
    private LinearLayout messageList;
    private final Runnable refresher = new Runnable() {
        @Override
        public void run() {
            conversation.markRead();
            showMessages();
        }
    };

    public static ChattingFragment newInstance(String userId, String targetId, String welcome) {
        ChattingFragment fragment = new ChattingFragment();
        Bundle args = new Bundle();
        args.putString(YWKitActivity.EXTRA_USER_ID, userId);
        args.putString(YWKitActivity.EXTRA_TARGET_ID, targetId);
        args.putString(EXTRA_WELCOME, welcome);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        userId = getArguments().getString(YWKitActivity.EXTRA_USER_ID);
        service = IMServer.conversationsOf(userId);
        conversation = service.getConversation(getArguments().getString(YWKitActivity.EXTRA_TARGET_ID));
        Object advice = AdviceBinder.newAdvice(PointCutEnum.CHATTING_FRAGMENT_OPERATION_POINTCUT, this);
        operation = advice instanceof IMChattingPageOperateion ? (IMChattingPageOperateion) advice : null;
        if (operation != null && savedInstanceState == null) {
            String text = operation.messageToSendWhenOpenChatting(this, conversation);
            if (text != null && text.length() > 0) {
                send(YWMessageChannel.createTextMessage(text));
            }
            YWMessage message = operation.ywMessageToSendWhenOpenChatting(this, conversation);
            if (message != null) {
                send(message);
            }
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        LinearLayout page = new LinearLayout(getActivity());
        page.setOrientation(LinearLayout.VERTICAL);
        Object ui = AdviceBinder.newAdvice(PointCutEnum.CHATTING_FRAGMENT_UI_POINTCUT, this);
        View title = ui instanceof IMChattingPageUI ? ((IMChattingPageUI) ui).getCustomTitleView(this, conversation) : null;
        if (title != null) {
            page.addView(title, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        }
        scroll = new ScrollView(getActivity());
        messageList = new LinearLayout(getActivity());
        messageList.setOrientation(LinearLayout.VERTICAL);
        scroll.addView(messageList);
        page.addView(scroll, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, 0, 1));
        if (operation != null) {
            page.addView(replyBarItems());
        }
        LinearLayout input = new LinearLayout(getActivity());
        final EditText text = new EditText(getActivity());
        input.addView(text, new LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.WRAP_CONTENT, 1));
        Button sendButton = new Button(getActivity());
        sendButton.setText("发送");
        sendButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                String typed = text.getText().toString();
                if (typed.trim().length() > 0) {
                    send(YWMessageChannel.createTextMessage(typed));
                    text.setText("");
                }
            }
        });
        input.addView(sendButton);
        page.addView(input);
        return page;
    }

    private View replyBarItems() {
        HorizontalScrollView bar = new HorizontalScrollView(getActivity());
        LinearLayout items = new LinearLayout(getActivity());
        bar.addView(items);
        List<ReplyBarItem> replyBarItems = operation.getReplybarItems(this, conversation);
        if (replyBarItems != null) {
            for (final ReplyBarItem item : replyBarItems) {
                Button button = new Button(getActivity());
                button.setText(item.getItemLabel());
                button.setCompoundDrawablesWithIntrinsicBounds(0, item.getItemImageRes(), 0, 0);
                button.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        operation.onReplyBarItemClick(ChattingFragment.this, item, conversation);
                    }
                });
                items.addView(button);
            }
        }
        return bar;
    }

    @Override
    public void onResume() {
        super.onResume();
        service.addChangeListener(refresher);
        refresher.run();
    }

    @Override
    public void onPause() {
        service.removeChangeListener(refresher);
        super.onPause();
    }

    private void send(YWMessage message) {
        conversation.getMessageSender().sendMessage(message, SEND_TIMEOUT_SECONDS, null);
    }

    private void showMessages() {
        if (messageList == null) {
            return;
        }
        messageList.removeAllViews();
        String welcome = getArguments().getString(EXTRA_WELCOME);
        if (welcome != null) {
            TextView text = new TextView(getActivity());
            text.setText(getArguments().getString(YWKitActivity.EXTRA_TARGET_ID) + ":\n" + welcome);
            messageList.addView(text);
        }
        for (YWMessage message : conversation.getMessages()) {
            View view = messageView(message);
            if (view != null) {
                messageList.addView(view);
            }
        }
        scroll.post(new Runnable() {
            @Override
            public void run() {
                scroll.fullScroll(View.FOCUS_DOWN);
            }
        });
    }

    /**
     * The message's view: the advice's for a custom message or for the first link in a text, else
     * its author and text; none for a message that the advice deleted while laying it out.
     */
    private View messageView(final YWMessage message) {
        boolean mine = userId.equals(message.getAuthorUserId());
        boolean custom = message.getSubType() == YWMessage.SUB_TYPE_CUSTOM;
        if (custom && operation != null) {
            View view = null;
            boolean withoutHead = WITHOUT_HEAD.equals(message.getMessageBody().getSummary());
            if (withoutHead) {
                view = operation.getCustomMessageViewWithoutHead(this, message, conversation);
            }
            if (!conversation.contains(message)) {
                return null;
            }
            if (view == null) {
                view = operation.getCustomMessageView(this, message);
                if (view != null && !withoutHead) {
                    view = withAuthor(message, view, mine);
                }
            }
            if (view != null) {
                view.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        operation.onCustomMessageClick(ChattingFragment.this, message);
                    }
                });
                view.setOnLongClickListener(new View.OnLongClickListener() {
                    @Override
                    public boolean onLongClick(View v) {
                        operation.onCustomMessageLongClick(ChattingFragment.this, message);
                        return true;
                    }
                });
                return view;
            }
        }
        final String content = message.getMessageBody().getContent();
        Matcher found = Patterns.WEB_URL.matcher(content == null ? "" : content);
        final String url = found.find() ? found.group() : null;
        if (url != null && operation != null) {
            View view = operation.getCustomUrlView(this, message, url, conversation);
            if (view != null) {
                return withAuthor(message, view, mine);
            }
        }
        TextView text = new TextView(getActivity());
        text.setGravity(mine ? Gravity.END : Gravity.START);
        text.setText(message.getAuthorUserId() + ":\n" + content);
        text.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (operation == null || operation.onMessageClick(ChattingFragment.this, message)) {
                    return;
                }
                if (url != null) {
                    operation.onUrlClick(ChattingFragment.this, message, url, conversation);
                }
            }
        });
        return text;
    }

    private View withAuthor(YWMessage message, View view, boolean mine) {
        LinearLayout row = new LinearLayout(getActivity());
        row.setOrientation(LinearLayout.VERTICAL);
        row.setGravity(mine ? Gravity.END : Gravity.START);
        TextView author = new TextView(getActivity());
        author.setText(message.getAuthorUserId());
        row.addView(author);
        row.addView(view);
        return row;
    }
}
