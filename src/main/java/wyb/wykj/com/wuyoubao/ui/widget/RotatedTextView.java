/*
 * Draws a sample-point marker: two nested outlined rectangles with the text centred inside, the
 * whole figure rotated counter-clockwise about the view centre. Every constructor calls init to
 * create the paints and rectangles. onSizeChanged then calls initData to size them. Each size is a
 * fraction of a 180-unit design width times the actual view width, so the marker scales with width
 * alone. Height only positions the vertical centre.
 */
package wyb.wykj.com.wuyoubao.ui.widget;

import android.annotation.TargetApi;
import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.RectF;
import android.os.Build;
import android.util.AttributeSet;
import android.view.View;

import wyb.wykj.com.wuyoubao.R;

/**
 * 自定义的采样点符号的显示
 *
 */
public class RotatedTextView extends View {
    private RectF rectOut;
    private RectF rectInner;
    private Paint rectPaint;
    private Paint textPaint;
    private String text;
    private int width;
    private int height;

    /**
     * Reference width of the design; every ratio below is a design size divided by this.
     */
    private float baseWidth = 180f;
    /**
     * 整体符号旋转的角度
     */
    private float rotateAngle = 17f;
    /**
     * For a 360-px-wide view, the text size is 30/180*360 = 60 px.
     */
    private float textSizeRatio = 30f/baseWidth;
    /**
     * 外部矩形高度占画布比例
     */
    private float rectOutHeight = 54f/baseWidth;
    /**
     * 外部矩形宽度占画布比例
     */
    private float rectOutWidth = 158f/baseWidth;
    /**
     * 内部矩形高度占画布比例
     */
    private float rectInnerHeight = 40f/baseWidth;
    /**
     * 内部矩形宽度占画布比例
     */
    private float rectInnerWidth = 142f/baseWidth;
    /**
     * 笔画宽度占画布比例
     */
    private float strokeWidthRatio = 3f/baseWidth;

    public RotatedTextView(Context context) {
        super(context);
        init(context);
    }

    public RotatedTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    public RotatedTextView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        init(context);
    }

    @TargetApi(Build.VERSION_CODES.LOLLIPOP)
    public RotatedTextView(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
        init(context);
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        // Geometry must be set here before onDraw, since the rectangles stay empty until then.
        initData(w, h);
        super.onSizeChanged(w, h, oldw, oldh);
    }

    /**
     * 调整采样点符号控件的内置数据
     */
    private void initData(int w, int h){
        width = w;
        height = h;

        // Both extents scale with width. For w=360 and h=200, the half width is 158, giving left
        // 22 and right 338. The half height is 54, giving top 46 and bottom 154.
        rectOut.set(width / 2 - rectOutWidth * width / 2,
                height / 2 - rectOutHeight * width / 2,
                width / 2 + rectOutWidth * width / 2,
                height / 2 + rectOutHeight * width / 2);

        // For w=360 and h=200 this gives 38..322 horizontally and 60..140 vertically, leaving 16
        // px between the two outlines on each side.
        rectInner.set(width / 2 - rectInnerWidth * width / 2,
                height / 2 - rectInnerHeight * width / 2,
                width / 2 + rectInnerWidth * width / 2,
                height / 2 + rectInnerHeight * width / 2);

        textPaint.setTextSize(textSizeRatio * width);

        // For w=360 the outline stroke is 6 px wide.
        rectPaint.setStrokeWidth(strokeWidthRatio * width);
    }

    /**
     * 采样点符号初始化
     */
    private void init(Context context){
        // Default label shown until setText is called.
        text = "示例";
        rectOut = new RectF();
        rectInner = new RectF();

        // STROKE style draws the rectangles as outlines instead of filled boxes.
        rectPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        rectPaint.setStyle(Paint.Style.STROKE);
        rectPaint.setColor(context.getResources().getColor(R.color.trip_sample_text_color));

        textPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        textPaint.setColor(context.getResources().getColor(R.color.trip_sample_text_color));
    }

    /**
     * 设置采样点符号中显示的文字
     */
    public void setText(String text){
        // Only stores the text; it appears on the next onDraw.
        this.text = text;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        // A negative angle turns the canvas counter-clockwise around the centre, which tilts both
        // rectangles and the text together.
        canvas.rotate(-rotateAngle, width / 2, height / 2);
        canvas.drawRect(rectOut, rectPaint);
        canvas.drawRect(rectInner, rectPaint);

        //文字水平居中
        int textX = (int) (canvas.getWidth() / 2  - textPaint.measureText(text) / 2);
        //文字基准线调整到居中
        int textY = (int) (canvas.getHeight() / 2 - (textSizeRatio*width) / 2 + Math.abs(textPaint.ascent()));
        // The text band's top sits half a text size above centre, and the baseline lies |ascent|
        // below that top. With height 200 and size 60, the top is at 70.
        canvas.drawText(text, textX, textY, textPaint);
    }
}
