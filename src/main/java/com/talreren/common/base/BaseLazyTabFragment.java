/*
 * Tab fragment that places the subclass layout under a title bar inside a shared base layout and
 * defers subclass setup until the tab is both created and visible to the user. onCreateView
 * inflates the base layout and the content once and positions the content below the title bar.
 * onViewCreated and setUserVisibleHint each record one of the two conditions and call lazyLoad,
 * which runs the setup hooks once both hold.
 */
package com.talreren.common.base;

import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import com.talreren.base.frame.activity.BaseFragmentActivity;
import com.talreren.base.frame.fragment.BaseFragment;
import com.talreren.base.util.DensityUtils;
import com.talreren.base.widget.BaseTitleBar;
import com.talreren.common.R;

public abstract class BaseLazyTabFragment extends BaseFragment {
    /**
     * Set by a visible user hint; lazyLoad needs it and isViewCreated both true.
     */
    private boolean isUIVisible;
    private boolean isViewCreated;
    private BaseTitleBar baseTitleBar;

    /**
     * Read when the view is built; set it false before onCreateView to start without a title bar
     * and with the content at the top.
     */
    protected boolean isTitleBarVisible = true;

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        // Host must be a BaseFragmentActivity, otherwise the cast throws ClassCastException.
        mActivity = (BaseFragmentActivity) context;
    }

    //是否已完成懒加载初始化
    protected boolean hasInitData = false;

    /**
     * TabFragment 所在的Activity如果onPause时回调
     */
    public abstract void onHostPause();

    /**
     * TabFragment 所在的Activity如果onResume时回调
     */
    public abstract void onHostResume();

    /**
     * TabFragment 所在的bottom被点击时回调
     */
    public abstract void onTabClick(boolean isReset);

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        // Both views are inflated only on the first call; later calls detach the retained root
        // from its old parent and reuse it together with its content.
        if (mBaseView == null) {
            //初始化整个ROOT VIEW
            mBaseView = inflater.inflate(R.layout.activity_za_base, null);
            mContentLayout = inflater.inflate(getLayoutResId(), null);
            baseTitleBar = (BaseTitleBar) mBaseView.findViewById(R.id.title_bar);
        } else {
            ViewGroup parent = (ViewGroup) mBaseView.getParent();
            if (parent != null) {
                parent.removeView(mBaseView);
            }
        }

        // Skipped when the content already has a parent, so on reuse the content keeps its place
        // and layout params.
        addViewToRootLayout(mContentLayout);
        mContentLayout.setClickable(true);
        // Must follow addViewToRootLayout, because it edits the FrameLayout params that call gives
        // the content; it re-applies the current flag on every view creation.
        setTitleBarVisible(isTitleBarVisible);
        return mBaseView;
    }

    @Override
    public void onViewCreated(View view, Bundle bundle) {
        super.onViewCreated(view, bundle);
        isViewCreated = true;
        lazyLoad();
    }

    @Override
    protected void addViewToRootLayout(View view) {
        // Only views with no parent are placed, which keeps the reused content from being moved
        // again.
        if (view.getParent() == null) {
            ViewGroup placeholder = (ViewGroup) mBaseView.findViewById(R.id.base_root_layout);
            FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(
                    FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.MATCH_PARENT);
            // With the bar shown the top margin equals the title bar height so content starts
            // below it; with isTitleBarVisible false the margin is 0 and content fills from the
            // top.
            params.topMargin = DensityUtils.getTitlebarHeight(getContext());
            if (baseTitleBar != null && !isTitleBarVisible) {
                params.topMargin = 0;
            }
            placeholder.removeView(view);
            // Index 0 puts the view first in the container, so children added later are drawn over
            // it.
            placeholder.addView(view, 0, params);
        }
    }

    public BaseTitleBar getBaseTitleBar() {
        return baseTitleBar;
    }

    protected void setTitleBarVisible(boolean visible) {
        baseTitleBar.setVisibility(visible ? View.VISIBLE : View.GONE);
        // Relies on the content having FrameLayout params, which addViewToRootLayout assigns.
        FrameLayout.LayoutParams layoutParams = (FrameLayout.LayoutParams) mContentLayout.getLayoutParams();
        layoutParams.topMargin = visible ? DensityUtils.getTitlebarHeight(getContext()) : 0;
        mContentLayout.setLayoutParams(layoutParams);
    }

    public void setTitle(int titleResId) {
        baseTitleBar.setTitleText(titleResId);
    }

    public void setTitle(String title) {
        baseTitleBar.setTitleText(title);
    }

    /**
     * 子类可重写，进行数据加载
     */
    public void loadData() {

    }

    @Override
    protected boolean isAutoCallOrderMethod() {
        // Returns false so setup is driven by lazyLoad instead of running as soon as the view
        // exists.
        return false;
    }

    private void lazyLoad() {
        // Example: a visible hint arriving before the view exists sets isUIVisible but does
        // nothing; the later onViewCreated sets isViewCreated and setup runs then.
        if (isViewCreated && isUIVisible) {
            init();
            findViews();
            initViewData();
            bindListener();
            //数据加载完毕,恢复标志位
            isViewCreated = false;
            isUIVisible = false;
            hasInitData = true;
        }
    }

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        if (isVisibleToUser) {
            isUIVisible = true;
            lazyLoad();
        } else {
            // A hidden tab clears the flag so lazyLoad waits for the next visible hint.
            isUIVisible = false;
        }
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Cleared so a recreated view needs both onViewCreated and a fresh visible hint before
        // setup runs again.
        isViewCreated = false;
        isUIVisible = false;
    }
}
