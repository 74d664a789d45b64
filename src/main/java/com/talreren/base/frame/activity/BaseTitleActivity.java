package com.talreren.base.frame.activity;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import androidx.annotation.LayoutRes;

import com.talreren.base.R;
import com.talreren.base.util.DensityUtils;
import com.talreren.base.widget.BaseTitleBar;

/**
 * Activity with the shared title bar. The root view ({@link #mBaseView}) is a frame holding the
 * subclass layout ({@link #mContentLayout}, pushed below the bar by a top margin), the empty and
 * fail overlays, and the {@link BaseTitleBar} on top.
 * <p>
 * The bar exists before init() runs, so subclasses can style it from any init hook.
 */
public abstract class BaseTitleActivity extends BaseActivity {

    private BaseTitleBar mBaseTitleBar;

    private int mContentLayoutResId;

    /**
     * Whether the content starts at the top of the screen, under the title bar.
     */
    private boolean mTitleBarCoverContent;

    @Override
    public void setContentView(@LayoutRes int layoutResID) {
        // BaseActivity inflates the shared frame as the root; initBaseViews then adds the
        // subclass layout into it.
        mContentLayoutResId = layoutResID;
        super.setContentView(R.layout.activity_za_base);
    }

    @Override
    protected void initBaseViews() {
        ViewGroup root = (ViewGroup) mBaseView;
        mBaseTitleBar = (BaseTitleBar) root.findViewById(R.id.title_bar);
        mContentLayout = LayoutInflater.from(this).inflate(mContentLayoutResId, root, false);
        FrameLayout.LayoutParams params = (FrameLayout.LayoutParams) mContentLayout.getLayoutParams();
        params.topMargin = getContentTopMargin();
        // Index 0 keeps the title bar drawn above the content.
        root.addView(mContentLayout, 0, params);
        initTitleBar();
    }

    /**
     * Hook to customise the title bar; runs before init().
     */
    protected void initTitleBar() {
    }

    public BaseTitleBar getBaseTitleBar() {
        return mBaseTitleBar;
    }

    private boolean isTitleBarShown() {
        return mBaseTitleBar != null && mBaseTitleBar.getVisibility() != View.GONE;
    }

    private int getContentTopMargin() {
        if (mTitleBarCoverContent || !isTitleBarShown()) {
            return 0;
        }
        return DensityUtils.getTitlebarHeight(this);
    }

    private void updateContentMargin() {
        if (mContentLayout == null || mContentLayout == mBaseView) {
            return;
        }
        ViewGroup.LayoutParams lp = mContentLayout.getLayoutParams();
        if (lp instanceof FrameLayout.LayoutParams) {
            ((FrameLayout.LayoutParams) lp).topMargin = getContentTopMargin();
            mContentLayout.setLayoutParams(lp);
        }
    }

    /**
     * Shows or hides the title bar; a hidden bar gives its space to the content.
     */
    protected void setTitleBarVisible(boolean visible) {
        if (mBaseTitleBar == null) {
            return;
        }
        mBaseTitleBar.setVisibility(visible ? View.VISIBLE : View.GONE);
        updateContentMargin();
    }

    /**
     * Lets the content fill the screen from the top, with the title bar drawn over it.
     */
    protected void setTitleBarCoverContent() {
        mTitleBarCoverContent = true;
        updateContentMargin();
    }

    @Override
    public void setTitle(CharSequence title) {
        // Activity.setTitle(int) resolves the text and lands here as well.
        super.setTitle(title);
        if (mBaseTitleBar != null) {
            mBaseTitleBar.setTitleText(title);
        }
    }

    /**
     * Overlays go between the content and the title bar, below the bar while it is shown.
     */
    @Override
    protected void addViewToRootLayout(View view) {
        if (!(mBaseView instanceof ViewGroup)) {
            return;
        }
        ViewGroup root = (ViewGroup) mBaseView;
        FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
        params.topMargin = getContentTopMargin();
        root.removeView(view);
        int index = mBaseTitleBar == null ? -1 : root.indexOfChild(mBaseTitleBar);
        if (index < 0) {
            root.addView(view, params);
        } else {
            root.addView(view, index, params);
        }
    }
}
