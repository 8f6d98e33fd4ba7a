// Stand-in for the charting library's radar chart X axis renderer
// (com.github.mikephil.charting.renderer): writes each x label just outside the web, at its
// spoke's angle. The mark paint is for the marks that a subclass writes beside the labels.
package com.github.mikephil.charting.renderer;

import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.PointF;

import com.github.mikephil.charting.charts.RadarChart;
import com.github.mikephil.charting.components.XAxis;
import com.github.mikephil.charting.utils.Utils;
import com.github.mikephil.charting.utils.ViewPortHandler;

import java.util.List;

public class XAxisRendererRadarChart extends XAxisRenderer {

    protected RadarChart mChart;
    protected Paint mAxisLabelMarkPaint;

    public XAxisRendererRadarChart(ViewPortHandler viewPortHandler, XAxis xAxis, RadarChart chart) {
        super(viewPortHandler, xAxis);
        mChart = chart;
        mAxisLabelMarkPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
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
        PointF center = mChart.getCenterOffsets();
        float radius = mChart.getYRange() * mChart.getFactor() + mXAxis.getMarginLabel() + mXAxis.mLabelWidth / 2f;
        for (int i = 0; i < values.size(); i++) {
            float angle = (mChart.getSliceAngle() * i + mChart.getRotationAngle()) % 360f;
            PointF p = Utils.getPosition(center, radius, angle);
            c.drawText(values.get(i), p.x, p.y + mXAxis.mLabelHeight / 2f, mAxisLabelPaint);
        }
    }
}
