/*
 * Product entity holding an ID, a month label and a price; it reports no unique key fields.
 */
package com.talreren.business.pay;

import com.talreren.network.entity.BaseEntity;

public class ProductExtra extends BaseEntity {
    public int productID;
    public String monthStr="";
    public String price="";
    public String[] uniqueKey() {
        return new String[0];
    }
}
