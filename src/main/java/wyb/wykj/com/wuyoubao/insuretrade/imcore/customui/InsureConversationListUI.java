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
    public View getCustomTitleView(final Fragment fragment) {
        View title = LayoutInflater.from(fragment.getActivity()).inflate(R.layout.activity_default_title, null);
        title.setMinimumHeight(fragment.getResources().getDimensionPixelSize(R.dimen.title_height));
        title.findViewById(R.id.title_left).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                fragment.getActivity().finish();
            }
        });
        ((TextView) title.findViewById(R.id.title_content)).setText("消息");
        return title;
    }
}
