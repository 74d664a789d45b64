/*
 * Converts between dp, sp and pixel sizes using the system-wide display metrics, and reads screen
 * size and navigation-bar visibility. Each conversion rounds by adding 0.5 before the int cast.
 */
package com.talreren.common.utils;

import android.app.Activity;
import android.content.Context;
import android.content.res.Resources;
import android.view.View;

/**
 * 长度单位换算工具类
 */

public class DensityUtils {
    /**
     * Resources.getSystem() carries the device's default display metrics, not any per-context
     * configuration of the app.
     */
    public static Resources getSystemResources() {
        return Resources.getSystem();
    }

    /**
     * dp值转换成像素值
     *
     * @param dp
     * @return
     */
    public static int dp2px(float dp) {
        // The scale is densityDpi/160. At 480 dpi, dp2px(10) = 10*3.0+0.5 = 30.5, which is cast to
        // 30. The +0.5 rounds half up only for non-negative values; negative results truncate
        // toward zero.
        return (int) (dp * (getSystemResources().getDisplayMetrics().densityDpi / 160F) + 0.5F);
    }

    /**
     * 像素值转换成dp值
     *
     * @param px
     * @return
     */
    public static int px2dp(float px) {
        return (int) (px * 160F / getSystemResources().getDisplayMetrics().densityDpi + 0.5F);
    }

    /**
     * sp值转换成像素值
     *
     * @param sp
     * @return
     */
    public static int sp2px(float sp) {
        // scaledDensity includes the user's font-size preference, so the same sp maps to more
        // pixels when text is enlarged.
        return (int) (sp * getSystemResources().getDisplayMetrics().scaledDensity + 0.5F);
    }

    /**
     * 像素值转换成sp值
     *
     * @param px
     * @return
     */
    public static int px2sp(float px) {
        return (int) (px / getSystemResources().getDisplayMetrics().scaledDensity + 0.5F);
    }

    public static int getScreenWidth(Context context) {
        return context.getResources().getDisplayMetrics().widthPixels;
    }

    public static int getScreenHeight(Context context) {
        return context.getResources().getDisplayMetrics().heightPixels;
    }

    public static boolean isNavigationBarShow(Activity activity){
        //虚拟按键控件栏，在某些手机上默认是隐藏的
        //虚拟导航栏控件android.R.id.navigationBarBackground
        View view = activity.findViewById(android.R.id.navigationBarBackground);
        if (view == null) {
            return false;
        }
        int visible = view.getVisibility();
        return !(visible == View.GONE || visible == View.INVISIBLE);
    }

}
