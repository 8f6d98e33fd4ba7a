/*
 * The constructor fixes the stroke and dash pattern in dp converted to pixels. onDraw rebuilds the
 * path from the current size each time, and setPaintColor changes only the colour.
 */
package wyb.wykj.com.wuyoubao.ui.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.DashPathEffect;
import android.graphics.Paint;
import android.graphics.Path;
import android.util.AttributeSet;
import android.view.View;

/**
 * 虚线: a dashed line through the middle of the view, along its longer side.
 */
public class DashedLineView extends View {

    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Path path = new Path();

    public DashedLineView(Context context, AttributeSet attrs) {
        super(context, attrs);
        // Scales by screen density: stroke 1 dp, dashes 4 dp on and 3 dp off. At density 2 that is
        // a 2 px stroke with 8 px dashes and 6 px gaps.
        float density = getResources().getDisplayMetrics().density;
        paint.setStyle(Paint.Style.STROKE);
        paint.setColor(Color.GRAY);
        paint.setStrokeWidth(density);
        paint.setPathEffect(new DashPathEffect(new float[]{4 * density, 3 * density}, 0));
    }

    /**
     * Colour of the dashes; takes effect at the next draw.
     */
    public void setPaintColor(int color) {
        paint.setColor(color);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        // Without the reset, each draw would add another segment to the stored path.
        path.reset();
        // A square view counts as horizontal. A 300×2 view draws from (0, 1) to (300, 1).
        if (getWidth() >= getHeight()) {
            path.moveTo(0, getHeight() / 2f);
            path.lineTo(getWidth(), getHeight() / 2f);
        } else {
            path.moveTo(getWidth() / 2f, 0);
            path.lineTo(getWidth() / 2f, getHeight());
        }
        canvas.drawPath(path, paint);
    }
}
