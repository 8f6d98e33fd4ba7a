/*
 * Builds each row in code as a single-line TextView rather than inflating a layout. A row the list
 * hands back for reuse is styled once and only gets its text again. A null list is shown as an
 * empty list.
 */
package com.velleria.zebra.ui.mainpage;

import android.content.Context;
import android.graphics.Color;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.BaseAdapter;
import android.widget.TextView;

import java.util.List;

import wyb.wykj.com.wuyoubao.bean.RecommandNewsInfo;

/**
 * 资讯 list of the home page: one row per recommended news item, showing its title.
 */
public class ZXContentAdapter extends BaseAdapter {
    private final Context mContext;
    private List<RecommandNewsInfo> newsInfos;

    public ZXContentAdapter(Context context, List<RecommandNewsInfo> newsInfos) {
        this.mContext = context;
        this.newsInfos = newsInfos;
    }

    @Override
    public int getCount() {
        // A null list counts as zero rows, so the list shows nothing instead of failing.
        return newsInfos == null ? 0 : newsInfos.size();
    }

    @Override
    public RecommandNewsInfo getItem(int i) {
        return newsInfos == null ? null : newsInfos.get(i);
    }

    @Override
    public long getItemId(int i) {
        return i;
    }

    @Override
    public View getView(int i, View view, ViewGroup viewGroup) {
        // Recycled views come from this adapter, so the cast holds; only a fresh row is styled.
        TextView title = (TextView) view;
        if (title == null) {
            // Sizes are dp times density: at density 2 a row is 96 pixels high with 32-pixel side
            // padding.
            float density = mContext.getResources().getDisplayMetrics().density;
            title = new TextView(mContext);
            title.setLayoutParams(new AbsListView.LayoutParams(AbsListView.LayoutParams.MATCH_PARENT, (int) (48 * density)));
            title.setGravity(Gravity.CENTER_VERTICAL);
            title.setPadding((int) (16 * density), 0, (int) (16 * density), 0);
            title.setSingleLine();
            title.setEllipsize(TextUtils.TruncateAt.END);
            title.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 15);
            title.setTextColor(Color.parseColor("#333333"));
        }
        // Set on every call, since a reused row still holds an earlier item's title.
        title.setText(getItem(i).getTitle());
        return title;
    }
}
