/*
 * Extends the scroll-reporting ScrollView to tell a second listener when the content reaches its
 * top or bottom. Each arrival fires once and sets a flag. A Handler message clears that flag 100
 * ms later, so arrivals inside that window are not reported again. Positions between the two ends
 * go to the same listener's onScroll and onScrollChange. The listener set on the parent class
 * keeps getting every change. Scrolling is only possible through manualScrollTo, because scrollTo
 * is overridden to do nothing.
 */
package com.talreren.common.widget;

import android.content.Context;
import android.os.Handler;
import android.os.Message;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

/**
 * 到顶部和底部的回调
 */
public class ScrollListenerBottomTopView extends ScrollListenerView {

    private static final int CODE_TO_START = 0X01;
    private static final int CODE_TO_END = 0X02;

    private OnScrollBottomTopListener onScrollBottomTopListener;

    private boolean isScrollToStart = false;
    private boolean isScrollToEnd = false;

    public ScrollListenerBottomTopView(Context context) {
        this(context,null);
    }

    public ScrollListenerBottomTopView(Context context, AttributeSet attrs) {
        this(context, attrs,0);
    }

    public ScrollListenerBottomTopView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    public void setOnScrollBottomTopListener(OnScrollBottomTopListener onScrollBottomTopListener) {
        this.onScrollBottomTopListener = onScrollBottomTopListener;
    }

    /**
     * Any call routed through this override is dropped, so code must use manualScrollTo to move
     * the content.
     */
    @Override
    public void scrollTo(int x, int y) {
        // 屏蔽系统滚动，只能通过manualScrollTo滚动
    }

    public void manualScrollTo(int x, int y) {
        super.scrollTo(x, y);
    }


    @Override
    protected void onScrollChanged(int l, int t, int oldl, int oldt) {
        super.onScrollChanged(l, t, oldl, oldt);
        if (onScrollBottomTopListener != null) {
            boolean isToStart = false;
            boolean isToEnd = false;
            // The top is detected from the current scroll offset, not from t.
            if (getScrollY() == 0) {
                isToStart = true;
                if (!isScrollToStart) {
                    isScrollToStart = true;
                    // The flag blocks repeat callbacks until the delayed message clears it; after
                    // that, another change at the top fires onScrollToTop again.
                    mHandler.sendEmptyMessageDelayed(CODE_TO_START,100);
                    onScrollBottomTopListener.onScrollToTop();
                }
            } else {
                View view = getChildAt(0);
                // The bottom counts only on an exact match. For example, a 1500 px child in a 500
                // px view is at the end when scrollY is 1000.
                if (view != null && view.getMeasuredHeight() == getScrollY() + getHeight()) {
                    isToEnd = true;
                    if (!isScrollToEnd) {
                        isScrollToEnd = true;
                        mHandler.sendEmptyMessageDelayed(CODE_TO_END,100);
                        onScrollBottomTopListener.onScrollToBottom();
                    }
                }

            }
            // At either end this listener gets no onScroll or onScrollChange, only the edge
            // callback, and that only when its flag was clear.
            if (!isToStart && !isToEnd) {
                onScrollBottomTopListener.onScroll(t);
                onScrollBottomTopListener.onScrollChange(l, t, oldl, oldt);
            }
        }
    }

    /**
     * Created with no looper argument, the Handler runs on the looper of the thread that builds
     * the view. The flag resets therefore happen there.
     */
    private Handler mHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            switch (msg.what) {
                case CODE_TO_START:
                    isScrollToStart = false;
                    break;
                case CODE_TO_END:
                    isScrollToEnd = false;
                    break;

                default:
                    break;
            }
        }
    };

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        // Drops any pending flag resets and clears the flags directly.
        mHandler.removeCallbacksAndMessages(null);
        isScrollToStart = false;
        isScrollToEnd = false;
    }

    /**
     * The three touch overrides only pass through to ScrollView, so touch handling is unchanged.
     */
    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        return super.dispatchTouchEvent(ev);
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        return super.onInterceptTouchEvent(ev);
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        return super.onTouchEvent(ev);
    }

    /**
     * Extends OnScrollListener, so an implementer must also supply onScroll and onScrollChange. In
     * this subclass those two are only called away from the ends.
     */
    public interface OnScrollBottomTopListener extends OnScrollListener {
        /**
         * 滚动到顶部
         */
        void onScrollToTop();

        /**
         * 滚动到底部
         */
        void onScrollToBottom();

    }


}
