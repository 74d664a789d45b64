/*
 * Holds the pre-fetch result parsed from the SDK's JSON and cached through DataCacheManager;
 * number is the value getSecurityPhoneNum returns.
 */
package com.talreren.login.third;

import com.talreren.network.entity.BaseEntity;

public class OneKeyPreLoginEntity extends BaseEntity {

    /**
     * protocolName : 中国移动认证服务条款
     * protocolUrl : http://wap.cmpassport.com/resources/html/contract.html
     * telecom : CMCC
     */

    public String number;
    public String protocolName;
    public String protocolUrl;
    public String telecom;

    @Override
    public String[] uniqueKey() {
        return new String[0];
    }
}
