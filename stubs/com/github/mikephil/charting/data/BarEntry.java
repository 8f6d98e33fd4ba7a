// Stand-in for the charting library's bar entry (com.github.mikephil.charting.data): one bar's
// value at an x index.
package com.github.mikephil.charting.data;

public class BarEntry extends Entry {

    public BarEntry(float val, int xIndex) {
        super(val, xIndex);
    }
}
