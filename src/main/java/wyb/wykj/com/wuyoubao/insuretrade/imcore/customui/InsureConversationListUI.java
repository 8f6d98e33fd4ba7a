package wyb.wykj.com.wuyoubao.insuretrade.imcore.customui;

import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;

import com.alibaba.mobileim.aop.Pointcut;
import com.alibaba.mobileim.aop.custom.IMConversationListUI;

import wyb.wykj.com.wuyoubao.R;

/**
 * 会话列表的界面: the list of the user's conversations with insurers gets the app's title bar.
 */
public class InsureConversationListUI extends IMConversationListUI {

    public InsureConversationListUI(Pointcut pointcut) {
        super(pointcut);
    }

    @Override
    public View getCustomTitleView(Fragment fragment) {
        return titleView(fragment, "消息");
    }

    /**
     * The app's title bar for a chat kit page: back closes the page's screen; the text is its
     * title.
     */
    static View titleView(final Fragment fragment, CharSequence text) {
        View title = LayoutInflater.from(fragment.getActivity()).inflate(R.layout.activity_default_title, null);
        title.setMinimumHeight(fragment.getResources().getDimensionPixelSize(R.dimen.title_height));
        title.findViewById(R.id.title_left).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                fragment.getActivity().finish();
            }
        });
        ((TextView) title.findViewById(R.id.title_content)).setText(text);
        return title;
    }
}
