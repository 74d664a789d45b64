package com.talreren.business.widget;

import android.app.Activity;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.PopupWindow;

/**
 * A popup whose content is the layout {@link #getLayoutId()}; {@link #init()} binds it once it is inflated. The popup
 * is as wide as {@link #overrideWidth()} (the screen by default), wraps its content's height and closes on a touch
 * outside it.
 */
public abstract class BasePopupWindow extends PopupWindow {

    private final View mContentView;

    public BasePopupWindow(Activity activity) {
        super(activity);
        mContentView = LayoutInflater.from(activity).inflate(getLayoutId(), null);
        setContentView(mContentView);
        setWidth(overrideWidth());
        setHeight(ViewGroup.LayoutParams.WRAP_CONTENT);
        setFocusable(true);
        setOutsideTouchable(true);
        setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        init();
    }

    protected abstract int getLayoutId();

    protected abstract void init();

    protected int overrideWidth() {
        return ViewGroup.LayoutParams.MATCH_PARENT;
    }

    public <T extends View> T find(int id) {
        return mContentView.findViewById(id);
    }
}
