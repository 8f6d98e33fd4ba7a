// Stand-in for the charting library's radar data set (com.github.mikephil.charting.data): the
// look of one polygon on a radar chart: whether it is filled and how opaque, the width of its
// outline (dp), the outline colour of each edge (edge i runs from point i to point i + 1; the
// colours repeat when there are fewer) and the fill's colours, a top-to-bottom gradient.
package com.github.mikephil.charting.data;

import com.github.mikephil.charting.utils.Utils;

import java.util.List;

public class RadarDataSet extends DataSet<Entry> {

    private int mFillAlpha = 85;
    private boolean mDrawFilled;
    private float mLineWidth = Utils.convertDpToPixel(2.5f);
    private int[] mBorderColors;
    private int[] mShaperColors;

    public RadarDataSet(List<Entry> yVals, String label) {
        super(yVals, label);
    }

    public void setFillAlpha(int alpha) {
        mFillAlpha = alpha;
    }

    public int getFillAlpha() {
        return mFillAlpha;
    }

    public void setDrawFilled(boolean filled) {
        mDrawFilled = filled;
    }

    public boolean isDrawFilledEnabled() {
        return mDrawFilled;
    }

    public void setLineWidth(float widthDp) {
        mLineWidth = Utils.convertDpToPixel(widthDp);
    }

    /** In pixels. */
    public float getLineWidth() {
        return mLineWidth;
    }

    public void setBorderColors(int[] colors) {
        mBorderColors = colors;
    }

    public int[] getBorderColors() {
        return mBorderColors;
    }

    public void setShaperColors(int[] colors) {
        mShaperColors = colors;
    }

    public int[] getShaperColors() {
        return mShaperColors;
    }
}
