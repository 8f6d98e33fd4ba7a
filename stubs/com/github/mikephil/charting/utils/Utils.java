// Stand-in for the charting library's helpers (com.github.mikephil.charting.utils): unit and text
// measures on the device's display, and a point on a circle.
package com.github.mikephil.charting.utils;

import android.content.res.Resources;
import android.graphics.Paint;
import android.graphics.PointF;
import android.graphics.Rect;

public final class Utils {

    private Utils() {
    }

    public static float convertDpToPixel(float dp) {
        return dp * Resources.getSystem().getDisplayMetrics().density;
    }

    public static int calcTextWidth(Paint paint, String text) {
        return (int) paint.measureText(text);
    }

    public static int calcTextHeight(Paint paint, String text) {
        Rect bounds = new Rect();
        paint.getTextBounds(text, 0, text.length(), bounds);
        return bounds.height();
    }

    /** The point at dist from center, at angle degrees clockwise from three o'clock. */
    public static PointF getPosition(PointF center, float dist, float angle) {
        double radians = Math.toRadians(angle);
        return new PointF((float) (center.x + dist * Math.cos(radians)), (float) (center.y + dist * Math.sin(radians)));
    }

    /** Whole values without decimals, others with one. */
    public static String formatValue(float value) {
        return value == Math.rint(value) ? String.valueOf((long) value) : String.format("%.1f", value);
    }
}
