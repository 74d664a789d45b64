package com.talreren.common.constants;

/**
 * 功能：通用设置参数
 */

public interface CommonPreferenceKey {

    /**
     * App开始使用时间
     */
    String APP_START_USE_TIME = "app_start_use_time";
    /**
     * App结束使用时间
     */
    String APP_END_USE_TIME = "app_end_use_time";

    /**
     * 数据字典版本号
     */
    String DIC_DATA_VERSION = "dic_data_version";

    /** 展示隐私保护弹窗 */
    String SHOW_PRIVACY_DIALOG = "show_privacy_dialog";
}
