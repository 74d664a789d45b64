/*
 * Route checks with fixed answers: every page counts as routable, and no business type counts as
 * H5.
 */
package com.talreren.common.framework.router;

import com.talreren.base.ActivityManager;

/**
 * 路由过滤器
 */
public class RouterFilter {

    public static boolean isRoutePage() {
        ActivityManager.getInstance().getCurrentActivity();
        return true;
    }

    public static boolean isH5Router(int bizType) {
        return false;
    }

}
