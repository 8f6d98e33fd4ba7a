/*
 * Lays each chart view out at 400 × 300 and draws it onto a bitmap through a canvas that records
 * every string passed to drawText, then checks those strings. The bar test also calls
 * BanmaBarChartRenderer.getLast directly, so the average's value and its bar index can be checked
 * without drawing. The radar test also checks the label positions the chart exposes after drawing.
 */
package wyb.wykj.com.wuyoubao.charts;

import android.app.Application;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.PointF;
import android.view.View;

import com.github.mikephil.charting.animation.ChartAnimator;
import com.github.mikephil.charting.data.BarData;
import com.github.mikephil.charting.data.BarDataSet;
import com.github.mikephil.charting.data.BarEntry;
import com.github.mikephil.charting.data.Entry;
import com.github.mikephil.charting.data.RadarData;
import com.github.mikephil.charting.data.RadarDataSet;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

/**
 * What the app's chart renderers write: the month's average beside the last day driven, and the
 * radar's labels with the counts of hard events beside them.
 */
@RunWith(RobolectricTestRunner.class)
public class ChartRenderersTest {

    /**
     * Robolectric's application serves as the Context for every view built here.
     */
    private final Application app = RuntimeEnvironment.getApplication();

    @Test
    public void theAverageIsWrittenAfterTheLastDayDrivenAndNeverBelowZero() {
        BarChartView chart = new BarChartView(app);
        chart.setmDrawAvg(true);
        chart.setAvg(48);
        // Bars sit at x 0 to 4, and the last non-zero one is at index 2 (value 55), so getLast is
        // expected to give {average, 2}.
        BarDataSet days = bars(0, 40, 55, 0, 0);
        // Five x labels, one per entry, so every bar has a label.
        chart.setData(new BarData(Arrays.asList("1", "2", "3", "4", "5"), Collections.singletonList(days)));
        // With mDrawAvg on, a full draw must write the average's text among the chart's strings.
        assertTrue(draw(chart).contains("48"));

        // The renderer is built by hand, with a ChartAnimator on a null listener and the chart's
        // own viewport handler, only so that getLast can be called.
        BanmaBarChartRenderer renderer = new BanmaBarChartRenderer(chart, new ChartAnimator(null), chart.getViewPortHandler());
        assertArrayEquals(new float[]{48, 2}, renderer.getLast(days), 0f);
        // A negative average is raised to 0, and the index stays at the last day driven, 2.
        chart.setAvg(-5);
        assertArrayEquals(new float[]{0, 2}, renderer.getLast(days), 0f);
        // With no non-zero bar there is no last day driven, so getLast returns null.
        assertNull(renderer.getLast(bars(0, 0, 0)));

        // Turning mDrawAvg off must drop the average's text even though 48 is still set.
        chart.setmDrawAvg(false);
        chart.setAvg(48);
        assertFalse(draw(chart).contains("48"));
    }

    @Test
    public void theRadarWritesEachLabelAndTheMarksThatAreSet() {
        BanmaRadarChart radar = new BanmaRadarChart(app);
        // Six marks, one per axis by index; the empty and null ones must not be written, as
        // checked below.
        radar.setMarkTexts(new String[]{"急x1", "急x2", "", null, "天气差", null});
        List<Entry> parts = new ArrayList<>();
        // Values 60, 65, … 85 at x 0 to 5, so each of the six axes has an entry.
        for (int i = 0; i < 6; i++) {
            parts.add(new Entry(60 + 5 * i, i));
        }
        List<String> labels = Arrays.asList("转弯", "减速", "疲劳", "超速", "路况", "加速");
        radar.setData(new RadarData(labels, Collections.singletonList(new RadarDataSet(parts, "Set 1"))));
        List<String> written = draw(radar);
        // written.toString() as the failure message shows every drawn string when a label is
        // missing.
        assertTrue(written.toString(), written.containsAll(labels));
        assertTrue(written.toString(), written.containsAll(Arrays.asList("急x1", "急x2", "天气差")));
        assertFalse(written.contains("") || written.contains(null));
        // Read after draw(radar): there must be one point per label, each set and with positive x
        // and y.
        PointF[] marks = radar.getLabelPoints();
        assertEquals(6, marks.length);
        for (PointF p : marks) {
            assertTrue(p != null && p.x > 0 && p.y > 0);
        }
    }

    /**
     * Each value becomes a BarEntry whose x index is its position in the arguments, all in one
     * data set.
     */
    private static BarDataSet bars(float... values) {
        List<BarEntry> entries = new ArrayList<>();
        for (int i = 0; i < values.length; i++) {
            entries.add(new BarEntry(values[i], i));
        }
        return new BarDataSet(entries, "DataSet");
    }

    /** The texts that the view writes when drawn at 400 × 300. */
    private static List<String> draw(View chart) {
        // EXACTLY specs and then layout give the view a fixed 400 × 300 size; an unmeasured view
        // would be 0 × 0.
        chart.measure(View.MeasureSpec.makeMeasureSpec(400, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(300, View.MeasureSpec.EXACTLY));
        chart.layout(0, 0, 400, 300);
        final List<String> texts = new ArrayList<>();
        // Only the drawText(String, float, float, Paint) overload is recorded; text drawn through
        // any other overload is not captured.
        chart.draw(new Canvas(Bitmap.createBitmap(400, 300, Bitmap.Config.ARGB_8888)) {
            @Override
            public void drawText(String text, float x, float y, Paint paint) {
                texts.add(text);
                // The super call keeps the real drawing on the bitmap.
                super.drawText(text, x, y, paint);
            }
        });
        return texts;
    }
}
