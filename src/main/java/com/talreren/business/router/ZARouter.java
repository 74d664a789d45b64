/*
 * Navigates to in-app pages through a fluent, shared builder. build() returns the one static
 * instance after resetting most of its fields; callers chain setters such as type, url and
 * objectID, then call router(context), which picks a destination by the numeric type code. Known
 * codes open fixed routes with their extras, and any other code treats the stored url, together
 * with extParam and routerSource, as a link to open. Because the instance is shared, each
 * navigation starts from build() so values from an earlier call do not leak in.
 */
package com.talreren.business.router;

import android.app.Activity;
import android.content.Context;
import android.net.Uri;
import android.text.TextUtils;

import com.talreren.base.ActivityManager;
import com.talreren.base.util.ToastUtils;
import com.talreren.business.constants.PageSource;
import com.talreren.common.R;
import com.talreren.common.application.BaseApplication;
import com.talreren.common.framework.router.RouterManager;
import com.talreren.common.framework.router.ZARouterUtils;
import com.talreren.common.framework.router.constants.RouterFromType;
import com.talreren.log.LogUtils;

public class ZARouter  {

    private static ZARouter instance;
    private ZARouter() {}


    /**
     * Lazily creates the singleton; synchronized so that concurrent first calls create only one
     * instance.
     */
    public static synchronized ZARouter build() {
        if (instance == null) {
            instance = new ZARouter();
        }

        // Resets type, url, title, pay source, object ID, from-type, extParam and routerSource.
        // It does not reset subTab or anchorId, which keep the last value set.
        instance.init();
        return instance;
    }

    /**
     * Records where the navigation came from; build() resets it to DEFAULT, and only the private
     * from-type helpers read it.
     */
    public ZARouter routerFromType(RouterFromType routerFromType) {
        this.routerFromType = routerFromType;
        return this;
    }

    private void init() {
        routerFromType = RouterFromType.DEFAULT;
        mType = 0;
        mUrl = "";
        mTitle = "";
        mPaySource = 0;
        objectID = 0;
        extParam = "";
        mRouterSource = 0;
    }

    /*
    成员变量
     */
    private RouterFromType routerFromType = RouterFromType.DEFAULT;
    /*
    要跳转的目标类型
     */
    private int mType = 0;
    private String mUrl = "";
    private String mTitle = "";
    private String extParam = "";
    private int mSubTab = -1;
    private int mPaySource;
    private int mRouterSource;
    /*
    表示对方ID
     */
    private long objectID;

    private long anchorId;


    public ZARouter type(int targetType) {
        mType = targetType;
        return this;
    }

    public ZARouter url(String url) {
        mUrl = url;
        return this;
    }

    public ZARouter title(String title) {
        mTitle = title;
        return this;
    }

    public ZARouter paySource(int paySource) {
        mPaySource = paySource;
        return this;
    }

    public ZARouter routerSource(int source){
        mRouterSource = source;
        return this;
    }

    public ZARouter anchorID(long anchorID) {
        this.anchorId = anchorID;
        return this;
    }

    public ZARouter objectID(long objectID) {
        this.objectID = objectID;
        return this;
    }

    public ZARouter extParams(String params){
        this.extParam = params;
        return this;
    }

    public ZARouter subTab(int subTab){
        this.mSubTab = subTab;
        return this;
    }
    /**
     * Returns false when context is null, or when an unlisted type code comes with an empty url
     * (after a toast); every other path returns true, including type 0, which navigates nowhere.
     */
    public boolean router(Context context) {
        LogUtils.d("router mType =" + mType);
        if (context == null) {
            return false;
        }
        String uri = mUrl;

        // Example: build().type(3).paySource(7).router(ctx) stores 7 as the page source, then
        // opens the pay page; type(4) and type(6) open the main screen on tab 1 and tab 0.
        switch (mType) {
            case 0:
                break;
            case 1:
                // Codes 1, 2 and 3 navigate without the passed context, while 4, 5 and 6 hand it
                // to navigation.
                RouterManager.getARouter("/module_mine/MyProfileActivity")
                        .withInt("source", mRouterSource)
                        .navigation();
                                break;
            case 2:
                RouterManager.getARouter("/module_messagemessage/P2PChatActivity")
                        .withLong("user_id", objectID)
                        .navigation();
                break;
            case 4:
                RouterManager.getARouter("/app/main/MainActivity")
                        .withInt("tab_position", 1)
                        .navigation(context);
                break;
            case 6:
                RouterManager.getARouter("/app/main/MainActivity")
                        .withInt("tab_position", 0)
                        .navigation(context);
                break;
            case 3:
                PageSource.setSource(mPaySource);
                RouterManager.getARouter("/apppay/PayVipActivity").navigation();
                break;
            case 5:
                RouterManager.getARouter("/module_minelike/PeopleWhoLikeMeActivity")
                        .withTransition(R.anim.slide_bottom_in,R.anim.parent_anim_none)
                        .navigation(context);
                break;
            default:
                    // Any unlisted code, such as type(7).url(u), falls through to link handling,
                    // which needs a non-empty url.
                    if (!TextUtils.isEmpty(uri)) {
                        // ZARouterUtils merges extParam and routerSource into the url, and the
                        // resulting string is parsed as a Uri.
                        String params = ZARouterUtils.getUriParams(extParam, uri, mRouterSource);
                        // Opens from the current activity when one exists, otherwise through the
                        // overload that takes no activity.
                        Activity curActivity = ActivityManager.getInstance().getCurrentActivity();
                        if (null != curActivity) {
                            RouterManager.gotoActivity(curActivity, Uri.parse(params));
                        } else {
                            RouterManager.gotoActivity(Uri.parse(params));
                        }
                        return true;
                    } else {
                        ToastUtils.toast(BaseApplication.getContext(), R.string.router_failed_toast);
                    }

                    return false;
        }
        return true;
    }

    /**
     * The from-type checks compare the value set by routerFromType(), which is DEFAULT after every
     * build().
     */
    private boolean isFromPush() {
        return RouterFromType.PUSH == routerFromType;
    }

    private boolean isFromBanner() {
        return RouterFromType.BANNER == routerFromType;
    }

    private boolean isFromHtml() {
        return RouterFromType.HTML == routerFromType;
    }

    private boolean isDefault() {
        return RouterFromType.DEFAULT == routerFromType;
    }

    /**
     * True only when the router was built with the PUSH from-type and the current activity's class
     * matches clas.
     */
    private boolean isInCurrentActivityAndFromPush(Class<?> clas) {
        return isFromPush() && ActivityManager.getInstance().isCurrentActivityClassOf(clas);
    }
}
