/*
 * Draws each visible bar set and then, when the owning BarChartView enables it, a dashed
 * horizontal line at that view's average with a filled circle labelled with the value, placed just
 * right of the last non-zero bar. drawData calls drawDataSet and then drawAvgData for every
 * visible set. drawAvgData asks getLast where the last non-zero bar sits and reads the average and
 * its switch from the chart, which must be a BarChartView.
 */
package wyb.wykj.com.wuyoubao.charts;

import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.DashPathEffect;
import android.graphics.Paint;
import android.graphics.Typeface;

import com.github.mikephil.charting.animation.ChartAnimator;
import com.github.mikephil.charting.charts.BarChart;
import com.github.mikephil.charting.data.BarData;
import com.github.mikephil.charting.data.BarDataSet;
import com.github.mikephil.charting.data.BarEntry;
import com.github.mikephil.charting.interfaces.BarDataProvider;
import com.github.mikephil.charting.renderer.BarChartRenderer;
import com.github.mikephil.charting.utils.Utils;
import com.github.mikephil.charting.utils.ViewPortHandler;

import java.util.List;

public class BanmaBarChartRenderer extends BarChartRenderer {
    protected Paint avgPaint = new Paint();

    public BanmaBarChartRenderer(BarDataProvider chart, ChartAnimator animator,
                                 ViewPortHandler viewPortHandler) {
        super(chart, animator, viewPortHandler);
    }

    /**
     * Drawing the overlay straight after each set's bars puts the line and circle on top of them.
     */
    @Override
    public void drawData(Canvas c) {

        BarData barData = mChart.getBarData();

        for (int i = 0; i < barData.getDataSetCount(); i++) {

            BarDataSet set = barData.getDataSetByIndex(i);

            if (set.isVisible()) {
                drawDataSet(c, set, i);
                drawAvgData(c, set);
            }
        }
    }

    public void drawAvgData(Canvas c, BarDataSet dataSet) {

        BarChartView barChartView = (BarChartView) mChart;
        if (!barChartView.isDrawAvg()) return;
        // When there is no non-zero entry, getLast returns null and nothing is overlaid.
        float[] result = getLast(dataSet);
        if (result == null)
            return;
        int index = (int) result[1];
        ViewPortHandler portHandler = ((BarChart) mChart).getViewPortHandler();
        float contentBottom = portHandler.contentBottom();
        float contentHeight = portHandler.contentBottom() - portHandler.contentTop();
        // Maps the value to a pixel row: with content top 20, bottom 220 and Y max 100, an average
        // of 60 sits at 220 - 60 * 200 / 100 = 100.
        float avgTop = contentBottom - (result[0] * contentHeight / ((BarChart) mChart).getYChartMax());

        avgPaint.setAntiAlias(true);
        // The paint is shared and ends each call white, so the colour, stroke style and dashes are
        // set again every time.
        avgPaint.setColor(Color.parseColor("#FB3356"));
        avgPaint.setStyle(Paint.Style.STROKE);
        avgPaint.setStrokeWidth(1.0f);
        DashPathEffect effect = new DashPathEffect(new float[]{5f, 5f, 5f, 5f}, 1);
        avgPaint.setPathEffect(effect);
        c.drawLine(portHandler.contentLeft(), avgTop, portHandler.contentRight(), avgTop, avgPaint);

        avgPaint.setTextSize(Utils.convertDpToPixel(14f));
        avgPaint.setStyle(Paint.Style.FILL);
        avgPaint.setTypeface(Typeface.create("Avenir-Black", Typeface.NORMAL));
        String avg = String.valueOf(((BarChartView) mChart).getAvg());


        float width = Utils.calcTextWidth(avgPaint, avg);
        float heigh = Utils.calcTextHeight(avgPaint, avg);

        // The circle's diameter is the larger text side plus 10dp, and cx puts its left edge 5dp
        // past the right edge of the last non-zero bar's slot. Example: 7 entries across 700px
        // give 100px slots, so index 3 starts the circle at 400px plus 5dp.
        float dia = Math.max(width, heigh) + Utils.convertDpToPixel(10);
        float oneBarWidth = (portHandler.contentRight() - portHandler.contentLeft()) / dataSet.getEntryCount();
        float cx = (dia / 2) + Utils.convertDpToPixel(5f) + (index + 1) * oneBarWidth + portHandler.contentLeft();
        c.drawCircle(cx, avgTop, dia / 2, avgPaint);
        avgPaint.setColor(Color.parseColor("#FFFFFF"));
        c.drawText(avg, cx - width / 2, avgTop + heigh / 2, avgPaint);

    }


    /**
     * Scans back from the last entry and skips values that are exactly 0. Returns the clamped
     * chart average in slot 0 and the found index in slot 1, or null if the set is empty or every
     * entry is 0.
     */
    public float[] getLast(BarDataSet dataSet) {
        float[] result = new float[2];
        List<BarEntry> entries = dataSet.getYVals();
        for (int i = (int) (entries.size() - 1); i > -1; --i) {
            BarEntry e = entries.get(i);
            if (e.getVal() == 0) {
                continue;
            }
            float y = ((BarChartView) mChart).getAvg();
            // Any negative average becomes 0, so -5 gives 0 while 42 stays 42.
            result[0] = y >= 0 ? y : 0 + (y > 0 ? y : 0);
            result[1] = i;
            return result;
        }
        return null;
    }
}
