/*
 * Frame layout that inflates close_image_layout and fills its inner color_layout frame with the
 * close_color attribute, which defaults to black. On each measure pass the inner frame is resized
 * to a square half the width given by the parent, so the coloured area scales with the view.
 */
package com.talreren.common.widget;

import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;
import android.view.View;
import android.widget.FrameLayout;

import androidx.core.content.ContextCompat;

import com.talreren.common.R;

/**
 * 公共关闭图片
 */
public class CommonCloseImageView extends FrameLayout {
    private int size;
    private int bgColor;
    private Context mContext;
    private FrameLayout colorView;

    public CommonCloseImageView(Context context) {
        this(context, null);
    }

    public CommonCloseImageView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public CommonCloseImageView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        TypedArray typedArray = context.obtainStyledAttributes(attrs, R.styleable.CommonCloseImageView);
        bgColor = typedArray.getColor(R.styleable.CommonCloseImageView_close_color,
                ContextCompat.getColor(getContext(), R.color.black));
        mContext = context;
        // The order matters: findView must follow init, because color_layout exists only after
        // inflation. initData needs colorView from findView.
        init();
        findView();
        initData();
        typedArray.recycle();
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        // Uses the size from the width spec, so a 40px spec gives a 20 by 20 inner frame. Height
        // is ignored.
        size = View.MeasureSpec.getSize(widthMeasureSpec);
        FrameLayout.LayoutParams params = (LayoutParams) colorView.getLayoutParams();
        params.width = size / 2;
        params.height = size / 2;
        colorView.setLayoutParams(params);
    }

    private void init() {
        inflate(mContext, R.layout.close_image_layout, this);
    }

    private void initData() {
        colorView.setBackgroundColor(bgColor);
    }

    private void findView() {
        colorView = (FrameLayout) findViewById(R.id.color_layout);
    }
}
