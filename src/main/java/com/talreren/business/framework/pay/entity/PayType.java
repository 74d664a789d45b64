/*
 * Describes one payment option, with fixed IDs 13 for Alipay and 7 for WeChat and an integer
 * default flag.
 */
package com.talreren.business.framework.pay.entity;

import com.talreren.network.entity.BaseEntity;

public class PayType extends BaseEntity {

    public static final int PAY_TYPE_ALIPAY = 13;
    public static final int PAY_TYPE_WECHAT = 7;

    /**
     * 支付方式ID
     */
    public int payType;

    /**
     * 支付类型标题
     */
    public String title;

    /**
     * 是否为默认支付类型
     */
    public int defaultSelected;

    /**
     * 消息通知
     */
    public String desc;

    /**
     * 是否为默认选中的支付类型
     */
    public boolean isDefaultType() {
        // Only 1 counts as default; 0, 2 or any other value means not default.
        return defaultSelected == 1;
    }

    @Override
    public String[] uniqueKey() {
        return null;
    }
}
