/*
 * Builds one centred TextView tab per pager page inside a horizontal LinearLayout and keeps tab
 * colours and scroll position in step with the pager. setViewPager rebuilds the tabs from the
 * adapter's titles and registers a page listener that remarks the selection and then forwards each
 * of the three page events to the listener set through setOnPageChangeListener. setCurrentItem
 * needs the pager set first, and selection marking does nothing until then.
 */
package com.ralsafen.finance.m131.view;

import android.content.Context;
import android.support.v4.content.ContextCompat;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.widget.HorizontalScrollView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.ralsafen.finance.R;
import com.ralsafen.finance.m000.util.DensityUtil;

/**
 * A scrolling strip of a ViewPager's page titles: a tap on a title opens its page, and the title
 * of the selected page is marked and scrolled to titleOffset pixels from the left edge. Page
 * changes are handed on to the listener set with setOnPageChangeListener.
 */
public class SlidingTabLayout extends HorizontalScrollView {
    /**
     * Holds the tabs; its child at index i is the tab for page i.
     */
    private final LinearLayout strip;
    private ViewPager viewPager;
    private ViewPager.OnPageChangeListener listener;
    /**
     * Pixels kept between the left edge and the selected tab; 0 scrolls the tab flush to the edge.
     */
    private int titleOffset;
    /**
     * Chooses the night title colour for unselected tabs.
     */
    private boolean night;

    public SlidingTabLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        setHorizontalScrollBarEnabled(false);
        strip = new LinearLayout(context);
        addView(strip, LayoutParams.WRAP_CONTENT, LayoutParams.MATCH_PARENT);
    }

    public void setThemeMode(boolean night) {
        this.night = night;
        // Recolours at once; returns without effect until a pager is set.
        markSelected();
    }

    public void setTitleOffset(int titleOffset) {
        this.titleOffset = titleOffset;
    }

    public void setOnPageChangeListener(ViewPager.OnPageChangeListener listener) {
        this.listener = listener;
    }

    public void setCurrentItem(int item) {
        viewPager.setCurrentItem(item);
    }

    public void setViewPager(ViewPager pager) {
        viewPager = pager;
        strip.removeAllViews();
        PagerAdapter adapter = pager.getAdapter();
        // 12dp of side padding converted to pixels for this screen's density.
        int padding = DensityUtil.dip2px(getContext(), 12);
        for (int i = 0; i < adapter.getCount(); i++) {
            TextView tab = new TextView(getContext());
            tab.setText(adapter.getPageTitle(i));
            tab.setGravity(Gravity.CENTER);
            tab.setPadding(padding, 0, padding, 0);
            // Copied to a final local so each click listener keeps its own page index.
            final int page = i;
            tab.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    viewPager.setCurrentItem(page);
                }
            });
            strip.addView(tab, LayoutParams.WRAP_CONTENT, LayoutParams.MATCH_PARENT);
        }
        pager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
                if (listener != null) listener.onPageScrolled(position, positionOffset, positionOffsetPixels);
            }

            @Override
            public void onPageSelected(int position) {
                // Recolours and scrolls the strip before forwarding, for taps and swipes alike.
                markSelected();
                if (listener != null) listener.onPageSelected(position);
            }

            @Override
            public void onPageScrollStateChanged(int state) {
                if (listener != null) listener.onPageScrollStateChanged(state);
            }
        });
        // Marks the pager's current page straight away, since no selection event arrives for it.
        markSelected();
    }

    /** The selected title in the accent colour, the others in the theme's title colour. */
    private void markSelected() {
        // Example: with titleOffset 40 and the selected tab's left at 300, the strip scrolls to
        // 260; a tab at 20 clamps to 0.
        if (viewPager == null) return;
        int current = viewPager.getCurrentItem();
        for (int i = 0; i < strip.getChildCount(); i++) {
            ((TextView) strip.getChildAt(i)).setTextColor(ContextCompat.getColor(getContext(), i == current
                    ? R.color.primary2 : night ? R.color.title_color_night : R.color.title_color));
        }
        // getChildAt returns null when current is outside the tabs, so the scroll is then skipped.
        View tab = strip.getChildAt(current);
        if (tab != null) smoothScrollTo(Math.max(0, tab.getLeft() - titleOffset), 0);
    }
}
