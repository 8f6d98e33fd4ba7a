package wyb.wykj.com.wuyoubao.insuretrade.adapter;

import android.content.Context;
import android.support.v7.widget.GridLayoutManager;

/**
 * Grid that lays out all its rows at once, for a grid inside a scrolling page: the grid takes the
 * height of all its rows and the page does the scrolling.
 */
public class FullGridLayoutManager extends GridLayoutManager {

    public FullGridLayoutManager(Context context, int spanCount) {
        super(context, spanCount);
        setAutoMeasureEnabled(true);
    }

    @Override
    public boolean canScrollVertically() {
        return false;
    }
}
