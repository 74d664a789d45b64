/*
 * Variant of BaseFragment that wraps the subclass layout in a shared base layout holding a title
 * bar: the base layout becomes mBaseView and the subclass layout mContentLayout. onViewCreated
 * places the content into the R.id.base_root_layout container before the subclass hooks run.
 * Overlays go into the same container, pushed down by the title bar height unless the bar is
 * hidden.
 */
package com.talreren.base.frame.fragment;

import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import com.talreren.base.R;
import com.talreren.base.frame.activity.BaseFragmentActivity;
import com.talreren.base.util.DensityUtils;
import com.talreren.base.widget.BaseTitleBar;

public abstract class BaseTitleFragment extends BaseFragment {

    private BaseTitleBar baseTitleBar;

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        mActivity = (BaseFragmentActivity) context;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        if (mBaseView == null) {
            // 生成视图
            mBaseView = inflater.inflate(R.layout.activity_za_base, null);
            // Both views are cached together; on reuse the content already has a parent, so
            // addViewToRootLayout leaves it in place.
            mContentLayout = inflater.inflate(getLayoutResId(), null);
        } else {
            // 缓存的rootView需要判断是否已经被加过parent，如果有parent需要从parent中删除,防止重复添加出现的异常
            ViewGroup parent = (ViewGroup) mBaseView.getParent();
            if (parent != null) {
                parent.removeView(mBaseView);
            }
        }
        return mBaseView;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        // 添加子布局，一定要在super之前
        addViewToRootLayout(mContentLayout);
        mContentLayout.setClickable(true);
        // 初始化基础View
        initBaseViews();
        super.onViewCreated(view, savedInstanceState);
    }

    /**
     * 初始化基础视图
     */
    private void initBaseViews() {
        // Looked up in the wrapping root, which find() cannot reach.
        baseTitleBar = (BaseTitleBar) mBaseView.findViewById(R.id.title_bar);
    }

    /**
     * 向根布局添加布局，仅在该布局尚无parent时添加。
     */
    @Override
    protected void addViewToRootLayout(View layout) {
        // A layout that already has a parent is left alone, so showing an overlay again neither
        // moves nor re-adds it.
        if (layout.getParent() == null) {
            ViewGroup rootLayout = (ViewGroup) mBaseView.findViewById(R.id.base_root_layout);
            //获取titleBar布局高度，主要用在错误布局和空布局的距顶（titleBar底部）高度
            FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(
                    ViewGroup.LayoutParams.MATCH_PARENT,
                    ViewGroup.LayoutParams.MATCH_PARENT);
            params.topMargin = DensityUtils.getTitlebarHeight(getContext());
            // A hidden bar makes the overlay start at the top edge; otherwise it starts one
            // title-bar height down.
            if (baseTitleBar != null && baseTitleBar.getVisibility() == View.GONE) {
                params.topMargin = 0;
            }
            rootLayout.removeView(layout);
            // Index 0 puts each layout behind earlier children; an overlay shows because the show
            // methods hide the content, which here differs from mBaseView.
            rootLayout.addView(layout, 0, params);
        }
    }

    /**
     * 获取TitleBar
     *
     * @return
     */
    public BaseTitleBar getBaseTitleBar() {
        return baseTitleBar;
    }

    /**
     * 设置titleBar是否显示
     *
     * @param isShow
     */
    protected void setTitleBarVisible(boolean isShow) {
        baseTitleBar.setVisibility(isShow ? View.VISIBLE : View.GONE);
        // The cast relies on the FrameLayout params given to the content when it was added; its
        // top margin follows the bar's visibility.
        FrameLayout.LayoutParams layoutParams = (FrameLayout.LayoutParams) mContentLayout.getLayoutParams();
        layoutParams.topMargin = isShow ? DensityUtils.getTitlebarHeight(getContext()) : 0;
        mContentLayout.setLayoutParams(layoutParams);

    }

    /**
     * 设置Title
     *
     * @param resId
     */
    public void setTitle(int resId) {
        baseTitleBar.setTitleText(resId);
    }

    /**
     * 设置Title
     *
     * @param title
     */
    public void setTitle(String title) {
        baseTitleBar.setTitleText(title);
    }
}
