/*
 * Draws a camera-preview overlay: a translucent dark-grey mask over the whole view except a
 * centred framing rectangle, plus green L-shaped marks at that rectangle's four corners. Each
 * onDraw recomputes the rectangle from the canvas size through the static getFramingRect and
 * stores it in mCenterRect, which getmCenterRect returns; it is null until the first draw.
 */
package wyb.wykj.com.wuyoubao.ui.fragment.camerasurface;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Point;
import android.graphics.Rect;
import android.view.View;

public class MaskView extends View {

    private static float density;//屏幕密度
    private static final int TEXT_SIZE = 12;//提示文字大小
    private static final int TEXT_PADDING_TOP = 30;//提示文字与边框的距离
    private static final int MIN_FRAME_WIDTH = 480;
    private static final int MIN_FRAME_HEIGHT = 360;
    private static final int CORNER_WIDTH = 5;//扫描框4个矩形的宽度
    /**
     * Arm length of each corner mark in pixels, 20 dp scaled by density, e.g. 40 px at density
     * 2.0; CORNER_WIDTH, the arm thickness, stays in raw pixels.
     */
    private int ScreenRate;//扫描框4个矩形的长
    private Rect mCenterRect = null;//中间位置的矩形
    private Context mContext;
    private Paint mAreaPaint;//扫描区域外边部分画笔
    private int maskColor;//扫描区域外边部分颜色

    public MaskView(Context context) {
        super(context);
        initPaint(); //初始化画笔
        mContext = context;
        density = context.getResources().getDisplayMetrics().density;
        ScreenRate = (int) (20 * density);
    }

    public Rect getmCenterRect() {
        return mCenterRect;
    }

    private void initPaint() {
        mAreaPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        mAreaPaint.setColor(Color.DKGRAY);
        mAreaPaint.setStyle(Paint.Style.FILL);
        // Alpha is set after setColor because setColor replaces alpha along with RGB; DKGRAY is
        // opaque, so this leaves the mask at 180 of 255.
        mAreaPaint.setAlpha(180);
    }

    @Override
    protected void onDraw(Canvas canvas) {

        int width = canvas.getWidth();
        int height = canvas.getHeight();

        // Recomputed on every draw so the frame follows canvas size changes.
        mCenterRect = getFramingRect(width, height);

        //画出扫描框外面的阴影部分，共四个部分
        canvas.drawRect(0, 0, width, mCenterRect.top, mAreaPaint);// 上
        canvas.drawRect(0, mCenterRect.bottom + 1, width, height, mAreaPaint);//下
        // The side bands span only the frame's height, between the top and bottom bands, so no
        // area is shaded twice.
        canvas.drawRect(0, mCenterRect.top, mCenterRect.left - 1, mCenterRect.bottom + 1, mAreaPaint);//左
        canvas.drawRect(mCenterRect.right + 1, mCenterRect.top, width, mCenterRect.bottom + 1, mAreaPaint);//右

        Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
        paint.setColor(Color.GREEN);
        paint.setStyle(Paint.Style.FILL);
        paint.setAlpha(180);

        //扫描框边角线
        //左上角
        canvas.drawRect(mCenterRect.left, mCenterRect.top, mCenterRect.left + ScreenRate,
                mCenterRect.top + CORNER_WIDTH, paint);
        // With the bar above this forms the top-left mark: one bar ScreenRate long and
        // CORNER_WIDTH thick horizontally, one vertically, both inside the frame; the other
        // corners mirror it.
        canvas.drawRect(mCenterRect.left, mCenterRect.top, mCenterRect.left + CORNER_WIDTH, mCenterRect.top
                + ScreenRate, paint);
        //右上角
        canvas.drawRect(mCenterRect.right - ScreenRate, mCenterRect.top, mCenterRect.right,
                mCenterRect.top + CORNER_WIDTH, paint);
        canvas.drawRect(mCenterRect.right - CORNER_WIDTH, mCenterRect.top, mCenterRect.right,
                mCenterRect.top + ScreenRate, paint);
        //左下角
        canvas.drawRect(mCenterRect.left, mCenterRect.bottom - CORNER_WIDTH,
                mCenterRect.left + ScreenRate, mCenterRect.bottom, paint);
        canvas.drawRect(mCenterRect.left, mCenterRect.bottom - ScreenRate,
                mCenterRect.left + CORNER_WIDTH, mCenterRect.bottom, paint);
        //右下角
        canvas.drawRect(mCenterRect.right - ScreenRate, mCenterRect.bottom - CORNER_WIDTH,
                mCenterRect.right, mCenterRect.bottom, paint);
        canvas.drawRect(mCenterRect.right - CORNER_WIDTH, mCenterRect.bottom - ScreenRate,
                mCenterRect.right, mCenterRect.bottom, paint);
    }


    /**
     * 中间拍照的矩形区域
     */
    public static Rect getFramingRect(int widthScreen, int heightScreen) {

        Point screenResolution = new Point(widthScreen, heightScreen);

        //动态计算扫描框的长宽
        int width = (int) (screenResolution.x * 0.9);
        if (width < MIN_FRAME_WIDTH) {
            width = MIN_FRAME_WIDTH;
        }
        // Height is also taken from the screen width, 1.4 times it, with a 360 px floor.
        int height = (int) (screenResolution.x * 1.4);
        if (height < MIN_FRAME_HEIGHT) {
            height = MIN_FRAME_HEIGHT;
        }

        // For 1080x1920 the frame is 972x1512 at (54, 204) to (1026, 1716); for a 400 px wide
        // screen the 480 floor gives offset -40, so the frame runs past the edges.
        int leftOffset = (screenResolution.x - width) / 2;
        int topOffset = (screenResolution.y - height) / 2;

        Rect framingRect = new Rect(leftOffset, topOffset, leftOffset + width, topOffset + height);

        return framingRect;
    }


}
