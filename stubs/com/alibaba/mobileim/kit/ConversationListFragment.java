/*
 * Stand-in for the chat SDK's conversation list: a plain list of an account's conversations, the
 * latest first, each with the user, its unread count and its last message. A click goes to the
 * app's advice for the list (IMConversationListOperation), or else opens the kit's chatting page.
 * The advice for the list's look (IMConversationListUI) gives its title bar.
 */
package com.alibaba.mobileim.kit;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import com.alibaba.mobileim.aop.AdviceBinder;
import com.alibaba.mobileim.aop.PointCutEnum;
import com.alibaba.mobileim.aop.Pointcut;
import com.alibaba.mobileim.aop.custom.IMConversationListOperation;
import com.alibaba.mobileim.aop.custom.IMConversationListUI;
import com.alibaba.mobileim.conversation.IMServer;
import com.alibaba.mobileim.conversation.YWConversation;
import com.alibaba.mobileim.conversation.YWConversationService;
import com.alibaba.mobileim.conversation.YWMessage;
import com.alibaba.mobileim.conversation.YWP2PConversationBody;

import java.util.List;

public class ConversationListFragment extends Fragment implements Pointcut {

    private String userId;
    private YWConversationService service;
    private IMConversationListOperation operation;
    private LinearLayout list;
    private final Runnable refresher = new Runnable() {
        @Override
        public void run() {
            showConversations();
        }
    };

    public static ConversationListFragment newInstance(String userId) {
        ConversationListFragment fragment = new ConversationListFragment();
        Bundle args = new Bundle();
        args.putString(YWKitActivity.EXTRA_USER_ID, userId);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        userId = getArguments().getString(YWKitActivity.EXTRA_USER_ID);
        service = IMServer.conversationsOf(userId);
        Object advice = AdviceBinder.newAdvice(PointCutEnum.CONVERSATION_FRAGMENT_OPERATION_POINTCUT, this);
        operation = advice instanceof IMConversationListOperation ? (IMConversationListOperation) advice : null;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        ScrollView scroll = new ScrollView(getActivity());
        list = new LinearLayout(getActivity());
        list.setOrientation(LinearLayout.VERTICAL);
        scroll.addView(list);
        Object ui = AdviceBinder.newAdvice(PointCutEnum.CONVERSATION_FRAGMENT_UI_POINTCUT, this);
        View title = ui instanceof IMConversationListUI ? ((IMConversationListUI) ui).getCustomTitleView(this) : null;
        if (title == null) {
            return scroll;
        }
        LinearLayout page = new LinearLayout(getActivity());
        page.setOrientation(LinearLayout.VERTICAL);
        page.addView(title, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        page.addView(scroll, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, 0, 1));
        return page;
    }

    @Override
    public void onResume() {
        super.onResume();
        service.addChangeListener(refresher);
        showConversations();
    }

    @Override
    public void onPause() {
        service.removeChangeListener(refresher);
        super.onPause();
    }

    private void showConversations() {
        if (list == null) {
            return;
        }
        list.removeAllViews();
        List<YWConversation> conversations = service.getConversationList();
        if (conversations.isEmpty()) {
            TextView empty = new TextView(getActivity());
            empty.setText("暂无会话");
            list.addView(empty);
            return;
        }
        int pad = (int) (12 * getResources().getDisplayMetrics().density);
        for (final YWConversation conversation : conversations) {
            final String contact = ((YWP2PConversationBody) conversation.getConversationBody()).getContact().getShowName();
            YWMessage last = conversation.getLastMessage();
            int unread = conversation.getUnreadCount();
            TextView row = new TextView(getActivity());
            row.setPadding(pad, pad, pad, pad);
            row.setText(contact + (unread > 0 ? " (" + unread + ")" : "")
                    + "\n" + (last == null ? "" : last.getSubType() == YWMessage.SUB_TYPE_TEXT
                    ? last.getMessageBody().getContent() : "[自定义消息]"));
            row.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (operation == null || !operation.onItemClick(ConversationListFragment.this, conversation)) {
                        startActivity(YWKitActivity.intent(getActivity(), userId,
                                ((YWP2PConversationBody) conversation.getConversationBody()).getContact().getUserId()));
                    }
                }
            });
            list.addView(row);
        }
    }
}
