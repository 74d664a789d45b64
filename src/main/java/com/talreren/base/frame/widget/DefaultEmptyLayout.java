/*
 * Built-in empty overlay that callers get from getDefaultEmptyLayout, which inflates
 * base_default_empty_layout. Inflation runs initViews through the base class. initViews caches the
 * image and tips views, and both setters then write to those cached views.
 */
package com.talreren.base.frame.widget;

import android.content.Context;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.widget.ImageView;
import android.widget.TextView;

import com.talreren.base.R;

/**
 * Built-in empty layout: an optional image above a tips text.
 */
public class DefaultEmptyLayout extends BaseEmptyLayout {

    private ImageView mEmptyImageView;
    private TextView mEmptyTipsTv;

    public DefaultEmptyLayout(Context context) {
        super(context);
    }

    public DefaultEmptyLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public DefaultEmptyLayout(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    /**
     * Returns null for a null context.
     */
    public static DefaultEmptyLayout getDefaultEmptyLayout(Context context) {
        if (context == null) {
            return null;
        }
        // The cast holds only while this class is the XML root tag. Because the parent is null,
        // the root's layout_ attributes are not applied, so the caller supplies params when adding
        // it.
        return (DefaultEmptyLayout) LayoutInflater.from(context).inflate(R.layout.base_default_empty_layout, null);
    }

    @Override
    public void initViews() {
        // Both setters rely on these fields, so both ids must be present among the inflated
        // children.
        mEmptyImageView = (ImageView) findViewById(R.id.base_empty_img);
        mEmptyTipsTv = (TextView) findViewById(R.id.base_empty_tips);
    }

    @Override
    public void setEmptyImgRes(int imgRes) {
        if (imgRes == 0) {
            mEmptyImageView.setVisibility(GONE);
        } else {
            mEmptyImageView.setVisibility(VISIBLE);
            mEmptyImageView.setImageResource(imgRes);
        }
    }

    @Override
    public void setEmptyTips(String tips) {
        // TextUtils.isEmpty treats null and "" alike, so setEmptyTips(null) and setEmptyTips("")
        // both show R.string.base_empty_tips.
        if (TextUtils.isEmpty(tips)) {
            mEmptyTipsTv.setText(R.string.base_empty_tips);
        } else {
            mEmptyTipsTv.setText(tips);
        }
    }
}
