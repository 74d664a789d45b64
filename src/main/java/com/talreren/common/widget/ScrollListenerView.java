/*
 * A ScrollView that passes each scroll position change to one optional listener. The listener gets
 * the new vertical offset first, then the new and old coordinates together.
 */
package com.talreren.common.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ScrollView;

/**
 * 监听滚动事件
 */
public class ScrollListenerView extends ScrollView {

    private OnScrollListener onScrollListener;

    public ScrollListenerView(Context context) {
        this(context, null);
    }

    public ScrollListenerView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public ScrollListenerView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    /**
     * Setting another listener replaces the previous one, and null stops the callbacks.
     */
    public void setOnScrollListener(OnScrollListener onScrollListener) {
        this.onScrollListener = onScrollListener;
    }

    @Override
    protected void onScrollChanged(int l, int t, int oldl, int oldt) {
        super.onScrollChanged(l, t, oldl, oldt);
        // The listener is called on every position change, after ScrollView's own handling.
        if (onScrollListener != null) {
            onScrollListener.onScroll(t);
            onScrollListener.onScrollChange(l, t, oldl, oldt);
        }
    }

    public interface OnScrollListener {
        /**
         * 滚动
         */
        void onScroll(int scrollY);

        /**
         * 滚动发生变化
         */
        void onScrollChange(int l, int t, int oldl, int oldt);
    }
}
