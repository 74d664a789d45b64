/*
 * Static helpers shared across modules. They cover lenient string parsing that falls back to fixed
 * defaults, gender normalisation, and a reflective getter-to-setter property copy. They also cover
 * password encryption through ZLibUtils, navigation to the login and guide screens through ARouter
 * routes, and sending the app to the home screen. The methods are independent of one another and
 * keep no mutable state.
 */
package com.talreren.business.utils;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Paint;
import android.os.Build;
import android.widget.TextView;

import com.alibaba.android.arouter.facade.Postcard;
import com.talreren.base.util.StringUtils;
import com.talreren.common.framework.router.RouterManager;
import com.talreren.common.utils.ZLibUtils;

import java.lang.reflect.Method;
import java.util.Arrays;
import java.util.Collection;
import java.util.List;

/**
 * 功能说明   主要用于提供给moudle方法工具类，用于moudle之间跳转等。
 */
public class ZAUtils {

    private static String code = "MIIBIjANBgkqhkiG9w0BAQEFAAOCAQ8AMIIBCgKCAQEApCNjsTlE3AIR1YXyhE9M5SQ9xf1o0+W528nLdvI7ZmCOdFMed8SA3L91YFP+8wBl1we6BwVQBHo/4OQwUNlwVE7BgtsV5D67/rR74d0vGJNLBNMx6V3D/Uf+QgXBlPESWRwRkkHl2RbzTWbI60X0mLTxkvvpEYSvgFytlv5QL+on3TKp/Q4UiUk4MmWnY1taNLw7rAM8/HXYotC+jnhMgjvYEf5Ank/F0Tm4WZq/QlJcT2pOEN8vanGT325XhyshdqZJgG2IT1nt5EdtVjXySF9AMpnA2Cmz35Qygy/rx3+0+82yBpCgxjv0O7pYvtJ5tIXWkcUB3V6HtXiCkMNWRwIDAQAB";

    /**
     * 设置textView为下划线
     */
    public static void addUnderLine(TextView textView){
        // setFlags replaces the paint's whole flag set, which clears anti-aliasing; the next line
        // turns it back on.
        textView.getPaint().setFlags(Paint.UNDERLINE_TEXT_FLAG);// 下划线
        textView.getPaint().setAntiAlias(true);// 抗锯齿
    }

    /**
     * Any parse failure returns 0: null, empty, non-numeric or out-of-range input. For example,
     * "42" gives 42 and "12a" gives 0, so a real "0" cannot be told apart from a failure.
     */
    public static long string2Long(String inputString) {
        long result = 0;
        try {
            result = Long.parseLong(inputString);
        } catch (Exception e) {
        }
        return result;
    }

    /**
     * Like string2Long but limited to int range, so "3000000000" overflows and gives 0.
     */
    public static int string2Integer(String inputString) {
        int result = 0;
        try {
            result = Integer.parseInt(inputString);
        } catch (Exception e2) {
        }
        return result;
    }

    /**
     * "1.5" gives 1.5f. A null or non-numeric string throws inside parseFloat, and the catch turns
     * that into 0.0f.
     */
    public static float string2Float(String inputString) {
        float result = 0.0f;
        try {
            result = Float.parseFloat(inputString);
        } catch (Exception e) {
        }
        return result;
    }

    /**
     * parseBoolean does not throw. It is true only for "true" in any letter case, so null, "1" and
     * "yes" all give false.
     */
    public static boolean string2Boolean(String inputString) {
        boolean result = false;
        try {
            result = Boolean.parseBoolean(inputString);
        } catch (Exception e) {
        }
        return result;
    }

    /**
     * 性别兼容处理
     */
    public static int parseGender(Object gender) {
        if (gender == null) {
            return 0;
        }
        if (gender instanceof Integer) {
            return ((Integer) gender).intValue();
        }
        if ("0".equals(gender)) {
            return 0;
        }
        return 1;
    }

    /**
     * 实现根据反射把source的属性复制到target中， 排除输入的exclude中的属性
     */
    @Deprecated
    @SuppressWarnings({"rawtypes", "unchecked"})
    public static void copyPropertiesExclude(Object source, Object target,
                                             String[] exclude) throws Exception {
        List excludeList = null;
        if (exclude != null && exclude.length > 0) {
            excludeList = Arrays.asList(exclude);
        }

        // getDeclaredMethods reads only methods declared on the concrete classes, so inherited
        // getters and setters are not copied.
        Method[] m = source.getClass().getDeclaredMethods();
        Method[] tm = target.getClass().getDeclaredMethods();
        Method sm = null;// source method
        Method dm = null;// dest method
        Object getv = null;// the value get from source
        for (int i = 0; i < m.length; i++) {
            sm = m[i];
            String name = sm.getName();
            // The name only needs to contain "get", and its first three characters are dropped. So
            // getUserName maps to setUserName and to the exclude key "username"; exclude entries
            // must therefore be lowercase.
            if (name.contains("get") && sm.getParameterTypes().length == 0) {
                if (excludeList == null
                        || !excludeList.contains(name.substring(3)
                        .toLowerCase())) {
                    dm = findMethodByName(tm, "set" + name.substring(3));
                    if (dm == null) {
                        continue;
                    }
                    getv = sm.invoke(source);
                    // Null values and empty collections are skipped, so the target keeps its
                    // existing value for those properties.
                    if (getv == null) {
                        continue;
                    }
                    if (getv instanceof Collection) {
                        if (((Collection) getv).size() <= 0) {
                            continue;
                        }
                    }
                    dm.invoke(target, getv);
                }
            }
        }
    }

    /**
     * Matches on name alone and returns the first method found, whatever its parameter types.
     * Returns null when no method matches.
     */
    public static Method findMethodByName(Method[] m, String name){
        for (int i = 0; i < m.length; i++) {
            if (m[i].getName().equals(name)) {
                return m[i];
            }
        }
        return null;
    }

    public static String getEncryptPsw(String pwd) {
        return ZLibUtils.getEncryptString(pwd);
    }


    /**
     * Shorthand that passes false for isFromLogout.
     */
    public static void goLoginActivity(Activity activity, String message){
        goLoginActivity(activity,message,false);
    }
    /**
     * Shorthand that passes false for forceToGuide.
     */
    public static void goLoginActivity(Activity activity, String message, boolean isFromLogout) {
        goLoginActivity(activity, message, isFromLogout, false);
    }

    /**
     * 去登录页
     * @param isFromLogout 是否从主动退出前往登录页
     */
    public static void goLoginActivity(Activity activity, String message, boolean isFromLogout, boolean forceToGuide) {
        Postcard loginActivity = RouterManager.getARouter("/module_login/login/LoginActivity");
        // The "message" extra is added only for a non-empty message, so the login screen must
        // handle its absence.
        if (!StringUtils.isEmpty(message)) {
            loginActivity.withString("message", message);
        }
        loginActivity.withFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        // This call passes CLEAR_TOP and SINGLE_TOP together. The intent therefore ends up with
        // both flags whether withFlags replaces or merges earlier flags.
        loginActivity.withFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_SINGLE_TOP);
        loginActivity.withBoolean("is_from_logout", isFromLogout);
        loginActivity.withBoolean("force_to_guide", forceToGuide);
        loginActivity.navigation(activity);
    }

    /**
     * Same routing and flags as goLoginActivity but to the guide screen, with no logout or guide
     * booleans.
     */
    public static void go2GuideActivity(Activity activity, String message) {
        Postcard aRouter = RouterManager.getARouter("/module_login/login/GuideActivity");
        if (!StringUtils.isEmpty(message)) {
            aRouter.withString("message",message);
        }
        aRouter.withFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        aRouter.withFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_SINGLE_TOP);
        aRouter.navigation(activity);
    }
    /**
     * An ACTION_MAIN intent with the HOME category brings the launcher to the front and leaves the
     * app running in the background.
     */
    public static void homeLauncher(Activity activity){
        Intent intent= new Intent();
        intent.setAction(Intent.ACTION_MAIN);
        intent.addCategory( Intent.CATEGORY_HOME );
        intent.addCategory( Intent.CATEGORY_DEFAULT );
        activity.startActivity(intent);

        // Called right after startActivity so the switch to the launcher runs with no enter or
        // exit animation.
        activity.overridePendingTransition(0, 0);
    }

    //辨别是否为低端手机，6.0（23）及以下的都被认定为低端手机。
    public static boolean isLowPhone(){
        // For example, API 23 gives true and API 24 gives false.
        if(Build.VERSION.SDK_INT<=Build.VERSION_CODES.M){
            return true;
        }
        return false;
    }




}
