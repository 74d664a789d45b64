/*
 * Base fragment that inflates or reuses a cached root view, then in onViewCreated runs the
 * subclass hooks init, findViews, initViewData and bindListener in that order, unless
 * isAutoCallOrderMethod returns false. It keeps the host BaseFragmentActivity from onAttach,
 * passes fragment navigation to it, and adds a slide transition after activity starts. Fail and
 * empty overlays are built lazily (a ConfigManager listener first, then the defaults), added to
 * the root view and removed by hideFailureLayout. When mContentLayout differs from mBaseView, as
 * in subclasses that wrap it, the content is hidden while an overlay shows.
 */
package com.talreren.base.frame.fragment;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.trello.rxlifecycle3.LifecycleProvider;
import com.trello.rxlifecycle3.components.support.RxFragment;
import com.talreren.base.R;
import com.talreren.base.config.ConfigManager;
import com.talreren.base.frame.activity.BaseFragmentActivity;
import com.talreren.base.frame.view.BaseView;
import com.talreren.base.frame.widget.BaseEmptyLayout;
import com.talreren.base.frame.widget.BaseFailLayout;
import com.talreren.base.frame.widget.DefaultEmptyLayout;
import com.talreren.base.frame.widget.DefaultFailLayout;

public abstract class BaseFragment extends RxFragment implements BaseView {

    /**
     * Tag for the onResume log that prints the resumed fragment's class name.
     */
    private static final String TAG = "ZACurrentFragment:-----";
    /**
     * 根布局
     */
    protected View mBaseView;

    /**
     * 节点,TitleFragment中继承
     */
    protected View mContentLayout;
    /**
     * Built on first use by showNetErrorView and kept, so later calls reuse the same view.
     */
    private BaseFailLayout mFailLayout;
    /**
     * Set in onAttach; every navigation helper below dereferences it, so they work only after
     * attach.
     */
    public BaseFragmentActivity mActivity;
    /**
     * Same lazy, cached pattern as mFailLayout, filled by showEmptyLayout.
     */
    private BaseEmptyLayout mEmptyLayout;

    @Override
    public LifecycleProvider getLifecycleProvider() {
        return this;
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        // The host must be a BaseFragmentActivity; any other activity makes this cast throw
        // ClassCastException on attach.
        mActivity = (BaseFragmentActivity) context;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // The field is never cleared, so when the view is recreated (for example on return from
        // the back stack) the same view is handed back instead of being inflated again. Inflating
        // with a null parent drops the layout_ attributes of the XML root.
        if (mBaseView == null) {
            // 生成视图
            mBaseView = inflater.inflate(getLayoutResId(), null);
        } else {
            // 缓存的rootView需要判断是否已经被加过parent，如果有parent需要从parent中删除,防止重复添加出现的异常
            ViewGroup parent = (ViewGroup) mBaseView.getParent();
            if (parent != null) {
                parent.removeView(mBaseView);
            }
        }
        // Here content and root are the same view, so the visibility toggles guarded by
        // mContentLayout != mBaseView are skipped and overlays simply cover the content.
        mContentLayout = mBaseView;
        return mBaseView;
    }

    /**
     * 是否在onViewCreated中调用{@link #init()} {@link #findViews()} {@link #initViewData()} {@link #bindListener()}方法
     */
    protected boolean isAutoCallOrderMethod() {
        // Returning false leaves the four hooks uncalled, so the subclass must call them itself.
        return true;
    }

    @Override
    public void onResume() {
        super.onResume();
        Log.i(TAG,getClass().getSimpleName());
    }

    @Override
    public void onPause() {
        super.onPause();

    }

    @Override
    public void startActivity(Intent intent) {
        super.startActivity(intent);
        // overridePendingTransition only takes effect right after the start call, so it follows
        // super directly; getActivity() returns null if the fragment is not attached.
        getActivity().overridePendingTransition(R.anim.slide_right_in, R.anim.slide_left_out);
    }

    @Override
    public void startActivityForResult(Intent intent, int requestCode) {
        super.startActivityForResult(intent, requestCode);
        getActivity().overridePendingTransition(R.anim.slide_right_in, R.anim.slide_left_out);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // A clickable content view consumes touches, so taps on its empty areas do not fall
        // through to views layered beneath it.
        mContentLayout.setClickable(true);
        // Because the cached root is reused, these hooks run again each time the view is
        // recreated, not just the first time.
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
     * 初始化，在onViewCreated中调用
     */
    public abstract void init();

    public abstract int getLayoutResId();

    /**
     * 子类实现，初始化视图
     */
    public abstract void findViews();

    /**
     * 加载数据
     */
    public abstract void initViewData();

    /**
     * 绑定监听
     */
    public abstract void bindListener();

    public <T extends View> T find(int id) {
        // Searches only the content subtree, so views of a wrapping root, such as the title bar in
        // BaseTitleFragment, are not found here.
        return mContentLayout.findViewById(id);
    }

    /**
     * The same lookup as {@link #find(int)}, under the name the fragments call; null while the
     * content view does not exist yet (a visible hint can come before it).
     */
    public <T extends View> T findViewById(int id) {
        return mContentLayout == null ? null : find(id);
    }

    @Override
    public Context getContext() {
        // Returns the host activity rather than the attach context, so it is null whenever the
        // fragment is not attached.
        return getActivity();
    }


    /**
     * 开启一个新的Activity
     *
     * @param activityClz
     * @param bundle
     */
    protected void startActivity(Class<? extends Activity> activityClz, Bundle bundle) {
        // Goes through the activity's startActivity, so this class's slide-transition override is
        // not involved.
        Intent intent = new Intent(mActivity, activityClz);
        if (bundle != null) {
            intent.putExtras(bundle);
        }
        mActivity.startActivity(intent);
    }

    /**
     * 结束当前Fragment
     */
    protected void finish() {
        // Passes false as the last flag, where the startFragmentAndFinish variants pass true.
        mActivity.removeFragment(this, true, false);
    }

    /**
     * 开启新的Fragment
     *
     * @param fragmentClz
     * @param bundle
     */
    protected void startFragment(Class<? extends BaseFragment> fragmentClz, Bundle bundle) {
        // Defaults: not added to the back stack, animation on.
        mActivity.startFragment(fragmentClz, bundle, false, true);
    }

    protected void startFragment(Class<? extends BaseFragment> fragmentClz, Bundle bundle, boolean addToBackStack) {
        mActivity.startFragment(fragmentClz, bundle, addToBackStack, true);
    }

    protected void startFragment(Class<? extends BaseFragment> fragmentClz, Bundle bundle, boolean addToBackStack, boolean showAnim) {
        mActivity.startFragment(fragmentClz, bundle, addToBackStack, showAnim);
    }


    /**
     * 开启新的Fragment,并结束当前Fragment
     *
     * @param fragmentClz
     * @param bundle
     */
    protected void startFragmentAndFinish(Class<? extends BaseFragment> fragmentClz, Bundle bundle) {
        // Starts the target first, then removes this fragment.
        mActivity.startFragment(fragmentClz, bundle, false,true);
        mActivity.removeFragment(this, true,true);
    }


    protected void startFragmentAndFinish(Class<? extends BaseFragment> fragmentClz, Bundle bundle, boolean addToBackStack) {
        mActivity.startFragment(fragmentClz, bundle, addToBackStack,true);
        mActivity.removeFragment(this, true,true);
    }

    protected void startFragmentAndFinish(Class<? extends BaseFragment> fragmentClz, Bundle bundle, boolean addToBackStack, boolean showAnim) {
        mActivity.startFragment(fragmentClz, bundle, addToBackStack, showAnim);
        mActivity.removeFragment(this, true,true);
    }

    @Override
    public void showNetErrorView() {
        // The second check covers a getFailLayout override returning null, in which case nothing
        // is shown.
        if (mFailLayout == null) {
            mFailLayout = getFailLayout();
        }
        if (mFailLayout == null) {
            return;
        }
        // Re-adding moves an overlay already shown back to the top of the root.
        addViewToRootLayout(mFailLayout);
        if (mContentLayout != mBaseView) {
            mContentLayout.setVisibility(View.GONE);
        }
        // setOnClickListener replaces the earlier listener, so repeated calls do not stack
        // handlers; the whole reload area and the refresh button both lead to onReload.
        mFailLayout.getReloadLayout().setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                onReload();
            }
        });
        mFailLayout.getRefreshBtn().setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                onReload();
            }
        });
    }

    /**
     * 表格为空的布局
     *
     * @param imgRes
     * @param tips
     */
    protected void showEmptyLayout(int imgRes, String tips) {
        if (mEmptyLayout == null) {
            mEmptyLayout = getEmptyLayout();
        }
        if (mEmptyLayout == null) {
            return;
        }
        addViewToRootLayout(mEmptyLayout);
        if (mContentLayout != mBaseView) {
            mContentLayout.setVisibility(View.GONE);
        }
        // Set after adding, so a second call with new values updates the overlay already on
        // screen.
        mEmptyLayout.setEmptyImgRes(imgRes);
        mEmptyLayout.setEmptyTips(tips);
    }

    /**
     * 生成一个异常布局
     *
     * @return
     */
    protected BaseFailLayout generateErrorLayout() {
        // A non-null layout from the ConfigManager listener wins; with no listener, or a null
        // result, the default fail layout is built.
        ConfigManager.OnDefaultLayoutListener onDefaultLayoutListener = ConfigManager.getInstance().getOnDefaultLayoutListener();
        if (onDefaultLayoutListener != null) {
            BaseFailLayout failLayout = onDefaultLayoutListener.onGenerateFailLayout(getContext());
            if (failLayout != null) {
                return failLayout;
            }
        }
        return DefaultFailLayout.getDefaultFailLayout(getContext());
    }

    /**
     * 生成一个空布局
     *
     * @return
     */
    protected BaseEmptyLayout generateEmptyLayout() {
        // Same priority as generateErrorLayout: the listener's layout if non-null, otherwise the
        // default empty layout.
        ConfigManager.OnDefaultLayoutListener onDefaultLayoutListener = ConfigManager.getInstance().getOnDefaultLayoutListener();
        if (onDefaultLayoutListener != null) {
            BaseEmptyLayout emptyLayout = onDefaultLayoutListener.onGenerateEmptyLayout(getContext());
            if (emptyLayout != null) {
                return emptyLayout;
            }
        }
        return DefaultEmptyLayout.getDefaultEmptyLayout(getContext());
    }

    /**
     * 获取Fail布局，子类可重写这个方法提供自定义Fail布局
     *
     * @return
     */
    protected BaseFailLayout getFailLayout() {
        // Whatever an override returns is stored by showNetErrorView and reused afterwards.
        if (mFailLayout == null) {
            mFailLayout = generateErrorLayout();
        }
        return mFailLayout;
    }

    /**
     * 获取Empty布局，子类可重写这个方法提供自定义Empty布局
     *
     * @return
     */
    protected BaseEmptyLayout getEmptyLayout() {
        if (mEmptyLayout == null) {
            mEmptyLayout = generateEmptyLayout();
        }
        return mEmptyLayout;
    }

    /**
     * 隐藏错误布局
     */
    protected void hideFailureLayout() {
        // Only overlays that were ever created are removed; removing a view that is not a child
        // does nothing.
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

    /**
     * 向根布局添加布局。
     * 防止调用此方法时，还没生成根布局。
     */
    protected void addViewToRootLayout(View layout) {
        if (mBaseView instanceof ViewGroup) {
            ViewGroup.LayoutParams params = new ViewGroup.LayoutParams(
                    ViewGroup.LayoutParams.MATCH_PARENT,
                    ViewGroup.LayoutParams.MATCH_PARENT);
            // Removing first moves a layout already in the root to the last index, drawn above the
            // content, instead of addView failing because it has a parent.
            try {
                ((ViewGroup) mBaseView).removeView(layout);
                ((ViewGroup) mBaseView).addView(layout, params);
            } catch (Exception e) {
                String errorMsg = e.getMessage();
            }
        }
    }

    private void removeViewFromRootLayout(View layout) {
        // Only direct children of mBaseView are removed here.
        if (mBaseView instanceof ViewGroup) {
            ((ViewGroup) mBaseView).removeView(layout);
        }
    }

    /**
     * 重新加载
     */
    protected void onReload() {
        // The default reload only drops the overlays and shows the content again.
        hideFailureLayout();
    }

}
