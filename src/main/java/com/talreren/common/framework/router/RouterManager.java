package com.talreren.common.framework.router;

import android.app.Activity;
import android.content.Context;
import android.net.Uri;
import android.text.TextUtils;

import com.alibaba.android.arouter.core.LogisticsCenter;
import com.alibaba.android.arouter.facade.Postcard;
import com.alibaba.android.arouter.facade.callback.NavCallback;
import com.alibaba.android.arouter.launcher.ARouter;
import com.talreren.log.LogUtils;

/**
 * Navigation through ARouter: pages and providers are looked up by their route path
 * ("/module/Page"), or by a route uri ({@link Schema#NAME} + path, with query parameters as
 * extras).
 */
public class RouterManager {

    private static final String TAG = "RouterManager";

    private RouterManager() {
    }

    /**
     * The postcard of {@code path}, to add extras and navigate.
     */
    public static Postcard getARouter(String path) {
        return ARouter.getInstance().build(path);
    }

    /**
     * The provider (IProvider) registered at {@code path}, or null when none is registered or
     * the router is not ready.
     */
    @SuppressWarnings("unchecked")
    public static <T> T getProvider(String path) {
        if (TextUtils.isEmpty(path)) {
            return null;
        }
        try {
            return (T) ARouter.getInstance().build(path).navigation();
        } catch (RuntimeException e) {
            LogUtils.e(TAG, "no provider at " + path, e);
            return null;
        }
    }

    /**
     * The class registered at {@code path}, or null when nothing is registered there.
     */
    public static Class<?> getClass(String path) {
        if (TextUtils.isEmpty(path)) {
            return null;
        }
        try {
            Postcard postcard = ARouter.getInstance().build(path);
            LogisticsCenter.completion(postcard);
            return postcard.getDestination();
        } catch (RuntimeException e) {
            LogUtils.e(TAG, "no route at " + path, e);
            return null;
        }
    }

    /**
     * Fills the {@code @Autowired} fields of an activity or fragment from its intent / arguments.
     */
    public static void inject(Object target) {
        ARouter.getInstance().inject(target);
    }

    /**
     * Opens the page of a route uri from {@code context}.
     */
    public static void gotoActivity(Context context, Uri uri) {
        if (uri == null) {
            return;
        }
        try {
            ARouter.getInstance().build(uri).navigation(context);
        } catch (RuntimeException e) {
            LogUtils.e(TAG, "can't open " + uri, e);
        }
    }

    /**
     * Opens the page of a route uri from the application context (as a new task).
     */
    public static void gotoActivity(Uri uri) {
        gotoActivity(null, uri);
    }

    /**
     * Opens {@code path} and finishes {@code activity} with the default transition.
     */
    public static void gotoActivityAndFinish(Activity activity, String path) {
        gotoActivityAndFinish(activity, path, true);
    }

    /**
     * Opens {@code path} and finishes {@code activity} once the page was started. When no page
     * is registered at {@code path} the activity stays.
     *
     * @param withAnimation false switches without a transition animation
     */
    public static void gotoActivityAndFinish(final Activity activity, String path, final boolean withAnimation) {
        if (activity == null || TextUtils.isEmpty(path)) {
            return;
        }
        Postcard postcard = ARouter.getInstance().build(path);
        if (!withAnimation) {
            postcard.withTransition(0, 0);
        }
        try {
            postcard.navigation(activity, new NavCallback() {
                @Override
                public void onArrival(Postcard postcard) {
                    if (!withAnimation) {
                        activity.overridePendingTransition(0, 0);
                    }
                    activity.finish();
                    if (!withAnimation) {
                        activity.overridePendingTransition(0, 0);
                    }
                }

                @Override
                public void onLost(Postcard postcard) {
                    LogUtils.e(TAG, "no page at " + postcard.getPath());
                }
            });
        } catch (RuntimeException e) {
            LogUtils.e(TAG, "can't open " + path, e);
        }
    }
}
