/*
 * Base activity that runs a fixed setup sequence. onCreate may lock portrait, sets up the
 * ImmersionBar status bar, then inflates getLayoutId through the overridden setContentView, which
 * calls init, findViews, bindListener and initViewData. Empty and network-failure pages are added
 * on top of the inflated root and built lazily from the ConfigManager callback or a default.
 * Navigation methods add slide animations, finish-time toasts go through a main-looper handler
 * holding only a weak reference, and getResources resets a non-default font scale.
 */
package com.talreren.base.frame.activity;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.content.res.TypedArray;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;

import androidx.annotation.LayoutRes;
import androidx.annotation.StringRes;
import androidx.core.content.ContextCompat;

import com.gyf.immersionbar.ImmersionBar;
import com.trello.rxlifecycle3.LifecycleProvider;
import com.trello.rxlifecycle3.components.support.RxAppCompatActivity;
import com.talreren.base.ActivityManager;
import com.talreren.base.R;
import com.talreren.base.config.ConfigManager;
import com.talreren.base.frame.view.BaseView;
import com.talreren.base.frame.widget.BaseEmptyLayout;
import com.talreren.base.frame.widget.BaseFailLayout;
import com.talreren.base.frame.widget.DefaultEmptyLayout;
import com.talreren.base.frame.widget.DefaultFailLayout;
import com.talreren.base.util.ToastUtils;

import java.lang.ref.WeakReference;
import java.lang.reflect.Method;

/**
 * BaseActivity，所有Activity需继承此类，继承后需要实现对应的init()等方法进行相关初始化任务<br />
 *
 * @description Activity基类
 */
public abstract class BaseActivity extends RxAppCompatActivity implements BaseView {
    private static final String TAG = "ZACurrentActivity:-----";

    /**
     * Message code for the delayed toast; CommonHandler handles no other code.
     */
    private static final int SHOW_TOAST = 26;

    /**
     * View hidden while an empty or failure page shows. It defaults to mBaseView, and because the
     * pages are added inside mBaseView, hiding is then skipped; a subclass that points it at a
     * child in initBaseViews gets that child hidden.
     */
    protected View mContentLayout;

    private BaseFailLayout mFailLayout;

    private BaseEmptyLayout mEmptyLayout;

    public ImmersionBar immersionBar;

    /**
     * Assigned at the end of onCreate, after setContentView and its init chain have run, so the
     * toast helpers need super.onCreate to have returned.
     */
    private CommonHandler mCommonHandler;

    /**
     * Inflated root. It stays null when getLayoutId is 0 or isIntercept finishes the activity,
     * which turns the background and page methods into no-ops.
     */
    protected View mBaseView;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        //打印当前Activity名称，方便调试
        Log.i(TAG, getClass().getSimpleName());

        boolean isNotApi26 = Build.VERSION.SDK_INT != 26;
        // Portrait is locked when shouldLockOrientation allows it, except on API 26 for
        // translucent or floating activities. Short-circuiting means the reflective check runs
        // only on API 26.
        if ((isNotApi26 || !isTranslucentOrFloating()) && shouldLockOrientation()) {
            //Android 8.0上透明或浮动的Activity不锁定竖屏
            setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        }

        if (isImmersionBarEnable()) {
            initImmersionBar();
        }

        int layoutId = getLayoutId();
        // Zero skips inflation and with it the init chain, leaving the subclass to set its own
        // content.
        if (layoutId != 0) {
            setContentView(layoutId);
        }

        mCommonHandler = new CommonHandler(this);
    }

    /**
     * 初始化状态栏的相关配置，可以在此方法中设置颜色（必须）等
     * 如果已设置ConfigManager.getInstance().setOnImmersionBarConfigListener 接口监听，此处直接调取接口即可
     */
    protected void initImmersionBar() {
        ConfigManager.OnImmersionBarConfigListener listener = ConfigManager.getInstance().getOnImmersionBarConfigListener();
        // A configured listener replaces the default path entirely, so calling init on the bar is
        // up to it.
        if (listener != null) {
            listener.onImmersionBarConfig(getImmersionBar(), isKeyboardEnable());
        } else {
            getImmersionBar()
                    .keyboardEnable(isKeyboardEnable())
                    .init();
        }
    }

    /**
     * 用来设置沉浸式状态栏，重写此方法自定义设置
     */
    protected ImmersionBar getImmersionBar() {
        // Each call makes a new builder and overwrites the field.
        immersionBar = ImmersionBar.with(this);
        return immersionBar;
    }

    @Override
    public void setContentView(@LayoutRes final int layoutResID) {
        // Intercepted activities finish before anything is inflated, so none of the init methods
        // run.
        if (isIntercept()) {
            finish();
            return;
        }

        // With a null parent the root's own layout attributes are not applied, and
        // setContentView(View) gives it MATCH_PARENT both ways.
        mBaseView = LayoutInflater.from(this).inflate(layoutResID, null);

        // requestWindowFeature must come before content is added, which is why it sits ahead of
        // setContentView(View).
        if (isImmersion()) {
            requestWindowFeature(Window.FEATURE_NO_TITLE);
        }

        setContentView(mBaseView);

        if (isImmersion()) {
            this.getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
        }

        // initBaseViews runs first so mContentLayout is set before subclass code can show or hide
        // pages.
        initBaseViews();

        // The order is fixed: init, then findViews, bindListener and initViewData, so views are
        // found before listeners are bound and data is shown.
        if (isAutoCallOrderMethod()) {
            init();
            findViews();
            bindListener();
            initViewData();
        }
    }

    protected void initBaseViews() {
        mContentLayout = mBaseView;
    }

    public void setBackgroundColor(int resid) {
        // resid is a color resource id resolved with ContextCompat, not a raw color.
        if (mBaseView != null)
            mBaseView.setBackgroundColor(ContextCompat.getColor(this, resid));
    }

    public void setBackground(Drawable background) {
        if (mBaseView != null)
            mBaseView.setBackgroundDrawable(background);
    }

    protected void showEmptyLayout(int imgRes, String tips) {
        // The empty page is built once and reused; addViewToRootLayout re-adds it on each call,
        // and the image and tips are updated every time.
        if (mEmptyLayout == null) {
            mEmptyLayout = getEmptyLayout();
        }
        if (mEmptyLayout == null) {
            return;
        }
        addViewToRootLayout(mEmptyLayout);
        if (mContentLayout != mBaseView)
            mContentLayout.setVisibility(View.GONE);
        mEmptyLayout.setEmptyImgRes(imgRes);
        mEmptyLayout.setEmptyTips(tips);
    }

    @Override
    public void showNetErrorView() {
        // This follows the same flow as the empty page, minus the setters; an empty page already
        // showing stays until hideFailureLayout.
        if (mFailLayout == null) {
            mFailLayout = getFailLayout();
        }
        if (mFailLayout == null) {
            return;
        }
        addViewToRootLayout(mFailLayout);
        if (mContentLayout != mBaseView)
            mContentLayout.setVisibility(View.GONE);
    }

    /**
     * 获取活动的失败界面
     */
    protected BaseFailLayout getFailLayout() {
        if (mFailLayout == null) {
            //返回默认的失败界面
            mFailLayout = generateFailLayout();
        }
        return mFailLayout;
    }

    /**
     * 获取活动的空界面
     */
    protected BaseEmptyLayout getEmptyLayout() {
        if (mEmptyLayout == null) {
            //返回默认的空界面
            mEmptyLayout = generateEmptyLayout();
        }
        return mEmptyLayout;
    }

    /**
     * 生成默认的网络错误页布局
     */
    protected BaseFailLayout generateFailLayout() {
        // Order of choice: the ConfigManager callback's page if it returns one, otherwise the
        // built-in default.
        ConfigManager.OnDefaultLayoutListener listener = ConfigManager.getInstance().getOnDefaultLayoutListener();
        if (listener != null) {
            BaseFailLayout failLayout = listener.onGenerateFailLayout(this);
            if (failLayout != null) {
                return failLayout;
            }
        }
        return DefaultFailLayout.getDefaultFailLayout(getContext());
    }

    /**
     * 生成默认的空布局
     */
    protected BaseEmptyLayout generateEmptyLayout() {
        ConfigManager.OnDefaultLayoutListener listener = ConfigManager.getInstance().getOnDefaultLayoutListener();
        if (listener != null) {
            BaseEmptyLayout emptyLayout = listener.onGenerateEmptyLayout(this);
            if (emptyLayout != null) {
                return emptyLayout;
            }
        }
        return DefaultEmptyLayout.getDefaultEmptyLayout(getContext());
    }

    protected void hideFailureLayout() {
        // Removes both pages, whichever are showing, then makes the content view visible again.
        if (mFailLayout != null) {
            removeViewFromRootLayout(mFailLayout);
        }
        if (mEmptyLayout != null) {
            removeViewFromRootLayout(mEmptyLayout);
        }
        if (mContentLayout != mBaseView)
            mContentLayout.setVisibility(View.VISIBLE);
    }

    /**
     * 在根布局里加入view，如空界面或失败界面
     */
    protected void addViewToRootLayout(View view) {
        // Pages are shown only when the root is a ViewGroup. Removing first keeps a single copy
        // and moves it to the last child, which a stacking layout such as FrameLayout draws on
        // top; adding a view that still has a parent would throw.
        if (mBaseView != null && mBaseView instanceof ViewGroup) {
            ViewGroup root = (ViewGroup) mBaseView;
            ViewGroup.LayoutParams params = new ViewGroup.LayoutParams(
                    ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
            try {
                root.removeView(view);
                root.addView(view, params);
            } catch (Exception e) {
                e.getMessage();
            }
        }
    }


    /**
     * 从根布局移除view
     */
    private void removeViewFromRootLayout(View view) {
        if (mBaseView != null && mBaseView instanceof ViewGroup) {
            ViewGroup root = (ViewGroup) mBaseView;
            root.removeView(view);
        }
    }

    /**
     * Return false to call init, findViews, bindListener and initViewData yourself.
     */
    protected boolean isAutoCallOrderMethod() {
        return true;
    }

    protected boolean isIntercept() {
        return false;
    }

    /**
     * True hides the title and makes the window full screen.
     */
    protected boolean isImmersion() {
        return false;
    }

    protected boolean isImmersionBarEnable() {
        return true;
    }

    /**
     * Passed to ImmersionBar's keyboardEnable in both setup paths.
     */
    protected boolean isKeyboardEnable() {
        return true;
    }

    protected boolean shouldLockOrientation() {
        return true;
    }

    public abstract int getLayoutId();

    public abstract void init();

    public abstract void findViews();

    public abstract void bindListener();

    public abstract void initViewData();

    public Activity getActivity() {
        return BaseActivity.this;
    }

    @Override
    public Context getContext() {
        return BaseActivity.this;
    }

    @Override
    public LifecycleProvider getLifecycleProvider() {
        return BaseActivity.this;
    }

    @Override
    protected void onDestroy() {
        // Which cancel call runs depends on whether ActivityManager reports a previous activity;
        // the finish helpers post their toasts to that previous activity.
        if (ActivityManager.getInstance().getPreActivity() == null) {
            ToastUtils.cancelAllToast();
        } else {
            ToastUtils.cancelActivityToast(this);
        }
        super.onDestroy();
        if (immersionBar != null) {
            immersionBar = null;
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
    }

    @Override
    protected void onPause() {
        super.onPause();
    }

    @Override
    public Resources getResources() {
        try {
            Resources res = super.getResources();
            // Any non-default font scale, for example 1.3 from system settings, is reset by
            // applying a default configuration, so sp-sized text ignores the system font size. The
            // check repeats on every call.
            if (res.getConfiguration().fontScale != 1) {//非默认值
                Configuration newConfig = new Configuration();
                newConfig.setToDefaults();//设置默认
                res.updateConfiguration(newConfig, res.getDisplayMetrics());
                createConfigurationContext(newConfig);
            }
            return res;
        } catch (Exception e) {
            e.printStackTrace();
            // If the reset fails, the unchanged resources are returned.
            return super.getResources();
        }
    }

    protected <T extends View> T find(int viewId) {
        return findViewById(viewId);
    }

    public void startActivityAndFinish(Intent intent, boolean animated) {
        // Calling super.finish skips this class's exit animation, so only the enter slide plays
        // when animated is true.
        super.startActivity(intent);
        if (animated) {
            overridePendingTransition(R.anim.slide_right_in, R.anim.slide_left_out);
        }
        super.finish();
    }

    @Override
    public void startActivity(Intent intent) {
        startActivity(intent, R.anim.slide_right_in, R.anim.slide_left_out);
    }

    public void startActivity(Intent intent, int inResId, int outResId) {
        super.startActivity(intent);
        overridePendingTransition(inResId, outResId);
    }

    public void startActivityAndFinish(Intent intent) {
        startActivityAndFinish(intent, true);
    }

    @Override
    public void startActivityForResult(Intent intent, int requestCode) {
        super.startActivityForResult(intent, requestCode);
        overridePendingTransition(R.anim.slide_right_in, R.anim.slide_left_out);
    }

    public void startActivityForResult(Intent intent, int requestCode, int inResId, int outResId) {
        super.startActivityForResult(intent, requestCode);
        overridePendingTransition(inResId, outResId);
    }

    @Override
    public void finish() {
        // The default back slide reverses the start animation.
        finish(R.anim.slide_left_in, R.anim.slide_right_out);
    }

    public void finish(int inResId, int outResId) {
        super.finish();
        // overridePendingTransition takes effect only right after finish or startActivity, hence
        // this order.
        overridePendingTransition(inResId, outResId);
    }

    public void finishAndToast(@StringRes int msgId) {
        // Durations are 2000 ms here and 3500 ms in the long variants. The toast is posted before
        // finish so it appears once this activity is leaving.
        toast(getString(msgId), 2000);
        finish();
    }

    public void finishAndLongToast(@StringRes int msgId) {
        toast(getString(msgId), 3500);
        finish();
    }

    public void finishAndToast(CharSequence msg) {
        toast(msg, 2000);
        finish();
    }

    public void finishAndLongToast(CharSequence msg) {
        toast(msg, 3500);
        finish();
    }

    public void finishAndToastWithAnim(@StringRes int msgId, int inResId, int outResId) {
        toast(getString(msgId), 2000);
        finish(inResId, outResId);
    }

    public void finishAndLongToastWithAnim(@StringRes int msgId, int inResId, int outResId) {
        toast(getString(msgId), 3500);
        finish(inResId, outResId);
    }

    public void finishAndToastWithAnim(CharSequence msg, int inResId, int outResId) {
        toast(msg, 2000);
        finish(inResId, outResId);
    }

    public void finishAndLongToastWithAnim(CharSequence msg, int inResId, int outResId) {
        toast(msg, 3500);
        finish(inResId, outResId);
    }

    private void toast(CharSequence msg, int duration) {
        // Posts after 100 ms, with the duration in arg1 and the text as a String in obj; a null
        // msg throws here.
        mCommonHandler.sendMessageDelayed(mCommonHandler.obtainMessage(SHOW_TOAST, duration, 0, msg.toString()), 100);
    }

    public void onReload() {
        // The base behaviour only hides the pages.
        hideFailureLayout();
    }

    //通过反射判断当前Activity是否为透明或浮动窗口
    private boolean isTranslucentOrFloating() {
        // Reads the internal Window style array and calls the hidden ActivityInfo method by
        // reflection. Any failure yields false, which lets onCreate lock portrait.
        boolean isTranslucentOrFloating = false;
        try {
            int[] styleableRes = (int[]) Class.forName("com.android.internal.R$styleable").getField("Window").get(null);
            final TypedArray ta = obtainStyledAttributes(styleableRes);
            Method m = ActivityInfo.class.getMethod("isTranslucentOrFloating", TypedArray.class);
            m.setAccessible(true);
            isTranslucentOrFloating = (boolean) m.invoke(null, ta);
            m.setAccessible(false);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return isTranslucentOrFloating;
    }

    /**
     * Static with a weak reference so that a pending toast does not keep a finished activity in
     * memory. It is bound to the main looper so toasts run on the UI thread.
     */
    private static class CommonHandler extends Handler {

        private final WeakReference<BaseActivity> mBaseActivityWeakReference;

        CommonHandler(BaseActivity activity) {
            super(Looper.getMainLooper());
            mBaseActivityWeakReference = new WeakReference<>(activity);
        }

        @Override
        public void handleMessage(Message msg) {
            BaseActivity activity = mBaseActivityWeakReference.get();
            // If the activity has already been collected, the toast is dropped.
            if (activity == null) {
                return;
            }

            switch (msg.what) {
                case SHOW_TOAST:
                    // The toast goes to the previous activity, since this one is finishing, or
                    // else to the current one; with neither, nothing shows. A duration of 0 or
                    // less becomes 2000 ms.
                    Activity preActivity = ActivityManager.getInstance().getPreActivity();
                    int duration = msg.arg1;
                    if (duration <= 0) {
                        duration = 2000;
                    }
                    if (preActivity != null) {
                        ToastUtils.toast(preActivity, (String) msg.obj, duration);
                    } else {
                        Activity currentActivity = ActivityManager.getInstance().getCurrentActivity();
                        if (currentActivity != null) {
                            ToastUtils.toast(currentActivity, (String) msg.obj, duration);
                        }
                    }
                    break;
            }
        }
    }
}
