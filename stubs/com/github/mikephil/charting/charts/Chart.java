// Stand-in for the charting library's chart base (com.github.mikephil.charting.charts), a
// renderer: a plain view that keeps its data and draws it once it has some: the chart itself (by
// the subclass, inside the content area that its offsets leave), a description in the bottom
// right corner, and the legend along the bottom edge. A chart with touch turned off leaves touches
// to its parent.
package com.github.mikephil.charting.charts;

import android.animation.ValueAnimator;
import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

import com.github.mikephil.charting.animation.ChartAnimator;
import com.github.mikephil.charting.components.Legend;
import com.github.mikephil.charting.components.XAxis;
import com.github.mikephil.charting.data.ChartData;
import com.github.mikephil.charting.data.DataSet;
import com.github.mikephil.charting.data.Entry;
import com.github.mikephil.charting.renderer.XAxisRenderer;
import com.github.mikephil.charting.utils.Utils;
import com.github.mikephil.charting.utils.ViewPortHandler;

public abstract class Chart<T extends ChartData<? extends DataSet<? extends Entry>>> extends View {

    protected T mData;
    protected ViewPortHandler mViewPortHandler;
    protected ChartAnimator mAnimator;
    protected Legend mLegend;
    protected XAxis mXAxis;
    protected XAxisRenderer mXAxisRenderer;
    protected Paint mLabelPaint;
    private String mDescription;
    private boolean mTouchEnabled;

    public Chart(Context context) {
        super(context);
        init();
    }

    public Chart(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    public Chart(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        init();
    }

    /** Builds the chart's parts; runs from the constructor, so subclasses set their defaults here. */
    protected void init() {
        mViewPortHandler = new ViewPortHandler();
        mAnimator = new ChartAnimator(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                postInvalidateOnAnimation();
            }
        });
        mLegend = new Legend();
        mXAxis = new XAxis();
        mLabelPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        mDescription = "";
        mTouchEnabled = true;
    }

    public void setData(T data) {
        mData = data;
        if (data != null) {
            mXAxis.setValues(data.getXVals());
            calcMinMax();
        }
        invalidate();
    }

    public T getData() {
        return mData;
    }

    public void setDescription(String description) {
        mDescription = description == null ? "" : description;
        invalidate();
    }

    public void setTouchEnabled(boolean enabled) {
        mTouchEnabled = enabled;
    }

    public void animateY(int durationMillis) {
        mAnimator.animateY(durationMillis);
    }

    public XAxis getXAxis() {
        return mXAxis;
    }

    public Legend getLegend() {
        return mLegend;
    }

    public ViewPortHandler getViewPortHandler() {
        return mViewPortHandler;
    }

    /** Sets the axes' ranges from the data. */
    protected abstract void calcMinMax();

    /** Sets the content area, leaving room for labels and the legend (legendHeight pixels). */
    protected abstract void calculateOffsets(float legendHeight);

    protected abstract void drawChart(Canvas canvas);

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        mViewPortHandler.setChartDimens(w, h);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        // With no data set, this stub draws nothing at all, unlike the library's chart, which
        // writes its no-data message in the middle of the view.
        if (mData == null) {
            return;
        }
        mXAxis.computeLabelSize(mLabelPaint);
        float legendHeight = 0f;
        if (mLegend.isEnabled()) {
            legendHeight = mLegend.getTextSize() + Utils.convertDpToPixel(8f);
        }
        calculateOffsets(legendHeight);
        drawChart(canvas);
        if (mLegend.isEnabled()) {
            drawLegend(canvas);
        }
        if (mDescription.length() > 0) {
            mLabelPaint.setTypeface(null);
            mLabelPaint.setTextSize(Utils.convertDpToPixel(9f));
            mLabelPaint.setColor(Color.BLACK);
            mLabelPaint.setTextAlign(Paint.Align.RIGHT);
            float gap = Utils.convertDpToPixel(4f);
            canvas.drawText(mDescription, getWidth() - gap, getHeight() - gap, mLabelPaint);
        }
    }

    private void drawLegend(Canvas canvas) {
        mLabelPaint.setTypeface(mLegend.getTypeface());
        mLabelPaint.setTextSize(mLegend.getTextSize());
        mLabelPaint.setTextAlign(Paint.Align.LEFT);
        float gap = Utils.convertDpToPixel(4f);
        float box = mLegend.getTextSize();
        float x = gap;
        float bottom = getHeight() - gap;
        for (int i = 0; i < mData.getDataSetCount(); i++) {
            DataSet<? extends Entry> set = mData.getDataSetByIndex(i);
            mLabelPaint.setColor(set.getColor());
            canvas.drawRect(x, bottom - box, x + box, bottom, mLabelPaint);
            x += box + gap;
            String label = set.getLabel() == null ? "" : set.getLabel();
            mLabelPaint.setColor(mLegend.getTextColor());
            canvas.drawText(label, x, bottom, mLabelPaint);
            x += mLabelPaint.measureText(label) + 3 * gap;
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        return mTouchEnabled && super.onTouchEvent(event);
    }
}
