// Stand-in for the charting library's Y axis (com.github.mikephil.charting.components): the value
// range (set by hand, or from the data: from zero when asked to start at zero), its labels
// (labelCount evenly spaced values, or only the ends) and their formatter.
package com.github.mikephil.charting.components;

import com.github.mikephil.charting.utils.Utils;
import com.github.mikephil.charting.utils.ValueFormatter;

public class YAxis extends AxisBase {

    public enum YAxisLabelPosition {
        OUTSIDE_CHART
    }

    public float mAxisMinimum;
    public float mAxisMaximum = 1f;
    public float mAxisRange = 1f;

    private boolean mStartAtZero = true;
    private float mCustomAxisMin = Float.NaN;
    private float mCustomAxisMax = Float.NaN;
    private int mLabelCount = 6;
    private boolean mForceLabels;
    private boolean mShowOnlyMinMax;
    private ValueFormatter mValueFormatter;
    private YAxisLabelPosition mPosition = YAxisLabelPosition.OUTSIDE_CHART;

    public void setStartAtZero(boolean startAtZero) {
        mStartAtZero = startAtZero;
    }

    public void setAxisMinValue(float min) {
        mCustomAxisMin = min;
    }

    public void setAxisMaxValue(float max) {
        mCustomAxisMax = max;
    }

    /** force: exactly count labels; else at most count. */
    public void setLabelCount(int count, boolean force) {
        mLabelCount = Math.max(2, count);
        mForceLabels = force;
    }

    public int getLabelCount() {
        return mLabelCount;
    }

    public void setShowOnlyMinMax(boolean enabled) {
        mShowOnlyMinMax = enabled;
    }

    public void setValueFormatter(ValueFormatter formatter) {
        mValueFormatter = formatter;
    }

    public void setPosition(YAxisLabelPosition position) {
        mPosition = position;
    }

    /** Sets the range from the data's smallest and largest values. */
    public void calculate(float dataMin, float dataMax) {
        float min = Float.isNaN(mCustomAxisMin) ? (mStartAtZero ? Math.min(0f, dataMin) : dataMin) : mCustomAxisMin;
        float max = Float.isNaN(mCustomAxisMax) ? dataMax : mCustomAxisMax;
        if (max <= min) {
            max = min + 1f;
        }
        mAxisMinimum = min;
        mAxisMaximum = max;
        mAxisRange = max - min;
    }

    /** The values that carry a label, from the bottom up. */
    public float[] getLabelValues() {
        if (mShowOnlyMinMax) {
            return new float[]{mAxisMinimum, mAxisMaximum};
        }
        int count = mLabelCount;
        if (!mForceLabels) {
            // whole steps where the range allows, so that labels are not repeated once rounded
            while (count > 2 && mAxisRange / (count - 1) < 1f) {
                count--;
            }
        }
        float[] values = new float[count];
        for (int i = 0; i < count; i++) {
            values[i] = mAxisMinimum + mAxisRange * i / (count - 1);
        }
        return values;
    }

    public String getFormattedLabel(float value) {
        return mValueFormatter != null ? mValueFormatter.getFormattedValue(value) : Utils.formatValue(value);
    }
}
