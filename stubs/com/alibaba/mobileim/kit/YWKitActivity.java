/*
 * Stand-in for the chat SDK's own chat screens: a plain screen that shows an account's conversation
 * list (ConversationListFragment) or, given a user, its conversation with them (ChattingFragment).
 */
package com.alibaba.mobileim.kit;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.view.View;
import android.widget.FrameLayout;

public class YWKitActivity extends FragmentActivity {

    static final String EXTRA_USER_ID = "userId";
    static final String EXTRA_TARGET_ID = "targetId";

    /**
     * The screen of the account's conversation with the target, or of its conversation list for a
     * null target.
     */
    public static Intent intent(Context context, String userId, String targetId) {
        Intent intent = new Intent(context, YWKitActivity.class);
        intent.putExtra(EXTRA_USER_ID, userId);
        if (targetId != null) {
            intent.putExtra(EXTRA_TARGET_ID, targetId);
        }
        if (!(context instanceof android.app.Activity)) {
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }
        return intent;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        FrameLayout container = new FrameLayout(this);
        container.setId(View.generateViewId());
        setContentView(container);
        String userId = getIntent().getStringExtra(EXTRA_USER_ID);
        String targetId = getIntent().getStringExtra(EXTRA_TARGET_ID);
        setTitle(targetId == null ? "消息" : targetId);
        if (savedInstanceState == null) {
            Fragment fragment = targetId == null ? ConversationListFragment.newInstance(userId)
                    : ChattingFragment.newInstance(userId, targetId, null);
            getSupportFragmentManager().beginTransaction().add(container.getId(), fragment).commit();
        }
    }
}
