/*
 * Backs a pop-up list with one centred TextView row per option. getCount and getItem read the
 * shared list, and getView builds or reuses a row, fills it with getText of its option, and wires
 * a tap to PopupWindowListener.notifyDataSelect. Subclasses change a row's text by overriding
 * getText.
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

import wyb.wykj.com.wuyoubao.custom.PopupWindowListener;

/**
 * Options of a pop-up list, one text row each; tapping a row hands its option and position to the
 * listener.
 */
public class StringSelectAdapter extends BaseAdapter {

    /**
     * Protected so subclasses can reach it; getView also uses it to build rows and to read the
     * screen density.
     */
    protected final Context context;
    private final List<?> items;
    private final PopupWindowListener listener;

    public StringSelectAdapter(Context context, List<?> items, PopupWindowListener listener) {
        this.context = context;
        this.items = items;
        this.listener = listener;
    }

    /**
     * The text of the row of the given option.
     */
    protected CharSequence getText(Object item) {
        // String.valueOf turns a null option into the text "null" instead of throwing.
        return String.valueOf(item);
    }

    @Override
    public int getCount() {
        // A null list shows as an empty list rather than failing.
        return items == null ? 0 : items.size();
    }

    @Override
    public Object getItem(int position) {
        return items.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        // Every row this adapter makes is a TextView, so a recycled view is cast back and only its
        // text and tap handling change.
        TextView row = (TextView) convertView;
        if (row == null) {
            float density = context.getResources().getDisplayMetrics().density;
            row = new TextView(context);
            // Sizes are in dp scaled by density: on a density-2 screen the row is 44 × 2 = 88 px
            // high, at least 400 px wide, with 32 px side padding.
            row.setLayoutParams(new AbsListView.LayoutParams(AbsListView.LayoutParams.MATCH_PARENT, (int) (44 * density)));
            row.setGravity(Gravity.CENTER);
            row.setMinWidth((int) (200 * density));
            row.setPadding((int) (16 * density), 0, (int) (16 * density), 0);
            row.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 15);
            row.setTextColor(Color.parseColor("#333333"));
        }
        row.setText(getText(getItem(position)));
        // The listener is replaced on each bind because a reused row must report its new position,
        // not the one it was first made for.
        row.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                listener.notifyDataSelect(getItem(position), position);
            }
        });
        return row;
    }
}
