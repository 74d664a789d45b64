/*
 * Wraps an EditText that sits inside a ScrollView, NestedScrollView or RecyclerView. Callers
 * register the parents and the EditText through setters. On ACTION_DOWN the interceptor compares
 * the text's line count with a threshold and may ask each registered parent not to intercept, and
 * ACTION_UP lets them intercept again. The interception result itself is always left to
 * FrameLayout.
 */
package com.talreren.common.widget.scroll_view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ScrollView;

import androidx.core.widget.NestedScrollView;
import androidx.recyclerview.widget.RecyclerView;

public class EditTextScrollViewMiddleView extends FrameLayout {
    private EditText mEditText;
    //editText显示多少行时开始滑动，默认0行
    private int showLineMax = 0;
    /**
     * Any of the three parents may be null; only the ones that are set are told to stop or resume
     * intercepting.
     */
    private ScrollView parentScrollview;
    private NestedScrollView parentNestedScrollview;
    private RecyclerView parentRecyclerView;

    public EditTextScrollViewMiddleView(Context context) {
        super(context);
    }

    public EditTextScrollViewMiddleView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public EditTextScrollViewMiddleView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    public void setParentScrollview(ScrollView parentScrollview) {
        this.parentScrollview = parentScrollview;
    }

    public void setParentNestedScrollview(NestedScrollView parentNestedScrollview) {
        this.parentNestedScrollview = parentNestedScrollview;
    }

    public void setParentRecyclerView(RecyclerView parentRecyclerView) {
        this.parentRecyclerView = parentRecyclerView;
    }

    public void setEditText(EditText mEditText) {
        this.mEditText = mEditText;
        if (this.mEditText != null) {
            // The threshold is how many lines fit in the declared height, by integer division: 200
            // px tall with 50 px lines gives 4. A WRAP_CONTENT height of -2 gives 0, so any
            // non-empty text meets it. Layout params must already be set when this is called.
            showLineMax = this.mEditText.getLayoutParams().height / this.mEditText.getLineHeight();
        }
    }

    public EditText getEditText() {
        return mEditText;
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        // With no parent registered there is nothing to coordinate.
        if (parentScrollview == null && parentNestedScrollview == null && parentRecyclerView == null ) {
            return super.onInterceptTouchEvent(ev);
        }
        // The parent is blocked only when the press starts on non-empty text that already reaches
        // the threshold line count.
        if (ev.getAction() == MotionEvent.ACTION_DOWN
                && null != mEditText
                && mEditText.getLineCount() >= showLineMax
                && mEditText.getText().length() > 0) {
            setParentScrollAble(false);
        } else if (ev.getAction() == MotionEvent.ACTION_UP) {
            setParentScrollAble(true);
        }
        return super.onInterceptTouchEvent(ev);
    }

    /**
     * 当手指触摸ScrollView的时候，通知父scrollview不要拦截，只让自己处理
     *
     * @param flag true：允许父View拦截事件，false：不允许
     */
    private void setParentScrollAble(boolean flag) {
        if (null != parentScrollview) {
            parentScrollview.requestDisallowInterceptTouchEvent(!flag);
        }
        if (null != parentNestedScrollview) {
            parentNestedScrollview.requestDisallowInterceptTouchEvent(!flag);
        }
        if (null != parentRecyclerView) {
            parentRecyclerView.requestDisallowInterceptTouchEvent(!flag);
        }
    }


}
