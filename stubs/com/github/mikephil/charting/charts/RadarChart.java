// Stand-in for the charting library's radar chart (com.github.mikephil.charting.charts), a
// renderer: a plain view that keeps its radar data and draws it round the centre of its content
// area, one spoke per x index, the first one pointing up. In order: the 3D shading (each slice
// between two spokes filled with the 3D colour at that slice's alpha), the web (spokes and inner
// rings, one ring per Y axis step), the framework (the outer ring), each data set's polygon (fill
// and per-edge outline), values, the X labels (by its X axis renderer) and the Y labels along the
// first spoke. The margin round the labels and the web line widths are given in dp.
package com.github.mikephil.charting.charts;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.LinearGradient;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.PointF;
import android.graphics.RectF;
import android.graphics.Shader;
import android.util.AttributeSet;

import com.github.mikephil.charting.components.YAxis;
import com.github.mikephil.charting.data.Entry;
import com.github.mikephil.charting.data.RadarData;
import com.github.mikephil.charting.data.RadarDataSet;
import com.github.mikephil.charting.renderer.XAxisRendererRadarChart;
import com.github.mikephil.charting.utils.Utils;

import java.util.List;

public class RadarChart extends Chart<RadarData> {

    // No field initializers: init() runs from the base constructor, before they would.
    protected YAxis mYAxis;
    private float mWebLineWidth;
    private float mInnerWebLineWidth;
    private int mWebColor;
    private int mWebColorInner;
    private boolean mDrawWeb;
    private boolean mDrawFramework;
    private boolean mRender3d;
    private int m3dColor;
    private int[] m3dAlphas;
    private float mMarginLabels;
    private String[] mMarkTexts;
    private float mRotationAngle;
    private Paint mPaint;

    public RadarChart(Context context) {
        super(context);
    }

    public RadarChart(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public RadarChart(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    @Override
    protected void init() {
        super.init();
        mYAxis = new YAxis();
        mXAxisRenderer = new XAxisRendererRadarChart(mViewPortHandler, mXAxis, this);
        mWebLineWidth = Utils.convertDpToPixel(1.5f);
        mInnerWebLineWidth = Utils.convertDpToPixel(0.75f);
        mWebColor = Color.rgb(122, 122, 122);
        mWebColorInner = Color.rgb(122, 122, 122);
        mDrawWeb = true;
        mDrawFramework = true;
        // The angle stays at 270 in this stub, which has no setter for it and does not turn with a
        // drag, unlike the library's radar chart, which can be rotated by touch.
        mRotationAngle = 270f;
        mPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    }

    public void setWebLineWidth(float widthDp) {
        mWebLineWidth = Utils.convertDpToPixel(widthDp);
    }

    public void setWebLineWidthInner(float widthDp) {
        mInnerWebLineWidth = Utils.convertDpToPixel(widthDp);
    }

    public void setWebColor(int color) {
        mWebColor = color;
    }

    public void setWebColorInner(int color) {
        mWebColorInner = color;
    }

    public void setDrawWeb(boolean enabled) {
        mDrawWeb = enabled;
    }

    public void setDrawFramework(boolean enabled) {
        mDrawFramework = enabled;
    }

    public void setReder3d(boolean enabled) {
        mRender3d = enabled;
    }

    public void setM3dColor(int color) {
        m3dColor = color;
    }

    /** One alpha per slice, from the first spoke on; they repeat when there are fewer. */
    public void setM3dAplphColor(int[] alphas) {
        m3dAlphas = alphas;
    }

    public void setMarginLabels(float marginDp) {
        mMarginLabels = Utils.convertDpToPixel(marginDp);
    }

    /** Texts that the X axis renderer may write beside the labels, one per x index. */
    public void setMarkTexts(String[] markTexts) {
        mMarkTexts = markTexts;
    }

    public String[] getMarkTexts() {
        return mMarkTexts;
    }

    public YAxis getYAxis() {
        return mYAxis;
    }

    public float getRotationAngle() {
        return mRotationAngle;
    }

    public float getSliceAngle() {
        return 360f / Math.max(1, mData == null ? 1 : mData.getXValCount());
    }

    public float getYRange() {
        return mYAxis.mAxisRange;
    }

    /** Pixels per Y unit. */
    public float getFactor() {
        RectF content = mViewPortHandler.getContentRect();
        return Math.min(content.width() / 2f, content.height() / 2f) / mYAxis.mAxisRange;
    }

    public PointF getCenterOffsets() {
        RectF content = mViewPortHandler.getContentRect();
        return new PointF(content.centerX(), content.centerY());
    }

    @Override
    protected void calcMinMax() {
        mYAxis.calculate(mData.getYMin(), mData.getYMax());
    }

    @Override
    protected void calculateOffsets(float legendHeight) {
        float horizontal = mXAxis.mLabelWidth + mMarginLabels;
        float vertical = mXAxis.mLabelHeight + mMarginLabels;
        mViewPortHandler.restrainViewPort(horizontal, vertical, horizontal, vertical + legendHeight);
    }

    @Override
    protected void drawChart(Canvas canvas) {
        int count = mData.getXValCount();
        if (count == 0) {
            return;
        }
        PointF center = getCenterOffsets();
        float factor = getFactor();
        float radius = getYRange() * factor;
        if (mRender3d && m3dAlphas != null && m3dAlphas.length > 0) {
            mPaint.setStyle(Paint.Style.FILL);
            mPaint.setShader(null);
            for (int i = 0; i < count; i++) {
                PointF a = spokePoint(center, radius, i), b = spokePoint(center, radius, i + 1);
                Path slice = new Path();
                slice.moveTo(center.x, center.y);
                slice.lineTo(a.x, a.y);
                slice.lineTo(b.x, b.y);
                slice.close();
                mPaint.setColor(m3dColor);
                mPaint.setAlpha(m3dAlphas[i % m3dAlphas.length]);
                canvas.drawPath(slice, mPaint);
            }
        }
        mPaint.setStyle(Paint.Style.STROKE);
        mPaint.setShader(null);
        int rings = mYAxis.getLabelCount() - 1;
        if (mDrawWeb) {
            mPaint.setColor(mWebColor);
            mPaint.setStrokeWidth(mWebLineWidth);
            for (int i = 0; i < count; i++) {
                PointF p = spokePoint(center, radius, i);
                canvas.drawLine(center.x, center.y, p.x, p.y, mPaint);
            }
            mPaint.setColor(mWebColorInner);
            mPaint.setStrokeWidth(mInnerWebLineWidth);
            for (int ring = 1; ring < rings; ring++) {
                canvas.drawPath(ring(center, radius * ring / rings, count), mPaint);
            }
        }
        if (mDrawFramework) {
            mPaint.setColor(mWebColor);
            mPaint.setStrokeWidth(mWebLineWidth);
            canvas.drawPath(ring(center, radius, count), mPaint);
        }
        float phaseY = mAnimator.getPhaseY();
        for (int s = 0; s < mData.getDataSetCount(); s++) {
            RadarDataSet set = mData.getDataSetByIndex(s);
            if (set.isVisible() && set.getEntryCount() > 0) {
                drawDataSet(canvas, set, center, factor * phaseY);
            }
        }
        mXAxisRenderer.renderAxisLabels(canvas);
        if (mYAxis.isEnabled() && mYAxis.isDrawLabelsEnabled()) {
            mLabelPaint.setTypeface(mYAxis.getTypeface());
            mLabelPaint.setTextSize(mYAxis.getTextSize());
            mLabelPaint.setColor(mYAxis.getTextColor());
            mLabelPaint.setTextAlign(Paint.Align.LEFT);
            for (float value : mYAxis.getLabelValues()) {
                PointF p = spokePoint(center, (value - mYAxis.mAxisMinimum) * factor, 0);
                canvas.drawText(mYAxis.getFormattedLabel(value), p.x + Utils.convertDpToPixel(4f), p.y, mLabelPaint);
            }
        }
    }

    private void drawDataSet(Canvas canvas, RadarDataSet set, PointF center, float factor) {
        List<Entry> entries = set.getYVals();
        PointF[] points = new PointF[entries.size()];
        Path polygon = new Path();
        for (int j = 0; j < entries.size(); j++) {
            Entry e = entries.get(j);
            points[j] = spokePoint(center, (e.getVal() - mYAxis.mAxisMinimum) * factor, e.getXIndex());
            if (j == 0) {
                polygon.moveTo(points[j].x, points[j].y);
            } else {
                polygon.lineTo(points[j].x, points[j].y);
            }
        }
        polygon.close();
        if (set.isDrawFilledEnabled()) {
            mPaint.setStyle(Paint.Style.FILL);
            int[] shades = set.getShaperColors();
            if (shades != null && shades.length > 1) {
                RectF bounds = new RectF();
                polygon.computeBounds(bounds, true);
                mPaint.setShader(new LinearGradient(0, bounds.top, 0, bounds.bottom, shades, null, Shader.TileMode.CLAMP));
            } else {
                mPaint.setShader(null);
                mPaint.setColor(shades != null && shades.length == 1 ? shades[0] : set.getColor());
            }
            mPaint.setAlpha(set.getFillAlpha());
            canvas.drawPath(polygon, mPaint);
            mPaint.setShader(null);
        }
        mPaint.setStyle(Paint.Style.STROKE);
        mPaint.setStrokeWidth(set.getLineWidth());
        int[] borders = set.getBorderColors();
        for (int j = 0; j < points.length; j++) {
            PointF a = points[j], b = points[(j + 1) % points.length];
            mPaint.setColor(borders != null && borders.length > 0 ? borders[j % borders.length] : set.getColor());
            canvas.drawLine(a.x, a.y, b.x, b.y, mPaint);
        }
        if (set.isDrawValuesEnabled()) {
            mLabelPaint.setTypeface(null);
            mLabelPaint.setTextSize(Utils.convertDpToPixel(9f));
            mLabelPaint.setColor(Color.rgb(63, 63, 63));
            mLabelPaint.setTextAlign(Paint.Align.CENTER);
            for (int j = 0; j < points.length; j++) {
                canvas.drawText(Utils.formatValue(entries.get(j).getVal()), points[j].x, points[j].y, mLabelPaint);
            }
        }
    }

    private PointF spokePoint(PointF center, float distance, int index) {
        return Utils.getPosition(center, distance, (getSliceAngle() * index + mRotationAngle) % 360f);
    }

    private Path ring(PointF center, float distance, int count) {
        Path path = new Path();
        for (int i = 0; i < count; i++) {
            PointF p = spokePoint(center, distance, i);
            if (i == 0) {
                path.moveTo(p.x, p.y);
            } else {
                path.lineTo(p.x, p.y);
            }
        }
        path.close();
        return path;
    }
}
