/*
 * Holds, as strings, the values a WeChat payment request needs. uniqueKey returns a new empty
 * array each time.
 */
package com.talreren.business.framework.pay.entity;

/**
 * 微信 支付实体类：发起支付所需的字段
 */
public class WechatPayOrder extends BaseOrder {
    public String appid;
    public String partnerid;
    public String prepayid;
    public String packageValue;
    public String noncestr;
    public String timestamp;
    public String sign;

    @Override
    public String[] uniqueKey() {
        return new String[0];
    }
}
