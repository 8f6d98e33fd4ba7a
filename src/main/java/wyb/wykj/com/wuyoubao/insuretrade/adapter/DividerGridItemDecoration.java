/*
 * Draws grid lines with the theme's list divider drawable. getItemOffsets reserves room for a line
 * under each cell and to the right of each cell not at the end of its row, and onDraw paints into
 * that room. Row ends come from the item's position modulo the span count, which assumes each item
 * takes one span. Without a GridLayoutManager the span count is 1, and only the lines under cells
 * remain.
 */
package wyb.wykj.com.wuyoubao.insuretrade.adapter;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;

/**
 * Grid lines for a RecyclerView grid: the platform list divider under every cell and to the right
 * of every cell but the last of its row.
 */
public class DividerGridItemDecoration extends RecyclerView.ItemDecoration {

    private final Drawable mDivider;

    public DividerGridItemDecoration(Context context) {
        TypedArray a = context.obtainStyledAttributes(new int[]{android.R.attr.listDivider});
        mDivider = a.getDrawable(0);
        a.recycle();
    }

    private int spanCount(RecyclerView parent) {
        RecyclerView.LayoutManager layoutManager = parent.getLayoutManager();
        return layoutManager instanceof GridLayoutManager ? ((GridLayoutManager) layoutManager).getSpanCount() : 1;
    }

    private int dividerSize() {
        // Drawables such as a plain color report an intrinsic height of -1, so at least 1 px is
        // used; with no drawable there is no room and no line.
        return mDivider == null ? 0 : Math.max(1, mDivider.getIntrinsicHeight());
    }

    @Override
    public void onDraw(Canvas c, RecyclerView parent, RecyclerView.State state) {
        if (mDivider == null) {
            return;
        }
        int size = dividerSize();
        int spanCount = spanCount(parent);
        for (int i = 0; i < parent.getChildCount(); i++) {
            View child = parent.getChildAt(i);
            RecyclerView.LayoutParams params = (RecyclerView.LayoutParams) child.getLayoutParams();
            int bottom = child.getBottom() + params.bottomMargin;
            // The line under a cell runs size pixels past its right edge to fill the corner where
            // it meets the vertical line.
            mDivider.setBounds(child.getLeft() - params.leftMargin, bottom, child.getRight() + params.rightMargin + size, bottom + size);
            mDivider.draw(c);
            if ((params.getViewLayoutPosition() + 1) % spanCount != 0) {
                int right = child.getRight() + params.rightMargin;
                mDivider.setBounds(right, child.getTop() - params.topMargin, right + size, bottom);
                mDivider.draw(c);
            }
        }
    }

    @Override
    public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
        int size = dividerSize();
        int position = ((RecyclerView.LayoutParams) view.getLayoutParams()).getViewLayoutPosition();
        // With 3 spans, position 2 gives 3 % 3 = 0 and gets no right gap, while positions 0 and 1
        // get one.
        boolean lastInRow = (position + 1) % spanCount(parent) == 0;
        outRect.set(0, 0, lastInRow ? 0 : size, size);
    }
}
