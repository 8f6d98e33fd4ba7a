// Stand-in for the charting library's bar renderer (com.github.mikephil.charting.renderer): draws
// each visible data set's bars (several sets share each x slot side by side), grown by the
// animator's phase, with an optional shadow behind each bar up to the top of the chart, and writes
// the values on or above the bars when the sets ask for it and there are fewer entries than the
// chart's maximum visible count.
package com.github.mikephil.charting.renderer;

import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;

import com.github.mikephil.charting.animation.ChartAnimator;
import com.github.mikephil.charting.data.BarData;
import com.github.mikephil.charting.data.BarDataSet;
import com.github.mikephil.charting.data.BarEntry;
import com.github.mikephil.charting.interfaces.BarDataProvider;
import com.github.mikephil.charting.utils.Utils;
import com.github.mikephil.charting.utils.ViewPortHandler;

public class BarChartRenderer {

    /** The part of each x slot left empty between bars. */
    private static final float BAR_SPACE = 0.15f;

    protected BarDataProvider mChart;
    protected ChartAnimator mAnimator;
    protected ViewPortHandler mViewPortHandler;
    protected Paint mRenderPaint;
    protected Paint mShadowPaint;
    protected Paint mValuePaint;

    public BarChartRenderer(BarDataProvider chart, ChartAnimator animator, ViewPortHandler viewPortHandler) {
        mChart = chart;
        mAnimator = animator;
        mViewPortHandler = viewPortHandler;
        mRenderPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        mRenderPaint.setStyle(Paint.Style.FILL);
        mShadowPaint = new Paint();
        mShadowPaint.setColor(Color.rgb(215, 215, 215));
        mValuePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        mValuePaint.setTextAlign(Paint.Align.CENTER);
        mValuePaint.setTextSize(Utils.convertDpToPixel(9f));
        mValuePaint.setColor(Color.rgb(63, 63, 63));
    }

    public void drawData(Canvas c) {
        BarData barData = mChart.getBarData();
        for (int i = 0; i < barData.getDataSetCount(); i++) {
            BarDataSet set = barData.getDataSetByIndex(i);
            if (set.isVisible()) {
                drawDataSet(c, set, i);
            }
        }
    }

    protected void drawDataSet(Canvas c, BarDataSet dataSet, int index) {
        float phaseY = mAnimator.getPhaseY();
        mRenderPaint.setColor(dataSet.getColor());
        c.save();
        c.clipRect(mViewPortHandler.getContentRect());
        for (BarEntry e : dataSet.getYVals()) {
            RectF bar = barRect(e.getXIndex(), index, e.getVal() * phaseY);
            if (mChart.isDrawBarShadowEnabled()) {
                c.drawRect(bar.left, mViewPortHandler.contentTop(), bar.right, mViewPortHandler.contentBottom(), mShadowPaint);
            }
            c.drawRect(bar, mRenderPaint);
        }
        c.restore();
    }

    public void drawValues(Canvas c) {
        BarData barData = mChart.getBarData();
        float phaseY = mAnimator.getPhaseY();
        float gap = Utils.convertDpToPixel(4f);
        for (int i = 0; i < barData.getDataSetCount(); i++) {
            BarDataSet set = barData.getDataSetByIndex(i);
            if (!set.isVisible() || !set.isDrawValuesEnabled() || set.getEntryCount() >= mChart.getMaxVisibleCount()) {
                continue;
            }
            for (BarEntry e : set.getYVals()) {
                RectF bar = barRect(e.getXIndex(), i, e.getVal() * phaseY);
                float y = mChart.isDrawValueAboveBarEnabled() ? bar.top - gap : bar.top + gap + mValuePaint.getTextSize();
                c.drawText(Utils.formatValue(e.getVal()), bar.centerX(), y, mValuePaint);
            }
        }
    }

    private RectF barRect(int xIndex, int setIndex, float value) {
        int sets = Math.max(1, mChart.getBarData().getDataSetCount());
        float width = (1f - BAR_SPACE) / sets;
        float left = xIndex + BAR_SPACE / 2 + setIndex * width;
        float[] pts = {left, value, left + width, 0f};
        mChart.getTransformer().pointValuesToPixel(pts);
        return new RectF(pts[0], Math.min(pts[1], pts[3]), pts[2], Math.max(pts[1], pts[3]));
    }
}
