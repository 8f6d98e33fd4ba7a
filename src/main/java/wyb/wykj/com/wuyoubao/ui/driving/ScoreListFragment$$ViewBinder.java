/*
 * Copies views from an inflated layout into the fields of a ScoreListFragment, and later clears
 * them. ButterKnife.bind calls bind with a Finder and the root view as source. Each field gets the
 * view found by its resource id, cast to the field's declared type. ButterKnife.unbind calls
 * unbind, which sets the same fields back to null so the fragment holds no views after its view is
 * torn down.
 */
package wyb.wykj.com.wuyoubao.ui.driving;

import android.view.View;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.ButterKnife;

import wyb.wykj.com.wuyoubao.R;
import wyb.wykj.com.wuyoubao.insuretrade.widget.StretchedListView;

/**
 * The type parameter lets one binder serve ScoreListFragment and any subclass, since it only
 * touches fields declared in ScoreListFragment.
 */
public class ScoreListFragment$$ViewBinder<T extends ScoreListFragment> implements ButterKnife.ViewBinder<T> {
  /**
   * Every lookup goes through findRequiredView, so a layout missing any of these ids stops binding
   * with an error naming the field from the description string. castView likewise reports a view
   * whose class does not match the field type.
   */
  @Override public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    // scrollView is declared as a plain View, so the found view is assigned without a castView
    // step.
    view = (View) finder.findRequiredView(source, R.id.score_list_scroll_view, "field 'scrollView'");
    target.scrollView = view;
    view = (View) finder.findRequiredView(source, R.id.view_activity_tips, "field 'activityTips'");
    target.activityTips = (TextView) finder.castView(view, R.id.view_activity_tips, "field 'activityTips'");
    view = (View) finder.findRequiredView(source, R.id.score_list_tab_id, "field 'rankTypeAlllayout'");
    target.rankTypeAlllayout = (RelativeLayout) finder.castView(view, R.id.score_list_tab_id, "field 'rankTypeAlllayout'");
    view = (View) finder.findRequiredView(source, R.id.tv_rank_date, "field 'tvRankDate'");
    target.tvRankDate = (TextView) finder.castView(view, R.id.tv_rank_date, "field 'tvRankDate'");
    view = (View) finder.findRequiredView(source, R.id.around_super_layout, "field 'aroundSuperLayout'");
    target.aroundSuperLayout = (LinearLayout) finder.castView(view, R.id.around_super_layout, "field 'aroundSuperLayout'");
    // The description strings spell the field names exactly as declared, including
    // aroundHeaderLayou and friendHeaderLayou, and only appear in error messages.
    view = (View) finder.findRequiredView(source, R.id.around_header_layout, "field 'aroundHeaderLayou'");
    target.aroundHeaderLayou = (RelativeLayout) finder.castView(view, R.id.around_header_layout, "field 'aroundHeaderLayou'");
    view = (View) finder.findRequiredView(source, R.id.around_my_rank_layout, "field 'aroundMyRankLayout'");
    target.aroundMyRankLayout = (RelativeLayout) finder.castView(view, R.id.around_my_rank_layout, "field 'aroundMyRankLayout'");
    view = (View) finder.findRequiredView(source, R.id.around_rank_list, "field 'aroundRankList'");
    target.aroundRankList = (StretchedListView) finder.castView(view, R.id.around_rank_list, "field 'aroundRankList'");
    view = (View) finder.findRequiredView(source, R.id.around_no_other_user_around, "field 'aroundNoUserList'");
    target.aroundNoUserList = (RelativeLayout) finder.castView(view, R.id.around_no_other_user_around, "field 'aroundNoUserList'");
    view = (View) finder.findRequiredView(source, R.id.friend_layout, "field 'friendSuperlayout'");
    target.friendSuperlayout = (LinearLayout) finder.castView(view, R.id.friend_layout, "field 'friendSuperlayout'");
    view = (View) finder.findRequiredView(source, R.id.friend_header_layout, "field 'friendHeaderLayou'");
    target.friendHeaderLayou = (RelativeLayout) finder.castView(view, R.id.friend_header_layout, "field 'friendHeaderLayou'");
    view = (View) finder.findRequiredView(source, R.id.friend_my_rank_layout, "field 'friendMyRankLayout'");
    target.friendMyRankLayout = (RelativeLayout) finder.castView(view, R.id.friend_my_rank_layout, "field 'friendMyRankLayout'");
    view = (View) finder.findRequiredView(source, R.id.friend_rank_list, "field 'friendRankList'");
    target.friendRankList = (StretchedListView) finder.castView(view, R.id.friend_rank_list, "field 'friendRankList'");
    view = (View) finder.findRequiredView(source, R.id.friend_no_friend_data, "field 'friendNoUserList'");
    target.friendNoUserList = (RelativeLayout) finder.castView(view, R.id.friend_no_friend_data, "field 'friendNoUserList'");
    view = (View) finder.findRequiredView(source, R.id.btn_invite_friend, "field 'btnInviteFriend'");
    target.btnInviteFriend = (TextView) finder.castView(view, R.id.btn_invite_friend, "field 'btnInviteFriend'");
  }

  /**
   * Nulls the same fifteen fields that bind sets and nothing else; adapters and listeners the
   * fragment attached to those views are not touched here.
   */
  @Override public void unbind(T target) {
    target.scrollView = null;
    target.activityTips = null;
    target.rankTypeAlllayout = null;
    target.tvRankDate = null;
    target.aroundSuperLayout = null;
    target.aroundHeaderLayou = null;
    target.aroundMyRankLayout = null;
    target.aroundRankList = null;
    target.aroundNoUserList = null;
    target.friendSuperlayout = null;
    target.friendHeaderLayou = null;
    target.friendMyRankLayout = null;
    target.friendRankList = null;
    target.friendNoUserList = null;
    target.btnInviteFriend = null;
  }
}
