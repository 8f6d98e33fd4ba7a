// Stand-in for the charting library's X axis renderer (com.github.mikephil.charting.renderer): the
// base of the renderers that write a chart's X axis labels, with the paint they write with (text
// centred on the given point).
package com.github.mikephil.charting.renderer;

import android.graphics.Canvas;
import android.graphics.Paint;

import com.github.mikephil.charting.components.XAxis;
import com.github.mikephil.charting.utils.ViewPortHandler;

public abstract class XAxisRenderer {

    protected ViewPortHandler mViewPortHandler;
    protected XAxis mXAxis;
    protected Paint mAxisLabelPaint;

    public XAxisRenderer(ViewPortHandler viewPortHandler, XAxis xAxis) {
        mViewPortHandler = viewPortHandler;
        mXAxis = xAxis;
        mAxisLabelPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        mAxisLabelPaint.setTextAlign(Paint.Align.CENTER);
    }

    public abstract void renderAxisLabels(Canvas c);
}
