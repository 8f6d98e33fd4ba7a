/*
 * Supplies city names to a grid view, one fixed-height centered text cell per name.
 */
package wyb.wykj.com.wuyoubao.insuretrade.adapter;

import android.content.Context;
import android.graphics.Color;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.BaseAdapter;
import android.widget.TextView;

import java.util.List;

/**
 * 热门城市: the city names as boxed cells of a grid.
 */
public class HotCityGridAdapter extends BaseAdapter {

    private final Context context;
    private final List<String> cities;

    public HotCityGridAdapter(Context context, List<String> cities) {
        this.context = context;
        this.cities = cities;
    }

    @Override
    public int getCount() {
        // The list must not be null.
        return cities.size();
    }

    @Override
    public String getItem(int position) {
        return cities.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // A recycled view is the TextView made below, so only its text changes; the style is set
        // once, when the cell is created.
        TextView cell = (TextView) convertView;
        if (cell == null) {
            cell = new TextView(context);
            // AbsListView.LayoutParams is the type that grid and list views take for their
            // children; 36 dp is 72 px at a density of 2.
            cell.setLayoutParams(new AbsListView.LayoutParams(AbsListView.LayoutParams.MATCH_PARENT,
                    (int) (36 * context.getResources().getDisplayMetrics().density)));
            cell.setGravity(Gravity.CENTER);
            cell.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 14);
            cell.setTextColor(Color.parseColor("#333333"));
            cell.setBackgroundColor(Color.WHITE);
        }
        cell.setText(getItem(position));
        return cell;
    }
}
