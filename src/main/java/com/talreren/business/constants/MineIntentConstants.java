package com.talreren.business.constants;

import com.talreren.common.constants.CommonIntentConstants;

/**
 * 公共静态变量
 */

public interface MineIntentConstants extends CommonIntentConstants {

    /**
     * 引导用户填资料的统一字段
     */
    String EDIT_TYPE = "editType";

    /**
     * {@link EditType}
     * 统一编辑页面的参数
     */
    String EDIT_ARGS = "edit_args";

    /**
     * 部分Language中定义常亮KEY
     */
    String NUM = "num";
}
