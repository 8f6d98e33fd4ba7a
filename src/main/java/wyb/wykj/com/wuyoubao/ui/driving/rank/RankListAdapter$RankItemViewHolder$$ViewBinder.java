/*
 * Wires each view of a ranking row layout into the matching public field of the row holder, and
 * clears those fields again. bind looks up every id in the source through the finder and casts the
 * typed views. unbind nulls the same eight fields so the holder no longer refers to the row's
 * views.
 */
package wyb.wykj.com.wuyoubao.ui.driving.rank;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.ButterKnife;

import com.belretra.framework.view.CircleImageView;

import wyb.wykj.com.wuyoubao.R;

// Generated code from Butter Knife. Do not modify!
public class RankListAdapter$RankItemViewHolder$$ViewBinder<T extends wyb.wykj.com.wuyoubao.ui.driving.rank.RankListAdapter.RankItemViewHolder> implements ButterKnife.ViewBinder<T> {
  /**
   * findRequiredView fails with the quoted field description when an id is absent, so the row
   * layout must contain all eight ids. topDevider and bottomDevider stay plain View and skip the
   * cast.
   */
  @Override public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    view = (View) finder.findRequiredView(source, R.id.top_devider, "field 'topDevider'");
    target.topDevider = view;
    view = (View) finder.findRequiredView(source, R.id.bottom_devider, "field 'bottomDevider'");
    target.bottomDevider = view;
    view = (View) finder.findRequiredView(source, R.id.tv_rank, "field 'tvRank'");
    target.tvRank = (TextView) finder.castView(view, R.id.tv_rank, "field 'tvRank'");
    view = (View) finder.findRequiredView(source, R.id.rank_logo, "field 'rankLogo'");
    target.rankLogo = (ImageView) finder.castView(view, R.id.rank_logo, "field 'rankLogo'");
    view = (View) finder.findRequiredView(source, R.id.logo, "field 'logo'");
    target.logo = (CircleImageView) finder.castView(view, R.id.logo, "field 'logo'");
    view = (View) finder.findRequiredView(source, R.id.tv_nick, "field 'tvNick'");
    target.tvNick = (TextView) finder.castView(view, R.id.tv_nick, "field 'tvNick'");
    view = (View) finder.findRequiredView(source, R.id.tv_score, "field 'tvScore'");
    target.tvScore = (TextView) finder.castView(view, R.id.tv_score, "field 'tvScore'");
    view = (View) finder.findRequiredView(source, R.id.tv_no_score_today, "field 'tvNoScoreToday'");
    target.tvNoScoreToday = (TextView) finder.castView(view, R.id.tv_no_score_today, "field 'tvNoScoreToday'");
  }

  /**
   * Clears the fields in the same order bind set them, so the holder must be bound again before
   * its views are used.
   */
  @Override public void unbind(T target) {
    target.topDevider = null;
    target.bottomDevider = null;
    target.tvRank = null;
    target.rankLogo = null;
    target.logo = null;
    target.tvNick = null;
    target.tvScore = null;
    target.tvNoScoreToday = null;
  }
}
