/*
 * Acts as the ViewPager's own page-change listener. setViewPager moves that listener from any
 * previous pager, builds the tabs with notifyDataSetChanged, then selects the initial page;
 * setCurrentItem and notifyDataSetChanged need a pager set first. Page callbacks write
 * currentPosition and currentPositionOffset, which onDraw reads to slide the underline between a
 * tab and the next. Tab colours change only on a full selection through updateTabs. Each callback
 * is then passed on to the outside listener.
 */
package wyb.wykj.com.wuyoubao.custom;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.widget.HorizontalScrollView;
import android.widget.LinearLayout;
import android.widget.TextView;

import wyb.wykj.com.wuyoubao.indicator.PageIndicator;

/**
 * Row of tabs over a ViewPager, one per page and titled with the page titles. The tab of the page
 * shown is coloured and underlined, the underline follows the pages while they are dragged, and a
 * tap on a tab shows its page. Tabs share the width when they fit and scroll when they do not.
 */
public class SmartTabLayout extends HorizontalScrollView implements PageIndicator {

    private static final int SELECTED_COLOR = Color.parseColor("#52ABF0");
    private static final int NORMAL_COLOR = Color.parseColor("#929292");

    /**
     * The scroll view's only child, holding one TextView per page in page order, so a child's
     * index is its page.
     */
    private final LinearLayout tabsContainer;
    private final Paint indicatorPaint = new Paint();
    /**
     * The underline thickness and the tab side padding, in pixels converted from 2 dp and 12 dp.
     */
    private final int indicatorHeight;
    private final int tabPadding;
    private ViewPager pager;
    private ViewPager.OnPageChangeListener listener;
    private int currentPosition;
    /**
     * How far, from 0 to 1, the pager has moved from currentPosition toward the next page.
     */
    private float currentPositionOffset;

    public SmartTabLayout(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public SmartTabLayout(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        // fillViewport stretches the container across the view when the tabs are narrower, so
        // their weights share the spare width.
        setFillViewport(true);
        setHorizontalScrollBarEnabled(false);
        // Without this the view group skips onDraw and the underline is never drawn.
        setWillNotDraw(false);
        tabsContainer = new LinearLayout(context);
        tabsContainer.setOrientation(LinearLayout.HORIZONTAL);
        addView(tabsContainer, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
        indicatorHeight = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 2, getResources().getDisplayMetrics());
        tabPadding = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 12, getResources().getDisplayMetrics());
        indicatorPaint.setColor(SELECTED_COLOR);
    }

    @Override
    public void setViewPager(ViewPager view) {
        setViewPager(view, view.getCurrentItem());
    }

    @Override
    public void setViewPager(ViewPager view, int initialPosition) {
        // Detaches from the old pager so it no longer drives this strip.
        if (pager != null) {
            pager.removeOnPageChangeListener(this);
        }
        pager = view;
        pager.addOnPageChangeListener(this);
        // The tabs must exist before setCurrentItem so that updateTabs has views to colour.
        notifyDataSetChanged();
        setCurrentItem(initialPosition);
    }

    @Override
    public void setCurrentItem(int item) {
        pager.setCurrentItem(item);
        // The page is read back from the pager rather than taken from item.
        currentPosition = pager.getCurrentItem();
        currentPositionOffset = 0;
        updateTabs();
    }

    /**
     * Page changes are handed on to this listener after the tabs follow them.
     */
    @Override
    public void setOnPageChangeListener(ViewPager.OnPageChangeListener listener) {
        this.listener = listener;
    }

    /**
     * Makes the tabs again from the pager's pages.
     */
    @Override
    public void notifyDataSetChanged() {
        tabsContainer.removeAllViews();
        PagerAdapter adapter = pager.getAdapter();
        // A pager without an adapter gets no tabs.
        int count = adapter == null ? 0 : adapter.getCount();
        for (int i = 0; i < count; i++) {
            final int position = i;
            TextView tab = new TextView(getContext());
            CharSequence title = adapter.getPageTitle(i);
            // A page without a title gets an empty tab.
            tab.setText(title == null ? "" : title);
            tab.setGravity(Gravity.CENTER);
            tab.setSingleLine();
            tab.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 14);
            tab.setPadding(tabPadding, 0, tabPadding, 0);
            tab.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The tap only moves the pager; colours follow when onPageSelected comes back.
                    pager.setCurrentItem(position);
                }
            });
            // With WRAP_CONTENT and weight 1, each tab takes its text width plus an equal share of
            // any spare width.
            tabsContainer.addView(tab, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.MATCH_PARENT, 1));
        }
        currentPosition = pager.getCurrentItem();
        updateTabs();
    }

    private void updateTabs() {
        for (int i = 0; i < tabsContainer.getChildCount(); i++) {
            ((TextView) tabsContainer.getChildAt(i)).setTextColor(i == currentPosition ? SELECTED_COLOR : NORMAL_COLOR);
        }
        invalidate();
    }

    @Override
    public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
        // position is the page on the left of the drag, and the offset is how far toward the next;
        // halfway from page 1 to page 2 gives 1 and 0.5.
        currentPosition = position;
        currentPositionOffset = positionOffset;
        View tab = tabsContainer.getChildAt(position);
        if (tab != null) {
            // keeps the tab of the page being shown in sight
            smoothScrollTo(tab.getLeft() + (int) (positionOffset * tab.getWidth()) - (getWidth() - tab.getWidth()) / 2, 0);
        }
        // Redraws the underline without recolouring the tabs.
        invalidate();
        if (listener != null) {
            listener.onPageScrolled(position, positionOffset, positionOffsetPixels);
        }
    }

    @Override
    public void onPageSelected(int position) {
        currentPosition = position;
        currentPositionOffset = 0;
        updateTabs();
        if (listener != null) {
            listener.onPageSelected(position);
        }
    }

    @Override
    public void onPageScrollStateChanged(int state) {
        if (listener != null) {
            listener.onPageScrollStateChanged(state);
        }
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        // getChildAt gives null outside the tab range, so an empty strip draws no underline.
        View tab = tabsContainer.getChildAt(currentPosition);
        if (tab == null) {
            return;
        }
        float left = tab.getLeft();
        float right = tab.getRight();
        View next = tabsContainer.getChildAt(currentPosition + 1);
        // The last tab has no next tab, so its underline stays in place.
        if (next != null && currentPositionOffset > 0f) {
            // Linear interpolation: a left edge of 0 moving toward a next left edge of 120 at
            // offset 0.25 gives 30.
            left += currentPositionOffset * (next.getLeft() - left);
            right += currentPositionOffset * (next.getRight() - right);
        }
        // The underline sits along the bottom edge, indicatorHeight pixels high.
        canvas.drawRect(left, getHeight() - indicatorHeight, right, getHeight(), indicatorPaint);
    }
}
