/*
 * Base fragment that inflates its layout once, runs subclass setup hooks in a fixed order after
 * the view is created, and can lay a network-failure or empty-state view over its root.
 * onCreateView reuses the same root when the view is recreated. onViewCreated calls init,
 * findViews, initViewData and bindListener in that order unless isAutoCallOrderMethod returns
 * false. showNetErrorView or showEmptyLayout stack an overlay on the root, and hideFailureLayout
 * removes it; the reload controls reach hideFailureLayout through onReload. Overlay views are
 * created lazily, taken from the ConfigManager listener when it supplies one, and kept for reuse.
 */
package com.talreren.common.base;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.trello.rxlifecycle3.LifecycleProvider;
import com.trello.rxlifecycle3.components.support.RxFragment;
import com.talreren.base.R;
import com.talreren.base.config.ConfigManager;
import com.talreren.base.frame.activity.BaseActivity;
import com.talreren.base.frame.view.BaseView;
import com.talreren.base.frame.widget.BaseEmptyLayout;
import com.talreren.base.frame.widget.BaseFailLayout;
import com.talreren.base.frame.widget.DefaultEmptyLayout;
import com.talreren.base.frame.widget.DefaultFailLayout;
import com.talreren.log.LogUtils;

public abstract class BaseFragment1 extends RxFragment implements BaseView {

    /**
     * Set in onAttach by casting the context, so the host must be a BaseActivity or attaching
     * throws ClassCastException.
     */
    protected BaseActivity mActivity;

    /**
     * 根布局
     */
    protected View mBaseView;

    /**
     * The view that find searches and that overlays hide. onCreateView makes it the root itself,
     * so the visibility toggles below take effect only if a subclass points it at another view.
     */
    protected View mContentLayout;

    /**
     * 联网失败 展示的页面
     */
    private BaseFailLayout mFailLayout;
    /**
     * Log tag; onResume logs the subclass's simple name under it, tracing which fragment came to
     * the front.
     */
    private static final String TAG = "ZACurrentFragment:-----";
    /**
     * 空页面展示页面
     */
    private BaseEmptyLayout mEmptyLayout;

    @Override
    public LifecycleProvider getLifecycleProvider() {
        // The fragment, being an RxFragment, serves as the lifecycle provider, so Rx subscriptions
        // can be tied to its lifecycle.
        return this;
    }



    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        mActivity = (BaseActivity) context;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        // The root is inflated only once and reused when the view is created again. A reused root
        // still attached to its old parent is removed from that parent, since a View
        // cannot have two parents.
        if (mBaseView == null) {
            //初始化整个ROOT VIEW
            mBaseView = inflater.inflate(getLayoutResId(), null);
        } else {
            ViewGroup parent = (ViewGroup) mBaseView.getParent();
            if (parent != null) {
                parent.removeView(mBaseView);
            }
        }
        mContentLayout = mBaseView;
        return mContentLayout;
    }

    /**
     * Subclasses return false to skip the automatic setup calls in onViewCreated and run them on
     * their own schedule.
     */
    protected boolean isAutoCallOrderMethod() {
        return true;
    }

    /**
     * 返回layout
     */
    public abstract int getLayoutResId();

    /**
     * 初始化
     */
    public abstract void init();

    /**
     * 在 initViewData()之前被调用
     */
    public abstract void findViews();

    /**
     * 填充数据、设置数据
     */
    public abstract void initViewData();

    /**
     * 绑定监听
     */
    public abstract void bindListener();

    @Override
    public void onResume() {
        super.onResume();
        // Logs the concrete subclass name, not BaseFragment1.
        LogUtils.i(TAG, getClass().getSimpleName());
    }

    @Override
    public void onPause() {
        super.onPause();
    }

    @Override
    public void startActivity(Intent intent) {
        super.startActivity(intent);
        // Applied right after launching so the new screen slides in from the right while this one
        // slides out to the left.
        getActivity().overridePendingTransition(R.anim.slide_right_in, R.anim.slide_left_out);
    }

    @Override
    public void startActivityForResult(Intent intent, int requestCode) {
        super.startActivityForResult(intent, requestCode);
        // Same slide animation for launches that expect a result.
        getActivity().overridePendingTransition(R.anim.slide_right_in, R.anim.slide_left_out);
    }


    @Override
    public void onViewCreated(View view, Bundle bundle) {
        super.onViewCreated(view, bundle);
        // A clickable content view consumes touches, so taps do not fall through to views layered
        // beneath it.
        mContentLayout.setClickable(true);
        if (isAutoCallOrderMethod()) {
            init();
            findViews();
            initViewData();
            bindListener();
        }
    }

    public View getRootView() {
        return mBaseView;
    }

    /**
     * The generic return lets callers assign without a cast; a mismatched target type fails with
     * ClassCastException at the call site, and an id not found yields null.
     */
    protected <T extends View> T find(int id) {
        return (T) mContentLayout.findViewById(id);
    }

    @Override
    public Context getContext() {
        // Returns the host activity, which is null while the fragment is not attached; the
        // generate methods below pass this to the layout factories.
        return getActivity();
    }

    protected void startActivity(Class<? extends Activity> activityCls, Bundle bundle) {
        // Launches through mActivity.startActivity rather than this fragment's startActivity
        // override, and copies extras only when a bundle is given.
        Intent intent = new Intent(mActivity, activityCls);
        if (bundle != null)
            intent.putExtras(bundle);
        mActivity.startActivity(intent);
    }

    @Override
    public void showNetErrorView() {
        if (mFailLayout == null) {
            // getFailLayout also caches, so the first call creates the layout and later calls
            // reuse the same instance.
            mFailLayout = getFailLayout();
        }
        if (mFailLayout == null) {
            return;
        }
        // Added last and at full size, the overlay is drawn above the existing content.
        addViewToRootLayout(mFailLayout);
        if (mContentLayout != mBaseView) {
            mContentLayout.setVisibility(View.GONE);
        }
        // The reload area and the refresh button both route to onReload, which by default removes
        // the overlays and shows the content again.
        mFailLayout.getReloadLayout().setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onReload();
            }
        });
        mFailLayout.getRefreshBtn().setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onReload();
            }
        });
    }

    /**
     * 展示空页面
     */
    protected void showEmptyLayout(int imgResID, String msg) {
        if (mEmptyLayout == null) {
            mEmptyLayout = getEmptyLayout();
        }
        if (mEmptyLayout == null) {
            return;
        }
        // Same overlay approach as the failure view; calling again re-adds the same instance and
        // only updates its image and text.
        addViewToRootLayout(mEmptyLayout);
        if (mContentLayout != mBaseView) {
            mContentLayout.setVisibility(View.GONE);
        }
        mEmptyLayout.setEmptyImgRes(imgResID);
        mEmptyLayout.setEmptyTips(msg);
    }

    protected BaseFailLayout generateErrorLayout() {
        // A layout from the app-wide ConfigManager listener wins; with no listener, or one
        // returning null, the library default is used.
        ConfigManager.OnDefaultLayoutListener onDefaultLayoutListener = ConfigManager.getInstance().getOnDefaultLayoutListener();
        if (onDefaultLayoutListener != null) {
            BaseFailLayout baseFailLayout = onDefaultLayoutListener.onGenerateFailLayout(getContext());
            if (baseFailLayout != null) {
                return baseFailLayout;
            }
        }
        return DefaultFailLayout.getDefaultFailLayout(getContext());
    }

    protected BaseEmptyLayout generateEmptyLayout() {
        ConfigManager.OnDefaultLayoutListener onDefaultLayoutListener = ConfigManager.getInstance().getOnDefaultLayoutListener();
        if (onDefaultLayoutListener != null) {
            BaseEmptyLayout baseEmptyLayout = onDefaultLayoutListener.onGenerateEmptyLayout(getContext());
            if (baseEmptyLayout != null) {
                return baseEmptyLayout;
            }
        }
        return DefaultEmptyLayout.getDefaultEmptyLayout(getContext());
    }


    /**
     * 获取联网失败展示页面
     */
    protected BaseFailLayout getFailLayout() {
        if (mFailLayout == null) {
            mFailLayout = generateErrorLayout();
        }
        return mFailLayout;
    }

    /**
     * 获取空页面
     */
    protected BaseEmptyLayout getEmptyLayout() {
        if (mEmptyLayout == null) {
            mEmptyLayout = generateEmptyLayout();
        }
        return mEmptyLayout;
    }

    /**
     * 隐藏失败页面
     */
    protected void hideFailureLayout() {
        // Removes both overlays whichever is showing; removing one that is not attached to the
        // root changes nothing.
        if (mFailLayout != null) {
            removeViewFromRootLayout(mFailLayout);
        }
        if (mEmptyLayout != null) {
            removeViewFromRootLayout(mEmptyLayout);
        }
        if (mContentLayout != mBaseView) {
            mContentLayout.setVisibility(View.VISIBLE);
        }
    }

    protected void addViewToRootLayout(View view) {
        // With a root that is not a ViewGroup nothing is added, so overlays cannot appear.
        if (mBaseView instanceof ViewGroup) {
            ViewGroup.LayoutParams params = new ViewGroup.LayoutParams(
                    ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
            // Removing first keeps a repeated show from adding the same view twice or failing
            // because it already has this parent.
            try {
                ((ViewGroup) mBaseView).removeView(view);
                ((ViewGroup) mBaseView).addView(view, params);
            } catch (Exception e) {
                e.getMessage();
            }
        }
    }

    private void removeViewFromRootLayout(View view) {
        if (mBaseView instanceof ViewGroup) {
            ((ViewGroup) mBaseView).removeView(view);
        }
    }

    /**
     * Subclasses override this to refetch data; keeping the base call restores the content view.
     */
    protected void onReload() {
        hideFailureLayout();
    }
}
