package wyb.wykj.com.wuyoubao.insuretrade.imcore.customui;

import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;

import com.alibaba.mobileim.aop.Pointcut;
import com.alibaba.mobileim.aop.custom.IMChattingPageUI;
import com.alibaba.mobileim.conversation.YWConversation;

import wyb.wykj.com.wuyoubao.R;

/**
 * 聊天页面的界面: InsureIMActivity shows the chatting page without a title of its own, so the page
 * gets the app's title bar: back, and the name of whom the user talks with.
 */
public class InsureChattingUI extends IMChattingPageUI {

    public InsureChattingUI(Pointcut pointcut) {
        super(pointcut);
    }

    @Override
    public View getCustomTitleView(final Fragment fragment, YWConversation conversation) {
        View title = LayoutInflater.from(fragment.getActivity()).inflate(R.layout.activity_default_title, null);
        title.setMinimumHeight(fragment.getResources().getDimensionPixelSize(R.dimen.title_height));
        title.findViewById(R.id.title_left).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                fragment.getActivity().finish();
            }
        });
        ((TextView) title.findViewById(R.id.title_content)).setText(new InsureChattingOperation(getPointcut()).getShowName(conversation));
        return title;
    }
}
