/*
 * Nested scroll view that reports every change of scroll position to one optional listener.
 * onScrollChanged lets the base class update first, then calls onScroll with the new vertical
 * offset and onScrollChange with the new and old offsets, in that order.
 */
package com.talreren.common.widget;

import android.content.Context;
import android.util.AttributeSet;

import androidx.core.widget.NestedScrollView;

public class NestedScrollListenerView extends NestedScrollView {
    private OnScrollListener onScrollListener;

    public NestedScrollListenerView(Context context) {
        // The constructors chain down to the three-argument one with a null attribute set and
        // style 0.
        this(context, null);
    }

    public NestedScrollListenerView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public NestedScrollListenerView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    public interface OnScrollListener {
        void onScroll(int scrollY);

        void onScrollChange(int l, int t, int oldl, int oldt);
    }

    public void setOnScrollListener(OnScrollListener onScrollListener) {
        this.onScrollListener = onScrollListener;
    }

    @Override
    protected void onScrollChanged(int l, int t, int oldl, int oldt) {
        super.onScrollChanged(l, t, oldl, oldt);
        if (onScrollListener != null) {
            // 滑动的距离
            int scrollY = t;
            onScrollListener.onScroll(scrollY);
            onScrollListener.onScrollChange(l, t, oldl, oldt);
        }
    }
}
