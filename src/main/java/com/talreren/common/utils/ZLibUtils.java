/*
 * Static shortcuts to the ZACodeManager singleton, each adding the application context and passing
 * the caller's arguments through unchanged.
 */
package com.talreren.common.utils;

import com.talreren.common.application.BaseApplication;
import com.talreren.lib.ZACodeManager;

public class ZLibUtils {

    public static String getSensetimeKey() {
        return ZACodeManager.getInstance().getSensetimeKey(BaseApplication.getContext());
    }

    public static String getSensetimeSe() {
        return ZACodeManager.getInstance().getSensetimeSe(BaseApplication.getContext());
    }
    public static String getEncryptString(String key){
        return ZACodeManager.getInstance().getR(BaseApplication.getContext(),key);
    }

    /**
     * The three arguments follow the context in the same order.
     */
    public static String getCode(String invidate, String newToken, String session_user_key) {
        return ZACodeManager.getInstance().getCode(BaseApplication.getContext(), invidate, newToken, session_user_key);
    }
}
