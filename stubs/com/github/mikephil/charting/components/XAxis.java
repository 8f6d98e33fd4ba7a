// Stand-in for the charting library's X axis (com.github.mikephil.charting.components): the labels
// (one per x index, from the chart's data), where they stand, how many are skipped between two
// drawn ones, the gap between a radar chart and its labels, and the look of the marks that a radar
// chart may draw beside its labels. Sizes are given in dp.
package com.github.mikephil.charting.components;

import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Typeface;

import com.github.mikephil.charting.utils.Utils;

import java.util.List;

public class XAxis extends AxisBase {

    public enum XAxisPosition {
        TOP,
        BOTTOM
    }

    /** Width and height in pixels of the widest label, as last measured. */
    public int mLabelWidth;
    public int mLabelHeight;

    private XAxisPosition mPosition = XAxisPosition.TOP;
    private List<String> mValues;
    private int mLabelsToSkip;
    private float mMarginLabel;
    private int mMarkColor = Color.BLACK;
    private Typeface mMarkTypeface;
    private float mMarkTextSize = Utils.convertDpToPixel(10f);

    public void setPosition(XAxisPosition position) {
        mPosition = position;
    }

    public XAxisPosition getPosition() {
        return mPosition;
    }

    public void setValues(List<String> values) {
        mValues = values;
    }

    public List<String> getValues() {
        return mValues;
    }

    public void setLabelsToSkip(int count) {
        mLabelsToSkip = Math.max(0, count);
    }

    public int getLabelsToSkip() {
        return mLabelsToSkip;
    }

    public void setMarginLabel(float marginDp) {
        mMarginLabel = Utils.convertDpToPixel(marginDp);
    }

    /** In pixels. */
    public float getMarginLabel() {
        return mMarginLabel;
    }

    public void setMarkColor(int color) {
        mMarkColor = color;
    }

    public int getMarkColor() {
        return mMarkColor;
    }

    public void setMarkTypeface(Typeface typeface) {
        mMarkTypeface = typeface;
    }

    public Typeface getMarkTypeface() {
        return mMarkTypeface;
    }

    public void setMarkTextSize(float sizeDp) {
        mMarkTextSize = Utils.convertDpToPixel(sizeDp);
    }

    /** In pixels. */
    public float getMarkTextSize() {
        return mMarkTextSize;
    }

    /** Measures mLabelWidth and mLabelHeight with the axis' typeface and text size. */
    public void computeLabelSize(Paint paint) {
        paint.setTypeface(mTypeface);
        paint.setTextSize(mTextSize);
        mLabelWidth = 0;
        mLabelHeight = 0;
        if (mValues != null) {
            for (String value : mValues) {
                mLabelWidth = Math.max(mLabelWidth, Utils.calcTextWidth(paint, value));
                mLabelHeight = Math.max(mLabelHeight, Utils.calcTextHeight(paint, value));
            }
        }
    }
}
