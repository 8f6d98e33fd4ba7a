/*
 * setIsTipVisible stores the flag and forces a redraw. onDraw draws the text first and then, if
 * the flag is set, a red circle over it.
 */
package wyb.wykj.com.wuyoubao.ui.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.widget.TextView;

/**
 * TextView that can show a small red dot at its top right corner, telling of unread messages.
 */
public class RedTipTextView extends TextView {

    private final Paint tipPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private boolean isTipVisible;

    public RedTipTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
        tipPaint.setColor(Color.RED);
    }

    public void setIsTipVisible(boolean isTipVisible) {
        this.isTipVisible = isTipVisible;
        // The redraw makes the dot appear or vanish at once, not at the next unrelated redraw.
        invalidate();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        if (isTipVisible) {
            // The radius is 4 dp, and the centre is inset by one radius so the dot touches the top
            // and right edges. At density 3, the radius is 12 and the centre is (width − 12, 12).
            float radius = 4 * getResources().getDisplayMetrics().density;
            canvas.drawCircle(getWidth() - radius, radius, radius, tipPaint);
        }
    }
}
