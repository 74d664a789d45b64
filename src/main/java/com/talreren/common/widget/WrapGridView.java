/*
 * A GridView that asks for as much height as its content needs instead of being capped by the
 * parent, and that consumes no touch events of its own.
 */
package com.talreren.common.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.widget.GridView;

/**
 * 自适应大小GridView
 */
public class WrapGridView extends GridView {

    public WrapGridView(Context context) {
        super(context);
    }

    public WrapGridView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public WrapGridView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    /**
     * 不处理触摸事件
     */
    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // Returning false leaves each touch unconsumed, so the grid itself does not scroll and the
        // event is passed back to its parent.
        return false;
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // 高度按内容展开，不受父布局限制
        int expandHeightSpec = View.MeasureSpec.makeMeasureSpec(Integer.MAX_VALUE >> 2, View.MeasureSpec
            .AT_MOST);
        // AT_MOST with Integer.MAX_VALUE >> 2 fits within a MeasureSpec's size bits and lets the
        // grid take the height of all its rows.
        super.onMeasure(widthMeasureSpec, expandHeightSpec);
    }

}
