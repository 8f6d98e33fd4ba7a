/*
 * Bar chart that swaps in BanmaBarChartRenderer and BanmaXAxisRenderer. It stores the average
 * value and the switch that the bar renderer reads to draw its average line.
 */
package wyb.wykj.com.wuyoubao.charts;

import android.content.Context;
import android.graphics.Canvas;
import android.util.AttributeSet;

import com.github.mikephil.charting.charts.BarChart;
import com.github.mikephil.charting.data.BarData;
import com.github.mikephil.charting.data.BarDataSet;

public class BarChartView extends BarChart {

    private int avg;
    private boolean mDrawAvg;

    {
        mDrawAvg = false;
    }

    public BarChartView(Context context) {
        super(context);
    }

    public BarChartView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public BarChartView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    @Override
    protected void init() {
        super.init();
        mRenderer = new BanmaBarChartRenderer(this, mAnimator, mViewPortHandler);
        mXAxisRenderer = new BanmaXAxisRenderer(mViewPortHandler, mXAxis, mLeftAxisTransformer, this);
    }

    /**
     * Like setmDrawAvg, this only stores the value and requests no redraw, so callers must
     * invalidate the view to see the change.
     */
    public void setAvg(int avg) {
        this.avg = avg;
    }

    public int getAvg() {
        return this.avg;
    }

    public void setmDrawAvg(boolean mDrawAvg) {
        this.mDrawAvg = mDrawAvg;
    }

    public boolean isDrawAvg() {
        return this.mDrawAvg;
    }


    //如果y轴没有数据bar 跟线的平均值都隐藏
    @Override
    protected void onDraw(Canvas canvas) {
        // Only the first data set is checked. When it is missing or empty, super.onDraw is skipped
        // entirely and the view stays blank.
        if (mData != null && ((BarData) mData).getDataSetByIndex(0) != null && ((BarDataSet) mData.getDataSetByIndex(0)).getYVals() != null
                && ((BarDataSet) mData.getDataSetByIndex(0)).getYVals().size() != 0) {
            super.onDraw(canvas);
        }
    }
}
