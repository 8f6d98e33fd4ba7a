/*
 * Shows insurance companies in a RecyclerView, one row per company, built in code by
 * CompanyViewHolder and filled in bindItem. Taps reach the listener through the base class's row
 * click handling, and getItem hands back the company. isDataChange lets a caller tell whether a
 * new company list differs from the one held. The adapter keeps the list it was given for its
 * whole life, since the field is final.
 */
package wyb.wykj.com.wuyoubao.insuretrade.adapter;

import android.content.Context;
import android.graphics.Color;
import android.graphics.Typeface;
import android.support.v7.widget.RecyclerView;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import java.util.List;

import wyb.wykj.com.wuyoubao.insuretrade.bean.InsureCompany;
import wyb.wykj.com.wuyoubao.util.PicassoHelper;
import wyb.wykj.com.wuyoubao.util.StringUtils;

/**
 * Insurance companies of the chosen city: logo, name, tips and the promotion when there is one.
 */
public class CompanyAdapter extends BaseRecyclerAdaper<CompanyAdapter.CompanyViewHolder> {

    private final Context mContext;
    private final List<InsureCompany> companyList;

    public CompanyAdapter(Context context, List<InsureCompany> companyList) {
        this.mContext = context;
        this.companyList = companyList;
    }

    /**
     * Whether the given companies differ from the ones shown, by number or by id in order.
     */
    public boolean isDataChange(List<InsureCompany> companies) {
        // Both null counts as unchanged, and only one null as changed.
        if (companies == null || companyList == null) {
            return companies != companyList;
        }
        if (companies.size() != companyList.size()) {
            return true;
        }
        // Compares ids position by position, so the same companies in another order count as
        // changed, for example [1, 2] against [2, 1]. A company whose other fields changed while
        // its id stayed the same does not count as changed.
        for (int i = 0; i < companies.size(); i++) {
            Long id = companies.get(i).id;
            // Two null ids count as equal.
            if (id == null ? companyList.get(i).id != null : !id.equals(companyList.get(i).id)) {
                return true;
            }
        }
        return false;
    }

    @Override
    public Object getItem(int position) {
        return companyList.get(position);
    }

    @Override
    public int getItemCount() {
        return companyList == null ? 0 : companyList.size();
    }

    @Override
    public CompanyViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // Every row has the same layout, so viewType is not used and parent is not needed to
        // inflate anything.
        return new CompanyViewHolder(mContext);
    }

    @Override
    protected void bindItem(CompanyViewHolder holder, int position) {
        InsureCompany company = companyList.get(position);
        // The logo is cleared when there is none, so a reused holder does not keep the previous
        // company's logo.
        if (StringUtils.isNotBlank(company.logo)) {
            PicassoHelper.loadNetUrlByDip(company.logo, 40, 40, holder.logo);
        } else {
            holder.logo.setImageDrawable(null);
        }
        holder.name.setText(company.companyName);
        holder.tips.setText(company.tips);
        // Tips and promotion are hidden when blank and shown again otherwise; a reused row needs
        // this in both directions.
        holder.tips.setVisibility(StringUtils.isNotBlank(company.tips) ? View.VISIBLE : View.GONE);
        holder.promotion.setText(company.promotion);
        holder.promotion.setVisibility(StringUtils.isNotBlank(company.promotion) ? View.VISIBLE : View.GONE);
    }

    static class CompanyViewHolder extends RecyclerView.ViewHolder {
        final ImageView logo;
        final TextView name;
        final TextView tips;
        final TextView promotion;

        CompanyViewHolder(Context context) {
            super(new LinearLayout(context));
            float density = context.getResources().getDisplayMetrics().density;
            int padding = (int) (12 * density);
            LinearLayout row = (LinearLayout) itemView;
            // RecyclerView needs its own LayoutParams on each row; the width fills the list and
            // the height follows the text.
            row.setLayoutParams(new RecyclerView.LayoutParams(RecyclerView.LayoutParams.MATCH_PARENT, RecyclerView.LayoutParams.WRAP_CONTENT));
            row.setGravity(Gravity.CENTER_VERTICAL);
            row.setPadding(padding, padding, padding, padding);
            logo = new ImageView(context);
            logo.setScaleType(ImageView.ScaleType.FIT_CENTER);
            row.addView(logo, new LinearLayout.LayoutParams((int) (40 * density), (int) (40 * density)));

            LinearLayout texts = new LinearLayout(context);
            texts.setOrientation(LinearLayout.VERTICAL);
            texts.setPadding(padding, 0, 0, 0);
            name = text(context, 16, Color.parseColor("#333333"));
            name.setTypeface(Typeface.DEFAULT_BOLD);
            tips = text(context, 13, Color.parseColor("#8B8A92"));
            promotion = text(context, 13, Color.parseColor("#DB5C4C"));
            texts.addView(name);
            texts.addView(tips);
            texts.addView(promotion);
            // Width 0 with weight 1 gives the text column all the width left after the 40 dp logo
            // and the paddings.
            row.addView(texts, new LinearLayout.LayoutParams(0, LinearLayout.LayoutParams.WRAP_CONTENT, 1));
        }

        private static TextView text(Context context, int sizeDip, int color) {
            TextView view = new TextView(context);
            view.setTextSize(TypedValue.COMPLEX_UNIT_DIP, sizeDip);
            view.setTextColor(color);
            return view;
        }
    }
}
