/*
 * A load-more footer for SmartRefreshLayout built on the library's classic footer. It hides the
 * base progress view and places a SimpleViewSwitcher holding a platform ProgressBar to the left of
 * the widget frame. It then reads finish duration, spinner style, arrow, text size, colors and
 * seven status texts from the SmartRefreshFooter attributes, with the texts falling back to string
 * resources. onStateChanged swaps the title and arrow for each pull phase, onStartAnimator shows
 * the spinner and onFinish hides it. While the no-more-data flag is set, the footer keeps its
 * nothing-more text and skips state updates, the start animation and the finish text.
 */
package com.talreren.common.widget.smart_refresh_layout;

import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.View;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;

import androidx.annotation.ColorInt;
import androidx.annotation.NonNull;
import androidx.core.content.ContextCompat;

import com.scwang.smartrefresh.layout.api.RefreshFooter;
import com.scwang.smartrefresh.layout.api.RefreshLayout;
import com.scwang.smartrefresh.layout.constant.RefreshState;
import com.scwang.smartrefresh.layout.constant.SpinnerStyle;
import com.scwang.smartrefresh.layout.internal.InternalClassics;
import com.scwang.smartrefresh.layout.util.DensityUtil;
import com.talreren.base.util.DensityUtils;
import com.talreren.base.widget.recyclerview.xrecylerview.SimpleViewSwitcher;
import com.talreren.common.R;

/**
 * SmartRefreshLayout 上拉刷新底部控件
 */
public class ZASmartRefreshLayoutFooter extends InternalClassics<ZASmartRefreshLayoutFooter> implements RefreshFooter {
    /**
     * Only setNoMoreData changes this flag.
     */
    protected boolean mNoMoreData = false;
    private SimpleViewSwitcher mLoadingView;
    public String mTextPulling;
    public String mTextRelease;
    public String mTextLoading;
    public String mTextRefreshing;
    public String mTextFinish;
    public String mTextFailed;
    public String mTextNothing;

    public ZASmartRefreshLayoutFooter(Context context) {
        this(context, null);
    }

    public ZASmartRefreshLayoutFooter(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public ZASmartRefreshLayoutFooter(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        mLoadingView = new SimpleViewSwitcher(context);
        // The base progress view stays hidden and only lends its layout params to the switcher,
        // which is shown during loading instead.
        mProgressView.setVisibility(GONE);
        ProgressBar progressBar = new ProgressBar(getContext(), null, android.R.attr.progressBarStyle);
        mLoadingView.setView(progressBar);
        mLoadingView.setVisibility(GONE);

        // Copies the progress view's params, centered vertically to the left of widget_frame with
        // a 20 dp right margin; the arrow gets the same margin below.
        RelativeLayout.LayoutParams lpProgress = new RelativeLayout.LayoutParams(mProgressView.getLayoutParams());
        lpProgress.addRule(CENTER_VERTICAL);
        lpProgress.addRule(LEFT_OF, android.R.id.widget_frame);
        lpProgress.rightMargin = DensityUtils.dp2px(context, 20);
        addView(mLoadingView, lpProgress);

        RelativeLayout.LayoutParams lpArrow = (RelativeLayout.LayoutParams) mArrowView.getLayoutParams();
        lpArrow.rightMargin = DensityUtils.dp2px(context, 20);
        mArrowView.setLayoutParams(lpArrow);

        //region 使用自定义属性代替代码中的可变参数
        TypedArray ta = context.obtainStyledAttributes(attrs, R.styleable.SmartRefreshFooter);
        if (ta.hasValue(R.styleable.SmartRefreshFooter_srlFinishDuration)) {
            mFinishDuration = ta.getInt(R.styleable.SmartRefreshFooter_srlFinishDuration, mFinishDuration);
        }
        if (ta.hasValue(R.styleable.SmartRefreshFooter_srlClassicsSpinnerStyle)) {
            // The attribute holds an ordinal into SpinnerStyle.values(); a number outside that
            // range throws.
            mSpinnerStyle = SpinnerStyle.values()[ta.getInt(R.styleable.SmartRefreshFooter_srlClassicsSpinnerStyle, mSpinnerStyle.ordinal())];
        }
        if (ta.hasValue(R.styleable.SmartRefreshFooter_srlDrawableArrow)) {
            mArrowView.setImageDrawable(ta.getDrawable(R.styleable.SmartRefreshFooter_srlDrawableArrow));
        } else {
            // Without the attribute, the bundled arrow drawable replaces the base default.
            mArrowView.setImageDrawable(ContextCompat.getDrawable(context, R.drawable.talreren_library_arrow));
        }

        if (ta.hasValue(R.styleable.SmartRefreshFooter_srlTextSizeTitle)) {
            // The attribute is a pixel size, so it is applied in PX units.
            mTitleText.setTextSize(TypedValue.COMPLEX_UNIT_PX, ta.getDimensionPixelSize(R.styleable.SmartRefreshFooter_srlTextSizeTitle, DensityUtil.dp2px(15)));
        } else {
            // With no unit given, TextView treats this as 15 sp.
            mTitleText.setTextSize(15);//15sp
        }
        if (ta.hasValue(R.styleable.SmartRefreshFooter_srlPrimaryColor)) {
            super.setPrimaryColor(ta.getColor(R.styleable.SmartRefreshFooter_srlPrimaryColor, 0));
        }
        if (ta.hasValue(R.styleable.SmartRefreshFooter_srlAccentColor)) {
            super.setAccentColor(ta.getColor(R.styleable.SmartRefreshFooter_srlAccentColor, 0));
        }

        // Defaults come from string resources first; each srlText attribute below then overrides
        // only its own text.
        mTextPulling = context.getString(R.string.smart_refresh_footer_pulling_text);
        mTextRelease = context.getString(R.string.smart_refresh_footer_release_text);
        mTextLoading = context.getString(R.string.smart_refresh_loading_text);
        mTextRefreshing = context.getString(R.string.smart_refresh_refreshing_text);
        mTextFinish = context.getString(R.string.smart_refresh_footer_loading_finish_text);
        mTextFailed = context.getString(R.string.smart_refresh_footer_loading_fail_text);
        mTextNothing = context.getString(R.string.smart_refresh_footer_nomore_text);

        if (ta.hasValue(R.styleable.SmartRefreshFooter_srlTextPulling)) {
            mTextPulling = ta.getString(R.styleable.SmartRefreshFooter_srlTextPulling);
        }
        if (ta.hasValue(R.styleable.SmartRefreshFooter_srlTextRelease)) {
            mTextRelease = ta.getString(R.styleable.SmartRefreshFooter_srlTextRelease);
        }
        if (ta.hasValue(R.styleable.SmartRefreshFooter_srlTextLoading)) {
            mTextLoading = ta.getString(R.styleable.SmartRefreshFooter_srlTextLoading);
        }
        if (ta.hasValue(R.styleable.SmartRefreshFooter_srlTextRefreshing)) {
            mTextRefreshing = ta.getString(R.styleable.SmartRefreshFooter_srlTextRefreshing);
        }
        if (ta.hasValue(R.styleable.SmartRefreshFooter_srlTextFinish)) {
            mTextFinish = ta.getString(R.styleable.SmartRefreshFooter_srlTextFinish);
        }
        if (ta.hasValue(R.styleable.SmartRefreshFooter_srlTextFailed)) {
            mTextFailed = ta.getString(R.styleable.SmartRefreshFooter_srlTextFailed);
        }
        if (ta.hasValue(R.styleable.SmartRefreshFooter_srlTextNothing)) {
            mTextNothing = ta.getString(R.styleable.SmartRefreshFooter_srlTextNothing);
        }

        mTitleText.setTextColor(ContextCompat.getColor(context, R.color.smart_refresh_text_color));
        // The layout editor shows the loading text, while at runtime the pulling text is shown.
        mTitleText.setText(isInEditMode() ? mTextLoading : mTextPulling);
        ta.recycle();
        //endregion
    }

    @Override
    public void onStartAnimator(@NonNull RefreshLayout layout, int height, int maxDragHeight) {
        // With no more data, the spinner stays hidden and the base start animation is skipped.
        if (!mNoMoreData) {
            mLoadingView.setVisibility(VISIBLE);
            super.onStartAnimator(layout, height, maxDragHeight);
        }
    }

    @Override
    public int onFinish(@NonNull RefreshLayout layout, boolean success) {
        // The spinner is hidden on every finish, even with no more data.
        mLoadingView.setVisibility(GONE);
        if (!mNoMoreData) {
            mTitleText.setText(success ? mTextFinish : mTextFailed);
            return super.onFinish(layout, success);
        }
        // With no more data the base finish is not run, the nothing-more title stays, and 0 is
        // returned.
        return 0;
    }

    @Override
    @Deprecated
    public void setPrimaryColors(@ColorInt int... colors) {
        // 仅在 FixedBehind 样式下应用主色
        if (mSpinnerStyle == SpinnerStyle.FixedBehind) {
            super.setPrimaryColors(colors);
        }
    }

    @Override
    public boolean setNoMoreData(boolean noMoreData) {
        // Only a real change touches the views; a repeated value does nothing, but the method
        // still returns true.
        if (mNoMoreData != noMoreData) {
            mNoMoreData = noMoreData;
            View arrowView = mArrowView;
            if (noMoreData) {
                mTitleText.setText(mTextNothing);
                arrowView.setVisibility(GONE);
                // Switching back restores the pulling text and the arrow, but the spinner waits
                // for onStartAnimator.
                mLoadingView.setVisibility(GONE);
            } else {
                mTitleText.setText(mTextPulling);
                arrowView.setVisibility(VISIBLE);
            }
        }
        return true;
    }

    @Override
    public void onStateChanged(@NonNull RefreshLayout refreshLayout, @NonNull RefreshState oldState, @NonNull RefreshState newState) {
        View arrowView = mArrowView;
        // While there is no more data, every state change is ignored.
        if (!mNoMoreData) {
            switch (newState) {
                // There is no break here, so None falls through to PullUpToLoad: the arrow that
                // loading hid becomes visible again, then the pulling text and the 180 degree
                // rotation apply.
                case None:
                    arrowView.setVisibility(VISIBLE);
                case PullUpToLoad:
                    mTitleText.setText(mTextPulling);
                    arrowView.animate().rotation(180);
                    break;
                // States not listed, such as LoadFinish, leave the views unchanged; the finish
                // text comes from onFinish.
                case Loading:
                case LoadReleased:
                    arrowView.setVisibility(GONE);
                    mTitleText.setText(mTextLoading);
                    break;
                case ReleaseToLoad:
                    mTitleText.setText(mTextRelease);
                    // Releasing turns the arrow back to 0 degrees, the opposite of the 180 set
                    // while pulling.
                    arrowView.animate().rotation(0);
                    break;
                case Refreshing:
                    mTitleText.setText(mTextRefreshing);
                    arrowView.setVisibility(GONE);
                    break;
            }
        }
    }

}
