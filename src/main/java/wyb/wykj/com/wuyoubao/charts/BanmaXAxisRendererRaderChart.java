/*
 * Draws the radar chart's category labels around the web, with optional mark texts beside them,
 * and records an anchor point in labelPoints for each label. Each render sizes labelPoints to the
 * current label count and places each label on a circle just outside the outermost web ring. Each
 * label is then nudged by fixed dp offsets chosen by index. After the loop the renderer posts
 * DrivedStubController.OnFinishDraw on RxBus, so listeners can read getLabelPoints.
 */
package wyb.wykj.com.wuyoubao.charts;

import android.graphics.Canvas;
import android.graphics.PointF;

import com.github.mikephil.charting.charts.RadarChart;
import com.github.mikephil.charting.components.XAxis;
import com.github.mikephil.charting.renderer.XAxisRendererRadarChart;
import com.github.mikephil.charting.utils.Utils;
import com.github.mikephil.charting.utils.ViewPortHandler;
import com.velleria.zebra.framework.library.rxbus.RxBus;

import java.util.List;

import wyb.wykj.com.wuyoubao.R;
import wyb.wykj.com.wuyoubao.WYBApplication;
import wyb.wykj.com.wuyoubao.ui.controller.DrivedStubController;
import wyb.wykj.com.wuyoubao.util.CollectionUtils;
import wyb.wykj.com.wuyoubao.util.NLog;

public class BanmaXAxisRendererRaderChart extends XAxisRendererRadarChart {
    /**
     * 文字的中心坐标
     */
    private PointF[] labelPoints;

    public BanmaXAxisRendererRaderChart(ViewPortHandler viewPortHandler, XAxis xAxis, RadarChart chart) {
        super(viewPortHandler, xAxis, chart);
        List<String> vs = xAxis.getValues();
        if (vs != null) {
            labelPoints = new PointF[vs.size()];
        }
    }

    /**
     * Draws the labels and their marks around the radar chart
     */
    @Override
    public void renderAxisLabels(Canvas c) {

        if (!mXAxis.isEnabled() || !mXAxis.isDrawLabelsEnabled())
            return;

        mAxisLabelPaint.setTypeface(mXAxis.getTypeface());
        mAxisLabelPaint.setTextSize(mXAxis.getTextSize());
        mAxisLabelPaint.setColor(mXAxis.getTextColor());

        float sliceangle = mChart.getSliceAngle();

        // calculate the factor that is needed for transforming the value to
        // pixels
        float factor = mChart.getFactor();

        PointF center = mChart.getCenterOffsets();
        // The mark paint is configured unless the mark array exists but is empty.
        if (mChart.getMarkTexts() == null || mChart.getMarkTexts().length > 0) {
            //设置画笔的颜色
            mAxisLabelMarkPaint.setColor(mXAxis.getMarkColor());
            mAxisLabelMarkPaint.setTypeface(mXAxis.getMarkTypeface());
            mAxisLabelMarkPaint.setTextSize(mXAxis.getMarkTextSize());
        }

        List<String> vs = mXAxis.getValues();
        if (!CollectionUtils.isEmpty(vs)) {
            // A new array on each render keeps labelPoints the same size as the label list, even
            // after the labels change.
            labelPoints = new PointF[vs.size()];
        }
        for (int i = 0; i < mXAxis.getValues().size(); i++) {

            String text = mXAxis.getValues().get(i);

            // Label i sits at the slice angle times i plus the chart rotation, wrapped into
            // 0..360.
            float angle = (sliceangle * i + mChart.getRotationAngle()) % 360f;

            // Radius is the outer web (Y range × factor) plus the label margin plus half the label
            // width, so the text sits outside the web.
            PointF p = Utils.getPosition(center, mChart.getYRange()
                    * factor + mXAxis.getMarginLabel() + mXAxis.mLabelWidth / 2, angle);
            // Fixed nudges are chosen by index, and branch order matters: with five labels, index
            // 4 is also the last, so it moves up 4dp instead of down 2dp.
            if (i == 1 || i == mXAxis.getValues().size() - 1) {
                p.y = p.y - Utils.convertDpToPixel(4f);
            } else if (i == 0 || i == 2 || i == 4) {
                p.y = p.y + Utils.convertDpToPixel(2f);
            } else if (i == 3) {
                p.y = p.y - Utils.convertDpToPixel(2f);
            }

            if (i == 1 || i == 2) {
                p.x = p.x + Utils.convertDpToPixel(4f);
            } else if (i == 4 || i == mXAxis.getValues().size() - 1) {
                p.x = p.x - Utils.convertDpToPixel(4f);
            }


            // This colour replaces the axis text colour set before the loop, so setTextColor on
            // the X axis has no effect on these labels.
            mAxisLabelPaint.setColor(WYBApplication.getContext().getResources().getColor(R.color.drive_num_font_small));
            c.drawText(text, p.x, p.y + mXAxis.mLabelHeight / 2,
                    mAxisLabelPaint);

            //绘制标记 具体位置

            if (i == 0 || i == 1 || i == mXAxis.getValues().size() - 1) {
                // Anchors for label 0, label 1 and the last label sit half a mark height above the
                // label point; the others sit one mark height below it. The mark text for each
                // label is drawn in the same direction.
                labelPoints[i] = new PointF(p.x, p.y - mXAxis.getMarkTextSize() / 2);
            } else {
                labelPoints[i] = new PointF(p.x, p.y + mXAxis.getMarkTextSize());
            }
            // getMarkTexts must have at least as many entries as there are labels; a null or empty
            // entry draws no mark.
            if (mChart.getMarkTexts() != null && mChart.getMarkTexts().length > 0 && mChart.getMarkTexts()[i] != null && !mChart.getMarkTexts()[i].equals("")) {
                float dp4 = Utils.convertDpToPixel(4);
                if (i == 0 || i == 1 || i == mXAxis.getValues().size() - 1) {
                    c.drawText(mChart.getMarkTexts()[i], p.x - mXAxis.mLabelHeight, p.y - mXAxis.getMarkTextSize() + dp4,
                            mAxisLabelMarkPaint);
                } else {
                    c.drawText(mChart.getMarkTexts()[i], p.x - mXAxis.mLabelHeight, p.y + mXAxis.getMarkTextSize() * 2 - dp4,
                            mAxisLabelMarkPaint);
                }

            }
        }
        NLog.d("mo.ly", "" + labelPoints);
        // The event fires after every render that ends with a non-empty anchor array, not only
        // after the first.
        if (labelPoints.length > 0) {
            RxBus.getDefault().post(new DrivedStubController.OnFinishDraw());
        }

    }

    public PointF[] getLabelPoints() {
        return labelPoints;
    }
}
