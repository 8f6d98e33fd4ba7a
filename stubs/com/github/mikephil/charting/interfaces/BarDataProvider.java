// Stand-in for the charting library's bar chart interface (com.github.mikephil.charting.interfaces):
// what a bar renderer reads from its chart.
package com.github.mikephil.charting.interfaces;

import com.github.mikephil.charting.data.BarData;
import com.github.mikephil.charting.utils.Transformer;

public interface BarDataProvider {

    BarData getBarData();

    Transformer getTransformer();

    boolean isDrawBarShadowEnabled();

    boolean isDrawValueAboveBarEnabled();

    int getMaxVisibleCount();
}
