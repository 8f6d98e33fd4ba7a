package wyb.wykj.com.wuyoubao.ui.driving.rank;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.a_2;

import com.belretra.framework.view.CircleImageView;

import wyb.wykj.com.wuyoubao.R;

// Generated code from Butter Knife. Do not modify!
public class RankListAdapter$RankItemViewHolder$$ViewBinder<T extends wyb.wykj.com.wuyoubao.ui.driving.rank.RankListAdapter.RankItemViewHolder> implements a_2.b_2<T> {
  @Override public void bind(final a_2.a_3 finder, final T target, Object source) {
    View view;
    view = (View) finder.a(source, R.id.top_devider, "field 'topDevider'");
    target.topDevider = view;
    view = (View) finder.a(source, R.id.bottom_devider, "field 'bottomDevider'");
    target.bottomDevider = view;
    view = (View) finder.a(source, R.id.tv_rank, "field 'tvRank'");
    target.tvRank = (TextView) finder.a(view, R.id.tv_rank, "field 'tvRank'");
    view = (View) finder.a(source, R.id.rank_logo, "field 'rankLogo'");
    target.rankLogo = (ImageView) finder.a(view, R.id.rank_logo, "field 'rankLogo'");
    view = (View) finder.a(source, R.id.logo, "field 'logo'");
    target.logo = (CircleImageView) finder.a(view, R.id.logo, "field 'logo'");
    view = (View) finder.a(source, R.id.tv_nick, "field 'tvNick'");
    target.tvNick = (TextView) finder.a(view, R.id.tv_nick, "field 'tvNick'");
    view = (View) finder.a(source, R.id.tv_score, "field 'tvScore'");
    target.tvScore = (TextView) finder.a(view, R.id.tv_score, "field 'tvScore'");
    view = (View) finder.a(source, R.id.tv_no_score_today, "field 'tvNoScoreToday'");
    target.tvNoScoreToday = (TextView) finder.a(view, R.id.tv_no_score_today, "field 'tvNoScoreToday'");
  }

  /**
   * Clears every field set in bind, so the holder no longer refers to the row's views.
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
