/*
 * Draws the letters as equal rows splitting the view's height and maps a touch's height back to
 * the row under it. The touched row is kept in choose, which onDraw reads to paint that letter
 * bold and blue. The listener and the dialog view hear only when the touched row changes, and
 * lifting or cancelling the touch clears the row and hides the dialog.
 */
package wyb.wykj.com.wuyoubao.custom.sortListView;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Typeface;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.MotionEvent;
import android.view.View;
import android.widget.TextView;

/**
 * 右侧字母索引栏: the letters stand one above the other over the bar's height; touching or
 * dragging over one reports it to the listener and shows it in the dialog view, if one was given.
 */
public class SideBar extends View {

    private String[] letters = new String[0];
    /**
     * -1 means no row is touched; otherwise it is an index into letters, compared on each move so
     * that moving within one row reports nothing.
     */
    private int choose = -1;
    private int defaultColor = Color.GRAY;
    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private TextView mTextDialog;
    private OnTouchingLetterChangedListener onTouchingLetterChangedListener;

    public SideBar(Context context) {
        super(context);
        init();
    }

    public SideBar(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    private void init() {
        paint.setTextSize(TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_SP, 12, getResources().getDisplayMetrics()));
        paint.setTextAlign(Paint.Align.CENTER);
    }

    public void setSideBarDefautColor(int color) {
        defaultColor = color;
        invalidate();
    }

    /**
     * Sets the letters shown, top to bottom, and the view that shows the touched letter (may be
     * null).
     */
    public void setBarContent(String[] letters, TextView textDialog) {
        this.letters = letters == null ? new String[0] : letters;
        this.mTextDialog = textDialog;
        // The touched row is cleared because an old index could point past the end of a shorter
        // new array.
        choose = -1;
        invalidate();
    }

    public void setOnTouchingLetterChangedListener(OnTouchingLetterChangedListener listener) {
        this.onTouchingLetterChangedListener = listener;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        if (letters.length == 0) {
            return;
        }
        float singleHeight = (float) getHeight() / letters.length;
        for (int i = 0; i < letters.length; i++) {
            paint.setColor(i == choose ? Color.parseColor("#52ABF0") : defaultColor);
            paint.setTypeface(i == choose ? Typeface.DEFAULT_BOLD : Typeface.DEFAULT);
            // The baseline is the row's middle minus half of descent plus ascent; ascent is
            // negative, so the text's visual centre lands on the row's middle.
            float y = singleHeight * i + singleHeight / 2 - (paint.descent() + paint.ascent()) / 2;
            canvas.drawText(letters[i], getWidth() / 2f, y, paint);
        }
    }

    /**
     * The index of the letter under a touch at height y, kept within the letters.
     */
    int letterIndexAt(float y) {
        // For example, a height of 520 with 26 letters and y = 45 gives (int) 2.25 = 2, the third
        // letter; y = 600 gives 30 and y = -10 gives 0, so the clamp below keeps a drag past
        // either end on 25 or 0.
        int index = (int) (y / getHeight() * letters.length);
        return Math.max(0, Math.min(letters.length - 1, index));
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // Returning false with no letters lets the touch go to other views instead of this one.
        if (letters.length == 0) {
            return false;
        }
        int action = event.getAction();
        if (action == MotionEvent.ACTION_UP || action == MotionEvent.ACTION_CANCEL) {
            choose = -1;
            if (mTextDialog != null) {
                mTextDialog.setVisibility(View.INVISIBLE);
            }
            invalidate();
            return true;
        }
        int index = letterIndexAt(event.getY());
        if (index != choose) {
            choose = index;
            if (onTouchingLetterChangedListener != null) {
                onTouchingLetterChangedListener.onTouchingLetterChanged(letters[index]);
            }
            if (mTextDialog != null) {
                mTextDialog.setText(letters[index]);
                mTextDialog.setVisibility(View.VISIBLE);
            }
            invalidate();
        }
        return true;
    }

    public interface OnTouchingLetterChangedListener {
        void onTouchingLetterChanged(String s);
    }
}
