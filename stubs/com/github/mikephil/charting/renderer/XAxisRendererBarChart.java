// Stand-in for the charting library's bar chart X axis renderer
// (com.github.mikephil.charting.renderer): writes the label of every x index under (or over) the
// middle of its bar slot, skipping labelsToSkip labels after each written one.
package com.github.mikephil.charting.renderer;

import android.graphics.Canvas;

import com.github.mikephil.charting.charts.BarChart;
import com.github.mikephil.charting.components.XAxis;
import com.github.mikephil.charting.utils.Transformer;
import com.github.mikephil.charting.utils.Utils;
import com.github.mikephil.charting.utils.ViewPortHandler;

import java.util.List;

public class XAxisRendererBarChart extends XAxisRenderer {

    protected Transformer mTrans;
    protected BarChart mChart;

    public XAxisRendererBarChart(ViewPortHandler viewPortHandler, XAxis xAxis, Transformer trans, BarChart chart) {
        super(viewPortHandler, xAxis);
        mTrans = trans;
        mChart = chart;
    }

    @Override
    public void renderAxisLabels(Canvas c) {
        List<String> values = mXAxis.getValues();
        if (!mXAxis.isEnabled() || !mXAxis.isDrawLabelsEnabled() || values == null) {
            return;
        }
        mAxisLabelPaint.setTypeface(mXAxis.getTypeface());
        mAxisLabelPaint.setTextSize(mXAxis.getTextSize());
        mAxisLabelPaint.setColor(mXAxis.getTextColor());
        float gap = Utils.convertDpToPixel(4f);
        float y = mXAxis.getPosition() == XAxis.XAxisPosition.BOTTOM
                ? mViewPortHandler.contentBottom() + gap + mXAxis.mLabelHeight
                : mViewPortHandler.contentTop() - gap;
        float[] position = new float[2];
        for (int i = 0; i < values.size(); i += mXAxis.getLabelsToSkip() + 1) {
            // Each label sits mid-slot and is drawn even outside the content area; the library
            // also adds the bar data's group space and skips labels out of bounds.
            position[0] = i + 0.5f;
            position[1] = 0f;
            mTrans.pointValuesToPixel(position);
            c.drawText(values.get(i), position[0], y, mAxisLabelPaint);
        }
    }
}
