/*
 * Carries one IM message as an integer type plus a string body, with an empty unique-key array.
 */
package com.talreren.business.framework.im.entity;

import com.talreren.network.entity.BaseEntity;

public class BaseIMEntity extends BaseEntity {
    public int type;
    public String data;

    @Override
    public String[] uniqueKey() {
        return new String[0];
    }
}
