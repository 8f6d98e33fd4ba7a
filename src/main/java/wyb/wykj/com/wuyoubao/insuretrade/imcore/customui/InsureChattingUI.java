package wyb.wykj.com.wuyoubao.insuretrade.imcore.customui;

import android.support.v4.app.Fragment;
import android.view.View;

import com.alibaba.mobileim.aop.Pointcut;
import com.alibaba.mobileim.aop.custom.IMChattingPageUI;
import com.alibaba.mobileim.conversation.YWConversation;

/**
 * 聊天页面的界面: InsureIMActivity shows the chatting page without a title of its own, so the page
 * gets the app's title bar: back, and the name of whom the user talks with.
 */
public class InsureChattingUI extends IMChattingPageUI {

    public InsureChattingUI(Pointcut pointcut) {
        super(pointcut);
    }

    @Override
    public View getCustomTitleView(Fragment fragment, YWConversation conversation) {
        return InsureConversationListUI.titleView(fragment, new InsureChattingOperation(getPointcut()).getShowName(conversation));
    }
}
