/*
 * Fills a FlowLayout with the views of a LabelAdapter. setAdapter discards the current children
 * and adds one view per item, in list order. Changing the adapter's data shows nothing new until
 * setAdapter is called again.
 */
package com.talreren.business.widget.label_layout;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;

import com.talreren.base.widget.FlowLayout;

/**
 * A {@link FlowLayout} whose labels come from a {@link LabelAdapter}.
 */
public class LabelLayout extends FlowLayout {

    private LabelAdapter<?> mAdapter;

    public LabelLayout(Context context) {
        super(context);
    }

    public LabelLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public LabelLayout(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    public LabelAdapter<?> getAdapter() {
        return mAdapter;
    }

    /**
     * Replaces the labels shown with the adapter's views.
     */
    public void setAdapter(LabelAdapter<?> adapter) {
        mAdapter = adapter;
        removeAllViews();
        // A null adapter leaves the layout empty.
        if (adapter != null) {
            for (int i = 0; i < adapter.getCount(); i++) {
                addView(getLabelView(adapter, i));
            }
        }
    }

    /**
     * Capturing the wildcard as T lets getItem's result be passed back to getView.
     */
    private <T> View getLabelView(LabelAdapter<T> adapter, int position) {
        return adapter.getView(this, position, adapter.getItem(position));
    }
}
