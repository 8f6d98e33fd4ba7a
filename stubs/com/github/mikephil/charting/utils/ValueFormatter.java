// Stand-in for the charting library's value formatter (com.github.mikephil.charting.utils): turns
// an axis value into its label.
package com.github.mikephil.charting.utils;

public interface ValueFormatter {

    String getFormattedValue(float value);
}
