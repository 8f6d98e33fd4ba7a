/*
 * The constructor sets up the two paints once. onDraw takes every size from the view's current
 * width and height, so the badge scales with its layout.
 */
package wyb.wykj.com.wuyoubao.ui.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.View;

/**
 * 删除按钮: a round badge with a white cross, laid over a picture to take it away.
 */
public class CustomDeleteView extends View {

    private final Paint circlePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint crossPaint = new Paint(Paint.ANTI_ALIAS_FLAG);

    public CustomDeleteView(Context context, AttributeSet attrs) {
        super(context, attrs);
        // Translucent black, so the picture underneath still shows through the badge.
        circlePaint.setColor(Color.parseColor("#99000000"));
        crossPaint.setColor(Color.WHITE);
        crossPaint.setStrokeCap(Paint.Cap.ROUND);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        float cx = getWidth() / 2f;
        float cy = getHeight() / 2f;
        // Uses the smaller half-side so the circle fits; a 40×30 view gives centre (20, 15) and
        // radius 15.
        float radius = Math.min(cx, cy);
        canvas.drawCircle(cx, cy, radius, circlePaint);
        // Each arm reaches 40% of the radius. With radius 15, arm is 6, the cross spans 12 px, and
        // the stroke is max(1, 2.5) = 2.5 px.
        float arm = radius * 0.4f;
        // The 1 px floor keeps the cross visible on very small views.
        crossPaint.setStrokeWidth(Math.max(1f, radius / 6f));
        canvas.drawLine(cx - arm, cy - arm, cx + arm, cy + arm, crossPaint);
        canvas.drawLine(cx - arm, cy + arm, cx + arm, cy - arm, crossPaint);
    }
}
