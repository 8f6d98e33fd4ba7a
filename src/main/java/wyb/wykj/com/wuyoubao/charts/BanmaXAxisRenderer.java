package wyb.wykj.com.wuyoubao.charts;

import com.github.mikephil.charting.charts.BarChart;
import com.github.mikephil.charting.components.XAxis;
import com.github.mikephil.charting.renderer.XAxisRendererBarChart;
import com.github.mikephil.charting.utils.Transformer;
import com.github.mikephil.charting.utils.ViewPortHandler;

/**
 * X axis labels of the app's bar chart (BarChartView), written under the bars as the bar chart
 * writes them.
 */
public class BanmaXAxisRenderer extends XAxisRendererBarChart {

    public BanmaXAxisRenderer(ViewPortHandler viewPortHandler, XAxis xAxis, Transformer trans, BarChart chart) {
        super(viewPortHandler, xAxis, trans, chart);
    }
}
