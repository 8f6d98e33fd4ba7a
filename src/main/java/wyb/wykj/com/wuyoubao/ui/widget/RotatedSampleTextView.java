/*
 * Draws a short label, "示例" unless setText changes it, inside a double rectangular frame, the
 * whole group turned 17 degrees anticlockwise about the view centre. Sizes are fractions of a
 * 180-unit design width applied to the view width: onSizeChanged computes the rectangles, text
 * size and stroke width, and onDraw only paints them.
 */
package wyb.wykj.com.wuyoubao.ui.widget;

import android.annotation.TargetApi;
import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.View;

import wyb.wykj.com.wuyoubao.R;

public class RotatedSampleTextView extends View {

    /**
     * Design width used as the divisor for every ratio field below.
     */
    private float baseWidth = 180;
    private String text;
    private Paint textPaint;
    private Paint rectPaint;
    private RectF rectOut;
    private RectF rectInner;
    private float rotateAngle = 17;
    private float textSizeRatio = 30 / baseWidth;
    private float rectOutHeight = 54f / baseWidth;
    private float rectOutWidth = 158f / baseWidth;
    private float rectInnerHeight = 40f / baseWidth;
    private float rectInnerWidth = 142f / baseWidth;
    private int width;
    private int height;
    private float strokeWidthRatio = 3f / baseWidth;

    public RotatedSampleTextView(Context context) {
        super(context);
        init(context);
    }

    public RotatedSampleTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    public RotatedSampleTextView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init(context);
    }

    @TargetApi(21)
    public RotatedSampleTextView(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
        init(context);
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        initData(w, h);
        super.onSizeChanged(w, h, oldw, oldh);
    }

    private void initData(int w, int h) {
        width = w;
        height = h;
        // Both rectangles are centred, and their heights also scale with the width rather than the
        // height. At width 360 the outer frame is 316 × 108 px and the inner one 284 × 80 px.
        rectOut.set(width / 2 - rectOutWidth * width / 2, height / 2 - rectOutHeight * width / 2, width / 2 + rectOutWidth * width / 2, height / 2 + rectOutHeight * width / 2);
        rectInner.set(width / 2 - rectInnerWidth * width / 2, height / 2 - rectInnerHeight * width / 2, width / 2 + rectInnerWidth * width / 2, height / 2 + rectInnerHeight * width / 2);
        // Text size is 30/180 of the width, e.g. 60 px at 360.
        textPaint.setTextSize(textSizeRatio * width);
        rectPaint.setStrokeWidth(strokeWidthRatio * width);
    }

    private void init(Context context) {
        text = "示例";
        rectOut = new RectF();
        rectInner = new RectF();

        rectPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        rectPaint.setStyle(Paint.Style.STROKE);
        rectPaint.setColor(context.getResources().getColor(R.color.trip_sample_text_color));

        textPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        textPaint.setColor(context.getResources().getColor(R.color.trip_sample_text_color));
    }

    /**
     * Only stores the text; it appears the next time the view draws.
     */
    public void setText(String text) {
        this.text = text;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        // Rotating the canvas first lets the frames and text be drawn axis-aligned while appearing
        // tilted on screen.
        canvas.rotate(-rotateAngle, width / 2, height / 2);
        canvas.drawRect(rectOut, rectPaint);
        canvas.drawRect(rectInner, rectPaint);
        int baseX = (int) ((canvas.getWidth() / 2) - textPaint.measureText(text) / 2);
        // Baseline is the vertical centre minus half the text size plus the ascent, so the glyph
        // tops sit about half a text size above centre and the line is roughly centred in the
        // frames.
        int baseY = (int) ((canvas.getHeight() / 2) - textSizeRatio * width / 2 +
                Math.abs(textPaint.ascent()));
        canvas.drawText(text, baseX, baseY, textPaint);
    }
}
