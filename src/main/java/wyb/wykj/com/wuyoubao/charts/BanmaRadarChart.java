/*
 * Radar chart set up in init with a custom label renderer, a grey web, a Y axis fixed to 0..100
 * and no legend or description. getFactor shrinks the plotting radius to leave room for labels.
 * getLabelPoints hands out the label anchors that the custom renderer recorded during its latest
 * draw.
 */
package wyb.wykj.com.wuyoubao.charts;

import android.content.Context;
import android.graphics.Color;
import android.graphics.PointF;
import android.graphics.RectF;
import android.graphics.Typeface;
import android.util.AttributeSet;

import com.github.mikephil.charting.charts.RadarChart;
import com.github.mikephil.charting.components.Legend;
import com.github.mikephil.charting.components.XAxis;
import com.github.mikephil.charting.components.YAxis;
import com.github.mikephil.charting.utils.Utils;

import wyb.wykj.com.wuyoubao.R;

public class BanmaRadarChart extends RadarChart {

    public BanmaRadarChart(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    public BanmaRadarChart(Context context) {
        super(context);
    }

    public BanmaRadarChart(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    protected void init() {
        super.init();
        // getLabelPoints casts mXAxisRenderer, so this renderer must stay a
        // BanmaXAxisRendererRaderChart.
        mXAxisRenderer = new BanmaXAxisRendererRaderChart(mViewPortHandler, mXAxis, this);
        setDescription("");

        setWebLineWidth(1f);
        setWebColor(Color.parseColor("#636574"));
        setWebLineWidthInner(1f);
        setWebColorInner(Color.parseColor("#636574"));
        setDrawWeb(true);
        setReder3d(true);
        setM3dColor(Color.rgb(0, 0, 0));
        setM3dAplphColor(new int[]{20, 33, 51, 33, 20, 0});
        setMarginLabels(20);


        Typeface typeface = Typeface.create(getResources().getString(R.string.font_light), Typeface.NORMAL);
        XAxis xAxis = getXAxis();
        xAxis.setTypeface(typeface);
        xAxis.setTextSize(14f);
        xAxis.setTextColor(Color.parseColor("#BCBED5"));
        xAxis.setPosition(XAxis.XAxisPosition.TOP);
        //画笔颜色
        xAxis.setAxisLineColor(Color.argb(5, 0, 0, 0));
        //画笔宽度
        xAxis.setAxisLineWidth(1f);
        xAxis.setMarginLabel(5f);

        YAxis yAxis = getYAxis();
        //Y轴是否绘点开始的0
        yAxis.setStartAtZero(true);
        //Y轴最小
        yAxis.setAxisMinValue(0);
        //Y轴最大值
        yAxis.setAxisMaxValue(100);
        // An alpha of 5 out of 255 makes the axis lines almost invisible.
        yAxis.setAxisLineColor(Color.argb(5, 0, 0, 0));
        yAxis.setAxisLineWidth(1f);
        //不绘制Y轴标签
        yAxis.setDrawLabels(false);
        yAxis.setShowOnlyMinMax(true);

        Legend legend = getLegend();
        legend.setEnabled(false);
    }

    @Override
    public float getFactor() {
        RectF content = mViewPortHandler.getContentRect();
        // Taking 40dp off each dimension leaves 20dp per side for labels. The result is pixels per
        // value unit: a 400×300px content area at 2px per dp gives min(160, 110) / 100 = 1.1.
        final float padding = Utils.convertDpToPixel(40f);
        //求绘点的画笔的最小半径
        return Math.min((content.width() - padding) / 2.0f,
                (content.height() - padding) / 2.0f) / mYAxis.mAxisRange;
    }

    /**
     * Entries stay null until the renderer has drawn labels, and the array itself is null if the X
     * axis had no values at construction and none has been drawn since.
     */
    public PointF[] getLabelPoints() {
        BanmaXAxisRendererRaderChart bxrr = (BanmaXAxisRendererRaderChart) mXAxisRenderer;
        return bxrr.getLabelPoints();
    }
}
