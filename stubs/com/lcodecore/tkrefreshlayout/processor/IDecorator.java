// Stand-in for com.lcodecore.tkrefreshlayout.processor.IDecorator (TwinklingRefreshLayout pull-to-refresh library, not served by any registry).
package com.lcodecore.tkrefreshlayout.processor;

import android.view.MotionEvent;

/**
 * Turns the touch events of a {@link com.lcodecore.tkrefreshlayout.TwinklingRefreshLayout} into
 * pulls. The layout asks interceptTouchEvent from onInterceptTouchEvent and dealTouchEvent from
 * onTouchEvent.
 */
public interface IDecorator {

    boolean interceptTouchEvent(MotionEvent ev);

    boolean dealTouchEvent(MotionEvent ev);
}
