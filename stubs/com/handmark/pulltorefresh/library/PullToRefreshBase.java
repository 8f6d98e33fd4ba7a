// Stand-in for the pull-to-refresh library's base view (com.handmark.pulltorefresh.library): a
// vertical wrapper around a scrolling view. Pulling down at the top (and, in mode BOTH, up at the
// bottom) past a threshold starts a refresh: an indicator row shows and the listeners hear of it,
// until onRefreshComplete or setState(RESET). setRefreshing starts a refresh from the top by code.
// Views that a layout places inside the wrapper go into the scrolling view, when it holds views.
package com.handmark.pulltorefresh.library;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.LinearLayout;
import android.widget.TextView;

public abstract class PullToRefreshBase<T extends View> extends LinearLayout {

    /**
     * The library's Mode also has DISABLED, PULL_FROM_END and MANUAL_REFRESH_ONLY.
     */
    public enum Mode {
        PULL_FROM_START,
        BOTH
    }

    /**
     * The library's State also has PULL_TO_REFRESH, RELEASE_TO_REFRESH, MANUAL_REFRESHING and
     * OVERSCROLLING.
     */
    public enum State {
        RESET,
        REFRESHING
    }

    public interface OnRefreshListener<V extends View> {
        void onRefresh(PullToRefreshBase<V> refreshView);
    }

    public interface OnRefreshListener2<V extends View> {
        void onPullDownToRefresh(PullToRefreshBase<V> refreshView);

        void onPullUpToRefresh(PullToRefreshBase<V> refreshView);
    }

    private final T refreshableView;
    private final TextView startIndicator;
    private final TextView endIndicator;
    private final int touchSlop;
    private final int threshold;
    private Mode mode = Mode.PULL_FROM_START;
    private State state = State.RESET;
    private OnRefreshListener<T> onRefreshListener;
    private OnRefreshListener2<T> onRefreshListener2;
    private float downY;
    private boolean pulling;
    private boolean fromStart;

    public PullToRefreshBase(Context context) {
        this(context, null);
    }

    public PullToRefreshBase(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(VERTICAL);
        touchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
        threshold = (int) (56 * getResources().getDisplayMetrics().density);
        startIndicator = indicator(context);
        endIndicator = indicator(context);
        refreshableView = createRefreshableView(context);
        placeViews(startIndicator, refreshableView, endIndicator);
    }

    protected abstract T createRefreshableView(Context context);

    protected abstract boolean isReadyForPullStart();

    protected abstract boolean isReadyForPullEnd();

    /** By default the indicators stand above and below the scrolling view. */
    protected void placeViews(View start, T refreshable, View end) {
        super.addView(start, -1, new LayoutParams(LayoutParams.MATCH_PARENT, 0));
        super.addView(refreshable, -1, new LayoutParams(LayoutParams.MATCH_PARENT, 0, 1f));
        super.addView(end, -1, new LayoutParams(LayoutParams.MATCH_PARENT, 0));
    }

    public final T getRefreshableView() {
        return refreshableView;
    }

    public void setMode(Mode mode) {
        this.mode = mode;
    }

    /**
     * Both listener kinds are kept here and both hear of each refresh; in the library, setting one
     * kind clears the other.
     */
    public void setOnRefreshListener(OnRefreshListener<T> listener) {
        onRefreshListener = listener;
    }

    public void setOnRefreshListener(OnRefreshListener2<T> listener) {
        onRefreshListener2 = listener;
    }

    /** Starts a refresh from the top, as a pull down would; with showIndicator the indicator shows. */
    public void setRefreshing(boolean showIndicator) {
        if (state != State.REFRESHING) {
            refresh(true, showIndicator);
        }
    }

    public void onRefreshComplete() {
        if (state == State.REFRESHING) {
            setState(State.RESET);
        }
    }

    public void setState(State state) {
        if (state == State.REFRESHING) {
            setRefreshing(true);
            return;
        }
        this.state = State.RESET;
        pulling = false;
        setIndicator(startIndicator, 0, null);
        setIndicator(endIndicator, 0, null);
    }

    @Override
    public void addView(View child, int index, ViewGroup.LayoutParams params) {
        // When the scrolling view takes no children (not a ViewGroup, or an AdapterView, whose
        // addView throws), the child joins the wrapper itself; the library throws for a scrolling
        // view that is not a ViewGroup.
        if (refreshableView instanceof ViewGroup && !(refreshableView instanceof AdapterView)) {
            ((ViewGroup) refreshableView).addView(child, index, params);
        } else {
            super.addView(child, index, params);
        }
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent event) {
        if (event.getActionMasked() == MotionEvent.ACTION_DOWN) {
            downY = event.getY();
            pulling = false;
        } else if (event.getActionMasked() == MotionEvent.ACTION_MOVE && !pulling) {
            startPullIfReady(event.getY());
        }
        return pulling;
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                downY = event.getY();
                pulling = false;
                return true;
            case MotionEvent.ACTION_MOVE:
                if (!pulling) {
                    startPullIfReady(event.getY());
                }
                if (pulling) {
                    int pulled = (int) Math.abs(event.getY() - downY) / 2;
                    boolean ready = pulled >= threshold;
                    setIndicator(fromStart ? startIndicator : endIndicator, pulled,
                            fromStart ? (ready ? "松开刷新" : "下拉刷新") : (ready ? "松开加载" : "上拉加载更多"));
                }
                return true;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                if (pulling) {
                    pulling = false;
                    // Only a lift past the threshold starts a refresh here, even with no listener
                    // set; the library treats a cancel like a lift and starts a refresh only when
                    // a listener is set.
                    if (event.getActionMasked() == MotionEvent.ACTION_UP
                            && Math.abs(event.getY() - downY) / 2 >= threshold) {
                        refresh(fromStart, true);
                    } else {
                        setState(State.RESET);
                    }
                }
                return true;
            default:
                return super.onTouchEvent(event);
        }
    }

    private void startPullIfReady(float y) {
        if (state == State.REFRESHING) {
            return;
        }
        float dy = y - downY;
        if (dy > touchSlop && isReadyForPullStart()) {
            pulling = true;
            fromStart = true;
        } else if (dy < -touchSlop && mode == Mode.BOTH && isReadyForPullEnd()) {
            pulling = true;
            fromStart = false;
        }
    }

    private void refresh(boolean start, boolean showIndicator) {
        state = State.REFRESHING;
        setIndicator(start ? startIndicator : endIndicator, showIndicator ? threshold : 0, "正在加载...");
        setIndicator(start ? endIndicator : startIndicator, 0, null);
        if (onRefreshListener != null) {
            onRefreshListener.onRefresh(this);
        }
        if (onRefreshListener2 != null) {
            if (start) {
                onRefreshListener2.onPullDownToRefresh(this);
            } else {
                onRefreshListener2.onPullUpToRefresh(this);
            }
        }
    }

    private static TextView indicator(Context context) {
        TextView indicator = new TextView(context);
        indicator.setGravity(Gravity.CENTER);
        return indicator;
    }

    private static void setIndicator(TextView indicator, int height, String text) {
        indicator.setText(text);
        ViewGroup.LayoutParams params = indicator.getLayoutParams();
        if (params != null && params.height != height) {
            params.height = height;
            indicator.setLayoutParams(params);
        }
    }
}
