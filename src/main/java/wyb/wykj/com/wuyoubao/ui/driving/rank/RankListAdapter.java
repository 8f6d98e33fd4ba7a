/*
 * Adapts a list of ranking entries for a list view, inflating a row per entry and reusing recycled
 * rows through a holder stored as the view's tag. getView passes each entry, with the ranking type
 * fixed at construction, to the holder's initRankItem. initRankItem chooses what the row shows:
 * score or an empty-score message, numeric rank or medal icon, nickname and avatar. The adapter
 * keeps the caller's list reference, so getCount and getView read whatever that list holds at call
 * time.
 */
package wyb.wykj.com.wuyoubao.ui.driving.rank;

import android.content.Context;
import android.graphics.Color;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.Bind;
import butterknife.ButterKnife;

import com.belretra.framework.view.CircleImageView;
import com.velleria.zebra.api.bean.RankListBean;

import java.util.List;

import wyb.wykj.com.wuyoubao.R;
import wyb.wykj.com.wuyoubao.util.PicassoHelper;
import wyb.wykj.com.wuyoubao.util.StringUtils;

public class RankListAdapter extends BaseAdapter {
    private Context mContext;
    /**
     * May be null, in which case getCount reports zero rows.
     */
    private List<RankListBean.Rank> dataList;
    /**
     * Ranking type code; 2 and 4 select the per-day empty message in initRankItem.
     */
    private int rankType;

    public RankListAdapter(Context context, List<RankListBean.Rank> dataList, int rankType) {
        this.mContext = context;
        this.dataList = dataList;
        this.rankType = rankType;
    }

    @Override
    public int getCount() {
        return dataList == null ? 0 : dataList.size();
    }

    @Override
    public RankListBean.Rank getItem(int position) {
        return dataList == null ? null : dataList.get(position);
    }

    @Override
    public long getItemId(int position) {
        // The position doubles as the id, so an entry's id changes whenever entries before it are
        // added or removed.
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        View view = null;
        // Only a freshly inflated row gets a new holder; a recycled convertView already carries
        // one in its tag, which is read back below.
        if (convertView == null) {
            view = LayoutInflater.from(mContext).inflate(R.layout.score_list_item_layout, parent, false);
            RankItemViewHolder viewHolder = new RankItemViewHolder(view);
            view.setTag(viewHolder);
        } else {
            view = convertView;
        }
        RankItemViewHolder viewHolder = (RankItemViewHolder) view.getTag();
        RankListBean.Rank rank = getItem(position);
        // isSelf is false for every adapter row, so ranks 1 to 3 always take the medal-icon
        // branch.
        viewHolder.initRankItem(rank, false, rankType);

        // Only the last row hides its bottom divider, and the else branch restores it because a
        // recycled row may have been last before. With five entries, position 4 hides it and
        // positions 0 to 3 show it.
        if (position == dataList.size() - 1){
            viewHolder.bottomDevider.setVisibility(View.GONE);
        } else {
            viewHolder.bottomDevider.setVisibility(View.VISIBLE);
        }

        return view;
    }

    /**
     * Holds a row's views so each recycled row is looked up only once, when it is first inflated.
     */
    public static class RankItemViewHolder {
        @Bind(R.id.top_devider)
        public View topDevider;
        @Bind(R.id.bottom_devider)
        public View bottomDevider;
        @Bind(R.id.tv_rank)
        public TextView tvRank;
        @Bind(R.id.rank_logo)
        public ImageView rankLogo;
        @Bind(R.id.logo)
        public CircleImageView logo;
        @Bind(R.id.tv_nick)
        public TextView tvNick;
        @Bind(R.id.tv_score)
        public TextView tvScore;
        @Bind(R.id.tv_no_score_today)
        public TextView tvNoScoreToday;

        public RankItemViewHolder(View view) {
            ButterKnife.bind(this, view);
        }

        /**
         * rank itself must be non-null; a null rank number or an empty score is what triggers the
         * empty-score state.
         */
        public void initRankItem(RankListBean.Rank rank, boolean isSelf, int rankType) {


            if (rank.rank == null || TextUtils.isEmpty(rank.score)) {
                // INVISIBLE rather than GONE keeps the score's space, so the row layout does not
                // shift between states.
                tvScore.setVisibility(View.INVISIBLE);
                String textContent;
                // Types 2 and 4 show "no record for the day"; every other type shows "no driving
                // record yet".
                switch (rankType) {
                    case 2:
                    case 4:
                        textContent = "当天暂无记录";
                        break;
                    default:
                        textContent = "暂无行驶记录";
                        break;
                }
                tvNoScoreToday.setText(textContent);
                tvNoScoreToday.setVisibility(View.VISIBLE);
            } else {
                tvScore.setVisibility(View.VISIBLE);
                tvNoScoreToday.setVisibility(View.INVISIBLE);
            }

            if (!TextUtils.isEmpty(rank.score)) {
                tvScore.setText(rank.score);
            } else {
                // Cleared explicitly so a recycled row does not keep the previous entry's score.
                tvScore.setText("");
            }
            if (rank.rank == null) {
                tvRank.setVisibility(View.INVISIBLE);
                rankLogo.setVisibility(View.INVISIBLE);
            } else {
                tvRank.setVisibility(View.VISIBLE);
                if (!isSelf) {
                    // The number is set before the switch, so for ranks 1 to 3 the hidden TextView
                    // still holds it while a medal image takes its place. Rank 7 shows "7" with
                    // the icon hidden.
                    tvRank.setText(rank.rank.toString());
                    switch (rank.rank) {
                        case 1:
                            tvRank.setVisibility(View.INVISIBLE);
                            rankLogo.setVisibility(View.VISIBLE);
                            rankLogo.setImageResource(R.mipmap.sort_1st);
                            break;
                        case 2:
                            tvRank.setVisibility(View.INVISIBLE);
                            rankLogo.setVisibility(View.VISIBLE);
                            rankLogo.setImageResource(R.mipmap.sort_2nd);
                            break;
                        case 3:
                            tvRank.setVisibility(View.INVISIBLE);
                            rankLogo.setVisibility(View.VISIBLE);
                            rankLogo.setImageResource(R.mipmap.sort_3rd);
                            break;
                        default:
                            tvRank.setVisibility(View.VISIBLE);
                            rankLogo.setVisibility(View.INVISIBLE);
                            break;
                    }
                } else {
                    // The self row always shows the plain number in gray at size 20, with no
                    // medal.
                    tvRank.setVisibility(View.VISIBLE);
                    rankLogo.setVisibility(View.INVISIBLE);
                    tvRank.setText(rank.rank.toString());
                    tvRank.setTextSize(20);
                    tvRank.setTextColor(Color.GRAY);
                }
            }

            //昵称
            if (!TextUtils.isEmpty(rank.aliasName)) {
                // With an alias, nick "A" and alias "B" display as "A（B）" using full-width
                // parentheses.
                tvNick.setText(rank.nick + "（" + rank.aliasName + "）");
            } else {
                tvNick.setText(rank.nick);
            }
            // logoUrl is relative to the image host and is loaded at 36x36 dp. A blank URL shows
            // the default avatar, so a reused row drops the previous user's.
            if (StringUtils.isNotBlank(rank.logoUrl)) {
                PicassoHelper.loadNetUrlByDip(PicassoHelper.IMG_DOMAIN + rank.logoUrl, 36, 36, logo);
            } else {
                PicassoHelper.loadLocalResByDp(R.drawable.user_center_default_avatar, 36, 36, logo);
            }
        }


    }
}
