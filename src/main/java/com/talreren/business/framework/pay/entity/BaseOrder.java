/*
 * Shared fields of payment responses: the dialog text and whether a payment was already made, with
 * an empty unique-key array.
 */
package com.talreren.business.framework.pay.entity;

import com.talreren.network.entity.BaseEntity;

/**
 * 支付相关实体类基类
 */
public class BaseOrder extends BaseEntity {

    /**
     * 弹窗内容
     */
    public String windowContent;

    /**
     * 是否支付过
     */
    public boolean hasPay;

    @Override
    public String[] uniqueKey() {
        return new String[0];
    }
}
