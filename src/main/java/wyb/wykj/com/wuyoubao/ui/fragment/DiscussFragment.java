package wyb.wykj.com.wuyoubao.ui.fragment;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.belretra.framework.annotation.view.FragmentLayout;

import wyb.wykj.com.wuyoubao.R;
import wyb.wykj.com.wuyoubao.custom.BaseFragment;
import wyb.wykj.com.wuyoubao.ui.DiscussionActivity;

/**
 * 讨论区 as a tab of MainActivity: the discussion pages that DiscussionActivity shows as a screen,
 * signed in by the user's token cookie.
 */
@FragmentLayout(R.layout.fragment_discussion)
public class DiscussFragment extends BaseFragment {

    private String titleStr = "讨论区";

    @Override
    public String getFragementTitle() {
        return titleStr;
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        super.onCreateView(inflater, container, savedInstanceState);
        ((ViewGroup) view).addView(DiscussionActivity.discussionPage(getActivity()), ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
        return view;
    }
}
