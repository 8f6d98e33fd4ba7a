// Stand-in for the charting library's legend (com.github.mikephil.charting.components): when
// enabled, the chart draws each data set's colour and label along its bottom edge.
package com.github.mikephil.charting.components;

public class Legend extends ComponentBase {
}
