/*
 * Built-in failure overlay inflated by getDefaultFailLayout from base_default_fail_layout.
 * Inflation runs initViews, which caches the three child views the setters use. The cached button
 * is what getRefreshBtn hands to the base class. When the layout is attached, the base class gives
 * that button the default reload click if it has no listener yet.
 */
package com.talreren.base.frame.widget;

import android.content.Context;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.talreren.base.R;

/**
 * Built-in load failure layout: an optional image, a tips text and a refresh button.
 */
public class DefaultFailLayout extends BaseFailLayout {

    private ImageView mFailImageView;
    private TextView mFailTipsTv;
    private Button mRefreshBtn;

    public DefaultFailLayout(Context context) {
        super(context);
    }

    public DefaultFailLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public DefaultFailLayout(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    /**
     * Returns null for a null context.
     */
    public static DefaultFailLayout getDefaultFailLayout(Context context) {
        if (context == null) {
            return null;
        }
        // As with the empty layout, the cast needs this class as the XML root tag, and the null
        // parent leaves the root's layout params to the caller.
        return (DefaultFailLayout) LayoutInflater.from(context).inflate(R.layout.base_default_fail_layout, null);
    }

    @Override
    public void initViews() {
        mFailImageView = (ImageView) findViewById(R.id.base_fail_img);
        mFailTipsTv = (TextView) findViewById(R.id.base_fail_tips);
        // All three ids must be among the inflated children, because every setter and
        // getRefreshBtn read these fields.
        mRefreshBtn = (Button) findViewById(R.id.base_fail_refresh_btn);
    }

    @Override
    public void setRefreshBtn(String text, OnClickListener clickListener) {
        // Each call forces the button shown and enabled, whatever state the XML gave it. An empty
        // text keeps the current label, so setRefreshBtn("", l) only swaps the listener.
        mRefreshBtn.setVisibility(VISIBLE);
        mRefreshBtn.setEnabled(true);
        if (!TextUtils.isEmpty(text)) {
            mRefreshBtn.setText(text);
        }
        // Replaces any existing listener, including the default reload one. If called before the
        // layout is attached, it also stops the default from being set, because onAttachedToWindow
        // only fills a button that has no listeners.
        mRefreshBtn.setOnClickListener(clickListener);
    }

    @Override
    public void setFailImgRes(int failImgIdRes) {
        if (failImgIdRes == 0) {
            mFailImageView.setVisibility(GONE);
        } else {
            mFailImageView.setVisibility(VISIBLE);
            mFailImageView.setImageResource(failImgIdRes);
        }
    }

    @Override
    public void setFailText(String failText) {
        if (TextUtils.isEmpty(failText)) {
            mFailTipsTv.setText(R.string.base_load_fail_tips);
        } else {
            mFailTipsTv.setText(failText);
        }
    }

    @Override
    public View getRefreshBtn() {
        return mRefreshBtn;
    }
}
