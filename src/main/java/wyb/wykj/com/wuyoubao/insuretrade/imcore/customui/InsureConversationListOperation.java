package wyb.wykj.com.wuyoubao.insuretrade.imcore.customui;

import android.support.v4.app.Fragment;

import com.alibaba.mobileim.aop.Pointcut;
import com.alibaba.mobileim.aop.custom.IMConversationListOperation;
import com.alibaba.mobileim.conversation.YWConversation;
import com.alibaba.mobileim.conversation.YWConversationType;
import com.alibaba.mobileim.conversation.YWP2PConversationBody;

import wyb.wykj.com.wuyoubao.insuretrade.imcore.OpenIMHelper;

/**
 * 会话列表的操作: a conversation with an insurer opens in the app's own chat screen, on the latest
 * insurance process with that insurer; any other goes to the chat kit's page.
 */
public class InsureConversationListOperation extends IMConversationListOperation {

    public InsureConversationListOperation(Pointcut pointcut) {
        super(pointcut);
    }

    @Override
    public boolean onItemClick(Fragment fragment, YWConversation conversation) {
        if (conversation.getConversationType() != YWConversationType.P2P) {
            return false;
        }
        String targetId = ((YWP2PConversationBody) conversation.getConversationBody()).getContact().getUserId();
        // processId 0: InsureIMActivity looks up the latest process with the insurer
        OpenIMHelper.openIMActivity(fragment.getActivity(), targetId, 0, "");
        return true;
    }
}
