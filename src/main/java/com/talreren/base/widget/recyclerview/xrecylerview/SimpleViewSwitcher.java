package com.talreren.base.widget.recyclerview.xrecylerview;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

/**
 * Holds one view at a time (a loading indicator in the refresh headers), centred.
 */
public class SimpleViewSwitcher extends FrameLayout {

    public SimpleViewSwitcher(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /**
     * Shows view in place of the one shown before.
     */
    public void setView(View view) {
        removeAllViews();
        addView(view, new LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT, Gravity.CENTER));
    }
}
