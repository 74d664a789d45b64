package com.talreren.business.constants;

import com.talreren.common.constants.CommonErrorCode;

/**
 * 公共的ErrorCode
 */

public interface BusinessErrorCode extends CommonErrorCode {

    //优先扣除虚拟商品空间不足
    String ERROR_CODE_PAY_VIRTUAL = "-1301101";

    //-11408001 抱歉，当前超级喜欢数量不足，暂不支持本次操作
    String SUPER_LIKE_NOT_ENOUGH = "-11408001";

    //-11412001 发送甜蜜问候请求错误码：抱歉，你还不是会员，开通会员就可以发送该问候方式
    String IS_NOT_VIP = "-11412001";
}
