// Stand-in for the charting library's bar chart (com.github.mikephil.charting.charts), a renderer:
// a plain view that keeps its bar data and draws it: grid background and border when asked, the
// left and right Y axes (labels outside the content area, grid lines, axis lines), the X axis line
// and grid lines, then the bars and their values (by its bar renderer) and the X labels (by its X
// axis renderer). Pinch zoom is a touch gesture, which this chart doesn't take; the flag is kept.
package com.github.mikephil.charting.charts;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;

import com.github.mikephil.charting.components.XAxis;
import com.github.mikephil.charting.components.YAxis;
import com.github.mikephil.charting.data.BarData;
import com.github.mikephil.charting.interfaces.BarDataProvider;
import com.github.mikephil.charting.renderer.BarChartRenderer;
import com.github.mikephil.charting.renderer.XAxisRendererBarChart;
import com.github.mikephil.charting.utils.Transformer;
import com.github.mikephil.charting.utils.Utils;

public class BarChart extends Chart<BarData> implements BarDataProvider {

    // No field initializers: init() runs from the base constructor, before they would.
    protected BarChartRenderer mRenderer;
    protected Transformer mLeftAxisTransformer;
    protected YAxis mAxisLeft;
    protected YAxis mAxisRight;
    private boolean mDrawBarShadow;
    private boolean mDrawValueAboveBar;
    private boolean mDrawGridBackground;
    private boolean mDrawBorders;
    private boolean mPinchZoom;
    private int mMaxVisibleCount;
    private float mExtraRightOffset;
    private Paint mGridPaint;

    public BarChart(Context context) {
        super(context);
    }

    public BarChart(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public BarChart(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    @Override
    protected void init() {
        super.init();
        mAxisLeft = new YAxis();
        mAxisRight = new YAxis();
        mLeftAxisTransformer = new Transformer(mViewPortHandler);
        mRenderer = new BarChartRenderer(this, mAnimator, mViewPortHandler);
        mXAxisRenderer = new XAxisRendererBarChart(mViewPortHandler, mXAxis, mLeftAxisTransformer, this);
        mXAxis.setPosition(XAxis.XAxisPosition.BOTTOM);
        mDrawValueAboveBar = true;
        mMaxVisibleCount = 100;
        mGridPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    }

    public void setDrawBarShadow(boolean enabled) {
        mDrawBarShadow = enabled;
    }

    public void setDrawValueAboveBar(boolean enabled) {
        mDrawValueAboveBar = enabled;
    }

    public void setMaxVisibleValueCount(int count) {
        mMaxVisibleCount = count;
    }

    public void setPinchZoom(boolean enabled) {
        mPinchZoom = enabled;
    }

    public void setDrawGridBackground(boolean enabled) {
        mDrawGridBackground = enabled;
    }

    public void setDrawBorders(boolean enabled) {
        mDrawBorders = enabled;
    }

    /** In pixels. */
    public void setExtraRightOffset(float offset) {
        mExtraRightOffset = offset;
    }

    public YAxis getAxisLeft() {
        return mAxisLeft;
    }

    public YAxis getAxisRight() {
        return mAxisRight;
    }

    /**
     * Gives the left axis's maximum alone, unlike MPAndroidChart, whose bar chart gives the larger
     * of the left and right axis maximums.
     */
    public float getYChartMax() {
        return mAxisLeft.mAxisMaximum;
    }

    @Override
    public BarData getBarData() {
        return mData;
    }

    @Override
    public Transformer getTransformer() {
        return mLeftAxisTransformer;
    }

    @Override
    public boolean isDrawBarShadowEnabled() {
        return mDrawBarShadow;
    }

    @Override
    public boolean isDrawValueAboveBarEnabled() {
        return mDrawValueAboveBar;
    }

    @Override
    public int getMaxVisibleCount() {
        return mMaxVisibleCount;
    }

    @Override
    protected void calcMinMax() {
        mAxisLeft.calculate(mData.getYMin(), mData.getYMax());
        mAxisRight.calculate(mData.getYMin(), mData.getYMax());
    }

    @Override
    protected void calculateOffsets(float legendHeight) {
        float gap = Utils.convertDpToPixel(4f);
        float left = gap + axisLabelWidth(mAxisLeft);
        float right = gap + axisLabelWidth(mAxisRight) + mExtraRightOffset;
        float xLabels = mXAxis.isEnabled() && mXAxis.isDrawLabelsEnabled() ? mXAxis.mLabelHeight + 2 * gap : 0f;
        boolean bottomLabels = mXAxis.getPosition() == XAxis.XAxisPosition.BOTTOM;
        float top = gap + (bottomLabels ? 0f : xLabels);
        float bottom = gap + (bottomLabels ? xLabels : 0f) + legendHeight;
        mViewPortHandler.restrainViewPort(left, top, right, bottom);
        mLeftAxisTransformer.prepare(0f, mData.getXValCount(), mAxisLeft.mAxisMinimum, mAxisLeft.mAxisRange);
    }

    @Override
    protected void drawChart(Canvas canvas) {
        float left = mViewPortHandler.contentLeft(), right = mViewPortHandler.contentRight();
        float top = mViewPortHandler.contentTop(), bottom = mViewPortHandler.contentBottom();
        if (mDrawGridBackground) {
            mGridPaint.setStyle(Paint.Style.FILL);
            mGridPaint.setColor(Color.rgb(240, 240, 240));
            canvas.drawRect(mViewPortHandler.getContentRect(), mGridPaint);
        }
        drawYAxis(canvas, mAxisLeft, true);
        drawYAxis(canvas, mAxisRight, false);
        if (mXAxis.isEnabled()) {
            mGridPaint.setColor(mXAxis.getAxisLineColor());
            mGridPaint.setStrokeWidth(mXAxis.getAxisLineWidth());
            if (mXAxis.isDrawGridLinesEnabled()) {
                float[] x = new float[2];
                for (int i = 0; i <= mData.getXValCount(); i++) {
                    x[0] = i;
                    mLeftAxisTransformer.pointValuesToPixel(x);
                    canvas.drawLine(x[0], top, x[0], bottom, mGridPaint);
                }
            }
            if (mXAxis.isDrawAxisLineEnabled()) {
                float y = mXAxis.getPosition() == XAxis.XAxisPosition.BOTTOM ? bottom : top;
                canvas.drawLine(left, y, right, y, mGridPaint);
            }
        }
        mRenderer.drawData(canvas);
        mRenderer.drawValues(canvas);
        mXAxisRenderer.renderAxisLabels(canvas);
        if (mDrawBorders) {
            mGridPaint.setStyle(Paint.Style.STROKE);
            mGridPaint.setColor(Color.BLACK);
            mGridPaint.setStrokeWidth(1f);
            canvas.drawRect(mViewPortHandler.getContentRect(), mGridPaint);
        }
    }

    private float axisLabelWidth(YAxis axis) {
        if (!axis.isEnabled() || !axis.isDrawLabelsEnabled()) {
            return 0f;
        }
        mLabelPaint.setTypeface(axis.getTypeface());
        mLabelPaint.setTextSize(axis.getTextSize());
        float width = 0f;
        for (float value : axis.getLabelValues()) {
            width = Math.max(width, mLabelPaint.measureText(axis.getFormattedLabel(value)));
        }
        return width + Utils.convertDpToPixel(4f);
    }

    private void drawYAxis(Canvas canvas, YAxis axis, boolean leftSide) {
        if (!axis.isEnabled()) {
            return;
        }
        float left = mViewPortHandler.contentLeft(), right = mViewPortHandler.contentRight();
        float top = mViewPortHandler.contentTop(), bottom = mViewPortHandler.contentBottom();
        mGridPaint.setStyle(Paint.Style.STROKE);
        mGridPaint.setColor(axis.getAxisLineColor());
        mGridPaint.setStrokeWidth(axis.getAxisLineWidth());
        mLabelPaint.setTypeface(axis.getTypeface());
        mLabelPaint.setTextSize(axis.getTextSize());
        mLabelPaint.setColor(axis.getTextColor());
        mLabelPaint.setTextAlign(leftSide ? Paint.Align.RIGHT : Paint.Align.LEFT);
        float gap = Utils.convertDpToPixel(4f);
        for (float value : axis.getLabelValues()) {
            float y = bottom - (value - axis.mAxisMinimum) / axis.mAxisRange * (bottom - top);
            if (axis.isDrawGridLinesEnabled()) {
                canvas.drawLine(left, y, right, y, mGridPaint);
            }
            if (axis.isDrawLabelsEnabled()) {
                canvas.drawText(axis.getFormattedLabel(value), leftSide ? left - gap : right + gap,
                        y + mLabelPaint.getTextSize() / 3, mLabelPaint);
            }
        }
        if (axis.isDrawAxisLineEnabled()) {
            float x = leftSide ? left : right;
            canvas.drawLine(x, top, x, bottom, mGridPaint);
        }
    }
}
