package com.talreren.common.widget;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.view.Gravity;
import android.view.View;
import android.view.Window;

/**
 * Dialog at the bottom of the screen, set up like the base fragments: when it is first shown the
 * layout of {@link #getLayoutResId()} becomes its content, then init(), findViews(),
 * initViewData() and bindListener() run in that order.
 */
public abstract class BaseBottomDialog extends Dialog {

    public BaseBottomDialog(Context context, int themeResId) {
        super(context, themeResId);
    }

    public abstract int getLayoutResId();

    public abstract void init();

    public abstract void findViews();

    public abstract void initViewData();

    public abstract void bindListener();

    protected <T extends View> T find(int id) {
        return findViewById(id);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(getLayoutResId());
        Window window = getWindow();
        if (window != null) {
            window.setGravity(Gravity.BOTTOM);
        }
        init();
        findViews();
        initViewData();
        bindListener();
    }
}
