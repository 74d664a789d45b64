/*
 * Adds to the shared order fields the order string an Alipay payment needs.
 */
package com.talreren.business.framework.pay.entity;

/**
 * 支付宝 支付实体类
 */
public class AlipayOrder extends BaseOrder {
    public String orderInfo;

    @Override
    public String[] uniqueKey() {
        return new String[0];
    }
}
