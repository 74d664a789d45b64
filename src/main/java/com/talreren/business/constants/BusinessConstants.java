/*
 * Holds shared business constants: the FileProvider authority, an upload parameter name, and
 * notification channel IDs and names. The authority is computed on each call; the rest are fixed
 * strings.
 */
package com.talreren.business.constants;

import com.talreren.common.application.BaseApplication;

/**
 * Just for extend
 * 公共静态变量
 */

public class BusinessConstants {


    /**
     * FileProvider客户端地址标识
     *
     * @return FileProvider客户端地址标识
     */
    public static String getFileProviderAuthority() {
        // Debug builds derive the authority from the runtime package name, so package p gives
        // "p.fileprovider". Release builds ignore the package name and return the fixed literal.
        if (BaseApplication.getInstance().isDebug()) {
            return BaseApplication.getContext().getPackageName() + ".fileprovider";
        } else {
            return "com.talreren.meet.fileprovider";
        }
    }

    public static final String PARAM_UPLOAD_FILE_NAME = "fileData";

    /**
     * 通知渠道ID
     */
    public static final String COMMON_PUSH_CHANNEL_ID = "XUANJIAN_PUSH_CHANEL_ID_0";

    /**
     * 通知渠道名称
     */
    public static final String COMMON_PUSH_CHANNEL_NAME = "其他";

    /**
     * 通知渠道 设置名称
     */
    public static final String FOREGROUND_SERVICE_PUSH_CHANNEL_NAME = "后台服务";

    /**
     * 通知渠道 ID
     */
    public static final String FOREGROUND_SERVICE_PUSH_CHANNEL_ID = "TALREREN_PUSH_CHANEL_ID_SERVICE";


}
