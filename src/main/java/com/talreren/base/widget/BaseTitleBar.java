package com.talreren.base.widget;

import android.app.Activity;
import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.core.content.ContextCompat;

import com.talreren.base.ActivityManager;
import com.talreren.base.R;
import com.talreren.base.config.ConfigManager;
import com.talreren.base.config.entity.TitleBarConfig;
import com.talreren.base.util.DensityUtils;

/**
 * The title bar shared by title activities and fragments: a back button on the left, a centred
 * title, an optional text or image on the right and a shadow line at the bottom.
 * <p>
 * The bar sits under a transparent status bar, so its top padding is the status bar height. When
 * its height is not fixed by the layout it takes {@link DensityUtils#getTitlebarHeight(Context)},
 * the height the title screens reserve for it. {@link TitleBarConfig} from {@link ConfigManager}
 * restyles every bar when it is created.
 */
public class BaseTitleBar extends RelativeLayout {

    private LinearLayout mLeftLayout;
    private ImageView mLeftImage;
    private RelativeLayout mTitleLayout;
    private TextView mTitleTv;
    private LinearLayout mRightLayout;
    private TextView mRightText;
    private ImageView mRightImage;
    private View mShadow;

    public BaseTitleBar(Context context) {
        this(context, null);
    }

    public BaseTitleBar(Context context, AttributeSet attrs) {
        super(context, attrs);
        LayoutInflater.from(context).inflate(R.layout.base_title_bar, this, true);
        setPadding(getPaddingLeft(), DensityUtils.getStatusBarHeight(context), getPaddingRight(), getPaddingBottom());
        if (getBackground() == null) {
            setBackgroundColor(ContextCompat.getColor(context, R.color.base_title_bar_bg));
        }
        mLeftLayout = findViewById(R.id.base_title_left_layout);
        mLeftImage = findViewById(R.id.base_title_left_img);
        mTitleLayout = findViewById(R.id.base_title_layout);
        mTitleTv = findViewById(R.id.base_title_tv);
        mRightLayout = findViewById(R.id.base_title_right_layout);
        mRightText = findViewById(R.id.base_title_right_tv);
        mRightImage = findViewById(R.id.base_title_right_img);
        mShadow = findViewById(R.id.base_title_shadow);

        // By default the back button closes the hosting activity.
        mLeftLayout.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                Activity activity = ActivityManager.findActivity(getContext());
                if (activity != null) {
                    activity.finish();
                }
            }
        });
        applyConfig(ConfigManager.getInstance().getTitleBarConfig());
    }

    private void applyConfig(TitleBarConfig config) {
        if (config == null) {
            return;
        }
        Context context = getContext();
        if (config.titleTextColor != 0) {
            mTitleTv.setTextColor(ContextCompat.getColor(context, config.titleTextColor));
        }
        if (config.titleBgRes != 0) {
            setBackgroundResource(config.titleBgRes);
        } else if (config.titleBgColor != 0) {
            setBackgroundColor(ContextCompat.getColor(context, config.titleBgColor));
        }
        if (config.titleShadowRes != 0) {
            mShadow.setBackgroundResource(config.titleShadowRes);
        }
        if (config.backIconRes != 0) {
            mLeftImage.setImageResource(config.backIconRes);
        }
        mShadow.setVisibility(config.showShadow ? VISIBLE : GONE);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        if (MeasureSpec.getMode(heightMeasureSpec) != MeasureSpec.EXACTLY) {
            heightMeasureSpec = MeasureSpec.makeMeasureSpec(DensityUtils.getTitlebarHeight(getContext()), MeasureSpec.EXACTLY);
        }
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
    }

    public TextView getTitleTv() {
        return mTitleTv;
    }

    /**
     * The centred container of the title; its layout params are RelativeLayout params.
     */
    public RelativeLayout getTitleLayout() {
        return mTitleLayout;
    }

    public void setTitleText(CharSequence title) {
        mTitleTv.setVisibility(VISIBLE);
        mTitleTv.setText(title);
    }

    public void setTitleText(int resId) {
        mTitleTv.setVisibility(VISIBLE);
        mTitleTv.setText(resId);
    }

    /**
     * Replaces the title text with a custom view in the title container.
     */
    public void addMiddleLayout(View view) {
        mTitleTv.setVisibility(GONE);
        if (view.getParent() instanceof ViewGroup) {
            ((ViewGroup) view.getParent()).removeView(view);
        }
        RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(
                ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.MATCH_PARENT);
        params.addRule(CENTER_VERTICAL);
        mTitleLayout.addView(view, params);
    }

    /**
     * Replaces the default back action (finishing the activity).
     */
    public void setLeftListener(OnClickListener listener) {
        mLeftLayout.setOnClickListener(listener);
    }

    public void setLeftImage(int resId, OnClickListener listener) {
        mLeftLayout.setVisibility(VISIBLE);
        mLeftImage.setVisibility(VISIBLE);
        mLeftImage.setImageResource(resId);
        mLeftLayout.setOnClickListener(listener);
    }

    public void hideLeftImage() {
        mLeftLayout.setVisibility(GONE);
    }

    public void setRightText(CharSequence text) {
        mRightLayout.setVisibility(VISIBLE);
        mRightText.setVisibility(VISIBLE);
        mRightText.setText(text);
    }

    /**
     * @param color a colour value, not a resource id
     */
    public void setRightTextColor(int color) {
        mRightText.setTextColor(color);
    }

    /**
     * Click listener of the whole right area; a right image set with a listener keeps its own.
     */
    public void setRightListener(OnClickListener listener) {
        mRightLayout.setOnClickListener(listener);
    }

    public void setRightImage(int resId, OnClickListener listener) {
        mRightLayout.setVisibility(VISIBLE);
        mRightImage.setVisibility(VISIBLE);
        mRightImage.setImageResource(resId);
        mRightImage.setOnClickListener(listener);
    }

    public void hideRightLayout() {
        mRightLayout.setVisibility(GONE);
    }

    /**
     * @param colorResId a colour resource id
     */
    public void setTitleBarBackgroundColor(int colorResId) {
        setBackgroundColor(ContextCompat.getColor(getContext(), colorResId));
    }

    public void hideShadow() {
        mShadow.setVisibility(GONE);
    }
}
