package wyb.wykj.com.wuyoubao.custom.wheel.views;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.ValueAnimator;
import android.content.Context;
import android.database.DataSetObserver;
import android.util.AttributeSet;
import android.util.SparseArray;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.widget.LinearLayout;

import java.util.ArrayList;
import java.util.List;

import wyb.wykj.com.wuyoubao.custom.wheel.adapters.WheelViewAdapter;

/**
 * 滚轮: shows the adapter's items in a column of visibleItems rows with the current item in the
 * middle row. Dragging moves the items and changes the current item one row at a time; on release
 * the wheel settles on the nearest item. A tap that does not drag reports the item tapped.
 */
public class WheelView extends LinearLayout {

    private static final int DEF_VISIBLE_ITEMS = 5;
    private static final int SETTLE_DURATION = 200;

    private int visibleItems = DEF_VISIBLE_ITEMS;
    private int currentItem = 0;
    private WheelViewAdapter viewAdapter;

    // each item keeps its own view, so an item is always shown by the same view
    private final SparseArray<View> itemViews = new SparseArray<View>();
    private final List<View> emptyViews = new ArrayList<View>();

    private int itemHeight;
    // how far the items are dragged down from where the current item sits in the middle row
    private int scrollingOffset;
    private boolean isScrollingPerformed;
    private float downY;
    private float lastTouchedY;
    private ValueAnimator settleAnimator;
    private final int touchSlop;

    private final List<OnWheelChangedListener> changingListeners = new ArrayList<OnWheelChangedListener>();
    private final List<OnWheelScrollListener> scrollingListeners = new ArrayList<OnWheelScrollListener>();
    private final List<OnWheelClickedListener> clickingListeners = new ArrayList<OnWheelClickedListener>();

    private final DataSetObserver dataObserver = new DataSetObserver() {
        @Override
        public void onChanged() {
            resetItems();
        }

        @Override
        public void onInvalidated() {
            resetItems();
        }
    };

    public WheelView(Context context) {
        this(context, null);
    }

    public WheelView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(VERTICAL);
        touchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
    }

    public void setVisibleItems(int count) {
        visibleItems = count;
        buildItems();
    }

    public void setViewAdapter(WheelViewAdapter viewAdapter) {
        if (this.viewAdapter != null) {
            this.viewAdapter.unregisterDataSetObserver(dataObserver);
        }
        this.viewAdapter = viewAdapter;
        if (viewAdapter != null) {
            viewAdapter.registerDataSetObserver(dataObserver);
        }
        resetItems();
    }

    public WheelViewAdapter getViewAdapter() {
        return viewAdapter;
    }

    public int getCurrentItem() {
        return currentItem;
    }

    public void setCurrentItem(int index) {
        setCurrentItem(index, false);
    }

    /**
     * Makes the item at index current, kept within the adapter's items. With animated the items
     * glide into place from where they were.
     */
    public void setCurrentItem(int index, boolean animated) {
        if (viewAdapter == null || viewAdapter.getItemsCount() == 0) {
            currentItem = Math.max(0, index);
            return;
        }
        index = Math.max(0, Math.min(viewAdapter.getItemsCount() - 1, index));
        if (index == currentItem) {
            return;
        }
        if (animated) {
            scrollingOffset += (index - currentItem) * itemHeight;
        }
        moveTo(index);
        if (animated) {
            settle();
        }
    }

    public void addChangingListener(OnWheelChangedListener listener) {
        changingListeners.add(listener);
    }

    public void addScrollingListener(OnWheelScrollListener listener) {
        scrollingListeners.add(listener);
    }

    public void addClickingListener(OnWheelClickedListener listener) {
        clickingListeners.add(listener);
    }

    protected void notifyChangingListeners(int oldValue, int newValue) {
        for (OnWheelChangedListener listener : new ArrayList<OnWheelChangedListener>(changingListeners)) {
            listener.onChanged(this, oldValue, newValue);
        }
    }

    private void resetItems() {
        itemViews.clear();
        emptyViews.clear();
        if (viewAdapter != null) {
            currentItem = Math.max(0, Math.min(viewAdapter.getItemsCount() - 1, currentItem));
        }
        buildItems();
    }

    /**
     * Puts in the views of the visible items plus one more above and below, which come into sight
     * while dragging.
     */
    private void buildItems() {
        removeAllViews();
        if (viewAdapter == null) {
            return;
        }
        int half = visibleItems / 2 + 1;
        int empty = 0;
        for (int i = currentItem - half; i <= currentItem + half; i++) {
            View view;
            if (i >= 0 && i < viewAdapter.getItemsCount()) {
                view = viewAdapter.getItem(i, itemViews.get(i), this);
                itemViews.put(i, view);
            } else {
                View cached = empty < emptyViews.size() ? emptyViews.get(empty) : null;
                view = viewAdapter.getEmptyItem(cached, this);
                if (cached == null) {
                    emptyViews.add(view);
                }
                empty++;
            }
            if (view != null) {
                addView(view, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
            }
        }
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED));
        itemHeight = getChildCount() > 0 ? getChildAt(0).getMeasuredHeight() : 0;
        int height = itemHeight * visibleItems + getPaddingTop() + getPaddingBottom();
        setMeasuredDimension(getMeasuredWidth(), resolveSize(height, heightMeasureSpec));
    }

    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        super.onLayout(changed, l, t, r, b);
        updateScroll();
    }

    // puts the current item in the middle row, moved by the dragged offset
    private void updateScroll() {
        int half = visibleItems / 2 + 1;
        int middle = getPaddingTop() + itemHeight * half + itemHeight / 2;
        scrollTo(0, middle - getHeight() / 2 - scrollingOffset);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (!isEnabled() || viewAdapter == null || viewAdapter.getItemsCount() == 0) {
            return false;
        }
        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:
                downY = lastTouchedY = event.getY();
                if (settleAnimator != null) {
                    settleAnimator.cancel();
                }
                if (getParent() != null) {
                    getParent().requestDisallowInterceptTouchEvent(true);
                }
                break;
            case MotionEvent.ACTION_MOVE:
                if (!isScrollingPerformed && Math.abs(event.getY() - downY) > touchSlop) {
                    isScrollingPerformed = true;
                    for (OnWheelScrollListener listener : new ArrayList<OnWheelScrollListener>(scrollingListeners)) {
                        listener.onScrollingStarted(this);
                    }
                }
                if (isScrollingPerformed) {
                    doScroll((int) (event.getY() - lastTouchedY));
                    lastTouchedY = event.getY();
                }
                break;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                if (isScrollingPerformed) {
                    if (Math.abs(scrollingOffset) > itemHeight / 2) {
                        int step = scrollingOffset > 0 ? 1 : -1;
                        scrollingOffset -= step * itemHeight;
                        moveTo(currentItem - step);
                    }
                    settle();
                } else if (event.getAction() == MotionEvent.ACTION_UP && itemHeight > 0) {
                    int item = currentItem + Math.round((event.getY() - getHeight() / 2f) / itemHeight);
                    if (item >= 0 && item < viewAdapter.getItemsCount()) {
                        for (OnWheelClickedListener listener : new ArrayList<OnWheelClickedListener>(clickingListeners)) {
                            listener.onItemClicked(this, item);
                        }
                    }
                }
                break;
        }
        return true;
    }

    /**
     * Drags the items by delta pixels, no further than the first item down to or the last item up
     * to the middle row. Each whole row passed makes the next item current.
     */
    private void doScroll(int delta) {
        int maxOffset = currentItem * itemHeight;
        int minOffset = -(viewAdapter.getItemsCount() - 1 - currentItem) * itemHeight;
        scrollingOffset = Math.max(minOffset, Math.min(maxOffset, scrollingOffset + delta));
        int steps = itemHeight == 0 ? 0 : scrollingOffset / itemHeight;
        if (steps != 0) {
            scrollingOffset -= steps * itemHeight;
            moveTo(currentItem - steps);
        }
        updateScroll();
    }

    private void moveTo(int index) {
        int old = currentItem;
        currentItem = index;
        buildItems();
        notifyChangingListeners(old, currentItem);
    }

    // glides what is left of the offset back to 0, then reports the end of the scroll
    private void settle() {
        // cancel() runs the old animator's end listener, which sets the offset to 0, so the
        // offset is kept across it.
        int offset = scrollingOffset;
        if (settleAnimator != null) {
            settleAnimator.cancel();
        }
        scrollingOffset = offset;
        settleAnimator = ValueAnimator.ofInt(scrollingOffset, 0);
        settleAnimator.setDuration(SETTLE_DURATION);
        settleAnimator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                scrollingOffset = (Integer) animation.getAnimatedValue();
                updateScroll();
            }
        });
        settleAnimator.addListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationEnd(Animator animation) {
                scrollingOffset = 0;
                updateScroll();
                if (isScrollingPerformed) {
                    isScrollingPerformed = false;
                    for (OnWheelScrollListener listener : new ArrayList<OnWheelScrollListener>(scrollingListeners)) {
                        listener.onScrollingFinished(WheelView.this);
                    }
                }
            }
        });
        settleAnimator.start();
    }
}
