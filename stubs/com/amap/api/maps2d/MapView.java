// Stand-in for the AMap 2D map SDK's view (com.amap.api.maps2d), a renderer: a plain view that
// draws what its AMap holds (lines, then markers, on a blank ground; no map tiles), takes taps,
// long presses, drags and pinches as the UI settings allow, shows a marker's info window when the
// marker is tapped, and reports the map loaded after its first layout. onCreate and
// onSaveInstanceState keep the camera across a restart; a paused map draws no overlays; a
// destroyed one holds nothing.
package com.amap.api.maps2d;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.RectF;
import android.os.Bundle;
import android.util.AttributeSet;
import android.util.SparseArray;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.ScaleGestureDetector;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.amap.api.maps2d.model.LatLng;
import com.amap.api.maps2d.model.Marker;
import com.amap.api.maps2d.model.MarkerOptions;
import com.amap.api.maps2d.model.PolylineOptions;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

/**
 * Draws only a plain ground colour, with the lines sorted by z-index and the markers over them,
 * and no map tiles, unlike the AMap SDK's view. Touches go to the scale detector first and then to
 * the gesture detector, which pans, zooms, opens a marker's info window or reports a map click.
 * Marker icons are decoded once for each resource id and kept in icons. A marker with no icon, or
 * whose resource fails to decode, is drawn as a red circle 16 dp wide.
 */
public class MapView extends FrameLayout implements Marker.Host {

    private static final String STATE_CAMERA = "com.amap.api.maps2d.camera";

    private final AMap map = new AMap(this);
    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final SparseArray<Bitmap> icons = new SparseArray<>();
    private final GestureDetector gestures;
    private final ScaleGestureDetector scales;
    private final float density;
    private boolean loaded;
    private boolean paused;
    private Marker shownMarker;
    private View infoWindow;

    public MapView(Context context) {
        this(context, null);
    }

    public MapView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setWillNotDraw(false);
        density = getResources().getDisplayMetrics().density;
        gestures = new GestureDetector(context, new GestureDetector.SimpleOnGestureListener() {
            @Override
            public boolean onDown(MotionEvent e) {
                return true;
            }

            @Override
            public boolean onSingleTapUp(MotionEvent e) {
                onTap(e.getX(), e.getY());
                return true;
            }

            @Override
            public void onLongPress(MotionEvent e) {
                if (map.mapLongClickListener != null) {
                    map.mapLongClickListener.onMapLongClick(map.latLngAtScreen(e.getX(), e.getY()));
                }
            }

            @Override
            public boolean onScroll(MotionEvent e1, MotionEvent e2, float dx, float dy) {
                if (!map.uiSettings.scrollGesturesEnabled) {
                    return false;
                }
                map.scrollBy(dx, dy);
                return true;
            }
        });
        scales = new ScaleGestureDetector(context, new ScaleGestureDetector.SimpleOnScaleGestureListener() {
            @Override
            public boolean onScale(ScaleGestureDetector detector) {
                if (!map.uiSettings.zoomGesturesEnabled) {
                    return false;
                }
                map.zoomBy(detector.getScaleFactor());
                return true;
            }
        });
    }

    public AMap getMap() {
        return map;
    }

    public void onCreate(Bundle savedInstanceState) {
        double[] camera = savedInstanceState == null ? null : savedInstanceState.getDoubleArray(STATE_CAMERA);
        if (camera != null) {
            map.centerX = camera[0];
            map.centerY = camera[1];
            map.zoom = (float) camera[2];
        }
    }

    public void onResume() {
        paused = false;
        invalidate();
    }

    public void onPause() {
        paused = true;
    }

    public void onSaveInstanceState(Bundle outState) {
        outState.putDoubleArray(STATE_CAMERA, new double[]{map.centerX, map.centerY, map.zoom});
    }

    public void onDestroy() {
        hideInfoWindow(null);
        map.markers.clear();
        map.polylines.clear();
        map.mapClickListener = null;
        map.mapLongClickListener = null;
        map.mapLoadedListener = null;
        map.infoWindowClickListener = null;
        map.infoWindowAdapter = null;
        icons.clear();
    }

    @Override
    public void hideInfoWindow(Marker marker) {
        if (infoWindow != null && (marker == null || marker == shownMarker)) {
            removeView(infoWindow);
            infoWindow = null;
            shownMarker = null;
        }
    }

    void onLoadedListenerSet() {
        if (loaded) {
            post(notifyLoaded);
        }
    }

    private final Runnable notifyLoaded = new Runnable() {
        @Override
        public void run() {
            if (map.mapLoadedListener != null) {
                map.mapLoadedListener.onMapLoaded();
            }
        }
    };

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        if (w > 0 && h > 0) {
            map.applyPending();
        }
    }

    @Override
    protected void onLayout(boolean changed, int left, int top, int right, int bottom) {
        super.onLayout(changed, left, top, right, bottom);
        if (!loaded && getWidth() > 0 && getHeight() > 0) {
            loaded = true;
            post(notifyLoaded);
        }
        if (infoWindow != null && shownMarker != null) {
            RectF icon = iconBounds(shownMarker);
            int w = infoWindow.getMeasuredWidth();
            int h = infoWindow.getMeasuredHeight();
            int x = (int) (icon.centerX() - w / 2f);
            int y = (int) (icon.top - h);
            infoWindow.layout(x, y, x + w, y + h);
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        scales.onTouchEvent(event);
        return gestures.onTouchEvent(event) || super.onTouchEvent(event);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        canvas.drawColor(Color.rgb(242, 239, 233));
        if (paused) {
            return;
        }
        List<PolylineOptions> lines = new ArrayList<>(map.polylines);
        Collections.sort(lines, new Comparator<PolylineOptions>() {
            @Override
            public int compare(PolylineOptions a, PolylineOptions b) {
                return Float.compare(a.getZIndex(), b.getZIndex());
            }
        });
        paint.setStyle(Paint.Style.STROKE);
        paint.setStrokeCap(Paint.Cap.ROUND);
        paint.setStrokeJoin(Paint.Join.ROUND);
        for (PolylineOptions line : lines) {
            Path path = new Path();
            for (LatLng point : line.getPoints()) {
                if (path.isEmpty()) {
                    path.moveTo(map.screenX(point), map.screenY(point));
                } else {
                    path.lineTo(map.screenX(point), map.screenY(point));
                }
            }
            paint.setColor(line.getColor());
            paint.setStrokeWidth(line.getWidth());
            canvas.drawPath(path, paint);
        }
        paint.setStyle(Paint.Style.FILL);
        for (Marker marker : map.markers) {
            RectF bounds = iconBounds(marker);
            Bitmap icon = icon(marker.getOptions());
            if (icon != null) {
                canvas.drawBitmap(icon, null, bounds, paint);
            } else {
                paint.setColor(Color.RED);
                canvas.drawOval(bounds, paint);
            }
        }
        if (map.uiSettings.zoomControlsEnabled) {
            RectF in = zoomControl(true), out = zoomControl(false);
            paint.setColor(Color.WHITE);
            canvas.drawRect(in, paint);
            canvas.drawRect(out, paint);
            paint.setColor(Color.DKGRAY);
            paint.setStrokeWidth(2 * density);
            float arm = in.width() / 4;
            canvas.drawLine(in.centerX() - arm, in.centerY(), in.centerX() + arm, in.centerY(), paint);
            canvas.drawLine(in.centerX(), in.centerY() - arm, in.centerX(), in.centerY() + arm, paint);
            canvas.drawLine(out.centerX() - arm, out.centerY(), out.centerX() + arm, out.centerY(), paint);
        }
    }

    private void onTap(float x, float y) {
        if (map.uiSettings.zoomControlsEnabled) {
            if (zoomControl(true).contains(x, y)) {
                map.zoomBy(2f);
                return;
            }
            if (zoomControl(false).contains(x, y)) {
                map.zoomBy(0.5f);
                return;
            }
        }
        for (int i = map.markers.size() - 1; i >= 0; i--) {
            Marker marker = map.markers.get(i);
            if (iconBounds(marker).contains(x, y)) {
                showInfoWindow(marker);
                return;
            }
        }
        hideInfoWindow(null);
        if (map.mapClickListener != null) {
            map.mapClickListener.onMapClick(map.latLngAtScreen(x, y));
        }
    }

    private void showInfoWindow(final Marker marker) {
        hideInfoWindow(null);
        View window = map.infoWindowAdapter == null ? null : map.infoWindowAdapter.getInfoWindow(marker);
        if (window == null) {
            View contents = map.infoWindowAdapter == null ? null : map.infoWindowAdapter.getInfoContents(marker);
            if (contents == null) {
                if (marker.getTitle() == null) {
                    return;
                }
                TextView title = new TextView(getContext());
                title.setText(marker.getTitle());
                title.setTextColor(Color.BLACK);
                contents = title;
            }
            FrameLayout frame = new FrameLayout(getContext());
            frame.setBackgroundColor(Color.WHITE);
            int pad = (int) (8 * density);
            frame.setPadding(pad, pad, pad, pad);
            frame.addView(contents);
            window = frame;
        }
        window.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                if (map.infoWindowClickListener != null) {
                    map.infoWindowClickListener.onInfoWindowClick(marker);
                }
            }
        });
        shownMarker = marker;
        infoWindow = window;
        addView(window, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT));
    }

    private RectF iconBounds(Marker marker) {
        MarkerOptions options = marker.getOptions();
        Bitmap icon = icon(options);
        float w = icon != null ? icon.getWidth() : 16 * density;
        float h = icon != null ? icon.getHeight() : 16 * density;
        float left = map.screenX(options.getPosition()) - options.getAnchorU() * w;
        float top = map.screenY(options.getPosition()) - options.getAnchorV() * h;
        return new RectF(left, top, left + w, top + h);
    }

    private Bitmap icon(MarkerOptions options) {
        if (options.getIcon() == null) {
            return null;
        }
        int id = options.getIcon().getResourceId();
        Bitmap icon = icons.get(id);
        if (icon == null) {
            try {
                icon = BitmapFactory.decodeResource(getResources(), id);
            } catch (RuntimeException missing) {
                icon = null;
            }
            if (icon != null) {
                icons.put(id, icon);
            }
        }
        return icon;
    }

    private RectF zoomControl(boolean in) {
        float size = 32 * density;
        float margin = 8 * density;
        float right = getWidth() - margin;
        float bottom = getHeight() - margin - (in ? size : 0);
        return new RectF(right - size, bottom - size, right, bottom);
    }
}
