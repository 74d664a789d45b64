package com.talreren.base.frame.widget;

import android.app.Activity;
import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.FrameLayout;

import com.talreren.base.ActivityManager;
import com.talreren.base.frame.activity.BaseActivity;

/**
 * Overlay shown over a screen whose data failed to load. Subclasses are inflated from XML with
 * the subclass as the root tag; {@link #initViews()} runs once the children are inflated.
 * <p>
 * Until a host sets its own listeners, a click on the layout or its refresh button calls
 * {@link BaseActivity#onReload()} of the hosting activity.
 */
public abstract class BaseFailLayout extends FrameLayout {

    public BaseFailLayout(Context context) {
        super(context);
    }

    public BaseFailLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public BaseFailLayout(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
        initViews();
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        OnClickListener reload = new OnClickListener() {
            @Override
            public void onClick(View v) {
                Activity activity = ActivityManager.findActivity(getContext());
                BaseActivity host = activity instanceof BaseActivity ? (BaseActivity) activity : null;
                if (host != null) {
                    host.onReload();
                }
            }
        };
        View reloadLayout = getReloadLayout();
        if (reloadLayout != null && !reloadLayout.hasOnClickListeners()) {
            reloadLayout.setOnClickListener(reload);
        }
        View refreshBtn = getRefreshBtn();
        if (refreshBtn != null && !refreshBtn.hasOnClickListeners()) {
            refreshBtn.setOnClickListener(reload);
        }
    }

    /**
     * Looks up the child views; called from onFinishInflate.
     */
    public abstract void initViews();

    /**
     * Shows the refresh button with this text and click listener.
     */
    public abstract void setRefreshBtn(String text, OnClickListener clickListener);

    public abstract void setFailImgRes(int failImgIdRes);

    public abstract void setFailText(String failText);

    public abstract View getRefreshBtn();

    /**
     * The area whose click reloads the page. By default the whole layout.
     */
    public View getReloadLayout() {
        return this;
    }
}
