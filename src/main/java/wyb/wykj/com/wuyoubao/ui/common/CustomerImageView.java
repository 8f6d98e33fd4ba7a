/*
 * Draws a bitmap clipped to a pie-shaped sector whose sweep grows by 3 degrees on each onDraw call
 * and wraps back to the start angle once it passes the maximum. The image and sweep range come
 * from XML attributes bounded by 35 and 325 degrees, and the setters can reset them later. The
 * view sizes itself to the bitmap and recycles the bitmap when detached.
 */
package wyb.wykj.com.wuyoubao.ui.common;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Path;
import android.graphics.RectF;
import android.util.AttributeSet;

import wyb.wykj.com.wuyoubao.R;
import wyb.wykj.com.wuyoubao.custom.RecyclableImageView;

public class CustomerImageView extends RecyclableImageView {

    /**
     * Bounds for the sweep angle, in degrees; the attributes and setters keep values within them.
     */
    private static int MIN_ROTATE_DEGREE = 35;
    private static int MAX_ROTATE_DEGREE = 325;
    private Bitmap image;
    private int imgId;
    private int startDegree = MIN_ROTATE_DEGREE;
    private int maxRotateDegree = MAX_ROTATE_DEGREE;
    private int degree = startDegree;

    public CustomerImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context, attrs);
    }

    public void init(Context context, AttributeSet attrs) {
        //读取属性数组
        TypedArray ta = context.obtainStyledAttributes(attrs, R.styleable.ybpImageView);
        // Styleable index 0 is the image, 1 the start sweep and 2 the maximum sweep; the start is
        // only raised to 35 and the maximum only lowered to 325, e.g. a start of 10 becomes 35.
        imgId = ta.getResourceId(0, R.mipmap.ybpf);//未设置图片时使用默认图片
        startDegree = ta.getInt(1, MIN_ROTATE_DEGREE);
        if (startDegree < MIN_ROTATE_DEGREE)
            startDegree = MIN_ROTATE_DEGREE;
        degree = startDegree;
        maxRotateDegree = ta.getInt(2, MAX_ROTATE_DEGREE);
        if (maxRotateDegree > MAX_ROTATE_DEGREE)
            maxRotateDegree = MAX_ROTATE_DEGREE;
        ta.recycle();
        //生成位图对象
        image = BitmapFactory.decodeResource(getResources(), imgId);
    }

    /**
     * Ignores the parent's measure specs and takes the bitmap's pixel size, so layout width and
     * height do not scale the image.
     */
    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        setMeasuredDimension(image.getWidth(), image.getHeight());
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        // With the defaults the sweep goes 35, 38, … 323; the next value, 326, exceeds 325 and
        // resets to 35 before drawing.
        if (degree > maxRotateDegree) degree = startDegree;
        // Angle 90 on an Android canvas is straight down, and sweeps run clockwise from there.
        draw(canvas, 90, degree);
        degree += 3;
    }

    /**
     * Builds a closed wedge from the center, down to the bottom edge, around the arc and back,
     * then clips to it so only that slice of the image shows. The radius is half the bitmap width
     * by integer division, e.g. 101 px gives 50.
     */
    private void draw(Canvas canvas, int startAngle, int angle) {
        float circleRadius = image.getWidth() / 2;
        Path pathSector = new Path();
        pathSector.moveTo(circleRadius, circleRadius);
        pathSector.lineTo(circleRadius, circleRadius * 2);
        RectF rectf = new RectF(0, 0, circleRadius * 2, circleRadius * 2);
        pathSector.arcTo(rectf, startAngle, angle);
        pathSector.lineTo(circleRadius, circleRadius);
        pathSector.close();
        canvas.clipPath(pathSector);
        canvas.drawBitmap(image, 0, 0, null);
    }

    @Override
    public void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        // Frees the bitmap's pixels when the view leaves the window.
        image.recycle();
    }

    /**
     * Values outside 35–325 fall back to 35 rather than being clamped, e.g. 400 becomes 35, not
     * 325; the current sweep restarts from the new start.
     */
    public void setStartDegree(int startDegree) {
        if (startDegree < MIN_ROTATE_DEGREE || startDegree > MAX_ROTATE_DEGREE)
            this.startDegree = MIN_ROTATE_DEGREE;
        else
            this.startDegree = startDegree;
        this.degree = this.startDegree;
    }

    /**
     * The same fallback applies here: any value outside 35–325 sets the maximum to 35. Unlike
     * setStartDegree, this leaves the current sweep untouched.
     */
    public void setMaxRotateDegree(int maxRotateDegree) {
        if (maxRotateDegree < MIN_ROTATE_DEGREE || maxRotateDegree > MAX_ROTATE_DEGREE)
            this.maxRotateDegree = MIN_ROTATE_DEGREE;
        else
            this.maxRotateDegree = maxRotateDegree;
    }

    public int getCurrentDegree() {
        return degree;
    }

}
