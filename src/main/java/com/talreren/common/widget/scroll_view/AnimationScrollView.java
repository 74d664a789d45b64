/*
 * A ScrollView whose scrollBy and scrollTo calls are ignored while a flag is off. The flag starts
 * true, so the view behaves as a plain ScrollView until setScrollEnable(false) is called.
 */
package com.talreren.common.widget.scroll_view;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ScrollView;

/**
 * 可禁用scrollBy和scrollTo的ScrollView
 */
public class AnimationScrollView extends ScrollView {
    /**
     * 是否允许scrollView滑动
     */
    private boolean isScrollEnable = true;

    public AnimationScrollView(Context context) {
        super(context);
    }

    public AnimationScrollView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public AnimationScrollView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @Override
    public void scrollBy(int x, int y) {
        if (isScrollEnable) {
            super.scrollBy(x, y);
        }
    }

    @Override
    public void scrollTo(int x, int y) {
        // Both overrides check the same flag, so turning it off keeps the current offset until the
        // flag is turned back on.
        if (isScrollEnable) {
            super.scrollTo(x, y);
        }
    }

    /**
     * 是否允许ScrollView滑动
     */
    public void setScrollEnable(boolean scrollEnable) {
        isScrollEnable = scrollEnable;
    }
}
