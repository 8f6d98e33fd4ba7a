package com.velleria.zebra.framework.library.circleindicator;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.widget.LinearLayout;

/**
 * Row of dots under a ViewPager, one per page, the dot of the page shown filled in white.
 */
public class CircleIndicator extends LinearLayout {

    private ViewPager viewPager;
    private final ViewPager.OnPageChangeListener pageListener = new ViewPager.SimpleOnPageChangeListener() {
        @Override
        public void onPageSelected(int position) {
            showSelected(position);
        }
    };
    private boolean loop;
    private int count;

    public CircleIndicator(Context context, AttributeSet attrs) {
        super(context, attrs);
        setGravity(Gravity.CENTER);
    }

    /**
     * One dot per page of the pager's adapter.
     */
    public void setViewPager(ViewPager viewPager) {
        setViewPager(viewPager, false, viewPager.getAdapter() == null ? 0 : viewPager.getAdapter().getCount());
    }

    /**
     * count dots. With loop the pages go round: page n shows as dot n % count; without it pages past
     * the last dot show as the last dot.
     */
    public void setViewPager(ViewPager viewPager, boolean loop, int count) {
        if (this.viewPager != null) {
            this.viewPager.removeOnPageChangeListener(pageListener);
        }
        this.viewPager = viewPager;
        this.loop = loop;
        this.count = count;
        viewPager.addOnPageChangeListener(pageListener);
        removeAllViews();
        int size = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 6, getResources().getDisplayMetrics());
        for (int i = 0; i < count; i++) {
            View dot = new View(getContext());
            LayoutParams lp = new LayoutParams(size, size);
            lp.leftMargin = lp.rightMargin = size / 2;
            addView(dot, lp);
        }
        showSelected(viewPager.getCurrentItem());
    }

    private void showSelected(int position) {
        if (count == 0) {
            return;
        }
        int selected = loop ? position % count : Math.min(position, count - 1);
        for (int i = 0; i < getChildCount(); i++) {
            GradientDrawable circle = new GradientDrawable();
            circle.setShape(GradientDrawable.OVAL);
            circle.setColor(i == selected ? Color.WHITE : Color.parseColor("#80FFFFFF"));
            getChildAt(i).setBackgroundDrawable(circle);
        }
    }
}
