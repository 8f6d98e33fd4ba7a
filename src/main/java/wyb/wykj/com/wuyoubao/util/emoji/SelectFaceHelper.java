/*
 * The constructor turns thirty faces and one delete key into cells, shows them in an eight-column
 * grid, and adds the grid to the given view, which must be a ViewGroup. A tap on the last cell
 * calls onFaceDeleted. A tap on any other cell builds that face's token with an EmojiSpan over it,
 * which is the form ParseEmojiMsgUtil.convertToMsg reads back. The listener can be set after
 * construction; taps made before then are ignored.
 */
package wyb.wykj.com.wuyoubao.util.emoji;

import android.content.Context;
import android.text.SpannableString;
import android.text.Spanned;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.GridView;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.List;

/**
 * Fills the emoji panel (an empty ViewGroup of the layout) with a grid of faces and a delete
 * key, and reports each pick to its listener: a face as its token with an emoji span over it.
 */
public class SelectFaceHelper {

    /**
     * A cell's grid position indexes this array both for display and for the tap, so reordering it
     * keeps the shown face and the inserted face in step.
     */
    private static final int[] FACES = {
            0x1f600, 0x1f601, 0x1f602, 0x1f603, 0x1f604, 0x1f605, 0x1f606, 0x1f609, 0x1f60a, 0x1f60b,
            0x1f60d, 0x1f60e, 0x1f618, 0x1f61c, 0x1f61d, 0x1f622, 0x1f62d, 0x1f620, 0x1f621, 0x1f631,
            0x1f633, 0x1f914, 0x1f44d, 0x1f44e, 0x1f44f, 0x1f64f, 0x1f4aa, 0x1f389, 0x1f697, 0x1f6a6};
    private static final int COLUMNS = 8;
    /**
     * The label of the delete cell, which always comes after the faces.
     */
    private static final String DELETE = "\u232b";

    public interface OnFaceOprateListener {
        void onFaceSelected(SpannableString spanEmojiStr);

        void onFaceDeleted();
    }

    private OnFaceOprateListener listener;

    public SelectFaceHelper(Context context, View toolView) {
        final List<String> cells = new ArrayList<String>();
        for (int face : FACES) {
            cells.add(new String(Character.toChars(face)));
        }
        // Added after the faces, so its position equals FACES.length, which is the index the tap
        // handler checks.
        cells.add(DELETE);
        GridView grid = new GridView(context);
        grid.setNumColumns(COLUMNS);
        grid.setGravity(Gravity.CENTER);
        // simple_list_item_1 is a single TextView, which is why getView can cast it and centre the
        // emoji in its cell.
        grid.setAdapter(new ArrayAdapter<String>(context, android.R.layout.simple_list_item_1, cells) {
            @Override
            public View getView(int position, View convertView, ViewGroup parent) {
                TextView view = (TextView) super.getView(position, convertView, parent);
                view.setGravity(Gravity.CENTER);
                return view;
            }
        });
        grid.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // Taps that come before setFaceOpreateListener is called do nothing.
                if (listener == null) {
                    return;
                }
                if (position == FACES.length) {
                    listener.onFaceDeleted();
                    return;
                }
                String token = ParseEmojiMsgUtil.toToken(FACES[position]);
                SpannableString face = new SpannableString(token);
                // The span covers the whole token; for example, "[e:1f604]" runs from 0 to 9. The
                // field shows the emoji while its text stays the token.
                face.setSpan(new EmojiSpan(token, FACES[position]), 0, token.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
                listener.onFaceSelected(face);
            }
        });
        ((ViewGroup) toolView).addView(grid, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.WRAP_CONTENT));
    }

    /**
     * Replaces any earlier listener; passing null makes the panel ignore taps again.
     */
    public void setFaceOpreateListener(OnFaceOprateListener listener) {
        this.listener = listener;
    }
}
