/*
 * Draws a score ring: a full grey circle with a coloured arc on top, sweeping clockwise from
 * startAngle in proportion to progress/max, plus a centred number with a smaller caption below it.
 * onSizeChanged fixes the centre, base size, radius and arc bounds through initData, and onDraw
 * sizes the strokes and text from those values on each draw. setProgress, setMax and
 * setStartingDegree redraw at once. startIncrease animates progress by stepping it on the main
 * thread from an RxJava interval.
 */
package wyb.wykj.com.wuyoubao.ui.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.View;

import java.util.concurrent.TimeUnit;

import rx.Observable;
import rx.android.schedulers.AndroidSchedulers;
import rx.functions.Action1;
import rx.functions.Func1;

/**
 * 行车最终得分圆形进度条
 */
public class CircleProgressChart extends View {
    private Context mContext;
    private Paint mBackPaint;
    private Paint mForePaint;
    private int backHexColor = 0xFFD8D8D8;
    private int foreHexColor = 0xFF41CD77;
    /**
     * Stroke width as a fraction of the radius; a radius of 95 gives a stroke of about 9 px.
     */
    private float strokeWidthRatio = 0.094736844F;
    private static final int DEFAULT_MAX = 100;
    public static final int DEFAULT_BACK_HEX_COLOR = 0xFFD8D8D8;
    public static final int DEFAULT_FORE_HEX_COLOR_GREEN = 0xFF41CD77;
    public static final int DEFAULT_FORE_HEX_COLOR_ORINGE = 0xFFF4A725;
    public static final int DEFAULT_DATA_TEXT_HEX_COLOR = 0xFF525A67;
    public static final int DEFAULT_DESC_TEXT_HEX_COLOR = 0xFFAAB0BC;
    public static final float DEFAULT_STROKE_WIDTH_RATIO = 0.094736844F;
    private long progress;
    private RectF rectF;
    private int max = DEFAULT_MAX;
    public static final float DEFAULT_START_ANGLE = 270;
    private float startAngle = DEFAULT_START_ANGLE;
    private int dataTextColor = DEFAULT_DATA_TEXT_HEX_COLOR;
    private int dataBaseX;
    private int dataBaseY;
    private int descBaseX;
    private int descBaseY;
    private int descTextColor = DEFAULT_DESC_TEXT_HEX_COLOR;
    private String descText = "行车得分";
    private String dataText = "0";
    private Paint dataTextPaint;
    private Paint descTextPaint;
    /**
     * Text sizes and the gap between the two lines, as fractions of baseSize; with baseSize 240
     * these are 52 px, 24 px and 18 px.
     */
    private float dataTextRatio = 13f / 60f;
    private float descTextRatio = 6f / 60f;
    private float marginTextRatio = 4.5f / 60f;
    /**
     * Height of the two-line text block as a fraction of baseSize, used to centre the block
     * vertically; about 94 px when baseSize is 240.
     */
    private float textRectRatio = 0.39166668F;
    /**
     * Ring radius as a fraction of half the shorter side; a 240 px square view gives 120 * 38 / 48
     * = 95.
     */
    public static final float RADIUS_RATIO = 38f / 48f;
    private float radiusRatio = RADIUS_RATIO;
    private float viewWidth;
    private float viewHeight;
    private float cx;
    private float cy;
    private float baseSize;
    private float radius;

    public CircleProgressChart(Context context) {
        super(context);
        init(context);
    }

    public CircleProgressChart(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    public CircleProgressChart(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init(context);
    }

    private void init(Context context) {
        mContext = context;
        mBackPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        mBackPaint.setStyle(Paint.Style.STROKE);
        mBackPaint.setColor(DEFAULT_BACK_HEX_COLOR);

        mForePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        mForePaint.setStyle(Paint.Style.STROKE);
        mForePaint.setColor(DEFAULT_FORE_HEX_COLOR_GREEN);

        dataTextPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        dataTextPaint.setColor(DEFAULT_DATA_TEXT_HEX_COLOR);

        descTextPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        descTextPaint.setColor(DEFAULT_DESC_TEXT_HEX_COLOR);

        rectF = new RectF();
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        viewWidth = w;
        viewHeight = h;
        initData();
        super.onSizeChanged(w, h, oldw, oldh);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
    }

    /**
     * Must run before the first draw, because onDraw reads cx, cy, baseSize, radius and rectF. For
     * a 300x240 view: centre (150,120), baseSize 240, radius 95, arc bounds (55,25,245,215), a
     * square so the arc stays circular.
     */
    private void initData() {
        cx = viewWidth / 2f;
        cy = viewHeight / 2f;
        baseSize = Math.min(viewWidth, viewHeight);
        radius = radiusRatio * baseSize / 2f;
        rectF.set(viewWidth / 2f - radius, viewHeight / 2f - radius,
                viewWidth / 2f + radius, viewHeight / 2f + radius);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);

        // The stroke is centred on the radius, so half of it lies outside the circle; with radius
        // at 38/48 of the half size it still fits inside the view.
        mBackPaint.setStrokeWidth(radius * strokeWidthRatio);
        canvas.drawCircle(cx, cy,
                radius,
                mBackPaint);

        mForePaint.setStrokeWidth(radius * strokeWidthRatio);
        // useCenter false draws an open arc rather than a pie wedge.
        canvas.drawArc(rectF, getStartingDegree(), geProgressAngle(), false, mForePaint);
        dataTextPaint.setTextSize(dataTextRatio * baseSize);
        // Centres the text horizontally by moving left half of its measured width.
        dataBaseX = (int) (canvas.getWidth() / 2 - dataTextPaint.measureText(dataText) / 2f);
        // The block's top sits half the block height above the centre; adding the ascent's
        // magnitude moves the baseline down so the glyph tops align with that top.
        dataBaseY = (int) (canvas.getHeight() / 2 - textRectRatio * baseSize / 2f + Math.abs(dataTextPaint.ascent()));
        canvas.drawText(dataText, dataBaseX, dataBaseY, dataTextPaint);
        descTextPaint.setTextSize(descTextRatio * baseSize);
        descBaseX = (int) (canvas.getWidth() / 2 - descTextPaint.measureText(descText) / 2f);
        // The caption baseline is the block top plus the number's text size, the gap, and the
        // caption's own ascent, so it sits under the number.
        descBaseY = (int) (canvas.getHeight() / 2 - textRectRatio * baseSize / 2f + dataTextRatio * baseSize + marginTextRatio * baseSize + Math.abs(descTextPaint.ascent()));
        canvas.drawText(descText, descBaseX, descBaseY, descTextPaint);
    }

    public void setBackHexColor(int hexColor) {
        mBackPaint.setColor(hexColor);
    }

    public void setForekHexColor(int hexColor) {
        mForePaint.setColor(hexColor);
    }

    /**
     * Example: progress 75 with max 100 gives a 270° sweep.
     */
    private float geProgressAngle() {
        return (float) getProgress() / (float) max * 360;
    }

    public long getProgress() {
        return progress;
    }

    /**
     * Values above max wrap: with max 100, 130 becomes 30, while exactly 100 stays and draws a
     * full ring. The centre number is separate and only changes through setDataText.
     */
    public void setProgress(long progress) {
        this.progress = progress;
        if (this.progress > getMax()) {
            this.progress %= getMax();
        }
        invalidate();
    }

    public int getMax() {
        return max;
    }

    /**
     * Non-positive values are ignored, so max stays positive and the division in geProgressAngle
     * never divides by zero.
     */
    public void setMax(int max) {
        if (max > 0) {
            this.max = max;
            invalidate();
        }
    }

    public float getStartingDegree() {
        return startAngle;
    }

    public void setStartingDegree(float startingDegree) {
        this.startAngle = startingDegree;
        invalidate();
    }

    /**
     * interval emits 0, 1, 2… every 100 ms; takeUntil passes the matching value through and then
     * completes, so progress steps from 0 up to targetIndex. A target of 80 ends after about 8.1
     * s. Emissions move to the main thread because setProgress invalidates the view. A negative
     * target never matches, so emissions continue.
     */
    public void startIncrease(final int targetIndex) {
        Observable.interval(100L, TimeUnit.MILLISECONDS)
                .takeUntil(new Func1<Long, Boolean>() {
                    @Override
                    public Boolean call(Long aLong) {
                        return aLong == targetIndex;
                    }
                }).observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Action1<Long>() {
                    @Override
                    public void call(Long aLong) {
                        setProgress(aLong.intValue());
                    }
                });
    }

    /**
     * Drawing uses the paint's colour, so the paint is updated together with the field.
     */
    public void setDataTextColor(int hexColor) {
        this.dataTextColor = hexColor;
        dataTextPaint.setColor(hexColor);
    }

    public void setDescTextColor(int hexColor) {
        this.descTextColor = hexColor;
        descTextPaint.setColor(hexColor);
    }

    /**
     * No invalidate here; the new text appears on the next redraw, for example after setProgress.
     */
    public void setDataText(String dataText) {
        this.dataText = dataText;
    }

    public void setDescriptionText(String descText) {
        this.descText = descText;
    }
}
