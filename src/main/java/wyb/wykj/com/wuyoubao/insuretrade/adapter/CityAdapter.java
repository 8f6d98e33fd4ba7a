/*
 * Lists cities for a ListView, each row built in code as a letter header above the city name.
 * getView decides whether a row shows its header from the two section methods: it looks up the
 * row's first letter and shows the header only when this row is the first city with that letter.
 * The list must be sorted by letter for each letter to appear once.
 */
package wyb.wykj.com.wuyoubao.insuretrade.adapter;

import android.content.Context;
import android.graphics.Color;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;
import android.widget.TextView;

import java.util.List;

import wyb.wykj.com.wuyoubao.insuretrade.bean.InsureCity;

/**
 * Cities sorted by letter; the first city of each letter shows the letter above its name.
 */
public class CityAdapter extends BaseAdapter {

    private final Context context;
    private List<InsureCity> cities;

    public CityAdapter(Context context, List<InsureCity> cities) {
        this.context = context;
        this.cities = cities;
    }

    /**
     * Shows the given cities instead.
     */
    public void updateListView(List<InsureCity> list) {
        // Keeps the given list itself, so later changes to it show on the next redraw.
        this.cities = list;
        notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        // A null list counts as empty, so no row is asked for.
        return cities == null ? 0 : cities.size();
    }

    @Override
    public InsureCity getItem(int position) {
        return cities.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    /**
     * The first letter of the city at position, as a char code.
     */
    public int getSectionForPosition(int position) {
        // Reads the first char as it is; the sort letters must not be empty.
        return cities.get(position).getSortLetters().charAt(0);
    }

    /**
     * The position of the first city filed under the letter with this char code, or -1.
     */
    public int getPositionForSection(int section) {
        // Scans from the top, so the first match wins, and each getView call costs a pass over the
        // list up to that city.
        for (int i = 0; i < getCount(); i++) {
            if (cities.get(i).getSortLetters().toUpperCase().charAt(0) == section) {
                return i;
            }
        }
        return -1;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder holder;
        if (convertView == null) {
            holder = new ViewHolder();
            // Sizes are given in dp and turned into pixels: at a density of 2, the 16 dp padding
            // is 32 px and the 44 dp name height is 88 px.
            float density = context.getResources().getDisplayMetrics().density;
            int padding = (int) (16 * density);
            LinearLayout row = new LinearLayout(context);
            row.setOrientation(LinearLayout.VERTICAL);
            holder.letter = new TextView(context);
            holder.letter.setPadding(padding, (int) (4 * density), padding, (int) (4 * density));
            holder.letter.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 13);
            holder.letter.setTextColor(Color.parseColor("#8B8A92"));
            holder.letter.setBackgroundColor(Color.parseColor("#F2F2F2"));
            holder.name = new TextView(context);
            holder.name.setGravity(Gravity.CENTER_VERTICAL);
            holder.name.setPadding(padding, 0, padding, 0);
            holder.name.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 15);
            holder.name.setTextColor(Color.parseColor("#333333"));
            row.addView(holder.letter, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT));
            row.addView(holder.name, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, (int) (44 * density)));
            convertView = row;
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }
        InsureCity city = getItem(position);
        // Example with sort letters A, A, B: row 0 finds 'A' first at 0 and shows it, row 1 finds
        // 0 and hides it, and row 2 finds 'B' at 2 and shows it. Both branches set visibility
        // because a recycled row keeps the one it had.
        if (position == getPositionForSection(getSectionForPosition(position))) {
            holder.letter.setVisibility(View.VISIBLE);
            holder.letter.setText(city.getSortLetters());
        } else {
            holder.letter.setVisibility(View.GONE);
        }
        holder.name.setText(city.getName());
        return convertView;
    }

    static final class ViewHolder {
        TextView letter;
        TextView name;
    }
}
