/*
 * Draws a dimmed overlay across the layout with two transparent circles cut out at points supplied
 * by setPointS, each outlined by a solid inner ring and a fainter outer ring, plus an arrow bitmap
 * and a caption near each circle. Every size is a fraction of a 720-unit design width times the
 * measured width, so at width 1080 the first hole has radius 81/720 × 1080 = 121.5 px. onMeasure
 * creates the paints and the off-screen bitmap, and onDraw reads circle1 and circle2, so setPointS
 * has to be called before the first draw.
 */
package wyb.wykj.com.wuyoubao.ui.widget;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.PointF;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.graphics.RectF;
import android.util.AttributeSet;

import com.belretra.framework.utils.BitmapUtils;
import com.zhy.autolayout.AutoRelativeLayout;

import wyb.wykj.com.wuyoubao.R;

public class MockAutoRelativeLayout extends AutoRelativeLayout {


    /**
     * Design width that all the scale and ratio fields divide by.
     */
    private float basic = 720;
    private Paint paint;
    private Canvas bgCanvas;
    private Paint clearPaint;
    private float anulusWidthScale = 3f / basic;
    private float radius1Scale = 81f / basic;
    private float radius2Scale = 118.5f / basic;
    private int width;
    private int height;
    private Bitmap bgBitmap;
    private Matrix martrix1;
    private float marginAnulusScale = 6f / basic;
    private String dataText = "分析您的驾驶行为";
    private float textRectRatio = 40f / basic;
    private String dataBottomText = "给您行车评分";
    private PointF circle1;
    private PointF circle2;

    public MockAutoRelativeLayout(Context context) {
        super(context);
    }

    public MockAutoRelativeLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public MockAutoRelativeLayout(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        width = getMeasuredWidth();
        height = getMeasuredHeight();
        // init runs on every measure pass with a positive width, rebuilding the overlay bitmap and
        // the scaled arrows at the current size.
        if (width > 0) {
            init();
        }
    }

    private void init() {
        // A ViewGroup skips onDraw unless this flag is cleared, and the whole overlay is drawn
        // there.
        setWillNotDraw(false);
        paint = new Paint(Paint.ANTI_ALIAS_FLAG);

        anulusPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        anulusPaint.setStyle(Paint.Style.STROKE);

        clearPaint = new Paint();
        clearPaint.setAntiAlias(true);
        clearPaint.setDither(true);
        // CLEAR makes every pixel it touches fully transparent, which is how the holes are cut
        // into bgBitmap.
        clearPaint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.CLEAR));

        bgBitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
        bgCanvas = new Canvas(bgBitmap);
        bgCanvas.drawColor(0xc8000000);
        // Ring stroke is 3/720 of the width, e.g. 4.5 px at 1080 px.
        anulusPaint.setStrokeWidth(anulusWidthScale * width);

        arrowTopBitmap = BitmapUtils.scaleBitmap(BitmapFactory.decodeResource(getContext().getResources(), R.drawable.mock_top_arrow), (int) (71f / basic * width), (int) (66f / basic * width));
        arrowBottomBitmap = BitmapUtils.scaleBitmap(BitmapFactory.decodeResource(getContext().getResources(), R.drawable.mock_bottom_arrow), (int) (50f / basic * width), (int) (69f / basic * width));
    }

    private Bitmap arrowTopBitmap;
    private Bitmap arrowBottomBitmap;

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        // SRC replaces every pixel, filling in the holes cut in the previous frame before new ones
        // are cut at the current points.
        bgCanvas.drawColor(0xc8000000, PorterDuff.Mode.SRC);
        bgCanvas.drawCircle(circle1.x, circle1.y, width * radius1Scale, clearPaint);
        bgCanvas.drawCircle(circle2.x, circle2.y, width * radius2Scale, clearPaint);
        // Children are drawn after onDraw, so they appear above this overlay.
        canvas.drawBitmap(bgBitmap, 0f, 0f, paint);
        drawAnnulus(canvas, circle1, width * radius1Scale);
        // The arrow's top-left corner sits up and to the right of the first circle, offset by its
        // radius plus 16/720 of the width on both axes.
        canvas.drawBitmap(arrowTopBitmap, circle1.x + width * radius1Scale + 16f / basic * width, circle1.y - width * radius1Scale - 16f / basic * width, paint);

        paint.setTextSize(textRectRatio * width);
        // Centres the caption horizontally; its baseline is the arrow's top edge raised by the
        // font descent, so the whole line stays above the arrow.
        int dataBaseX = (int) ((canvas.getWidth() / 2) - paint.measureText(dataText) / 2);
        int dataBaseY = (int) ((circle1.y - width * radius1Scale - 16f / basic * width)
                - Math.abs(paint.descent()));

        paint.setColor(Color.WHITE);
        canvas.drawText(dataText, dataBaseX, dataBaseY, paint);

        drawAnnulus(canvas, circle2, width * radius2Scale);
        canvas.drawBitmap(arrowBottomBitmap, circle2.x + 77f / basic * width, circle2.y + 116f / basic * width, paint);
        paint.setTextSize(textRectRatio * width);
        // The lower caption is shifted right by 45/720 of the width, and its baseline is (116 +
        // 97)/720 of the width below the second centre plus the ascent, so the glyph tops start at
        // that offset.
        dataBaseX = (int) ((canvas.getWidth() / 2) - paint.measureText(dataBottomText) / 2 + 45f / basic * width);
        dataBaseY = (int) (circle2.y + 116f / basic * width + 97f / basic * width + Math.abs(paint.ascent()));

        paint.setColor(Color.WHITE);
        canvas.drawText(dataBottomText, dataBaseX, dataBaseY, paint);
    }

    /**
     * Stores the two hole centres in this view's pixel coordinates and requests a redraw;
     * postInvalidate may be called from any thread.
     */
    public void setPointS(PointF circle1, PointF circle2) {
        this.circle1 = circle1;
        this.circle2 = circle2;
        postInvalidate();
    }

    RectF annulusRectF = new RectF();

    Paint anulusPaint = new Paint();

    private PorterDuffXfermode duffXfermode = new PorterDuffXfermode(PorterDuff.Mode.CLEAR);

    /**
     * Draws the inner ring at the hole radius, clears the same circle on the overlay bitmap, then
     * draws the outer ring 6/720 of the width further out in a more transparent version of the
     * color.
     */
    private void drawAnnulus(Canvas canvas, PointF pointF, float radius) {

        anulusPaint.setColor(Color.parseColor("#ffb8b8c2"));

        drawAnnulus(canvas, pointF, radius, anulusPaint);

        //抠出实际大小的园
        clearPaint.setXfermode(duffXfermode);
        bgCanvas.drawCircle(pointF.x, pointF.y, radius, clearPaint);

        float outerRadius = radius + marginAnulusScale * width;

        anulusPaint.setColor(Color.parseColor("#88b8b8c2"));

        drawAnnulus(canvas, pointF, outerRadius, anulusPaint);

    }

    /**
     * A 0 to 360 degree arc with a stroke paint draws a full ring centred on the radius, half its
     * stroke inside and half outside.
     */
    private void drawAnnulus(Canvas canvas, PointF pointF, float radius, Paint mPaint) {
        annulusRectF.set(pointF.x - radius, pointF.y - radius, pointF.x + radius, pointF.y + radius);

        canvas.drawArc(annulusRectF, 0f, 360f, false, mPaint);
    }

}
