/*
 * Auto-paging ViewPager. startAutoScroll posts scrollTask on a main-looper handler, and the task
 * turns one page and re-posts itself every interval until stopAutoScroll clears the flag and the
 * pending post. A DurationScroller is put into the ViewPager by reflection at construction. Each
 * automatic turn sets its factor just for that turn, so only those turns get scaled durations.
 * With no adapter or a single page nothing moves.
 */
package com.talreren.base.widget.viewpager;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.util.AttributeSet;
import android.view.animation.Interpolator;
import android.widget.Scroller;

import androidx.viewpager.widget.PagerAdapter;
import androidx.viewpager.widget.ViewPager;

import java.lang.reflect.Field;

/**
 * ViewPager that turns to the next page by itself every interval (ms) while auto scroll is on; after the last page
 * it goes back to the first. The duration factor slows the page turns it makes itself.
 */
public class AutoScrollViewPager extends ViewPager {

    /**
     * The delay in ms, read each time the task is posted, so a new value takes effect from the
     * next scheduling.
     */
    private long interval = 1500;
    private double autoScrollFactor = 1.0;
    private boolean isAutoScroll;
    private DurationScroller scroller;
    private final Handler handler = new Handler(Looper.getMainLooper());

    private final Runnable scrollTask = new Runnable() {
        @Override
        public void run() {
            if (!isAutoScroll) {
                return;
            }
            scrollOnce();
            handler.postDelayed(this, interval);
        }
    };

    public AutoScrollViewPager(Context context) {
        this(context, null);
    }

    public AutoScrollViewPager(Context context, AttributeSet attrs) {
        super(context, attrs);
        setViewPagerScroller();
    }

    public void setInterval(long interval) {
        this.interval = interval;
    }

    public void setAutoScrollDurationFactor(double scrollFactor) {
        autoScrollFactor = scrollFactor;
    }

    public void startAutoScroll() {
        isAutoScroll = true;
        // Removing first keeps repeated starts from running two chains, which would turn pages
        // twice per interval.
        handler.removeCallbacks(scrollTask);
        handler.postDelayed(scrollTask, interval);
    }

    public void stopAutoScroll() {
        isAutoScroll = false;
        handler.removeCallbacks(scrollTask);
    }

    private void scrollOnce() {
        PagerAdapter adapter = getAdapter();
        int count = adapter == null ? 0 : adapter.getCount();
        if (count <= 1) {
            return;
        }
        int next = getCurrentItem() + 1;
        // For example, with 4 pages on page 3, next is 4, so it jumps to page 0 without animation
        // and leaves the factor untouched.
        if (next >= count) {
            setCurrentItem(0, false);
            return;
        }
        // scroller is null when reflection failed, and turns then keep ViewPager's normal
        // durations.
        if (scroller != null) {
            scroller.factor = autoScrollFactor;
        }
        setCurrentItem(next, true);
        // Reset right after the call so that swipes and other setCurrentItem calls are not scaled.
        if (scroller != null) {
            scroller.factor = 1;
        }
    }

    /** Puts a scroller whose duration can be scaled in place of the ViewPager's own (its private mScroller). */
    private void setViewPagerScroller() {
        try {
            Field scrollerField = ViewPager.class.getDeclaredField("mScroller");
            scrollerField.setAccessible(true);
            Field interpolatorField = ViewPager.class.getDeclaredField("sInterpolator");
            interpolatorField.setAccessible(true);
            // sInterpolator is static, hence get(null). Reusing it keeps the curve of ViewPager's
            // own scrolls.
            scroller = new DurationScroller(getContext(), (Interpolator) interpolatorField.get(null));
            scrollerField.set(this, scroller);
        } catch (ReflectiveOperationException e) {
            scroller = null;
        }
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        // Drops a pending turn. isAutoScroll keeps its value, and nothing here posts the task
        // again on reattach.
        handler.removeCallbacks(scrollTask);
    }

    private static class DurationScroller extends Scroller {
        double factor = 1;

        DurationScroller(Context context, Interpolator interpolator) {
            super(context, interpolator);
        }

        @Override
        public void startScroll(int startX, int startY, int dx, int dy, int duration) {
            // For example, a 400 ms scroll with factor 2.5 lasts 1000 ms. The product is truncated
            // to an int.
            super.startScroll(startX, startY, dx, dy, (int) (duration * factor));
        }
    }
}
