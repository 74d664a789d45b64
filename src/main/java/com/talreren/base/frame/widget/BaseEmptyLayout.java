package com.talreren.base.frame.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.FrameLayout;

/**
 * Overlay shown over a screen that has nothing to show. Subclasses are inflated from XML with the
 * subclass as the root tag; {@link #initViews()} runs once the children are inflated.
 */
public abstract class BaseEmptyLayout extends FrameLayout {

    public BaseEmptyLayout(Context context) {
        super(context);
    }

    public BaseEmptyLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public BaseEmptyLayout(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
        initViews();
    }

    /**
     * Looks up the child views; called from onFinishInflate.
     */
    public abstract void initViews();

    /**
     * 0 hides the image.
     */
    public abstract void setEmptyImgRes(int imgRes);

    /**
     * An empty text shows the default tips.
     */
    public abstract void setEmptyTips(String tips);
}
